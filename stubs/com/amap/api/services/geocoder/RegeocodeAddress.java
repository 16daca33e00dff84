// Stand-in for the AMap search SDK's RegeocodeAddress (no search server here): the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    String province = "";
    String city = "";
    String district = "";
    String formatAddress = "";

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}

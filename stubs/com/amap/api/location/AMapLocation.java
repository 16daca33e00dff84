// Stand-in for the AMap location SDK's AMapLocation (no device here): a position with its address, or an error code and info.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;

    /**
     * Every field starts empty, with code 0 and info "success". Here nothing locates a device:
     * only AMapLocationClient fills them, from the amap.* system properties.
     */
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String address = "";
    String adCode = "";
    String poiName = "";
    String aoiName = "";
    int errorCode = LOCATION_SUCCESS;
    String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddress() {
        return address;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAoiName() {
        return aoiName;
    }

    /** 0 for a fix; anything else means no position, see getErrorInfo(). */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return "AMapLocation[latitude=" + getLatitude() + ", longitude=" + getLongitude() + ", province=" + province
                + ", city=" + city + ", district=" + district + ", address=" + address + ", errorCode=" + errorCode
                + ", errorInfo=" + errorInfo + "]";
    }
}

/*
 * Keeps a plain snapshot of the values read from an AMapLocation, so listeners get the result
 * after the AMap client has been destroyed. clone is the only way the fields are filled;
 * everything else reads them.
 */
package com.zalteno.wuliu.utils.Location;

import com.amap.api.location.AMapLocation;

public class MapLocation {

    private String mAddress;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mStreet;
    private double mLatitude;
    private float mSpeed;
    private double mLongitude;
    private String mPoiName;
    private String mErrorMessage;
    /**
     * Starts at 0, the success code, but clone always overwrites it with the source's code.
     */
    private int mErrorCode = 0;
    private long mTime;
    private String mCountry;
    /**
     * Filled from getAdCode.
     */
    private String areacode;

    /**
     * Filled from getAoiName.
     */
    private String mAoiinfo;

    /**
     * Each getter is called on amapLocation, so a null argument throws; LocationManagerGD passes
     * an empty AMapLocation instead of null for that reason.
     */
    public static MapLocation clone(AMapLocation amapLocation) {
        MapLocation mMapLocation = new MapLocation();
        mMapLocation.mCountry = amapLocation.getCountry();
        mMapLocation.mProvince = amapLocation.getProvince();
        mMapLocation.mCity = amapLocation.getCity();
        mMapLocation.mDistrict = amapLocation.getDistrict();
        mMapLocation.mAoiinfo = amapLocation.getAoiName();
        mMapLocation.areacode = amapLocation.getAdCode();
        mMapLocation.mAddress = amapLocation.getAddress();
        mMapLocation.mStreet = amapLocation.getStreet();
        mMapLocation.mLatitude = amapLocation.getLatitude();
        mMapLocation.mSpeed = amapLocation.getSpeed();
        mMapLocation.mTime = amapLocation.getTime();
        mMapLocation.mLongitude = amapLocation.getLongitude();
        mMapLocation.mErrorMessage = amapLocation.getErrorInfo();
        mMapLocation.mErrorCode = amapLocation.getErrorCode();
        mMapLocation.mPoiName = amapLocation.getPoiName();
        return mMapLocation;
    }

    /**
     * Compares longitude, latitude and time exactly with ==; address and error fields are ignored.
     * Two fixes at the same coordinates but with times 1000 and 2000 are not equal, and a null
     * argument returns false.
     */
    public boolean isEquals(MapLocation location) {
        return location != null && mLongitude == location.mLongitude
                && mLatitude == location.mLatitude && mTime == location.getTime();
    }

    public String getPoiName() {
        return mPoiName;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getAoiinfo() {
        return mAoiinfo;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public long getTime() {
        return mTime;
    }

    public String getAreacode() {
        return areacode;
    }

    @Override
    public String toString() {
        // Includes every field except areacode.
        return "MapLocation [mAddress=" + mAddress + ", mProvince=" + mProvince + ", mCity=" + mCity
                + ", mDistrict=" + mDistrict + ", mStreet=" + mStreet + ", mSpeed=" + mSpeed
                + ", mLongitude=" + mLongitude + ", mPoiName=" + mPoiName + ", mErrorMessage="
                + mErrorMessage + ", mErrorCode=" + mErrorCode + ", mTime=" + mTime + ", mCountry="
                + mCountry + ", mAoiinfo=" + mAoiinfo + ", mLatitude=" + mLatitude + "]";
    }

}

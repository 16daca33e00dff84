// Stand-in for the AMap location SDK's AMapLocationClientOption (no device here): one fix or one every interval, with or without the address.
package com.amap.api.location;

public class AMapLocationClientOption {

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;
    private boolean onceLocation;
    private boolean needAddress = true;

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public long getInterval() {
        return interval;
    }

    /** Milliseconds between fixes when not onceLocation; the SDK takes at least 1000. */
    public void setInterval(long interval) {
        this.interval = Math.max(1000, interval);
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    // How a device finds its position (satellites, Wi-Fi, sensors, cache, network): there is no device here, so these
    // change nothing.

    public void setGpsFirst(boolean gpsFirst) {
    }

    public void setHttpTimeOut(long timeoutMs) {
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setSensorEnable(boolean sensorEnable) {
    }

    public void setWifiScan(boolean wifiScan) {
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
    }

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        HTTP, HTTPS
    }
}

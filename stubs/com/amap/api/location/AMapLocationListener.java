// Stand-in for the AMap location SDK's AMapLocationListener (no device here): hears each position or failure.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

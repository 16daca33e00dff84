// Stand-in for the AMap location SDK's AMapLocationClient (no device here): reports the position set by the amap.* system properties.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * startLocation posts a fix to the listeners on the main looper: once with onceLocation, else one
 * every interval until stopLocation / onDestroy. The fix is amap.latitude and amap.longitude (degrees),
 * with amap.country, amap.province, amap.city, amap.district, amap.street, amap.address, amap.adCode,
 * amap.poiName and amap.aoiName when the option needs the address. Without both coordinates, or with
 * one that is not a number, the listeners get an AMapLocation with ERROR_CODE_FAILURE_LOCATION.
 */
public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            boolean again = !option.isOnceLocation();
            started = again;
            AMapLocation location = locate(option.isNeedAddress());
            for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(location);
            }
            if (again && started) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private static AMapLocation locate(boolean needAddress) {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        try {
            location.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "")));
            location.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "")));
        } catch (NumberFormatException e) {
            location.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION;
            location.errorInfo = "no position: amap.latitude and amap.longitude are not set";
            return location;
        }
        if (needAddress) {
            location.country = System.getProperty("amap.country", "");
            location.province = System.getProperty("amap.province", "");
            location.city = System.getProperty("amap.city", "");
            location.district = System.getProperty("amap.district", "");
            location.street = System.getProperty("amap.street", "");
            location.address = System.getProperty("amap.address", "");
            location.adCode = System.getProperty("amap.adCode", "");
            location.poiName = System.getProperty("amap.poiName", "");
            location.aoiName = System.getProperty("amap.aoiName", "");
        }
        return location;
    }
}

/*
 * Wraps the AMap location client so that callers get one location fix at a time through their own
 * listeners. startRequestLocation builds a fresh client with the default options and starts it.
 * The first callback, success or error, stops and destroys that client, then hands a MapLocation
 * copy with STATUS_OK or STATUS_ERROR to every registered listener. mIsLocationing guards against
 * a double start and against stopping a client that is not running. The listener list is changed
 * and walked only while holding its own lock.
 */
package com.zalteno.wuliu.utils.Location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerGD {
    public static final int STATUS_OK = 1;
    public static final int STATUS_ERROR = 0;
    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mLocationClient;
    /**
     * The single instance, created by the first getInstance call; later calls return it whatever
     * context they pass, so the first context is the one kept.
     */
    private static LocationManagerGD mLocationManagerGD;
    private Context mContext = null;
    /**
     * True from startRequestLocation until stopRequestLocation; it decides whether a start does
     * anything and whether a stop touches mLocationClient, which is null before the first start.
     */
    private boolean mIsLocationing = false;

    private List<OnLocationResultListener> mListeners = new ArrayList<LocationManagerGD.OnLocationResultListener>();

    private LocationManagerGD(Context context) {
        mContext = context;
    }

    public static LocationManagerGD getInstance(Context context) {
        if (mLocationManagerGD == null) {
            mLocationManagerGD = new LocationManagerGD(context);
        }
        return mLocationManagerGD;
    }

    /**
     * A call while a request is already running does nothing, so repeated calls never create a
     * second client.
     */
    public void startRequestLocation() {
        if (!mIsLocationing) {
            mIsLocationing = true;
            initLocation();
            mLocationClient.startLocation();
        }
    }

    /**
     * A new client is built on every start because stopRequestLocation destroys the previous one;
     * it is given the application context rather than the stored one.
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(mContext.getApplicationContext());
        mLocationOption = getDefaultOption();
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(mAMapLocationListener);
    }

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        // Timeout is 30 * 1000 = 30000 ms and the interval 10000 ms; because the callback stops
        // the client after its first result, continuous mode yields one fix per start.
        mOption.setHttpTimeOut(30 * 1000L);
        mOption.setInterval(10 * 1000L);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        // This setter is static, so the HTTP protocol choice applies to all AMap clients in the
        // process, not just to mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    /**
     * Unregisters before destroying so no later callback reaches mAMapLocationListener; does
     * nothing when no request is running.
     */
    public void stopRequestLocation() {
        if (mIsLocationing) {
            mLocationClient.unRegisterLocationListener(mAMapLocationListener);
            mLocationClient.onDestroy();
            mIsLocationing = false;
        }
    }

    /**
     * Duplicates are ignored, so a listener gets each result at most once.
     */
    public void registerLocationResultListener(OnLocationResultListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unRegisterLocationResultListener(OnLocationResultListener listener) {
        synchronized (mListeners) {
            if (mListeners.contains(listener)) {
                mListeners.remove(listener);
            }
        }
    }

    /**
     * Runs while holding the list lock; a listener that registers or unregisters from another
     * thread blocks until dispatch ends, and one that changes the list in its own callback
     * only affects later results, because dispatch iterates over a copy.
     */
    private void dispatchLocationResult(int status, MapLocation location) {
        synchronized (mListeners) {
            for (OnLocationResultListener l : new ArrayList<OnLocationResultListener>(mListeners)) {
                l.onLocationResult(status, location);
            }
        }
    }

    /**
     * status is STATUS_OK or STATUS_ERROR; on error the location carries the AMap error code and
     * message.
     */
    public interface OnLocationResultListener {
        void onLocationResult(int status, MapLocation location);
    }

    private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            // Only error code 0 counts as success; any other code, or a null result, takes the
            // error branch.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                // Stopping before dispatch makes isFinished true inside the callbacks, so a
                // listener may call startRequestLocation to ask for a fresh fix.
                stopRequestLocation();
                dispatchLocationResult(STATUS_OK, MapLocation.clone(amapLocation));
            } else {
                stopRequestLocation();
                // A null amapLocation is passed on as an empty location (no city, no area code).
                dispatchLocationResult(STATUS_ERROR, MapLocation.clone(amapLocation != null ? amapLocation : new AMapLocation("")));
            }
        }
    };

    public void removeAllListener() {
        synchronized (mListeners) {
            mListeners.clear();
        }

    }

    /**
     * Also true before the first start, not only after a result has been delivered.
     */
    public boolean isFinished() {
        return !mIsLocationing;
    }

}

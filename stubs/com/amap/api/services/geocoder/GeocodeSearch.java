// Stand-in for the AMap search SDK's GeocodeSearch (no search server here): answers a point's address from the amap.* system properties.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

/**
 * getFromLocationAsyn posts the answer to the listener on the main looper: the address of the query's
 * point is amap.province, amap.city, amap.district and amap.address (the formatted address), the
 * settings the location stand-in reports too. With none of them set there is no address: the listener
 * gets a null result and CODE_NO_ADDRESS.
 */
public class GeocodeSearch {

    /** AMap's own coordinate system. */
    public static final String AMAP = "autonavi";

    /** The SDK's code for an unknown error. */
    private static final int CODE_NO_ADDRESS = 1900;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RegeocodeAddress address = new RegeocodeAddress();
                address.province = System.getProperty("amap.province", "");
                address.city = System.getProperty("amap.city", "");
                address.district = System.getProperty("amap.district", "");
                address.formatAddress = System.getProperty("amap.address", "");
                boolean found = !(address.province + address.city + address.district + address.formatAddress).isEmpty();
                if (listener != null) {
                    if (found) {
                        listener.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
                    } else {
                        listener.onRegeocodeSearched(null, CODE_NO_ADDRESS);
                    }
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}

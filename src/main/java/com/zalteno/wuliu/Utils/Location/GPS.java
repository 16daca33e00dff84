package com.zalteno.wuliu.utils.Location;

import android.app.Activity;

import com.zalteno.wuliu.Utils.Utils;

/**
 * Tells the home tab whether a location can be had without network: 0 when the GPS provider is
 * on, 1 when it is off.
 */
public class GPS {
    public int initGPS(Activity activity) {
        return new Utils().initGPS(activity) ? 0 : 1;
    }
}

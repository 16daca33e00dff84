/*
 * Reports the kind of active network as a number: 0 for none or an unlisted type, 1 for mobile, 2
 * for Wi-Fi. Each call also stores that number in a public static field.
 */
package com.zalteno.wuliu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetConnect {
    /**
     * Holds the value from the latest netConnectState call and is rewritten on each one.
     */
    public static int NETWORKTYPE=0;
    /**
     * Any active network that is neither mobile nor Wi-Fi gives 0, the same as having no network
     * at all.
     */
    public static int netConnectState(Context context) {
        ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo  networhInfo = conn.getActiveNetworkInfo();
        if(networhInfo == null) {
            NETWORKTYPE = 0;
        } else if(networhInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            NETWORKTYPE = 1;
        } else if(networhInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            NETWORKTYPE = 2;
        } else {
            NETWORKTYPE = 0;
        }
        return NETWORKTYPE;
    }

    /**
     * True when there is an active mobile or Wi-Fi connection (netConnectState is not 0).
     */
    public static boolean netIsConnected(Context context) {
        return netConnectState(context) != 0;
    }
}

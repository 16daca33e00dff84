// Stand-in for com.mob MobSDK (the ShareSDK sign-in/share service, not rebuilt): init only keeps
// the application context.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}

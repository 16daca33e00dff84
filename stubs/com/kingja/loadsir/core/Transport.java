// Stand-in for com.kingja.loadsir Transport: lets the caller set up a status page's view.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

public interface Transport {
    void order(Context context, View view);
}

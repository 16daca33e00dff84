package com.zalteno.wuliu.launch_adapters;

import android.view.View;

/**
 * Callbacks the list adapters hand back to their screens.
 */
public class interfaces {

    /**
     * The call button of row position was tapped; the screen dials that row's number.
     */
    public interface CallListener {
        void onCallClick(View v, int position);
    }
}

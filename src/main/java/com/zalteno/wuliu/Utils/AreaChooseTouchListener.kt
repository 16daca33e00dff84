/*
 * Touch listener that never consumes an event, because it returns false so the view's own touch
 * handling runs.
 */
package com.zalteno.wuliu.Utils

import android.view.MotionEvent
import android.view.View

internal object AreaChooseTouchListener: View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return false
    }

}

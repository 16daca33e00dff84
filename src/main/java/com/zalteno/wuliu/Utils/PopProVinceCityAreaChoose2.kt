/*
 * Shared touch listener that always returns false, so it never consumes a touch.
 */
package com.zalteno.wuliu.Utils

import android.view.MotionEvent
import android.view.View

object PopProVinceCityAreaChoose2 : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return false
    }
}

/*
 * Touch listener that always returns false, so it never consumes a touch.
 */
package com.zalteno.wuliu.Utils

import android.view.MotionEvent
import android.view.View

object PopShare2 : View.OnTouchListener{
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return false
    }

}

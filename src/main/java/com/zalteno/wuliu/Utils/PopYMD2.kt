/*
 * Touch listener that always returns false; touches are never consumed.
 */
package com.zalteno.wuliu.Utils

import android.view.MotionEvent
import android.view.View

object PopYMD2 : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return false
    }

}

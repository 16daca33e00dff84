/*
 * Returns false for every touch, so the event is left unconsumed for normal handling.
 */
package com.zalteno.wuliu.Utils

import android.view.MotionEvent
import android.view.View

object SetTopTouchListener: View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }

}

/*
 * A touch listener that never consumes events, returning false so normal view handling continues.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.view.MotionEvent
import android.view.View

object ChooseCityAreaTouchListener :View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }

}

/*
 * Touch listener that always returns false, so touches reach normal view handling.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.view.MotionEvent
import android.view.View

object CityAreaTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }
}

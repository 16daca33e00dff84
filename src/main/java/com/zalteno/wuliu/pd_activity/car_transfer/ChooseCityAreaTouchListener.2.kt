/*
 * Touch listener that always returns false, so it never consumes the event.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.view.MotionEvent
import android.view.View

// 选择城市地区回调
object ChooseCityAreaTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return false
    }
}

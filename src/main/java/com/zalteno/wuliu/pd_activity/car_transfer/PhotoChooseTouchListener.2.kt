/*
 * Touch listener that always returns false, so it never consumes the event.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.view.MotionEvent
import android.view.View

// 照片选择回调
object PhotoChooseTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return false
    }
}

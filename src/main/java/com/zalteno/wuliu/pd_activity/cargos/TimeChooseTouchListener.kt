/*
 * Touch listener that returns false for every event, so the view still processes touches normally.
 */
package com.zalteno.wuliu.pd_activity.cargos

import android.view.MotionEvent
import android.view.View

object TimeChooseTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }

}

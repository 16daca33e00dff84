/*
 * Stateless touch listener that never consumes a touch; onTouch always returns false.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.view.MotionEvent
import android.view.View

object PhotoChooseTouchListener:View.OnTouchListener{
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return  false
     }
}

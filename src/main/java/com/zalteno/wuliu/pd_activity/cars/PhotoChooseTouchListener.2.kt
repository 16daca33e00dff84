/*
 * Shared singleton touch listener with no state that never consumes touches it receives.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.view.MotionEvent
import android.view.View

object PhotoChooseTouchListener : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        //表示没有处理该事件,事件会继续向下传播,如果返回true则表示该事件已消耗,不会继续向下传播
        return false
    }


}

/*
 * Returns false for every touch, so no event is consumed and normal handling continues.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.view.MotionEvent
import android.view.View

object RefreshTouchListener : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return false
    }
}

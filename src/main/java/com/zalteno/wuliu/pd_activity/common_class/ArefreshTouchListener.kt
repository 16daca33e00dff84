/*
 * Returns false for every touch, so no event is consumed and each passes on to normal handling.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.view.MotionEvent
import android.view.View

internal object ArefreshTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?) = false
}

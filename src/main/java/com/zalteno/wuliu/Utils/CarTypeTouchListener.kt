/*
 * Touch listener that always returns false, so no event is consumed and normal handling continues.
 */
package com.zalteno.wuliu.Utils

import android.view.MotionEvent
import android.view.View

internal object CarTypeTouchListener: View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return false
    }

}

/*
 * Dismiss handler that calls `Utils().BackgroudAlpha` with 1.0f for the stored activity each time
 * the popup closes.
 */
package com.zalteno.wuliu.Utils

import android.widget.PopupWindow

import com.zalteno.wuliu.Base.BaseActivity

internal class AreaChooseDismissListener(private val ac:BaseActivity): PopupWindow.OnDismissListener {
    override fun onDismiss() {
        Utils().BackgroudAlpha(1.0f,ac)
    }

}

/*
 * Dismiss handler that calls `Utils().BackgroudAlpha` with 1.0f for the stored activity each time
 * the popup closes.
 */
package com.zalteno.wuliu.Utils

import android.app.Activity
import android.widget.PopupWindow

internal class TimeChooseDismissListener(private val ac:Activity): PopupWindow.OnDismissListener {
    override fun onDismiss() {
        Utils().BackgroudAlpha(1.0f,ac)
    }

}

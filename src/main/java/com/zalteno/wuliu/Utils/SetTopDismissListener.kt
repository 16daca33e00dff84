/*
 * Resets the activity's background alpha to 1f whenever the popup is dismissed.
 */
package com.zalteno.wuliu.Utils

import android.app.Activity
import android.widget.PopupWindow

class SetTopDismissListener(val ac: Activity): PopupWindow.OnDismissListener {
    override fun onDismiss() {
        Utils().BackgroudAlpha(1f, ac)
    }
}

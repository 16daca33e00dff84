/*
 * Each time the popup it is set on closes, passes 1f to BackgroudAlpha for the activity, however
 * the popup was dismissed.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.widget.PopupWindow
import com.zalteno.wuliu.base.BaseFragmentActivity
import com.zalteno.wuliu.Utils.Utils

internal class DeleteDismissListener(private val activity: BaseFragmentActivity) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        Utils().BackgroudAlpha(1f, activity)
    }
}

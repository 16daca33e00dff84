package com.zalteno.wuliu.pd_activity.common_class

import android.widget.PopupWindow
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.utils.Utils

/**
 * Resets background opacity to 1 once the set-top popup is dismissed.
 */
internal class PopSetTopDismissListener(private val activity: BaseActivity) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        Utils().BackgroudAlpha(1f, activity)
    }
}

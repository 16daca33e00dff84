package com.zalteno.wuliu.pd_activity.common_class

import android.widget.PopupWindow
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.utils.Utils

/**
 * Brings the background back to full opacity when the refresh popup closes.
 */
internal class RefreshDismissListener(private val activity: BaseActivity) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        Utils().BackgroudAlpha(1f, activity)
    }
}

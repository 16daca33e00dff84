/*
 * Resets the activity's background alpha to 1f through Utils whenever the popup this listener is
 * set on is dismissed.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.widget.PopupWindow

import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.Utils.Utils

internal class ApopSetTopWindowDismissListener     //弹窗关闭时把背景透明度改回来

(private val ac: BaseActivity) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        Utils().BackgroudAlpha(1f, ac)
    }
}

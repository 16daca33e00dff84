/*
 * Resets a plain Activity's background alpha to 1f through Utils whenever the popup it listens on
 * is dismissed.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.app.Activity
import android.widget.PopupWindow

import com.zalteno.wuliu.Utils.Utils

internal class IsNotLoginDismissListener     //弹窗关闭时把背景透明度改回来

(private val ac: Activity) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        Utils().BackgroudAlpha(1f, ac)
    }
}

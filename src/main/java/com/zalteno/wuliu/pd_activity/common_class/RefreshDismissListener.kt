/*
 * Each time the popup it is set on closes, passes 1f to BackgroudAlpha for the FragmentActivity,
 * however it was dismissed.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import com.zalteno.wuliu.Utils.Utils

internal class RefreshDismissListener(private val activity: FragmentActivity) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        Utils().BackgroudAlpha(1f, activity)
    }
}

/*
 * Passes a delete tap to PopWindows with "delete", "1" and the row's ids from the activity's
 * dataList. The position must be a valid dataList index, and no status check is made.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.view.View

import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter.UserOrdersAdapter

internal class FirstLoadDeleteClickListener(private val activity: UserOrderActivity) : UserOrdersAdapter.DeleteClickListener {

    override fun onDeleteClick(v: View?, position: Int) {
        PopWindows().OrderDelete_ZhongCai_Complete(activity, "delete", "1", activity.dataList[position].ids)

    }

}

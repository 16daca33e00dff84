/*
 * Routes a delete tap straight to OrderDelete_ZhongCai_Complete with "delete", "1" and the row's
 * ids. The position must index dataList, and row status is ignored.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.view.View

import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter.UserOrdersAdapter

internal class ReFreshDeleteClickListener(private val activity: UserOrderActivity) : UserOrdersAdapter.DeleteClickListener {

    override fun onDeleteClick(v: View?, position: Int) {
        PopWindows().OrderDelete_ZhongCai_Complete(activity, "delete", "1", activity.dataList[position].ids)

    }

}

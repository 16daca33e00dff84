/*
 * Routes a complete tap to PopWindows with "complete", "1" and the ids at that position in the
 * activity's dataList. Unlike the activity's own listener, it does this without the "等待中" check.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.view.View

import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter.UserOrdersAdapter

internal class ReFreshCompleteClickListener(private val activity: UserOrderActivity) : UserOrdersAdapter.CompleteClickListener {

    override fun onSetTopClick(v: View?, position: Int) {
        PopWindows().OrderDelete_ZhongCai_Complete(activity, "complete", "1", activity.dataList[position].ids)

    }

}

/*
 * Forwards the adapter's complete tap to PopWindows with "complete", "1" and dataList's ids at
 * that position. Unlike UserOrderActivity's inline listener, it does no "等待中" status check.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.view.View

import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter.UserOrdersAdapter

internal class FirstLoadCompleteClickListener(private val activity: UserOrderActivity) : UserOrdersAdapter.CompleteClickListener {

    override fun onSetTopClick(v: View?, position: Int) {
        PopWindows().OrderDelete_ZhongCai_Complete(activity, "complete", "1", activity.dataList[position].ids)

    }

}

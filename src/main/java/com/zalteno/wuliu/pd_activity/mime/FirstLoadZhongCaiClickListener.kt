/*
 * Forwards the adapter's ZhongCai tap to PopWindows with "zhongcai", "1" and the tapped row's ids.
 * Unlike the inline listener in UserOrderActivity, it skips the status check.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.view.View

import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter.UserOrdersAdapter

internal class FirstLoadZhongCaiClickListener(private val activity: UserOrderActivity) : UserOrdersAdapter.ZhongCaiClickListener {

    override fun onRefreshClick(v: View?, position: Int) {
        PopWindows().OrderDelete_ZhongCai_Complete(activity, "zhongcai", "1", activity.dataList[position].ids)
    }

}

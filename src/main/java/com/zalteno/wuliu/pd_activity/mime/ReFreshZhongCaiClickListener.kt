/*
 * Sends a ZhongCai tap to OrderDelete_ZhongCai_Complete with "zhongcai", "1" and
 * dataList[position].ids. This acts for any row status, unlike the inline listener in
 * UserOrderActivity.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.view.View

import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter.UserOrdersAdapter

internal class ReFreshZhongCaiClickListener(private val activity: UserOrderActivity) : UserOrdersAdapter.ZhongCaiClickListener {

    override fun onRefreshClick(v: View?, position: Int) {
        PopWindows().OrderDelete_ZhongCai_Complete(activity, "zhongcai", "1", activity.dataList[position].ids)

    }

}

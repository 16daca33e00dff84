/*
 * On click, closes the popup, shows the loading dialog and enqueues setTop with id and the value
 * of isTopTimeInt at that moment. The callback reads type and ac from this listener.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.view.View

import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.base.BaseActivity

internal class ApopSetTopWindowTopClickListener(val popWindows: PopWindows, val ac: BaseActivity, type: String, id: String, val isTopTimeInt: () -> String) : View.OnClickListener {
    val type = type
    val id: String = id

    override fun onClick(it: View) {

        popWindows.mpopupWindow?.dismiss()
        ac.showLoadingDialog()
        //招聘、求职、兼职（51/52/53）提交时统一按类型 5
        var requestType: String = type
        // contains matches any type that has a 5 in it. For example, 51 is sent as 5, but the type
        // field stays 51 for the callback.
        if (type.contains("5"))
            requestType = "5"

        val call = RestClient.getInstance().setTop(requestType, id, isTopTimeInt())
        call.enqueue(ApopSetTopWindowTopCallback(this))
    }
}

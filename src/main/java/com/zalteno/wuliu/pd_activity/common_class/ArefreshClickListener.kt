/*
 * On click, closes the popup, shows the loading dialog and enqueues reFreshLaunch for id.
 * ArefreshCallback reads type and ac back from this listener to choose its toast and its target
 * screen.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.view.View

import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.base.BaseActivity

internal class ArefreshClickListener(val popWindows: PopWindows, val ac: BaseActivity, type: String, id: String) : View.OnClickListener {
    val type = type
    val id: String = id

    override fun onClick(it: View) {

        popWindows.mpopupWindow?.dismiss()
        ac.showLoadingDialog()
        //招聘、求职、兼职（51/52/53）提交时统一按类型 5
        var requestType = type
        // Any type containing a 5 is sent as 5. For example, 53 is sent as 5, but the stored type
        // stays 53.
        if (type.contains("5"))
            requestType = "5"
        val call = RestClient.getInstance().reFreshLaunch(requestType, id)
        call.enqueue(ArefreshCallback(this))
    }
}

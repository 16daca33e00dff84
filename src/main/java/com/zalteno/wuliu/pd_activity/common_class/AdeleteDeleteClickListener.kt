/*
 * On click, closes the popup, shows the loading dialog and enqueues deleteInfo(type, id).
 * AdeleteDeleteCallback later hides that dialog through this listener's ac.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.view.View

import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.base.BaseActivity

internal class AdeleteDeleteClickListener(val popWindows: PopWindows, val ac: BaseActivity, val type: String, val id: String) : View.OnClickListener {
    override fun onClick(it: View) {

        popWindows.mpopupWindow?.dismiss()
        ac.showLoadingDialog()
        val call = RestClient.getInstance().deleteInfo(type, id)
        call.enqueue(AdeleteDeleteCallback(this))
    }
}

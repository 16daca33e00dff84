/*
 * Handles the delete confirm in a popup. It closes the popup, shows the loading dialog and sends
 * deleteInfo with the given type and id, then toasts the server message from the JSON reply. Only
 * returncode "10000" finishes the BaseFragmentActivity, and no other screen is opened.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.view.View
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseFragmentActivity
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class DeleteClickListener(private val windows: PopWindows, private val activity: BaseFragmentActivity, private val type: String, private val id: String) : View.OnClickListener {
    override fun onClick(it: View?) {
        // The popup is closed before the request starts, so it is gone even if the request fails.
        windows.mpopupWindow?.dismiss()

        activity.showLoadingDialog()
        RestClient.getInstance().deleteInfo(type, id).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                // On every response the dialog is dismissed first, before the body is checked.
                activity.dismissLoadingDialog()
                val re = response!!.body()
                if (re != "" && re != null) {
                    val json = JSONObject(re)
                    val returncode = json.getString("returncode")
                    val message = json.getString("message")

                    CustomToast.showToast(activity, false, R.mipmap.add_delete_pic, message)
                    if ("10000" == returncode) {
                        activity.finish()
                    }
                } else {
                    Utils().requestError(activity)
                    activity.dismissLoadingDialog()
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                Utils().requestError(activity)
                activity.dismissLoadingDialog()
            }
        })
    }
}

/*
 * A Retrofit callback for a String reply. It toasts the JSON message and, on returncode "10000",
 * finishes the BaseActivity and opens UserOrderActivity.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.content.Intent
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.pd_activity.mime.UserOrderActivity
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class DeleteOrderCallback(private val activity: BaseActivity) : Callback<String> {
    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
        activity.dismissLoadingDialog()
    }

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        val re = response!!.body()
        // A non-empty body dismisses the dialog before parsing, so the dialog closes whatever
        // returncode comes back.
        if (re != "" && re != null) {
            activity.dismissLoadingDialog()
            val json = JSONObject(re)
            val returncode = json.getString("returncode")
            val message = json.getString("message")
            CustomToast.showToast(activity, false, R.mipmap.add_delete_pic, message)

            if ("10000" == returncode) {
                activity.finish()
                activity.startActivity(Intent(activity, UserOrderActivity::class.java))
            }
        } else {
            // Null and empty bodies both land here and show the shared request error.
            Utils().requestError(activity)
            activity.dismissLoadingDialog()
        }
    }
}

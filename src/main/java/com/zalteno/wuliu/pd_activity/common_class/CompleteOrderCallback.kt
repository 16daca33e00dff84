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

internal class CompleteOrderCallback(private val activity: BaseActivity) : Callback<String> {
    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        val re = response!!.body()
        if (re != "" && re != null) {
            val json = JSONObject(re)
            val returncode = json.getString("returncode")
            val message = json.getString("message")
            CustomToast.showToast(activity, false, R.mipmap.add_delete_pic, message)

            // On "10000" the loading dialog is not dismissed here; the activity is finished
            // instead. Every other code dismisses it and keeps the screen open.
            if ("10000" == returncode) {
                activity.finish()
                activity.startActivity(Intent(activity, UserOrderActivity::class.java))
            } else {
                activity.dismissLoadingDialog()
            }
        } else {
            // A null or empty body is handled the same way as a transport failure.
            Utils().requestError(activity)
            activity.dismissLoadingDialog()
        }
    }

    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
        activity.dismissLoadingDialog()
    }

}

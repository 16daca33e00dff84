/*
 * Retrofit callback for an order request started from a BaseActivity: it closes the loading dialog
 * and toasts whatever message the server returns. On returncode "10000" it finishes the calling
 * screen and opens the user order list. An empty or null body, or a failed call, goes to the
 * shared request-error handler instead.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.content.Context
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

class ZhongcaiOrderCallback(ac: BaseActivity) : Callback<String> {

    private var ac: BaseActivity? = ac

    override fun onFailure(call: Call<String>?, t: Throwable?) {

        Utils().requestError(ac as Context)
        ac?.dismissLoadingDialog()
    }

    override fun onResponse(call: Call<String>?, response: Response<String>?) {

        val re = response!!.body()

        if (re != "" && re != null) {

            ac?.dismissLoadingDialog()

            val json = JSONObject(re)

            val returncode = json.getString("returncode")
            val message = json.getString("message")

            // The message is shown for success and failure alike, before returncode decides
            // whether to navigate.
            CustomToast.showToast(ac as Context, false, R.mipmap.add_delete_pic, message)

            if ("10000" == returncode) {
                ac?.finish()
                ac?.startActivity(Intent(ac as Context, UserOrderActivity::class.java))
            }

        } else {
            Utils().requestError(ac as Context)
            ac?.dismissLoadingDialog()
        }
    }

}

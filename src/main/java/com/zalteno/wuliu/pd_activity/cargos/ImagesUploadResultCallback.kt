/*
 * Handles the reply to a Retrofit request whose result decides whether the screen closes; the
 * screen is always reached as callback.handler.activity. The loading dialog is closed first. A
 * reply with returncode "10000" sets update_flag_cargos and finishes the screen. Any other
 * returncode shows the server's message as a toast. An empty or unreadable reply, or a network
 * failure, reports a request error.
 */
package com.zalteno.wuliu.pd_activity.cargos

import android.util.Log
import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 介绍：更新货源数据回调类
 */
class ImagesUploadResultCallback(callback: ImagesUploadCallback) : Callback<String> {
    val callback = callback
    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(callback.handler.activity)
        callback.handler.activity.dismissLoadingDialog()
    }

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        // The dialog is dismissed before any parsing, so every path below leaves it closed,
        // including the early return on unreadable JSON.
        callback.handler.activity.dismissLoadingDialog()
        var respone = response!!.body()
        Log.e("respone1respone1","respone1respone1==" + respone)
        // An absent body, "" and the literal text "null" all count as no reply.
        if ("" != respone && null != respone && "null" != respone) {
            var returncode: String = ""
            var message: String = ""
            // org.json getString throws when either key is missing, so a reply without "message"
            // is handled as unreadable even if its returncode is "10000".
            try {
                var json: JSONObject = JSONObject(respone)
                returncode = json.getString("returncode")
                message = json.getString("message")
            } catch (e: JSONException) {
                Utils().requestError(callback.handler.activity)
                return
            }
            // Success is only the exact string "10000". A reply such as returncode "10001" shows
            // its message and leaves the screen open.
            if ("10000" != returncode) {
                CustomToast.showToast(callback.handler.activity, false, R.drawable.add_success, message)
            } else  {
                var updateFlagEditor = callback.handler.activity.getSharedPreferences("update_flag",0).edit()
                // The "update_flag_cargos" = "1" flag is stored before finish() so whichever screen
                // reads it later can see the cargo was changed.
                updateFlagEditor.putString("update_flag_cargos","1")
                updateFlagEditor.commit()
                callback.handler.activity.finish()
            }
        }else {
            Utils().requestError(callback.handler.activity)
            callback.handler.activity.dismissLoadingDialog()
        }
    }


}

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
    override fun onFailure(call1: Call<String>?, t: Throwable?) {
        Utils().requestError(callback.handler.activity)
        callback.handler.activity.dismissLoadingDialog()
    }

    override fun onResponse(call1: Call<String>?, response: Response<String>?) {
        // The dialog is closed first so it closes whatever the response holds.
        callback.handler.activity.dismissLoadingDialog()
        var respone1 = response!!.body()
        Log.e("respone1respone1","respone1respone1==" + respone1)
        // A body of the literal text "null" is handled as a failed request as well.
        if ("" != respone1 && null != respone1 && "null" != respone1) {
            var returncode1: String = ""
            var message1: String = ""
            try {
                var json1: JSONObject = JSONObject(respone1)
                returncode1 = json1.getString("returncode")
                message1 = json1.getString("message")
            } catch (e: JSONException) {
                Utils().requestError(callback.handler.activity)
                return
            }
            if ("10000" != returncode1) {
                CustomToast.showToast(callback.handler.activity, false, R.drawable.add_success, message1)
            } else  {
                var wl_user_flag = callback.handler.activity.getSharedPreferences("update_flag",0).edit()
                // The "update_flag_cargos" = "1" flag is stored before finish() so whichever screen
                // reads it later can see the cargo was changed.
                wl_user_flag.putString("update_flag_cargos","1")
                wl_user_flag.commit()
                callback.handler.activity.finish()
            }
        }else {
            Utils().requestError(callback.handler.activity)
            callback.handler.activity.dismissLoadingDialog()
        }
    }


}

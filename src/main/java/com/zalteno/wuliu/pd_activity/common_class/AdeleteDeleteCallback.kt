/*
 * Handles the server reply to the delete request that AdeleteDeleteClickListener enqueues,
 * reaching the activity through that listener's ac field. A non-empty body is parsed as JSON, and
 * its message is shown as a toast whatever the returncode. Only returncode "10000" stores a
 * deleted flag in shared preferences and finishes the activity.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.content.Context

import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class AdeleteDeleteCallback(val clickListener: AdeleteDeleteClickListener) : Callback<String> {
    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        clickListener.ac.dismissLoadingDialog()
        if (response == null)
            // A null response throws instead of being reported to the user.
            throw NullPointerException()
        else {
            val re = response.body()
            // A null or empty body goes to Utils.requestError, because JSONObject cannot parse it;
            // a body without returncode or message makes getString throw JSONException.
            if (re == "" || re == null) {
                Utils().requestError(clickListener.ac)
                clickListener.ac.dismissLoadingDialog()
            } else {
                val json = JSONObject(re)
                val returncode: String = json.getString("returncode")
                val message: String = json.getString("message")
                CustomToast.showToast(clickListener.ac, false, R.mipmap.add_delete_pic, message)
                if ("10000" == returncode) {
                    //请求成功
                    val sPreferences = clickListener.ac.getSharedPreferences("del_flag", Context.MODE_PRIVATE)
                    val editor = sPreferences.edit()
                    // The value is stored under the key "del_falg" in the "del_flag" preferences
                    // file, so any reader must use that exact key.
                    editor.putString("del_falg", "1")//标记 这个订单已被删除过
                    editor.commit()
                    clickListener.ac.finish()
                }
            }

        }

    }

    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(clickListener.ac)
        clickListener.ac.dismissLoadingDialog()
    }
}

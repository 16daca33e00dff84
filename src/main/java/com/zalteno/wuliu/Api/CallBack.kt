package com.zalteno.wuliu.Api

import com.alibaba.fastjson.JSON
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Unwraps the server's envelope {"code":200,"message":"...","data":...}. Code 200 goes to
 * onSuccess with data as its JSON text (a plain string value as it is, "" when data is absent or
 * null); any other code goes to onError with the server's message, and a failed request or an
 * unreadable body to onError with a fixed message.
 */
abstract class CallBack : Callback<String> {

    abstract fun onSuccess(call: Call<String>, data: String, message: String)

    abstract fun onError(call: Call<String>, errorMessage: String)

    override fun onResponse(call: Call<String>, response: Response<String>) {
        val envelope = try {
            JSON.parseObject(response.body())
        } catch (e: Exception) {
            null
        }
        if (!response.isSuccessful || envelope == null) {
            onError(call, "请求失败，请稍后重试")
            return
        }
        val message = envelope.getString("message") ?: ""
        if (envelope.getIntValue("code") == 200) {
            onSuccess(call, envelope.getString("data") ?: "", message)
        } else {
            onError(call, if (message != "") message else "请求失败，请稍后重试")
        }
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
        onError(call, "网络连接失败")
    }
}

package com.zalteno.wuliu.Api

import retrofit2.Call

/**
 * Sends the named endpoint through RestClient.APIRequest (the token is added there) and hands the
 * unwrapped envelope to the callback: success(data, message) on code 200, error(message) on any
 * other code or a network failure (see CallBack).
 */
object NetRequest {

    @JvmStatic
    fun request(apiName: String, params: Map<String, String?>?, callBack: NetCallBack) {
        RestClient.instance.APIRequest(apiName, params).enqueue(object : CallBack() {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                callBack.success(data, message)
            }

            override fun onError(call: Call<String>, errorMessage: String) {
                callBack.error(errorMessage)
            }
        })
    }

    interface NetCallBack {
        fun success(data: String, message: String)
        fun error(errorMsg: String)
    }
}

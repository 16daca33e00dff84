package com.zalteno.wuliu.pd_activity.car_transfer

import android.content.Context
import android.util.Log
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// 上传数据返回
class UploadDatasSuccessCallback(private val outer: UploadDatasCompressCallback) : Callback<String> {
    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        // response!! throws if null is passed in; Retrofit's body() is null for non-2xx replies,
        // which leads to the requestError branch at the end.
        val respone = response!!.body()
        Log.d("imagesStrimagesStr", "imagesStrimagesStr====vvvv$respone")
        if (respone != "" && respone != null) {
            val json = JSONObject(respone)
            Log.d("json", "json$json")
            // getString throws JSONException if returncode or message is missing from the reply.
            val returncode = json.getString("returncode")
            val message = json.getString("message")
            // Any code other than "10000" shows the server message and dismisses the loading
            // dialog.
            if ("10000" != returncode) {
                CustomToast.showToast(outer.activity, false, R.drawable.add_success, message)
                outer.activity.dismissLoadingDialog()
            } else {
                // data is read as a string and re-parsed as a JSONArray, so it must hold a JSON
                // array; each element is turned into a string in Url.
                val data = json.getString("data")
                val Url = ArrayList<String>()
                val data_array = JSONArray(data)
                for (j in 0 until data_array.length()) {
                    Url.add(data_array.get(j).toString())
                }
                var imagesStr = ""
                // Joins up to four URLs with commas; for example, [a, b] gives "a,b" and an empty
                // array gives "".
                when (data_array.length()) {
                    0 -> {
                        imagesStr = ""
                    }
                    1 -> {
                        imagesStr = Url[0]
                    }
                    2 -> {
                        imagesStr = Url[0] + "," + Url[1]
                    }
                    3 -> {
                        imagesStr = Url[0] + "," + Url[1] + "," + Url[2]
                    }
                    4 -> {
                        imagesStr = Url[0] + "," + Url[1] + "," + Url[2] + "," + Url[3]
                    }
                }
                Log.d("imagesStrimagesStr", "imagesStrimagesStr====$imagesStr")

                var imagesSt = ""
                val ds = ArrayList<String>()
                for (i in 0 until outer.activity.dataPList.size)
                    if (outer.activity.dataPList[i].photoUrl.contains("http://"))
                        ds.add(outer.activity.dataPList[i].photoUrl)

                when (ds.size) {
                    0 -> {
                        imagesSt = ""
                    }
                    1 -> {
                        imagesSt = ds[0]
                    }
                    2 -> {
                        imagesSt = ds[0] + "," + ds[1]
                    }
                    3 -> {
                        imagesSt = ds[0] + "," + ds[1] + "," + ds[2]
                    }
                    4 -> {
                        imagesSt = ds[0] + "," + ds[1] + "," + ds[2] + "," + ds[3]
                    }
                }
                // New URLs come first, then the collected ones; for example, "n1" and "o1,o2" give
                // "n1,o1,o2", and if either string is empty the other is used alone.
                if (imagesSt != "") {
                    imagesStr = if (imagesStr == "") imagesSt else imagesStr + "," + imagesSt
                }
                Log.d("imagesStrimagesStr", "imagesStrimagesStr===bbbbbb=$imagesStr")
                // Arguments follow the order of launchUpateCarTransfer's parameters, with an empty
                // string in the eleventh place and nianXianStr passed through toString().
                val updateCall = RestClient.getInstance().launchUpateCarTransfer(
                    outer.activity.id,
                    outer.areaIdStr,
                    outer.titleStr,
                    outer.typeStr,
                    outer.type1S,
                    outer.type2S,
                    outer.type3S,
                    outer.contentStr,
                    outer.nameStr,
                    outer.telStr,
                    "",
                    outer.addressStr,
                    imagesStr,
                    outer.nianXianStr.toString(),
                    outer.xinjiuStr
                )
                updateCall.enqueue(object : Callback<String> {
                    override fun onFailure(call: Call<String>?, t: Throwable?) {
                        Utils().requestError(outer.activity)
                        outer.activity.dismissLoadingDialog()
                    }

                    override fun onResponse(call: Call<String>?, response: Response<String>?) {
                        // Dismissed first, so the dialog closes whatever the body holds.
                        outer.activity.dismissLoadingDialog()
                        val respone = response!!.body()
                        if (respone != "" && respone != null) {
                            val json = JSONObject(respone)
                            val returncode = json.getString("returncode")
                            val message = json.getString("message")
                            // The message is toasted for every returncode; only "10000" goes on to
                            // set the flag and finish.
                            CustomToast.showToast(outer.activity, false, R.drawable.add_success, message)
                            if ("10000" == returncode) {
                                val update_flag = outer.activity.getSharedPreferences("update_flag", Context.MODE_PRIVATE).edit()
                                update_flag.putString("update_flag_car_transfter", "1")
                                // commit() writes synchronously, so the flag is stored before
                                // finish() runs.
                                update_flag.commit()
                                outer.activity.finish()
                            }
                        } else {
                            Utils().requestError(outer.activity)
                            outer.activity.dismissLoadingDialog()
                        }
                    }
                })
            }

        } else {
            Utils().requestError(outer.activity)
            outer.activity.dismissLoadingDialog()
        }
    }

    /**
     * The upload request itself failed, so no update request is sent.
     */
    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(outer.activity)
        outer.activity.dismissLoadingDialog()
    }
}

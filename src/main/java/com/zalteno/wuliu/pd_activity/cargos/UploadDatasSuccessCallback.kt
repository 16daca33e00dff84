package com.zalteno.wuliu.pd_activity.cargos

import android.content.Context
import android.util.Log
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.Utils.Utils
import kotlin.text.contains
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadDatasSuccessCallback(private val outer: UploadDatasCallback) : Callback<String> {
    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(outer.activity)
        outer.activity!!.dismissLoadingDialog()
    }

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        // response is non-null asserted before body() is read; an empty or null body goes to the
        // error branch at the end.
        val respone = response!!.body()
        Log.d("imagesStrimagesStr", "imagesStrimagesStr====vvvv" + respone)

        if (respone != "" && respone != null) {
            val json = JSONObject(respone)
            Log.d("json", "json" + json)

            // getString throws JSONException if a key is missing. returncode is compared as the
            // string "10000", and any other value shows the server message and stops.
            val returncode = json.getString("returncode")
            val message = json.getString("message")

            if ("10000" != returncode) {
                CustomToast.showToast(outer.activity, false, R.drawable.add_success, message)
                outer.activity!!.dismissLoadingDialog()
            } else {
                val data = json.getString("data")

                val Url = ArrayList<Any>()

                // data is itself JSON array text, and each element is kept as its string form; for
                // example, ["u1","u2"] gives Url = [u1, u2].
                val data_array: JSONArray? = JSONArray(data)
                for (j in 0..data_array!!.length() - 1) {
                    Url.add(data_array.get(j).toString())
                }

                var imagesStr = ""

                // Only lengths 0 to 4 have a branch. For example, two URLs give "u1,u2", while any
                // other length leaves imagesStr empty.
                when (data_array?.length()) {
                    0 -> imagesStr = ""
                    1 -> imagesStr = Url[0].toString()
                    2 -> imagesStr = Url[0].toString() + "," + Url[1].toString()
                    3 -> imagesStr = Url[0].toString() + "," + Url[1].toString() + "," + Url[2].toString()
                    4 -> imagesStr = Url[0].toString() + "," + Url[1].toString() + "," + Url[2].toString() + "," + Url[3].toString()
                }

                Log.d("imagesStrimagesStr", "imagesStrimagesStr====" + imagesStr)

                // Keep previously uploaded photos that are already remote URLs
                var imagesSt = ""
                val ds = ArrayList<String>()
                for (i in 0..outer.activity!!.dataPList.size - 1) {
                    if (outer.activity!!.dataPList[i].photoUrl.contains("http://")) {
                        ds.add(outer.activity!!.dataPList[i].photoUrl)
                    }
                }

                when (ds.size) {
                    0 -> imagesSt = ""
                    1 -> imagesSt = ds[0]
                    2 -> imagesSt = ds[0] + "," + ds[1]
                    3 -> imagesSt = ds[0] + "," + ds[1] + "," + ds[2]
                    4 -> imagesSt = ds[0] + "," + ds[1] + "," + ds[2] + "," + ds[3]
                }

                // New URLs come first and old ones after: imagesStr "u1" with imagesSt "h1,h2"
                // gives "u1,h1,h2", and an empty imagesStr gives just "h1,h2".
                if (imagesSt != "") {
                    imagesStr += if (imagesStr != "") "," + imagesSt else imagesSt
                }
                Log.d("imagesStrimagesStr", "imagesStrimagesStr===bbbbbb=" + imagesStr)

                // The "-1" title is a fixed literal. The cargo id, details and begin time come from
                // the activity.
                val updateCall = RestClient.getInstance().launchUpdateCargos(
                    outer.activity!!.id,
                    outer.userIdStr.element as String,
                    outer.areaIdStr.element as String,
                    "-1",
                    outer.typeStr.element as String,
                    outer.type1Str.element as String,
                    outer.endAreaIdStr.element as String,
                    outer.carlongStr.element as String,
                    outer.activity!!.contentStr,
                    outer.nameStr.element as String,
                    outer.telStr.element as String,
                    "",
                    outer.addressStr.element as String,
                    imagesStr,
                    outer.goodsNameStr.element as String,
                    outer.goodsInfoStr.element as String,
                    outer.needCountStr.element as String,
                    outer.yajinStr.element as String, outer.activity!!.BeginTimeStr)
                // The update runs asynchronously. The element casts above have already run, so
                // each box had to hold a non-null String when the upload response arrived.
                updateCall.enqueue(object : Callback<String> {
                    override fun onFailure(call: Call<String>?, t: Throwable?) {
                        Utils().requestError(outer.activity)
                        outer.activity!!.dismissLoadingDialog()
                    }

                    override fun onResponse(call: Call<String>?, response: Response<String>?) {
                        // Dismissing first closes the dialog on every response path, before
                        // parsing can throw.
                        outer.activity!!.dismissLoadingDialog()

                        val respone = response!!.body()
                        Log.d("imagesStrimagesStr", "imagesStrimagesStr===bbbbbb=" + respone)

                        if (respone != "" && respone != null) {
                            val json = JSONObject(respone)

                            val returncode = json.getString("returncode")
                            val message = json.getString("message")

                            // Non-"10000" codes show the server message and leave the activity
                            // open.
                            if ("10000" != returncode) {
                                CustomToast.showToast(outer.activity, false, R.drawable.add_success, message)
                            } else {

                                CustomToast.showToast(outer.activity, false, R.drawable.add_success, "修改成功")
                                // Writes "update_flag_cargos" = "1" to the private "update_flag"
                                // preferences. commit writes synchronously, so the value is stored
                                // before finish() closes the screen.
                                val update_flag = outer.activity!!.getSharedPreferences("update_flag", Context.MODE_PRIVATE).edit()
                                update_flag.putString("update_flag_cargos", "1")
                                update_flag.commit()

                                outer.activity!!.finish()

                            }
                        } else {
                            // An empty or null body counts as a request error; this dismiss
                            // repeats the one above.
                            Utils().requestError(outer.activity)
                            outer.activity!!.dismissLoadingDialog()
                        }
                    }
                })


            }
        } else {

            Utils().requestError(outer.activity)
            outer.activity!!.dismissLoadingDialog()
        }
    }
}

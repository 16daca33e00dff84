package com.zalteno.wuliu.pd_activity.cargos

import android.util.Log
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback

/**
 * 介绍：上传照片数据回调类
 */
class ImagesUploadCallback(handler: UploadDatasCallback): Callback<String> {
    val handler = handler
    override fun onResponse(call: Call<String>?, response: retrofit2.Response<String>?) {
        val ref = response!!.body()
        Log.d("imagesStrimagesStr","imagesStrimagesStr====vvvv$ref")
        if ("" != ref && null != ref) {
            // The defaults let the try block assign the values. A malformed body or a missing
            // returncode or message field reports an error, closes the dialog and returns before
            // any update is sent.
            var json: JSONObject = JSONObject()
            var returncode: String = ""
            var message: String = ""
            try {
                json = JSONObject(ref)
                Log.d("json","json" + json)
                returncode = json.getString("returncode")
                message = json.getString("message")
            } catch (e: JSONException) {
                Utils().requestError(handler.activity)
                handler.activity.dismissLoadingDialog()
                return
            }
            if ("10000" != returncode) {
                CustomToast.showToast(handler.activity, false, R.drawable.add_success, message)
                handler.activity.dismissLoadingDialog()
            } else {
                var data: String = json.getString("data")
                var Url: ArrayList<String> = ArrayList()
                var data_array: JSONArray = JSONArray(data)
                for (i: Int in 0..data_array.length() - 1) {
                    Url.add(data_array.get(i).toString())
                }
                var imagesStr = ""
                // Only lengths 0 to 4 match a branch; for example, ["a","b"] gives "a,b". Any
                // larger length leaves imagesStr empty.
                when (data_array.length()) {
                    0 -> imagesStr = ""
                    1 -> imagesStr = Url[0]
                    2 -> imagesStr = "${Url[0]},${Url[1]}"
                    3 -> imagesStr = "${Url[0]},${Url[1]},${Url[2]}"
                    4 -> imagesStr = "${Url[0]},${Url[1]},${Url[2]},${Url[3]}"
                }
                var imagesSt = ""
                var ds = ArrayList<String>()
                for (j: Int in 0..handler.activity.dataPList.size - 1) {
                    if (handler.activity.dataPList[j].photoUrl.contains("http://")) {
                        ds.add(handler.activity.dataPList[j].photoUrl)
                        Log.e("json","json====" + handler.activity.dataPList[j].photoUrl)
                    }
                }
                // The same joining rule applies: for example, two kept URLs give "c,d", and more
                // than four leave imagesSt empty.
                when (ds.size) {
                    0 -> imagesSt = ""
                    1 -> imagesSt = ds[0]
                    2 -> imagesSt = "${ds[0]},${ds[1]}"
                    3 -> imagesSt = "${ds[0]},${ds[1]},${ds[2]}"
                    4 -> imagesSt = "${ds[0]},${ds[1]},${ds[2]},${ds[3]}"
                }
                if ("" != imagesSt) {
                    // The new uploads come first, then the kept URLs, e.g. "a,b" and "c" give
                    // "a,b,c". When no new upload returned, only the kept URLs are used, e.g.
                    // "c".
                    imagesStr = if ("" == imagesStr) imagesSt else "$imagesStr,$imagesSt"
                }
                Log.e("json","json====$imagesStr")
                // The "-1" title and "" arguments are fixed values sent on every update.
                var updateCall: Call<String> = RestClient.getInstance().launchUpdateCargos(
                        handler.activity.id,handler.userIdStr.element as String, handler.areaIdStr.element as String, "-1",
                        handler.typeStr.element as String, handler.type1Str.element as String, handler.endAreaIdStr.element as String, handler.carlongStr.element as String,
                        handler.activity.contentStr, handler.nameStr.element as String, handler.telStr.element as String, "", handler.addressStr.element as String,
                        imagesStr, handler.goodsNameStr.element as String, handler.goodsInfoStr.element as String, handler.needCountStr.element as String,
                        handler.yajinStr.element as String, handler.activity.BeginTimeStr)
                // This callback instance is handed to ImagesUploadResultCallback when the update
                // is enqueued.
                updateCall.enqueue(ImagesUploadResultCallback(this))
            }
        } else {
            Utils().requestError(handler.activity)
            handler.activity.dismissLoadingDialog()
        }
    }

    /**
     * A failed upload never reaches the update request; it only reports the error and closes the
     * dialog.
     */
    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(handler.activity)
        handler.activity.dismissLoadingDialog()
    }

}

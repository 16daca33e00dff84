/*
 * Handles the server reply to a photo upload, then chains a second request that saves the edited
 * car. On a "10000" reply, it turns the returned URL array into a comma-separated string and
 * appends the existing remote photo URLs from the activity's dataPList. It then sends that string,
 * together with the form values held in UpdateCarsUploadCallback, to launchUpdateCars. Error
 * replies and network failures close the loading dialog and show a message. A successful save
 * writes a flag to shared preferences and finishes the activity.
 */
package com.zalteno.wuliu.pd_activity.cars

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

// Joins the newly uploaded image URLs with the already remote ones and submits the car update.
class ImageUploadCallback(private val uploadDatas: UpdateCarsUploadCallback): Callback<String> {

    override fun onResponse(call: Call<String>?, response: Response<String>?) {

        // response is asserted non-null; body() is null for a non-success HTTP status, and that
        // case takes the generic error branch below.
        val respone = response!!.body()
        Log.d("imagesStrimagesStr","imagesStrimagesStr====vvvv"+respone)
        if (respone != ""&&respone != null) {
            // The body must be a JSON object holding both "returncode" and "message", because
            // getString throws on a missing key.
            val json = JSONObject(respone)
            Log.d("json", "json" + json)
            val returncode = json.getString("returncode")
            val message   = json.getString("message")
            // "10000" is the only success code. On any other code the server message is shown and
            // the dialog is closed.
            if ("10000" != returncode) {
                CustomToast.showToast(uploadDatas.activity, false, R.drawable.add_success, message)
                uploadDatas.activity.dismissLoadingDialog()
            } else {
                // "data" holds the text of a JSON array of the uploaded image URLs, which is
                // parsed again as a JSONArray.
                val data = json.getString("data")
                val urls = arrayListOf<String>()
                val dataArray = JSONArray(data)
                for (i in 0..(dataArray.length()-1)){
                    urls.add(dataArray[i].toString())
                }
                var imagesStr = ""
                // Joins the new URLs in server order; for example ["a","b"] becomes "a,b".
                when(dataArray.length()){
                    0-> imagesStr = ""
                    1-> imagesStr = urls[0]
                    2-> imagesStr = urls[0] + "," + urls[1]
                    3-> imagesStr = urls[0] + "," + urls[1]+ "," + urls[2]
                    4-> imagesStr = urls[0] + "," + urls[1]+ "," + urls[2]+ "," + urls[3]
                }
                var imagesSt = ""
                val ds= arrayListOf<String>()
                for (i in 0 .. (uploadDatas.activity.dataPList.size -1 )){
                    if (uploadDatas.activity.dataPList[i].photoUrl.contains("http://")){
                        ds.add(uploadDatas.activity.dataPList[i].photoUrl)
                    }
                }
                // Joins the kept URLs the same way; for example ["e0","e1"] becomes "e0,e1".
                when(ds.size){
                    0->  imagesSt = ""
                    1->  imagesSt = ds[0]
                    2->  imagesSt = ds[0]+","+ds[1]
                    3->  imagesSt = ds[0]+","+ds[1]+","+ds[2]
                    4->  imagesSt = ds[0]+","+ds[1]+","+ds[2]+","+ds[3]
                }
                // Appending only when non-empty avoids a trailing comma. If there are no new
                // uploads but existing photos remain, the result is just the existing list, such
                // as "e0".
                if (imagesSt != ""){
                    // New uploads come first: new "a,b" with existing "e0" gives "a,b,e0".
                    imagesStr += if (imagesStr == "") imagesSt else ","+imagesSt
                }
                // The car id comes from the activity. The other values were captured in
                // uploadDatas before the upload started, so later edits to the form do not affect
                // this request.
                val updateCall = RestClient.getInstance().launchUpdateCars(uploadDatas.activity.id,
                        uploadDatas.areaIdStr, "-1", uploadDatas.typeStr, uploadDatas.type1S, uploadDatas.type2S, uploadDatas.type3S, uploadDatas.contentStr,
                        uploadDatas.nameStr, uploadDatas.telStr, "", "-1",imagesStr, uploadDatas.isFankongBool.toString()
                        , uploadDatas.endAreaIdStr)
                updateCall.enqueue(object : Callback<String> {
                    override fun onFailure(call: Call<String>?, t: Throwable?) {
                        Utils().requestError(uploadDatas.activity)
                        uploadDatas.activity.dismissLoadingDialog()
                    }
                    override fun onResponse(call: Call<String>?, response: Response<String>?) {
                        // The dialog is closed before the reply is parsed, so it disappears
                        // whatever the outcome.
                        uploadDatas.activity.dismissLoadingDialog()
                        val respone = response!!.body()
                        // Besides null and empty, the literal text "null" is also treated as a
                        // failed reply.
                        if (respone != ""&&respone != null&&respone != "null") {
                            val json = JSONObject(respone)
                            val returncode = json.getString("returncode")
                            val message = json.getString("message")
                            if ("10000" != returncode) {
                                CustomToast.showToast(uploadDatas.activity, false, R.drawable.add_success, message)
                            } else {
                                // Stores "1" under "update_flag_cars" in the private "update_flag"
                                // preferences. commit writes it synchronously, so the value is
                                // saved before finish runs.
                                val spTase = uploadDatas.activity.getSharedPreferences("update_flag",Context.MODE_PRIVATE)
                                val update_flag = spTase.edit()
                                update_flag.putString("update_flag_cars","1")
                                update_flag.commit()

                                uploadDatas.activity.finish()
                            }
                        } else
                        {
                            Utils().requestError(uploadDatas.activity)
                            uploadDatas.activity.dismissLoadingDialog()
                        }
                    }
                })
            }
        } else {
            Utils().requestError(uploadDatas.activity)
            uploadDatas.activity.dismissLoadingDialog()
        }
    }

    /**
     * If the upload request itself fails, no update is sent; the user sees the generic error and
     * the dialog closes.
     */
    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(uploadDatas.activity)
        uploadDatas.activity.dismissLoadingDialog()
    }
}

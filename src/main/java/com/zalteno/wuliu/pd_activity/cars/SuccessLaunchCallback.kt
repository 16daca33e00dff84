/*
 * Acts as a Retrofit callback for the photo upload reply and, on success, posts the car listing
 * using the form values held by the PhotoCompressCallback given as parent. Every field is read
 * through parent, including titleStr and addressStr, so whatever parent was built with, its "-1"
 * defaults included, goes into the listing. The checks match PhotoCompressCallback's own upload
 * handling: empty-body and non-"10000" replies end the flow, up to four returned URLs are joined
 * with commas, and the second request's success deletes parent.activity.photosFile and shows the
 * remaining count. The success dialog here uses the activity_user_take_cash layout with its
 * fragment_mime, fragment_message, city and btn_back views.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SuccessLaunchCallback(val parent: PhotoCompressCallback): Callback<String> {
    /**
     * Retrofit passes a non-null Response here. A non-success HTTP status leaves body() null,
     * which falls into the error branch below.
     */
    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        val respone = response!!.body()
        Log.d("responerespone", "respone==" + respone)
        if ("" == respone || respone == null || "null" == respone) {
            Utils().requestError(parent.activity)
            parent.activity.dismissLoadingDialog()
        } else {
            val json = JSONObject(respone)
            val returncode = json.getString("returncode")
            // getString throws JSONException if either key is missing, so the reply must contain
            // both.
            val message = json.getString("message")

            // Only the exact string "10000" continues. Any other code shows the server's message
            // and posts nothing.
            if ("10000" != returncode) {
                parent.activity.dismissLoadingDialog()
                CustomToast.showToast(
                    parent.activity,
                    false,
                    R.drawable.add_success,
                    message
                )
            } else {
                val data = json.getString("data")
                val Url = ArrayList<String>()
                // data must be the text of a JSON array. Its elements are copied to Url as strings
                // in order.
                val data_array = JSONArray(data)
                for (i in 0 until data_array.length()) {
                    Url.add(data_array.get(i).toString())
                }
                var imagesStr = ""
                // For example, two URLs a and b give "a,b", and no URLs give an empty string.
                when (data_array.length()) {
                    0 -> imagesStr = ""
                    1 -> imagesStr = Url[0]
                    2 -> imagesStr = Url[0] + "," + Url[1]
                    3 -> imagesStr = Url[0] + "," + Url[1] + "," + Url[2]
                    4 -> imagesStr =
                            Url[0] + "," + Url[1] + "," + Url[2] + "," + Url[3]
                }


                // The argument order matches PhotoCompressCallback's launchCars call. The tenth
                // slot is an empty string, and isFankongBool is sent as "true" or "false".
                val launchCall = RestClient.getInstance()
                    .launchCars(
                        parent.areaIdStr,
                        parent.titleStr,
                        parent.typeStr,
                        parent.type1S,
                        parent.type2S,
                        parent.type3S,
                        parent.contentStr,
                        parent.nameStr,
                        parent.telStr,
                        "",
                        parent.addressStr,
                        imagesStr,
                        parent.isFankongBool.toString(),
                        parent.endAreaIdStr
                    )
                launchCall.enqueue(object : Callback<String> {
                    override fun onResponse(
                        call: Call<String>?,
                        response: Response<String>?
                    ) {
                        // The loading dialog is closed first, so every listing reply dismisses it.
                        parent.activity.dismissLoadingDialog()
                        val respone = response!!.body()

                        if ("" == respone || respone == null || "null" == respone) {
                            Utils().requestError(parent.activity)
                            Log.d("paramFileparamFile", "paramFile=1=2")
                            parent.activity.dismissLoadingDialog()
                        } else {
                            val json = JSONObject(respone)
                            val returncode = json.getString("returncode")
                            val message = json.getString("message")

                            // On a rejected listing the photo files are kept and only the message
                            // is shown.
                            if ("10000" != returncode) {
                                CustomToast.showToast(
                                    parent.activity,
                                    false,
                                    R.drawable.add_success,
                                    message
                                )
                            } else {
                                // The files are deleted only after the listing is accepted. The
                                // File objects themselves stay in the list.
                                if (parent.activity.photosFile.size > 0) {
                                    for (i in 0 until parent.activity.photosFile.size) {
                                        parent.activity.photosFile[i].delete()
                                    }
                                }
                                // For a count of 5 the content reads "你的车源发布次数剩余：5次" on a single
                                // line.
                                var count = json.getInt("data")
                                val dlg = AlertDialog.Builder(parent.activity).create()
                                dlg.show()
                                val window = dlg.getWindow()
                                window!!.setContentView(R.layout.activity_user_take_cash)
                                val hint_title =
                                    window.findViewById(R.id.fragment_mime) as TextView
                                val hint_content =
                                    window.findViewById(R.id.fragment_message) as TextView
                                hint_title.text = "发布成功"
                                hint_content.text = "你的车源发布次数剩余：" + count + "次"
                                val confirm = window
                                    .findViewById(R.id.city) as Button
                                val cancel = window
                                    .findViewById(R.id.btn_back) as Button
                                // Confirm moves to CarsActivity and finishes the form activity.
                                // The cancel button is hidden, so confirm is the only way out
                                // through a button.
                                confirm.setOnClickListener {
                                    parent.activity.startActivity(
                                        Intent(
                                            parent.activity,
                                            CarsActivity::class.java
                                        )
                                    )
                                    dlg.dismiss()
                                    parent.activity.finish()
                                }

                                cancel.visibility = View.GONE
                            }
                        }
                    }

                    // A listing network failure reports an error and closes the loading dialog,
                    // and it leaves the files on disk.
                    override fun onFailure(call: Call<String>?, t: Throwable?) {
                        Utils().requestError(parent.activity)
                        parent.activity.dismissLoadingDialog()
                    }
                })

            }
        }
    }

    /**
     * An upload network failure stops the flow before any listing request is built.
     */
    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(parent.activity)
        Log.d("paramFileparamFile", "paramFile=1=")

        parent.activity.dismissLoadingDialog()
    }

}

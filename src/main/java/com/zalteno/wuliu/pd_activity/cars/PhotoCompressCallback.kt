/*
 * Turns the compressed photo paths into files on the activity's shared photosFile list, uploads
 * that list, and only when the upload reply carries returncode "10000" joins the returned image
 * URLs and posts the car listing. Both requests are enqueued through Retrofit, so the listing
 * request is built inside the upload's onResponse and never runs after a failed upload. Each
 * outcome handled below, whether an empty body, another returncode or a network failure, ends by
 * calling dismissLoadingDialog on the activity. A successful listing deletes the photo files from
 * disk and shows a dialog with the remaining publish count whose only button leads to
 * CarsActivity.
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
import com.zalteno.wuliu.Utils.CompressPhotoUtils
import com.zalteno.wuliu.Utils.Utils
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives the compressed photo paths, uploads them, then submits the car listing with the
 * returned image URLs. The form values are captured at construction; the title and address
 * slots default to "-1", which this path sends, and contentStr carries the typed details.
 */
internal class PhotoCompressCallback(
    val activity: LaunchCarsActivity,
    val areaIdStr: String,
    val typeStr: String,
    val type1S: String,
    val type2S: String,
    val type3S: String,
    val nameStr: String,
    val telStr: String,
    val isFankongBool: Boolean,
    val endAreaIdStr: String,
    val titleStr: String = "-1",
    val contentStr: String = "-1",
    val addressStr: String = "-1"
) : CompressPhotoUtils.CompressCallBack {
    /**
     * The list must be non-null because of the !! below. Paths are appended to activity.photosFile
     * rather than replacing it, so any files already in that list are uploaded again.
     */
    override fun success(list: List<String>?) {
        for (i in list!!.indices) {
            activity.photosFile.add(File(list[i]))
        }

        // The upload is given the activity's own list, the same one whose files are deleted after
        // a successful listing.
        RestClient.getInstance().postUploadFiles(activity.photosFile)
            .enqueue(object : Callback<String> {

                override fun onResponse(
                    call: Call<String>?,
                    response: Response<String>?
                ) {
                    // Retrofit hands onResponse a non-null Response, and body() is null when the
                    // HTTP status is not a success, which the check below handles like an empty
                    // reply.
                    val respone = response!!.body()
                    Log.d("responerespone", "respone==" + respone)
                    // A null body, an empty string or the literal text "null" counts as a request
                    // error, so only a non-empty reply reaches the JSON parsing.
                    if ("" == respone || respone == null || "null" == respone) {
                        Utils().requestError(activity)
                        activity.dismissLoadingDialog()
                    } else {
                        val json = JSONObject(respone)
                        // getString throws JSONException when a key is absent, so the reply must
                        // hold both returncode and message.
                        val returncode = json.getString("returncode")
                        val message = json.getString("message")

                        // Any returncode other than the string "10000" shows the server's message
                        // and stops here, so no listing is posted.
                        if ("10000" != returncode) {
                            activity.dismissLoadingDialog()
                            CustomToast.showToast(
                                activity,
                                false,
                                R.drawable.add_success,
                                message
                            )
                        } else {
                            // data is read as a string and parsed again as a JSONArray, so it must
                            // hold an array of image URLs. Each element is converted to text in
                            // its array order.
                            val data = json.getString("data")
                            val Url = ArrayList<String>()
                            val data_array = JSONArray(data)
                            for (i in 0 until data_array.length()) {
                                Url.add(data_array.get(i).toString())
                            }
                            var imagesStr = ""
                            // The URLs are joined with commas in upload order. For example,
                            // elements a, b and c give "a,b,c", and an empty array gives an empty
                            // string.
                            when (data_array.length()) {
                                0 -> imagesStr = ""
                                1 -> imagesStr = Url[0]
                                2 -> imagesStr = Url[0] + "," + Url[1]
                                3 -> imagesStr = Url[0] + "," + Url[1] + "," + Url[2]
                                4 -> imagesStr =
                                        Url[0] + "," + Url[1] + "," + Url[2] + "," + Url[3]
                            }


                            // This path sends "-1" for the title and address slots and contentStr
                            // for the content, unlike SuccessLaunchCallback, which passes titleStr
                            // and addressStr too.
                            val launchCall = RestClient.getInstance()
                                .launchCars(
                                    areaIdStr,
                                    "-1",
                                    typeStr,
                                    type1S,
                                    type2S,
                                    type3S,
                                    contentStr,
                                    nameStr,
                                    telStr,
                                    "",
                                    "-1",
                                    imagesStr,
                                    isFankongBool.toString(),
                                    endAreaIdStr
                                )
                            // The second callback handles the listing reply. It runs only after
                            // the upload step above succeeded.
                            launchCall.enqueue(object : Callback<String> {
                                override fun onResponse(
                                    call: Call<String>?,
                                    response: Response<String>?
                                ) {
                                    // The loading dialog is dismissed before any branch, so every
                                    // reply to the listing request closes it.
                                    activity.dismissLoadingDialog()
                                    val respone = response!!.body()

                                    if ("" == respone || respone == null || "null" == respone) {
                                        Utils().requestError(activity)
                                        Log.d("paramFileparamFile", "paramFile=1=2")
                                        activity.dismissLoadingDialog()
                                    } else {
                                        val json = JSONObject(respone)
                                        val returncode = json.getString("returncode")
                                        val message = json.getString("message")

                                        // A rejected listing only shows the server's message, and
                                        // the uploaded photo files stay on disk.
                                        if ("10000" != returncode) {
                                            CustomToast.showToast(
                                                activity,
                                                false,
                                                R.drawable.add_success,
                                                message
                                            )
                                        } else {
                                            // The compressed files are removed from disk only
                                            // after the listing is accepted.
                                            if (activity.photosFile.size > 0) {
                                                for (i in 0 until activity.photosFile.size) {
                                                    activity.photosFile[i].delete()
                                                }
                                            }
                                            // Here data is an integer, the remaining publish
                                            // count. For a count of 3 the content reads
                                            // "车源发布次数剩余：", then a line break, then "3次".
                                            var count = json.getInt("data")
                                            // The dialog is shown first, and then its window's
                                            // content is replaced with the custom layout. For that
                                            // reason the views below are looked up on the window.
                                            val dlg = AlertDialog.Builder(activity).create()
                                            dlg.show()
                                            val window = dlg.getWindow()
                                            window!!.setContentView(R.layout.custom_dialog_itle_view)
                                            val hint_title =
                                                window.findViewById(R.id.hint_title) as TextView
                                            val hint_content =
                                                window.findViewById(R.id.hint_content) as TextView
                                            hint_title.text = "发布成功"
                                            hint_content.text = "车源发布次数剩余：\n" + count + "次"
                                            val confirm = window
                                                .findViewById(R.id.confirm) as Button
                                            val cancel = window
                                                .findViewById(R.id.cancel) as Button
                                            // Confirm opens CarsActivity, closes the dialog and
                                            // finishes the form activity. Because cancel is hidden
                                            // below, confirm is the only button left.
                                            confirm.setOnClickListener {
                                                activity.startActivity(
                                                    Intent(
                                                        activity,
                                                        CarsActivity::class.java
                                                    )
                                                )
                                                dlg.dismiss()
                                                activity.finish()
                                            }

                                            cancel.visibility = View.GONE
                                        }
                                    }
                                }

                                // A network failure on the listing request reports a request error
                                // and closes the loading dialog. The photo files are not deleted.
                                override fun onFailure(call: Call<String>?, t: Throwable?) {
                                    Utils().requestError(activity)
                                    activity.dismissLoadingDialog()
                                }
                            })

                        }
                    }
                }

                // A network failure on the upload ends the flow before any listing is posted.
                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    Utils().requestError(activity)
                    Log.d("paramFileparamFile", "paramFile=1=")

                    activity.dismissLoadingDialog()
                }
            })

    }

}

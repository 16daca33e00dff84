/*
 * Handles the photo upload response, then sends the cargo publish request and handles its answer.
 * On upload success, the returned URL array is joined with commas into imagesStr. launchCargos is
 * then enqueued with the owner's stored fields plus the activity's details text and BeginTimeStr.
 * On publish success, the local photo files are deleted and a dialog shows the remaining publish
 * count, whose confirm button opens CargosActivity and finishes the current activity. The loading
 * dialog stays open across both requests. It is dismissed when the upload fails or is rejected, or
 * as soon as the publish request answers or fails.
 */
package com.zalteno.wuliu.pd_activity.cargos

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
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * owner supplies both the activity (dialogs, photo list, details text, start time) and the form
 * strings captured before compression.
 */
class UploadResultCallback(val owner: PhotoCompressCallback) : Callback<String> {
         override fun onResponse(call: Call<String>?, response: Response<String>?) {
             val respone = response!!.body()
             Log.e("responerespone", "respvvvone=" + respone)
             // A null body, an empty string or the literal "null" is treated as a request error in
             // the else branch below.
             if ("" != respone && respone != null && "null" != respone) {
                 val json = JSONObject(respone)
                 val returncode = json.getString("returncode")
                 val message = json.getString("message")
                 // Any returncode other than "10000" shows the server message and stops. The
                 // loading dialog is dismissed on this path.
                 if ("10000" != returncode) {
                     CustomToast.showToast(owner.activity, false, R.drawable.add_success, message)
                     owner.activity.dismissLoadingDialog()
                 } else {
                     // data is read as a string and re-parsed as a JSON array, and each element's
                     // toString() is taken as one uploaded image URL.
                     val data = json.getString("data")
                     val Url = ArrayList<String>()
                     val data_array = JSONArray(data)
                     for (i in 0..data_array.length() - 1) {
                         Url.add(data_array.get(i).toString())
                     }
                     var imagesStr = ""
                     // Joins up to four URLs, e.g. ["a","b","c"] gives "a,b,c". With more than
                     // four elements no branch matches, so imagesStr stays "" and no image URLs
                     // are sent.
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
                     // The "-1" title and the empty "" are fixed values sent on every publish
                     // request, not taken from the form.
                     val call = RestClient.getInstance()!!.launchCargos(
                         owner.userIdStr,
                         owner.areaIdStr,
                         "-1",
                         owner.typeStr,
                         owner.type1Str,
                         owner.endAreaIdStr,
                         owner.carlongStr,
                         owner.activity.details!!.text.toString(),
                         owner.nameStr,
                         owner.telStr,
                         "",
                         owner.addressStr,
                         imagesStr,
                         owner.goodsNameStr,
                         owner.goodsInfoStr,
                         owner.needCountStr,
                         owner.yajinStr,
                         owner.activity.BeginTimeStr

                     )
                     // Second stage: the answer to the publish request.
                     call.enqueue(object : Callback<String> {
                         override fun onFailure(
                             call: Call<String>?,
                             t: Throwable?
                         ) {
                             Utils().requestError(owner.activity)
                             owner.activity.dismissLoadingDialog()
                         }

                         override fun onResponse(
                             call: Call<String>?,
                             response: Response<String>?
                         ) {
                             // Dismissed before the body is checked, so every publish response,
                             // good or bad, closes the loading dialog.
                             owner.activity.dismissLoadingDialog()

                             val respone = response!!.body()
                             // Unlike the upload check, "[]" also counts as an unusable body here.
                             if ("" != respone && respone != null && "[]" != respone && "null" != respone) {
                                 val json = JSONObject(respone)
                                 val returncode = json.getString("returncode")
                                 val message = json.getString("message")
                                 if ("10000" != returncode) {
                                     CustomToast.showToast(
                                         owner.activity, false, R.drawable.add_success, message
                                     )
                                 } else {
                                     // The local files are removed only after the server accepted
                                     // the publish. A rejected publish keeps them in photosFile.
                                     if (owner.activity.photosFile.size > 0) {
                                         for (i in 0..(owner.activity.photosFile.size - 1)) {
                                             owner.activity.photosFile[i].delete()
                                         }
                                     }
                                     // On success, data holds an integer count. For example, 5
                                     // makes the dialog text end in "5次".
                                     val count = json.getInt("data")
                                     // show() comes before setContentView so the dialog window
                                     // exists and the custom layout replaces the default content.
                                     val dlg: AlertDialog = AlertDialog.Builder(owner.activity).create()
                                     dlg.show()
                                     val window = dlg.getWindow()
                                     window.setContentView(R.layout.custom_dialog_itle_view)
                                     val hint_title = window.findViewById(R.id.hint_title) as TextView
                                     val hint_content = window.findViewById(R.id.hint_content) as TextView
                                     hint_title.setText("发布成功")
                                     hint_content.setText("你的货源发布次数剩余：" + count + "次")
                                     val confirm = window.findViewById(R.id.confirm) as Button
                                     val cancel = window.findViewById(R.id.cancel) as Button
                                     // Confirm opens the cargo list screen, closes the dialog and
                                     // finishes the publishing activity.
                                     confirm.setOnClickListener(object : View.OnClickListener {
                                         override fun onClick(v: View) {
                                             val intent =
                                                 Intent(owner.activity, CargosActivity::class.java)
                                             owner.activity.startActivity(intent)
                                             dlg.dismiss()
                                             owner.activity.finish()
                                         }
                                     })
                                     // The cancel button is hidden, leaving confirm as the only
                                     // button in the layout.
                                     cancel.setVisibility(View.GONE)
                                 }
                             } else {
                                 // No dismiss here because it already happened at the start of
                                 // this callback.
                                 Utils().requestError(owner.activity)

                             }

                         }

                     })


                 }

             } else {
                 Utils().requestError(owner.activity)
                 owner.activity.dismissLoadingDialog()
             }
         }

         /**
          * Transport failure of the upload itself. The publish request is never sent.
          */
         override fun onFailure(call: Call<String>?, t: Throwable?) {
             Utils().requestError(owner.activity)
             owner.activity.dismissLoadingDialog()
         }

}

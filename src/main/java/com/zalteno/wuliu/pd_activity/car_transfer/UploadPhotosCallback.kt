/*
 * Takes the paths of compressed photos, uploads them, and then publishes a car transfer listing
 * with the image URLs the server returns. The constructor only captures form values, which are
 * used in the second request alone. Control runs through two chained Retrofit calls, the file
 * upload and then launchCarTransfer, and each parses a JSON body with returncode, message and data
 * fields. It shares the activity's photosFile list, adding files before the upload and deleting
 * them after a successful publish, and it dismisses the activity's loading dialog on every path
 * where the flow ends.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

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

//压缩图片
class UploadPhotosCallback(
        private val activity: LaunchCar_TransferActivity,
        private val areaIdStr: String,
        private val titleStr: String,
        private val typeStr: String,
        private val type1S: String,
        private val type2S: String,
        private val type3S: String,
        private val contentStr: String,
        private val nameStr: String,
        private val telStr: String,
        private val nianXianStr: String,
        private val xinjiuStr: String
) :  CompressPhotoUtils.CompressCallBack {
    /**
     * Called by the compression utility with the output file paths; the list must not be null,
     * since obj!! throws otherwise.
     */
    override fun success(obj: List<String>?) {

        for (i in 0..(obj!!.size-1)){
            // Files go into the activity's list rather than a local one, because the final success
            // handler deletes every entry in that same list.
            activity.photosFile.add(File(obj[i]))
        }
        // Both requests are asynchronous, so the loading dialog stays up until one of the handlers
        // below ends the flow and dismisses it.
        val file: Call<String> = RestClient.getInstance().postUploadFiles(activity.photosFile)
        file.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                Utils().requestError(activity)
                activity.dismissLoadingDialog()
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                var respone = response!!.body()
                val Url = ArrayList<String>()
                // A null body, an empty string or the literal text "null" is reported as a request
                // error instead of being parsed.
                if(respone!="" && respone!=null && respone!="null"){
                    var json = JSONObject(respone);
                    Log.d("json","json"+json)
                    val returncode = json.getString("returncode")
                    val message = json.getString("message")

                    // Any returncode other than the string "10000" is shown to the user as the
                    // server's message, and the flow ends there without publishing.
                    if("10000" != returncode){
                        activity.dismissLoadingDialog()
                        CustomToast.showToast(activity, false,  R.drawable.add_success,message)
                    } else{
                        val data = json.getString("data")

                        // The data field arrives as a JSON-encoded string holding an array, so it
                        // is parsed a second time, and each element becomes one URL.
                        val data_array = JSONArray(data)

                        for (i in 0..(data_array.length()-1)){
                            Url.add(data_array.get(i).toString())
                        }
                        var imagesStr = ""
                        // Joins the URLs with commas for zero to four entries, so [a, b] gives
                        // "a,b"; five or more entries match no branch and leave imagesStr empty.
                        when(data_array.length()){
                            0-> {
                                imagesStr = ""
                            }
                            1->{
                                imagesStr =  Url[0]
                            }
                            2->{
                                imagesStr =  Url[0]+","+Url[1]
                            }
                            3->{
                                imagesStr =  Url[0]+","+Url[1]+","+Url[2]
                            }
                            4->{
                                imagesStr =  Url[0]+","+Url[1]+","+Url[2]+","+Url[3]
                            }
                        }
                        Log.d("imagesStrimagesStr","imagesStrimagesStr====$imagesStr")
                        // The form values are sent only here, after the upload has succeeded,
                        // together with the joined image URLs. The two fixed arguments, an empty
                        // string and "-1", are always sent this way from this path.
                        val launchCall: Call<String> = RestClient.getInstance().launchCarTransfer(
                                areaIdStr, titleStr,
                                typeStr, type1S, type2S, type3S,
                                contentStr, nameStr,
                                telStr, "", "-1", imagesStr, nianXianStr.toString(),xinjiuStr)

                        // Both failure branches here dismiss the dialog themselves, because the
                        // outer handler returns without doing so once it has started this call.
                        launchCall!!.enqueue(object: Callback<String> {
                            override fun onFailure(call: Call<String>?, t: Throwable?) {
                                Utils().requestError(activity)
                                activity.dismissLoadingDialog()
                            }

                            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                                // The dialog is dismissed first, so every outcome of the publish
                                // response, including the error toast, runs with the loading
                                // dialog closed.
                                activity.dismissLoadingDialog()
                                var respone = response!!.body()

                                if(respone!="" && respone!=null && respone!="null"){
                                    var json = JSONObject(respone);
                                    val returncode = json.getString("returncode")
                                    val message = json.getString("message")

                                    if("10000" != returncode){
                                        CustomToast.showToast(activity, false,  R.drawable.add_success,message)
                                    } else{//删除过程中产生的压缩图片
                                        // Compressed copies are removed only after a successful
                                        // publish; on every error path they remain in photosFile.
                                        if(activity.photosFile.size>0){
                                            for (i in 0..(activity.photosFile.size-1)){
                                                activity.photosFile[i].delete()
                                            }
                                        }

                                        // Here data is an integer, and the dialog shows it as the
                                        // number of remaining publishes.
                                        val count = json.getInt("data")
                                        // The custom layout is set on the window after show(), and
                                        // the title, content and buttons are then looked up in
                                        // that window.
                                        val dlg = AlertDialog.Builder(activity).create()
                                        dlg.show()
                                        val window = dlg.getWindow();
                                        window.setContentView(R.layout.custom_dialog_itle_view);

                                        val hint_title = window.findViewById<View>(R.id.hint_title) as TextView
                                        val hint_content = window.findViewById<View>(R.id.hint_content) as TextView
                                        hint_title.setText("发布成功");
                                        hint_content.setText("车辆转让发布次数剩余：\n"+count+"次");

                                        val confirm = window.findViewById<View>(R.id.confirm) as Button
                                        val cancel = window.findViewById<View>(R.id.cancel) as Button
                                        // Confirming closes the whole activity as well as the
                                        // dialog; the cancel button is hidden, so confirm is the
                                        // only way out offered.
                                        confirm!!.setOnClickListener { activity.finish()
                                            dlg.cancel()}
                                        cancel!!.setVisibility(View.GONE)
                                    }
                                } else{
                                    Utils().requestError(activity)
                                    activity.dismissLoadingDialog()
                                }

                            }
                        })
                    }
                }else{
                    Utils().requestError(activity)
                    activity.dismissLoadingDialog()
                }
            }
        })
    }

}

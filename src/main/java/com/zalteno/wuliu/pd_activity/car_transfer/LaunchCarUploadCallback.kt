/*
 * Handles the server's reply to publishing a car transfer from LaunchCar_TransferActivity. On
 * failure or an empty body it shows the shared request error. Otherwise it parses the JSON and
 * toasts its message, and on the success code it opens a dialog with the remaining publish count.
 * That dialog's confirm button hands control to UploadSuccessConfirmListener, which reaches the
 * activity through this callback's public activity property.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import androidx.appcompat.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LaunchCarUploadCallback(
    val activity: LaunchCar_TransferActivity
) :Callback<String> {
    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
        activity.dismissLoadingDialog()
    }

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        // The loading dialog is dismissed first, so it closes on whichever path follows, even if
        // parsing then throws.
        activity.dismissLoadingDialog()
        val respone = response!!.body()
        // A body that is empty, null or the literal text "null" counts as a failed request.
        if (respone!="" && respone!=null && respone != "null"){
            val json = JSONObject(respone)
            val returncode = json.getString("returncode")
            val message = json.getString("message")
            // The toast shows the server's message for every parsed reply, failed codes included;
            // getString throws if returncode or message is missing.
            CustomToast.showToast(activity,false,R.drawable.add_success,message)
            if ("10000" == returncode){
                // data holds the remaining count; with 3 the dialog reads "车辆转让发布次数剩余：\n3次".
                val count = json.getInt("data")
                val dlg = AlertDialog.Builder(activity).create()
                // show() comes before setContentView because an AlertDialog builds its own content
                // when first shown, which would replace a layout set earlier.
                dlg.show()
                val window = dlg.window
                window.setContentView(R.layout.custom_dialog_itle_view)
                val hint_title = window.findViewById<TextView>(R.id.hint_title)
                val hint_content = window.findViewById<TextView>(R.id.hint_content)
                hint_title.text = "发布成功"
                hint_content.text = "车辆转让发布次数剩余：\n"+count+"次"
                val confirm = window.findViewById<Button>(R.id.confirm)
                val cancel  = window.findViewById<Button>(R.id.cancel)
                confirm!!.setOnClickListener { v ->
                    dlg.dismiss()
                    UploadSuccessConfirmListener(this).onClick(v)
                }
                // With cancel hidden, confirm is the dialog's only button.
                cancel!!.visibility = View.GONE
            }
        }else{
            Utils().requestError(activity)
            activity.dismissLoadingDialog()
        }
    }

}

/*
 * Handles the upload reply through step.owner.activity and dismisses the loading dialog first on
 * every path. When returncode is 10000, each file in the activity's photosFile is deleted before
 * the dialog with the remaining count from data is built. Its confirm button opens CargosActivity
 * and finishes the activity, and the cancel button is hidden. Other returncodes show the server
 * message as a toast. A null, empty or "null" body, or a failed call, goes to
 * Utils().requestError.
 */
package com.zalteno.wuliu.pd_activity.cargos

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Same handling as UpLoadCallback, but reached through step.owner.activity, and it also removes the
 * photo files after a successful upload.
 */
class UploadSecondResponseCallback(private val step: UploadResultCallback) : Callback<String> {
    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(step.owner.activity)
        step.owner.activity.dismissLoadingDialog()
    }

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        step.owner.activity.dismissLoadingDialog()
        val respone = response!!.body()
        Log.e("responerespone", "reccccccccspone=" + respone)
        if ("" != respone && null != respone && "null" != respone) {
            val json = JSONObject(respone)
            val returncode = json.getString("returncode")
            val message = json.getString("message")
            if ("10000" != returncode) {
                CustomToast.showToast(step.owner.activity, false, R.drawable.add_success, message)
            } else {
                // Remove the local photo files once the upload has succeeded
                if (step.owner.activity.photosFile.size > 0) {
                    for (i in 0..(step.owner.activity.photosFile.size - 1)) {
                        step.owner.activity.photosFile.get(i).delete()
                    }
                }
                val count = json.getInt("data")
                val dlg: AlertDialog = AlertDialog.Builder(step.owner.activity).create()
                // The dialog must be shown before its window content is replaced, otherwise
                // AlertDialog's own layout would override the custom view.
                dlg.show()
                val window: Window = dlg.window
                window.setContentView(R.layout.custom_dialog_itle_view)
                val hint_title: TextView = window.findViewById(R.id.hint_title)
                val hint_content: TextView = window.findViewById(R.id.hint_content)
                hint_title.setText("发布成功")
                hint_content.setText("货源发布次数剩余：" + "\n" + count + "次")
                val confirm: Button? = window.findViewById(R.id.confirm)
                val cancel: Button? = window.findViewById(R.id.cancel)
                confirm!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        step.owner.activity.startActivity(Intent(step.owner.activity, CargosActivity::class.java))
                        dlg.dismiss()
                        step.owner.activity.finish()
                    }
                })
                // With cancel hidden, confirm is the only button, and it both opens CargosActivity
                // and finishes the activity.
                cancel!!.setVisibility(View.GONE)
            }
        } else {
            Utils().requestError(step.owner.activity)
        }
    }

}

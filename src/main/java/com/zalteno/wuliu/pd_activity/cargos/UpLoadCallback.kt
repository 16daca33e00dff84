/*
 * Handles the server reply to a cargo upload, and the loading dialog is dismissed on every
 * outcome. A returncode other than 10000 shows the server message as a toast. Returncode 10000
 * opens a dialog with the remaining count read from data, and its only visible button opens
 * CargosActivity and finishes this activity. A null, empty or literal "null" body, or a failed
 * call, goes to Utils().requestError.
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

class UpLoadCallback(private val activity: LaunchCargosActivity) : Callback<String> {
    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
        activity.dismissLoadingDialog()
    }

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        activity.dismissLoadingDialog()
        val respone = response!!.body()
        Log.e("responerespone", "respone=" + respone)
        // The literal text "null" is rejected too, because JSONObject cannot parse it as an
        // object.
        if ("" != respone && null != respone && "null" != respone) {
            val json = JSONObject(respone)
            val returncode = json.getString("returncode")
            val message = json.getString("message")
            if ("10000" != returncode) {
                CustomToast.showToast(activity, false, R.drawable.add_success, message)
            } else {
                val count = json.getInt("data")
                val dlg: AlertDialog = AlertDialog.Builder(activity).create()
                // show() comes before setContentView because AlertDialog builds its own layout
                // when first shown, and that layout would replace a custom view set earlier.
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
                        activity.startActivity(Intent(activity, CargosActivity::class.java))
                        dlg.dismiss()
                        // Finishing after starting CargosActivity removes this screen from the
                        // back stack, so Back does not return here.
                        activity.finish()
                    }
                })
                cancel!!.setVisibility(View.GONE)
            }
        } else {
            Utils().requestError(activity)
        }
    }

}

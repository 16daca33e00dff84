/*
 * Handles the reply to LaunchCarsActivity's upload request. A network failure, or a body that is
 * null, empty or "null", is reported through Utils().requestError. Otherwise the body is parsed as
 * JSON: a returncode other than "10000" shows the server message in a toast. "10000" opens a
 * dialog with the remaining publish count, whose confirm button opens CarsActivity and finishes
 * the launching activity. The loading dialog is dismissed on both the failure and the response
 * path.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import android.util.Log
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

class UpLoadDatasCallback(private val activity: LaunchCarsActivity): Callback<String> {
    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
        activity.dismissLoadingDialog()
    }
    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        activity.dismissLoadingDialog()
        // Assumes Retrofit passes a non-null response; only the body may be null.
        val respone=response!!.body()
        Log.d("responerespone","respone=="+respone)
        if(respone==""||respone==null){
            Utils().requestError(activity)
            activity.dismissLoadingDialog()
        }else{
            if(""==respone||"null"==respone){
                Utils().requestError(activity)
            }else{
                // The body must be a JSON object holding returncode and message; org.json throws
                // JSONException when either key is missing.
                val json=JSONObject(respone)
                val returncode=json.getString("returncode")
                val message=json.getString("message")
                if(!("10000"==returncode)) CustomToast.showToast(activity,false,R.drawable.add_success,message)
                else{
                    val count=json.getInt("data")
                    val dlg = AlertDialog.Builder(activity).create()
                    dlg.show()
                    val window=dlg.window//在AlertDialog.show()之后调用
                    window.setContentView(R.layout.custom_dialog_itle_view)
                    val hint_title=window.findViewById<TextView>(R.id.hint_title)
                    val hint_content=window.findViewById<TextView>(R.id.hint_content)
                    hint_title.text="发布成功"
                    // With data = 3, the content reads "车源发布次数剩余：\n3次".
                    hint_content.text="车源发布次数剩余：\n"+count+"次"
                    val confirm=window.findViewById<Button>(R.id.confirm)
                    val cancel=window.findViewById<Button>(R.id.cancel)
                    confirm!!.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            // Finishing after the start removes the launching activity, so Back
                            // from CarsActivity does not return to the submitted form.
                            activity.startActivity(Intent(activity,CarsActivity::class.java))
                            dlg.dismiss()
                            activity.finish()
                        }
                    })
                    // Only the confirm button stays, so leaving the dialog that way always leads
                    // to CarsActivity.
                    cancel!!.visibility=View.GONE
                }
            }
        }
    }
}

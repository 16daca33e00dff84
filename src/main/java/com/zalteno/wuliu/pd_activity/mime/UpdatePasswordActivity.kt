/*
 * Password-change screen. The confirm control runs upLoadData, which checks connectivity and the
 * three input fields in order, then posts the old and new passwords through RestClient. On a
 * returncode "10000" reply it closes the settings screen through SetActivity.setActivity, opens
 * LoginActivity and finishes itself; any other parsed reply only shows the server message.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.pd_activity.account.LoginActivity
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdatePasswordActivity : BaseActivity() {
    private var confirm: TextView? = null
    private var oldPassword :EditText?=null
    private var newPassword :EditText?=null
    private var confirmPassword :EditText?=null


    /**
     * findViewById
     */
    private fun findViews() {
        oldPassword=findViewById<EditText>(R.id.old_password)
        newPassword=findViewById<EditText>(R.id.new_password)
        confirmPassword=findViewById<EditText>(R.id.confirm_password)
        confirm = findViewById<TextView>(R.id.confirm)
        confirm!!.setOnClickListener { upLoadData() }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_password);
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white));

        val back_btn = findViewById<RelativeLayout>(R.id.backImage)
        val title_name = findViewById<TextView>(R.id.title)
        back().backBtn(this, back_btn, title_name, "修改密码")
        findViews();
    }

    /**
     * The checks run in a fixed order and stop at the first failure with a toast: no network,
     * empty old password, empty new password, empty confirmation, then a mismatch. For example,
     * new "abc1" and confirm "abc2" pass the emptiness checks and stop at the mismatch toast.
     */
    private fun upLoadData() {
        if (NetConnect.netConnectState(this) == 0) {
            Utils().NetFailed(this)
        } else {
            if(oldPassword!!.text.toString()==""||oldPassword!!.text.toString()==null){
                CustomToast.showToast(this, false, R.mipmap.icon_account_un_check, "请输入旧密码");
                return ;
            }
            if(newPassword!!.text.toString()==""||oldPassword!!.text.toString()==null){
                CustomToast.showToast(this, false, R.mipmap.icon_account_un_check, "请输入新密码");
                return;
            }
            if(confirmPassword!!.text.toString()==""||oldPassword!!.text.toString()==null){
                CustomToast.showToast(this, false, R.mipmap.icon_account_un_check, "请输入确认密码");
                return ;
            }
            if(newPassword!!.text.toString()!=confirmPassword!!.text.toString()){
                CustomToast.showToast(this, false, R.mipmap.icon_account_un_check, "两次输入密码不匹配");
                return ;
            }

            // Only the old and new values are sent; the confirmation field is used only for the
            // local comparison above.
            val up = RestClient.getInstance()
                .postUpdatePassword(oldPassword!!.text.toString(),newPassword!!.text.toString())
            up.enqueue(object : Callback<String> {
                override fun onResponse(
                    call: Call<String>, response: Response<String>
                ) {
                    dismissLoadingDialog()
                    val respone = response.body()
                    Log.d("jsokkkkkn", "respone" + respone)
                    // Empty text, "[]" and the literal "null" are treated as errors, the same as a
                    // null body. Anything else must be a JSON object with returncode and message,
                    // or getString throws.
                    if ("" != respone && "[]" != respone && "null" != respone && respone != null) {
                        val mainObject = JSONObject(respone)
                        val returncode = mainObject.getString("returncode")
                        val message = mainObject.getString("message")
                        // The server message is shown for every parsed reply, success or not, so a
                        // rejected request is reported only through this toast.
                        CustomToast.showToast(
                            this@UpdatePasswordActivity,
                            false,
                            R.drawable.add_success,
                            message
                        )
                        // Success ends both this screen and SetActivity, then starts
                        // LoginActivity. The !! requires SetActivity.onCreate to have set the
                        // static field first.
                        if ("10000" == returncode) {
                            SetActivity.setActivity!!.finish()
                            startActivity(
                                Intent(
                                    this@UpdatePasswordActivity,
                               LoginActivity::class.java
                                )
                            );
                            finish();
                        }

                    } else {
                        Utils().requestError(this@UpdatePasswordActivity)
                    }

                }

                // Transport failures show the generic request-error message.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    Utils().requestError(this@UpdatePasswordActivity);
                    dismissLoadingDialog()
                }

            })
        }
    }

}

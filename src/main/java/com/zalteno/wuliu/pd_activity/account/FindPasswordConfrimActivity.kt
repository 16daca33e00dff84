/*
 * Sets a new password for a user who has already been identified earlier in the flow. The user id
 * and verification code arrive in the launching intent's extras. The two password fields are
 * checked in order: network, then empty new password, then empty confirmation, then a match
 * between the two. Only after all checks pass is the trimmed password posted together with the
 * stored code. A JSON reply with returncode "10000" closes the screen, any other code shows the
 * server's message, and an empty or failed reply shows a generic request error.
 */
package com.zalteno.wuliu.pd_activity.account

import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 忘记密码确认页面
 */
class FindPasswordConfrimActivity : BaseActivity() {

    private lateinit var headIV: ImageView  //头像
    private lateinit var new_password: EditText //新密码输入框
    private lateinit var confirm_new_password: EditText //确认密码
    private lateinit var confirm: TextView //提交按钮
    private var isRegistered: Boolean = true
    /**
     * Replaced in findViews by the "code" extra, which is later sent with the new password.
     */
    private var verificationcode: String = "0"
    private var userId: String = "" //user id
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confrim_forget_password)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))   //设置状态栏背景色
        back().backBtn(this, findViewById(R.id.backImage), findViewById(R.id.title), "找回密码")
        findViews()

    }

    private fun findViews() {
        headIV = findViewById(R.id.headIV)
        new_password = findViewById(R.id.new_password)
        confirm_new_password = findViewById(R.id.confirm_new_password)
        confirm = findViewById(R.id.confirm)
        confirm.setOnClickListener {
            comfrimInit()
        }

        // Both the extras bundle and the "userId" key are required here; a missing one throws at
        // the !! before any click can happen.
        userId = intent.extras!!.getString("userId")!!
        // A missing "code" extra gives an empty string rather than null.
        verificationcode = intent.extras!!.getString("code", "")
    }

    //提交按钮初始化
    private fun comfrimInit() {
        // A connection state of 0 means no network, so nothing is validated or sent.
        if (NetConnect.netConnectState(this) == 0) {
            Utils().NetFailed(this)
        } else {
            // Trimming makes whitespace-only input count as empty, and the same trimmed value is
            // what gets compared and submitted.
            val new_pwd: String = new_password.text.toString().trim()  //获取新密码
            if ("" == new_pwd) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请输入新密码")
            } else {
                val confirm_pwd: String = confirm_new_password.text.toString().trim()  //获取确认密码
                if ("" == confirm_pwd) {
                    CustomToast.showToast(this, false, R.drawable.add_success, "请输入确认密码")
                } else {
                    val pwd = new_password.text.toString().trim()
                    val comfrm_pwd = confirm_new_password.text.toString().trim()
                    // For example, "abc1" and "abc2" show the mismatch toast and no request is
                    // made.
                    if (pwd != comfrm_pwd) {
                        CustomToast.showToast(this, false, R.drawable.add_success, "2次输入的密码不匹配")
                    } else {
                        comfrim(userId, new_password.text.toString().trim())
                    }
                }
            }
        }

    }

    private fun comfrim(userId: String, new_password: String) {
        // The dialog is dismissed in both callbacks so it never stays open after the call ends.
        showLoadingDialog()
        val confirmCall: Call<String> =
            RestClient.getInstance().postConfrimFindPassword(userId, new_password, verificationcode)   //提交新密码
        confirmCall.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                dismissLoadingDialog()
                Utils().requestError(this@FindPasswordConfrimActivity)
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                Log.d("sdddd", "==============ccccccccccccccccccccc=========================" + response!!.body())
                dismissLoadingDialog()
                val respone = response.body()
                // A null body or the strings "", "[]" and "null" are treated as a failed request
                // before any JSON parsing.
                if ("" == respone || "[]" == respone || "null" == respone || null == respone) {
                    Utils().requestError(this@FindPasswordConfrimActivity)
                } else {
                    val json = JSONObject(respone)
                    val returncode = json.getString("returncode")
                    val message = json.getString("message")
                    // getString throws if a key is absent, so the reply must carry returncode,
                    // message and data even though data is not used.
                    json.getString("data")
                    if ("10000" == returncode) {
                        // On success this screen closes with no toast.
                        finish()
                    } else {
                        CustomToast.showToast(this@FindPasswordConfrimActivity, false, R.drawable.add_success, message)
                    }
                }
            }
        })
    }
}

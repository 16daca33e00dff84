/*
 * Logs a user in with a phone number and password. A click on login runs loginInit, which checks
 * in order the network, a non-empty 11-character phone number and a non-empty password, then calls
 * login. On a JSON reply with returncode "10000", login stores login_flag "1" in LOGIN_INFO and
 * the user's id in USER_INFO. It then finishes the existing MainActivity held in its static field,
 * starts a fresh MainActivity and closes itself. The register and forgot-password links clear
 * input and open their own screens.
 */
package com.zalteno.wuliu.pd_activity.account

import android.content.Context
import android.content.Intent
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
import com.zalteno.wuliu.pd_activity.MainActivity
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 登录页面
 */
class LoginActivity : BaseActivity() {
    private lateinit var headIV: ImageView  //头像
    private lateinit var phoneNum: EditText //手机号输入框
    private lateinit var password: EditText //密码输入框
    private lateinit var login: TextView //登录
    private lateinit var registerNow: TextView //立即注册
    private lateinit var forgetPassword: TextView //忘记密码

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))   //设置状态栏背景色
        back().backBtn(this, findViewById(R.id.backImage), findViewById(R.id.title), "登录")
        findViews()
    }

    private fun findViews() {

        headIV = findViewById(R.id.headIV)
        phoneNum = findViewById(R.id.phone_num)
        password = findViewById(R.id.password)
        login = findViewById(R.id.login)
        registerNow = findViewById(R.id.register_now)
        forgetPassword = findViewById(R.id.forget_password)
        var title = findViewById<TextView>(R.id.title)
        title.setText("登录")
        login.setOnClickListener {
            loginInit()
        }
        registerNow.setOnClickListener {
            // Both fields are cleared before opening registration, so the form is empty if the
            // user comes back.
            phoneNum.setText(null)
            password.setText(null)
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        forgetPassword.setOnClickListener {
            // Only the password is cleared, so the phone number stays filled in when returning
            // from password recovery.
            password.setText(null)
            startActivity(Intent(this, FindPasswordActivity::class.java))
        }
    }

    //登录填写信息校验
    private fun loginInit() {
        // A nonzero connection state counts as online; 0 shows the network-failure notice instead.
        if (NetConnect.netConnectState(this) != 0) {
            if ("" != phoneNum.text.toString().trim()) {
                // length() counts the untrimmed text, so exactly 11 characters are required,
                // spaces included, while the number that gets sent is trimmed.
                if (11 != phoneNum.length()) {
                    CustomToast.showToast(this, false, R.drawable.add_success, "请输入正确手机号")
                } else {
                    // The password is not trimmed, so leading or trailing spaces are part of what
                    // gets sent.
                    if ("" != password.text.toString()) {
                        login(phoneNum.text.toString().trim(), password.text.toString())
                    } else {
                        CustomToast.showToast(this, false, R.drawable.add_success, "请输入密码")

                    }

                }
            } else {
                CustomToast.showToast(this, false, R.drawable.add_success, "请输入正确手机号")
            }

        } else {
            Utils().NetFailed(this)
        }

    }

    private fun login(phoneNum: String, password: String) {
        showLoadingDialog()
        val login: Call<String> = RestClient.getInstance().login(phoneNum, password)   //登录
        login.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                dismissLoadingDialog()
                val respone = response.body()
                Log.d("responerespone", "respone===" + respone)
                // A null body or the strings "", "[]" and "null" are handled as a request error
                // rather than parsed.
                if ("" == respone || "[]" == respone || "null" == respone || null == respone) {
                    Utils().requestError(this@LoginActivity)
                } else {
                    val json = JSONObject(respone)
                    val returncode = json.getString("returncode")
                    val message = json.getString("message")
                    // data is itself a JSON object in string form, parsed again below to read the
                    // user id.
                    val data = json.getString("data")
                    if ("10000" == returncode) {
                        //保存登录状态
                        getSharedPreferences("LOGIN_INFO",Context.MODE_PRIVATE).edit().run {
                            putString("login_flag","1")
                            commit()
                        }
                        // Throws if data lacks an "id" field, and in that case nothing is written
                        // to USER_INFO.
                        val userId = JSONObject(data).getString("id")
                        getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().run{
                            putString("userId", userId)
                            commit()
                        }
                        // The static MainActivity reference must be non-null here. The old
                        // instance is finished and a new one is started, so the main screen comes
                        // up fresh after login.
                        MainActivity.mainActivity!!.finish()
                        startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                        // Closing the login screen keeps back navigation from returning to it.
                        this@LoginActivity.finish()
                    } else {
                        // A non-success code shows the server's own message text.
                        CustomToast.showToast(this@LoginActivity, false, R.drawable.add_success, message)
                    }
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                dismissLoadingDialog()
                Utils().requestError(this@LoginActivity)
            }
        })
    }
}

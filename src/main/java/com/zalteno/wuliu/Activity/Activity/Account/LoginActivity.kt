/*
 * Runs the login screen, which switches between password login and SMS-code login on the same pair
 * of text fields. The type field holds the mode: loginType flips it and reconfigures the second
 * field, and the login button calls passwordlogin or codelogin according to it. Both login paths
 * send phone-based params through NetRequest. On success they store token and personnelId in
 * SPUtils, open MainActivity and finish. Requesting a code starts a 60-second countdown on
 * mCodeHandler that relabels and disables the code button, and onDestroy clears that handler's
 * queue.
 */
package com.zalteno.wuliu.Activity.Activity.Account

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.view.KeyEvent
import android.view.View

import com.alibaba.fastjson.JSON
import com.gyf.barlibrary.ImmersionBar
import com.zalteno.wuliu.Activity.MainActivity
import com.zalteno.wuliu.Adapter.LoginModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.utils.MD5Util
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Toast.ToastManager
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.View.DeleteEditView
import com.zalteno.wuliu.View.XEditText
import kotlinx.android.synthetic.main.activity_code_login.*

import java.util.LinkedHashMap

class LoginActivity : BaseActivity() {
    /**
     * Time in milliseconds of the last back press, compared against INTERVAL in exit; starting at
     * 0 makes the first press always just warn.
     */
    private var mExitTime: Long = 0 //上次按返回键的时间
    /**
     * 1 means password mode and 2 means code mode. It starts at 2 so that the loginType call in
     * initView flips it to 1, which opens the screen in password mode.
     */
    private var type = 2
    private var isIV = true
    /**
     * Seconds left on the code countdown; it is reset to 60 at zero so the next request starts a
     * full countdown.
     */
    private var count = 60
    /**
     * Each message 1 lowers count and reposts itself one second later, so one sendEmptyMessage(1)
     * drives the whole countdown. From 60, the button shows 59s, 58s … 0s, and on the next tick it
     * is re-enabled with the retry label.
     */
    private val mCodeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> if (count > 0) {
                    count -= 1
                    tv_visible.isEnabled = false
                    tv_visible.setText(count.toString() + "s")
                    sendEmptyMessageDelayed(1, 1000)
                } else {
                    count = 60
                    tv_visible.isEnabled = true
                    tv_visible.setText("重新获取")
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        initOnclick()
        //清空登录信息
        SPUtils.setShareString("token", "")
        SPUtils.setShareBoolean("isLogin", false)

        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()
        // Because type starts at 2, this call switches the fields into password mode.
        loginType()

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_code_login
    }

    /**
     * Returns the same handler instance that getCode starts the countdown on.
     */
    fun getMCodeHandler(): Handler {
        return mCodeHandler
    }

    private fun initOnclick() {
        et_password.setTextWatcher(object : DeleteEditView.CustomTextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Login is enabled only when both the phone field and the password/code field hold
                // text, and only when isIV is also true.
                btn_login.isEnabled =
                    (Utils.isNotEmpty(editable.toString()) && Utils.isNotEmpty(et_phone.text.toString()))
                            && isIV
            }
        })
        et_phone.setTextWatcher(object : DeleteEditView.CustomTextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // The code button can be pressed only while a phone number has been entered.
                tv_visible.isEnabled = Utils.isNotEmpty(editable.toString())
            }
        })
        tv_visible.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //获取验证码
                getCode()
            }
        })
        btn_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // type always matches the field setup, because loginType sets it in the same step
                // that reconfigures the fields.
                if (type == 1) {
                    passwordlogin()
                } else {
                    codelogin()
                }
            }
        })
        tv_registered.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showActivity(RegisterActivity::class.java)
            }
        })
        tv_forget_password.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showActivity(ForgetPasswordActivity::class.java)
            }
        })
        tv_login_type.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loginType()
            }
        })
    }

    /**
     * 切换登录方式
     */
    private fun loginType() {
        // In password mode (1), this shows the code button and makes the field a plain-text code
        // input. Otherwise it hides the button and masks input as a password. The field is cleared
        // either way, so a typed password is never sent as a code, or the reverse.
        if (type == 1) {
            tv_visible.visibility = View.VISIBLE
            et_password.setHint("验证码")
            tv_login_type.setText("密码登录")
            et_password.setInputType(InputType.TYPE_CLASS_TEXT)
            et_password.setText("")
            type = 2
        } else {
            tv_visible.visibility = View.GONE
            et_password.setHint("密码")
            tv_login_type.setText("验证码登录")
            et_password.setInputType(
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            )
            et_password.setText("")
            type = 1
        }
    }

    /**
     * 密码登录
     */
    private fun passwordlogin() {
        if (!checkNetToast()) {
            return
        }
        val phone: String = et_phone.getNonSeparatorText()
        val password: String = et_password.getText().toString()
        showLoadingDialog()
        val params: MutableMap<String, String> = LinkedHashMap()
        params["phone"] = phone
        // The password goes into the params only after MD5Util hashes it, so the plain text is not
        // placed in the request.
        val md5: String = MD5Util.get32MD5String(password)
        params["password"] = md5
        NetRequest.request(
            ApiService.ApiName.passwordLogin,
            params,
            object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    showToast(errorMsg)
                    dismissLoadingDialog()
                }

                override fun success(data: String, message: String) {
                    dismissLoadingDialog()
                    showToast("登录成功")
                    // If parsing gives null, storing credentials is skipped but the flow still
                    // goes on to MainActivity; codelogin stops instead.
                    val loginModel: LoginModel? =
                        JSON.parseObject(data, LoginModel::class.java)
                    if (loginModel != null) {
                        SPUtils.setShareString("token", loginModel.token)
                        SPUtils.setShareString("personnelId", loginModel.personnelId.toString())
                    }
                    showActivity(MainActivity::class.java)
                    SPUtils.setShareBoolean("isLogin", true)
                    finish()
                }
            })
    }

    /**
     * 获取验证码
     */
    private fun getCode() {
        val phone: String = et_phone.getNonSeparatorText()
        showLoadingDialog()
        val params: MutableMap<String, String> = LinkedHashMap()
        params["phone"] = phone
        NetRequest.request(
            ApiService.ApiName.getLoginCode,
            params,
            object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    showToast(errorMsg)
                    dismissLoadingDialog()
                }

                override fun success(data: String, message: String) {
                    dismissLoadingDialog()
                    showToast("验证码获取成功，注意查收")
                    // The countdown starts only after the server reports that the code was sent.
                    mCodeHandler.sendEmptyMessage(1)
                }
            })
    }

    private fun codelogin() {
        if (!checkNetToast()) {
            return
        }
        val phone: String = et_phone.getNonSeparatorText()
        val code: String = et_password.getText().toString()
        showLoadingDialog()
        val params: MutableMap<String, String> = LinkedHashMap()
        params["phone"] = phone
        params["code"] = code
        NetRequest.request(
            ApiService.ApiName.phoneLogin,
            params,
            object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    showToast(errorMsg)
                    dismissLoadingDialog()
                }

                override fun success(data: String, message: String) {
                    dismissLoadingDialog()
                    val loginModel: LoginModel? =
                        JSON.parseObject(data, LoginModel::class.java)
                    // A null parse result ends here with an error toast. The user stays on this
                    // screen with the loading dialog already closed.
                    if (loginModel == null) {
                        showToast("登录失败，请联系管理员！")
                        return
                    }
                    SPUtils.setShareString("personnelId", loginModel.personnelId.toString())
                    SPUtils.setShareString("token", loginModel.token)
                    showActivity(MainActivity::class.java)
                    SPUtils.setShareBoolean("isLogin", true)
                    finish()
                }
            })
    }

    override fun onDestroy() {
        // Drops pending countdown messages so the handler no longer updates tv_visible after the
        // activity is destroyed.
        mCodeHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed here and sent to exit, so it never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //连按两次返回键退出
            exit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun exit() {
        // A press more than INTERVAL after the last one only warns and records the time. For
        // example, presses at 0 ms and 1500 ms exit the app, while presses at 0 ms and 2500 ms
        // warn twice.
        if (System.currentTimeMillis() - mExitTime > INTERVAL) {
            ToastManager.showShortToast("再按一次退出程序")
            mExitTime = System.currentTimeMillis()
        } else {
            finish()
            // Besides finishing, the process is killed and the VM exited, so the whole app ends,
            // not just this screen.
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
        }
    }

    /**
     * Longest gap in milliseconds between two back presses that still counts as a double press.
     */
    private val INTERVAL = 2000
}

/*
 * Runs the account registration screen. Registering checks that phone, code and password are
 * filled in, then posts them with the invite code to the registration endpoint and opens the login
 * screen on success. Asking for a code posts the phone number, and only after success starts a
 * countdown: message 1 goes through mCodeHandler once per second, which keeps tv_visible disabled
 * and showing the seconds left. onDestroy drops any pending countdown message.
 */
package com.zalteno.wuliu.Activity.Activity.Account

import android.os.Bundle
import android.os.Handler
import android.os.Message

import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.utils.MD5Util

import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity() {

    // Seconds left in the countdown: set to 60 at rest and put back to 60 when a countdown ends.
    private var count = 60;
    // A tick for what 1 lowers count, shows it and posts the next tick; at 0 it resets. Starting
    // from 60, the first tick shows "59s", the sixtieth shows "0s", and the next one enables the
    // button again, about 61 seconds after the start.
    val mCodeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                if (count > 0) {
                    count--
                    tv_visible.isEnabled = false
                    tv_visible.text = count.toString() + "s"
                    // Each tick schedules the next, so one sendEmptyMessage(1) drives the whole
                    // countdown.
                    sendEmptyMessageDelayed(1, 1000)
                } else {
                    count = 60
                    tv_visible.isEnabled = true
                    tv_visible.text = "重新获取"
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun onDestroy() {
        // Removes the queued tick so no later tick touches this screen's views after it is
        // destroyed.
        mCodeHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun initView(savedInstanceState: Bundle?) {
        initOnClick()
    }

    // Stops at the first empty field in order phone, code, password. The invite code is not
    // checked and is sent even when empty.
    private fun Registered() {
        if (et_phone.text.isNullOrEmpty()) {
            showToast("请输入手机号码")
            return
        }
        if (et_code.text.isNullOrEmpty()) {
            showToast("请输入验证码")
            return
        }
        if (et_password.text.isNullOrEmpty()) {
            showToast("请输入密码")
            return
        }
        showLoadingDialog()
        var map: MutableMap<String, String> = LinkedHashMap()
        map["phone"] = et_phone.text.toString()
        map["code"] = et_code.text.toString()
        // Only the 32-character MD5 of the password is put into the request.
        map["password"] = MD5Util.get32MD5String(et_password.text.toString())
        map["inviteCode"] = et_invitation.text.toString()
        NetRequest.request(ApiService.ApiName.registered, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
                dismissLoadingDialog()
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast("注册成功，欢迎使用！")
                showActivity(LoginActivity::class.java)
            }
        })
    }


    private fun getCode() {
        val phone = et_phone.text
        showLoadingDialog()
        var map: MutableMap<String, String> = LinkedHashMap()
        map["phone"] = phone.toString()
        NetRequest.request(ApiService.ApiName.getRegisteredCode, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
                dismissLoadingDialog()
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast("验证码获取成功，注意查收")
                // Runs only after the code request succeeds, so a failed request leaves the button
                // enabled.
                mCodeHandler.sendEmptyMessage(1)

            }
        })


    }

    private fun initOnClick() {
        tv_login.setOnClickListener {
            finish()
        }

        btn_registered.setOnClickListener {
            Registered()
        }
        tv_visible.setOnClickListener {
            getCode()
        }
    }


}

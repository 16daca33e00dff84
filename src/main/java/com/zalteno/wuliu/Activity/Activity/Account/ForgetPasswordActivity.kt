/*
 * Resets a forgotten password. The code button asks the server for a reset code for the entered
 * phone, and a successful reply starts a 60-second countdown driven by mCodeHandler messages. The
 * change button checks that phone, code and password are all filled in, then sends them with the
 * password hashed and closes the screen on success. The count field is read and reset only by the
 * handler, and onDestroy drops pending handler messages so that no tick reaches the views after
 * the activity is gone.
 */
package com.zalteno.wuliu.Activity.Activity.Account

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message

import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.utils.MD5Util
import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPasswordActivity : BaseActivity() {

    // Seconds left in the resend countdown; it is set back to 60 once it reaches zero.
    private var count = 60
    //获取验证码
    @SuppressLint("HandlerLeak")
    val mCodeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Each what=1 message is one tick. For example, count 60 becomes 59, the label
                // shows "59s" and the next tick is queued one second later. At 0 the label is
                // enabled again and count is restored. Other what values, such as the 0 sent on
                // click, do nothing.
                1 -> if (count > 0) {
                    count--
                    tv_visible.isEnabled = false
                    tv_visible.text = count.toString() + "s"
                    sendEmptyMessageDelayed(1, 1000)
                } else {
                    count = 60
                    tv_visible.isEnabled = true
                    tv_visible.text = "重新获取"
                }
            }
        }
    }

    //修改密码
    private fun ResetPassword() {
        showLoadingDialog()
        val param = LinkedHashMap<String, String>()
        et_phone.apply {
            param["phone"] = this.text.toString()
        }
        et_code.apply {
            param["code"] = this.text.toString()
        }
        et_password.apply {
            // The password is sent as the MD5Util digest rather than as typed.
            val pwd = MD5Util.get32MD5String(this.text.toString())
            param["password"] = pwd
        }
        NetRequest.request(ApiService.ApiName.resetPassword, param, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast("密码修改成功，请重新登录！")
                finish()

            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
                dismissLoadingDialog()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_password
    }

    //获取验证码
    private fun getCode() {
        val phone = et_phone.text
        showLoadingDialog()
        val param = LinkedHashMap<String, String>()
        param["phone"] = phone.toString()
        NetRequest.request(ApiService.ApiName.getResetPassCode, param, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
                dismissLoadingDialog()
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast("验证码获取成功，注意查收")
                // The countdown starts only after the server has accepted the code request.
                mCodeHandler.sendEmptyMessage(1)

            }
        })
    }

    private fun initOnClick() {
        btn_change.setOnClickListener {
            if (et_phone.text.isNullOrEmpty()) {
                showToast("请输入手机号码")
                return@setOnClickListener
            }
            if (et_code.text.isNullOrEmpty()) {
                showToast("请输入验证码")
                return@setOnClickListener
            }
            if (et_password.text.isNullOrEmpty()) {
                showToast("请输入密码")
                return@setOnClickListener
            }
            ResetPassword()
        }
        tv_visible.setOnClickListener {
            mCodeHandler.sendEmptyMessage(0)
            getCode()
        }
        tv_back.setOnClickListener {
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initOnClick()
    }

    override fun onDestroy() {
        mCodeHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


}

/*
 * Drives the first step of password recovery: the user enters a phone number, the activity asks
 * the server whether it is registered, requests a verification code, and then asks the server for
 * a user id before handing off to FindPasswordConfrimActivity. Typing an 11-character number
 * triggers the registration check, which sets isRegistered, and the code and confirm buttons both
 * refuse to proceed while it is false. An accepted code request stores the returned code with the
 * number it was sent for and starts getVerificationCodeService, whose countdown text arrives
 * through mCodeHandler. Confirm compares the typed code and number against those stored values
 * before calling the server.
 */
package com.zalteno.wuliu.pd_activity.account

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.api.getVerificationCodeService
import com.zalteno.wuliu.api.getVerificationCodeTimer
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
 * 找回密码
 */
class FindPasswordActivity : BaseActivity() {
    /**
     * Starts true, so the buttons are not blocked before any check has answered; only a check
     * response with returncode 10000 changes it, and a failed or rejected check leaves the last
     * value in place.
     */
    private var isRegistered = true
    private var headIV: ImageView? = null
    private var phoneNum: EditText? = null
    private var verificationCode: EditText? = null
    private var getVerificationCode: TextView? = null
    private var confirm: TextView? = null
    /**
     * Code returned by the last accepted code request; it stays empty until then, and
     * comfrimFindpasswordInit treats empty as no code fetched.
     */
    private var verificationcode = ""
    /**
     * Trimmed phone number the stored code was requested for; confirm requires the field to still
     * hold this number.
     */
    private var codePhone = ""
    /**
     * Built once in onCreate and reused both to start the countdown on each accepted code request
     * and to stop it in onDestroy.
     */
    private var mIntent: Intent? = null
    /**
     * IN_RUNNING only relabels the code button, while END_RUNNING also re-enables it, which is the
     * only place the button is re-enabled after an accepted code request.
     */
    var mCodeHandler: Handler = object : Handler() {//修改码表
        override fun handleMessage(msg: Message) {
            if (msg.what == getVerificationCodeTimer.IN_RUNNING) {
                getVerificationCode!!.text = msg.obj.toString()
            } else if (msg.what == getVerificationCodeTimer.END_RUNNING) {
                getVerificationCode!!.isEnabled = true
                getVerificationCode!!.text = msg.obj.toString()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pd_forget_password)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))//自定义状态栏颜色
        val backImage = findViewById(R.id.backImage) as RelativeLayout
        val title = findViewById(R.id.title) as TextView
        back().backBtn(this, backImage, title, "找回密码")//返回按钮及头部标题
        findViews()
        // The handler is handed to the service class here, before any code request can call
        // startService with mIntent.
        getVerificationCodeService.setHandler(mCodeHandler)
        mIntent = Intent(this, getVerificationCodeService::class.java)

    }

    override fun onDestroy() {
        super.onDestroy()
        stopService(mIntent)
    }

    //控件初始化
    private fun findViews() {
        headIV = findViewById(R.id.headIV) as ImageView
        phoneNum = findViewById(R.id.phoneNum) as EditText
        verificationCode = findViewById(R.id.verification_code) as EditText
        getVerificationCode = findViewById(R.id.get_verification_code) as TextView
        confirm = findViewById(R.id.confirm) as TextView

        //输入完成手机号后检测号码是否注册
        phoneNum!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Checks the raw text length, so spaces count; each edit that lands on exactly 11
                // characters sends a new check, e.g. deleting the last digit and retyping it
                // checks again, while dropping to 10 leaves isRegistered unchanged.
                if (s.length == 11) {
                    getcheckTelInit(s.toString())
                }
            }

        })
        //点击获取验证码
        getVerificationCode!!.setOnClickListener { getVerificationCodeInit() }
        //点击确定按钮
        confirm!!.setOnClickListener { comfrimFindpasswordInit() }
    }

    //验证手机号是否已经注册
    private fun getcheckTelInit(s: String) {
        if (NetConnect.netConnectState(this) != 0) {
            getcheckTel(s)
        } else
            Utils().NetFailed(this)
    }

    private fun getcheckTel(s: String) {
        showLoadingDialog()
        val call = RestClient.getInstance().postcheckTel(s)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                dismissLoadingDialog()//隐藏对话框
                val respone = response!!.body()
                // The body must be non-null and not one of the strings empty, [] or null before it
                // is parsed as JSON; anything else goes to the generic request error.
                if ("" != respone && "[]" != respone && "null" != respone && respone != null) {
                    val jsonObject = JSONObject(respone)
                    val returncode = jsonObject.getString("returncode")
                    val message = jsonObject.getString("message")
                    val data = jsonObject.getString("data")
                    if ("10000" == returncode) {
                        // canRegister true means the number is not registered, so the flag is
                        // cleared and the user is told to try another; false marks it registered.
                        val canRegister = JSONObject(data).getBoolean("canRegister")
                        if (canRegister) {
                            isRegistered = false
                            CustomToast.showToast(this@FindPasswordActivity, false, R.drawable.add_success, "手机号未注册，换个试试")
                        } else {
                            isRegistered = true
                        }
                    } else {
                        CustomToast.showToast(this@FindPasswordActivity, false, R.drawable.add_success, message)
                    }
                } else {
                    Utils().requestError(this@FindPasswordActivity)
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                dismissLoadingDialog()
                Utils().requestError(this@FindPasswordActivity)
            }

        })
    }

    private fun getVerificationCodeInit() {
        //获取输入的手机号
        val phoneNumStr = phoneNum!!.text.toString().trim()
        if (NetConnect.netConnectState(this) != 0) {
            if (isRegistered) {
                // Unlike the watcher, this length test uses trimmed text.
                if ("" != phoneNumStr && phoneNumStr.length == 11) {
                    getVerificationCode(phoneNumStr)
                } else {
                    CustomToast.showToast(this, false, R.drawable.add_success, "请输入正确手机号")
                }
            } else {
                CustomToast.showToast(this, false, R.drawable.add_success, "手机号未注册，换个试试")
            }
        } else
            Utils().NetFailed(this)
    }

    private fun getVerificationCode(phoneNumStr: String) {
        showLoadingDialog()
        // Disabled before the request so repeated taps cannot send duplicate requests; every
        // failure path below re-enables it, while an accepted request leaves it disabled until the
        // handler gets END_RUNNING.
        getVerificationCode!!.isEnabled = false
        val call = RestClient.getInstance().getVerificationCode(phoneNumStr)
        call.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                dismissLoadingDialog()
                getVerificationCode!!.isEnabled = true
                Utils().requestError(this@FindPasswordActivity)
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                dismissLoadingDialog()
                val respone = response!!.body()
                //响应中含有验证码，不写入日志
                Log.e("respone", "length " + (respone?.length ?: 0))
                if ("" != respone && "[]" != respone && "null" != respone && respone != null) {
                    val jsonObject = JSONObject(respone)
                    val returncode = jsonObject.getString("returncode")
                    val message = jsonObject.getString("message")
                    val data = jsonObject.getString("data")
                    if ("10000" == returncode) {
                        // Started only after returncode 10000, so a rejected or failed request
                        // never starts a countdown.
                        startService(mIntent)//开始一分钟倒计时
                        val datas = JSONObject(data)
                        // The code and its number are saved together; a later accepted request
                        // overwrites both.
                        verificationcode = datas.getString("code")
                        codePhone = phoneNumStr
                    } else {
                        getVerificationCode!!.isEnabled = true
                        CustomToast.showToast(this@FindPasswordActivity, false, R.drawable.add_success, message)
                    }
                } else {
                    getVerificationCode!!.isEnabled = true
                    Utils().requestError(this@FindPasswordActivity)
                }
            }

        })
    }


    private fun comfrimFindpasswordInit() {
        // Each check shows one toast and returns, so only the first problem found is reported.
        if (NetConnect.netConnectState(this) == 0) {
            Utils().NetFailed(this)
            return
        }
        if (!isRegistered) {
            CustomToast.showToast(this, false, R.drawable.add_success, "手机号未注册，换个试试")
            return
        }
        val phoneNumStr = phoneNum!!.text.toString()
        // The trimmed text must be non-empty but the length test uses the untrimmed field, so a
        // space plus 10 digits passes here yet can never equal codePhone, which always holds 11
        // trimmed characters, and fails below.
        if ("" == phoneNumStr.trim() || 11 != phoneNum!!.length()) {
            CustomToast.showToast(this, false, R.drawable.add_success, "请输入正确手机号")
            return
        }
        val verifycode = verificationCode!!.text.toString()
        if ("" == verifycode.trim()) {
            CustomToast.showToast(this, false, R.drawable.add_success, "请输入验证码")
            return
        }
        // The code must have been fetched, the typed code must match it after trimming, and the
        // field must still hold the number it was sent to; e.g. requesting a code for one number
        // and then editing the field to another gives the code error even with the right code.
        if ("" == verificationcode || verificationcode != verificationCode!!.text.toString().trim() || codePhone != phoneNumStr.trim()) {
            CustomToast.showToast(this, false, R.drawable.add_success, "验证码错误")
            return
        }
        val phone = phoneNum!!.text.toString().trim()
        comfrimFindpassword(phone)

    }

    private fun comfrimFindpassword(phoneNumStr: String) {
        showLoadingDialog()
        // Only the phone number is sent; the typed code travels on to the next screen instead.
        val call = RestClient.getInstance().postFindPassword(phoneNumStr)
        call.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                dismissLoadingDialog()
                Utils().requestError(this@FindPasswordActivity)
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                dismissLoadingDialog()
                val respone = response!!.body()
                if ("" != respone && "[]" != respone && "null" != respone && respone != null) {
                    val jsonObject = JSONObject(respone)
                    val returncode = jsonObject.getString("returncode")
                    val message = jsonObject.getString("message")
                    val data = jsonObject.getString("data")
                    if ("10000" == returncode) {
                        // data is itself a JSON object whose own data field holds the user id.
                        val id = JSONObject(data)
                        val userId = id.getString("data")
                        val intent = Intent(this@FindPasswordActivity, FindPasswordConfrimActivity::class.java)
                        intent.putExtra("userId", userId)
                        intent.putExtra("code", verificationCode!!.text.toString().trim())
                        Log.d("sdddd", "=======================iiiiii=====================================" + userId)
                        startActivity(intent)
                        // Finishing removes this screen, so back from the next screen does not
                        // return here, and onDestroy then stops the countdown service.
                        finish()
                    } else {
                        CustomToast.showToast(this@FindPasswordActivity, false, R.drawable.add_success, message)
                    }
                } else {
                    Utils().requestError(this@FindPasswordActivity)
                }

            }

        })
    }


}

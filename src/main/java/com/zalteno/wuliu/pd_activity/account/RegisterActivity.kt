/*
 * Runs a phone-number sign-up screen. When the phone field reaches 11 characters, getcheckTel asks
 * the server whether the number can register and stores the answer in iscanRegister, which gates
 * both the code request and the final submit. getVerificationCode disables its button and requests
 * a code; on success it starts getVerificationCodeService and keeps the returned code together
 * with the phone it was sent to, while the service's countdown reaches the button through
 * mCodeHandler. registerInit checks each field in turn, including that the typed code and phone
 * match the stored pair, and only then does register submit and finish the activity on success.
 */
package com.zalteno.wuliu.pd_activity.account

import android.content.Intent
import android.graphics.Paint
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
import com.zalteno.wuliu.pd_activity.mime.UseAgreeActivity
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : BaseActivity() {

    private var phoneNum: EditText ?=null
    private var verificationCode: EditText ?=null
    private var getVerificationCode: TextView ?=null
    private var password: EditText ?=null
    private var confirm_password: EditText? =null
    private var confirm: TextView ?=null

    /**
     * Code taken from the last successful code response, and the phone it was requested for. Both
     * stay empty until then, so registerInit reports a code error for any non-empty typed code
     * before a code has arrived.
     */
    private var verificationcode = ""
    private var codePhone = ""


    /**
     * Built in onCreate, started only after a successful code request, and passed to stopService
     * in onDestroy.
     */
    private var mIntent: Intent? = null

    private var agree: TextView ?=null
    private var headIV:ImageView?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pd_register)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        val backImage = findViewById(R.id.backImage) as RelativeLayout
        val title = findViewById(R.id.title) as TextView
        back().backBtn(this, backImage, title, "注册")
        findViews()
        // Hands mCodeHandler to getVerificationCodeService; the timer messages that mCodeHandler
        // receives are shown on the code button.
        getVerificationCodeService.setHandler(mCodeHandler)
        mIntent = Intent(this, getVerificationCodeService::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopService(mIntent)
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it uses
     * the main thread's looper and may touch views. While the timer is running, msg.obj becomes
     * the button text. At END_RUNNING the button is re-enabled, undoing the disable in
     * getVerificationCode, and msg.obj becomes its text again. Any other what value is ignored.
     */
    var mCodeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == getVerificationCodeTimer.IN_RUNNING) {
                // 显示倒计时
                getVerificationCode!!.text = msg.obj.toString()

            } else if (msg.what == getVerificationCodeTimer.END_RUNNING) {
                // 显示初始状态
                getVerificationCode!!.isEnabled = true
                getVerificationCode!!.text = msg.obj.toString()
                
            }
        }
    }

    /**
     * Starts true, so a code request and a submit are allowed before any check has run. Only a
     * success reply whose canRegister is false sets it false, and a later check of another
     * 11-character number can set it back to true.
     */
    private var iscanRegister = true
    private fun findViews() {
        headIV = findViewById(R.id.headIV) as ImageView
        phoneNum = findViewById(R.id.phoneNum) as EditText
        verificationCode = findViewById(R.id.verification_code) as EditText
        getVerificationCode = findViewById(R.id.get_verification_code) as TextView
        password = findViewById(R.id.password) as EditText
        confirm_password = findViewById(R.id.confirm_password) as EditText
        confirm = findViewById(R.id.confirm) as TextView
        phoneNum!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Checks only when the untrimmed text is exactly 11 characters. Typing the 11th
            // character triggers one check; typing a 12th character does not, and the previous
            // result stays in iscanRegister.
            override fun afterTextChanged(s: Editable) {
                if (11 == s.length) {
                    getcheckTelInit(s.toString())
                }
            }
        })
        getVerificationCode!!.setOnClickListener { getVerificationCodeInit() }
        confirm!!.setOnClickListener { registerInit() }
        agree = findViewById(R.id.agree) as TextView
        // Assigning the flags replaces any other paint flags the view had with the underline flag
        // alone.
        agree!!.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        agree!!.setOnClickListener {
            startActivity(Intent(this, UseAgreeActivity::class.java))
        }
    }

    private fun getcheckTelInit(s: String) {
        //判断网络状态，没有网络返回 0
        if (NetConnect.netConnectState(this)!= 0) {
            getcheckTel(s)
        } else {
            Utils().NetFailed(this)
        }
    }

    private fun getcheckTel(s: String) {
        // Every path below dismisses this loading dialog first, whether the call succeeds or
        // fails.
        showLoadingDialog()
        val checkTelCall = RestClient.getInstance().postcheckTel(s)
        checkTelCall.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                dismissLoadingDialog()
                var respone = response!!.body()
                // A null, empty, "[]" or "null" body is reported as a request error. Any other
                // body is parsed as a JSON object that is expected to hold returncode, message and
                // data.
                if ("" == respone || "[]" == respone || "null" == respone || respone == null) {
                    Utils().requestError(this@RegisterActivity)
                } else {
                    val json = JSONObject(respone)
                    val returncode = json.getString("returncode")
                    val message = json.getString("message")
                    val data = json.getString("data")
                    if ("10000" == returncode) {
                        // data is read as a string and parsed again as a nested object, but only
                        // on the "10000" success branch.
                        val datas = JSONObject(data)
                        val ifRegistered = datas.getBoolean("canRegister")
                        if (ifRegistered) {
                            iscanRegister = true
                        } else {
                            iscanRegister = false
                            CustomToast.showToast(this@RegisterActivity,false, R.drawable.add_success, "手机号已被注册，换个试试")
                        }
                    } else {
                        // On any other returncode the server's own message is shown, and
                        // iscanRegister keeps its previous value.
                        CustomToast.showToast(this@RegisterActivity,false, R.drawable.add_success, message)
                    }
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                dismissLoadingDialog()
                Utils().requestError(this@RegisterActivity)
            }
        })
    }


    private fun getVerificationCodeInit() {
        //判断网络状态，没有网络返回 0
        if (NetConnect.netConnectState(this)!= 0) {
            if (iscanRegister) {
                // The length is taken after trimming, so an entry of 13 characters with a leading
                // and a trailing space passes here when its trimmed form has 11 characters.
                if ("" != phoneNum!!.text.toString().trim() && phoneNum!!.text.toString().trim().length == 11) {
                    getVerificationCode(phoneNum!!.text.toString().trim())
                } else {
                    CustomToast.showToast(this,false, R.drawable.add_success, "请输入正确手机号")
                }
            } else {
                CustomToast.showToast(this,false, R.drawable.add_success, "手机号已被注册，换个试试")
            }
        } else {
            Utils().NetFailed(this)
        }
    }

    private fun getVerificationCode(phoneNum: String) {
        showLoadingDialog()
        // The button is disabled before the call so that repeated taps cannot start another
        // request. Each failure path below re-enables it, while success leaves it disabled until
        // the timer's END_RUNNING message.
        getVerificationCode!!.isEnabled = false
        val codeCall = RestClient.getInstance().getVerificationCode(phoneNum)
        codeCall.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                dismissLoadingDialog()
                getVerificationCode!!.isEnabled = true
                Utils().requestError(this@RegisterActivity)
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                dismissLoadingDialog()
                val respone = response!!.body()
                Log.d("respone", "verificationresponecode received")

                if ("" == respone || "[]" == respone || "null" == respone || respone == null) {
                    getVerificationCode!!.isEnabled = true
                    Utils().requestError(this@RegisterActivity)
                } else {
                    val json = JSONObject(respone)
                    val returncode = json.getString("returncode")
                    val message = json.getString("message")
                    val data = json.getString("data")
                    if ("10000" == returncode) {
                        // Starts the countdown and then records the code and the phone. Inside
                        // this method the phone is the parameter, which shadows the phoneNum
                        // field. registerInit later compares the typed values against this stored
                        // pair.
                        startService(mIntent)
                        val datas = JSONObject(data)
                        verificationcode = datas.getString("code")
                        codePhone = phoneNum
                        Log.d("respone", "verificationcode received")
                    } else {
                        getVerificationCode!!.isEnabled = true
                        CustomToast.showToast(this@RegisterActivity,false, R.drawable.add_success, message)
                    }
                }
            }
        })
    }

    private fun registerInit() {
        //判断网络状态，没有网络返回 0
        if (NetConnect.netConnectState(this)!= 0) {
            if (iscanRegister) {
                // The emptiness test trims the text, but the length test uses the untrimmed field,
                // so any spaces count toward the 11 characters.
                if ("" != phoneNum!!.text.toString().trim() && 11 == phoneNum!!.length()) {
                    if ("" != verificationCode!!.text.toString().trim()) {
                        // The typed code and the current phone must both equal the stored pair.
                        // For example, requesting a code and then editing the phone number leads
                        // to the code-error toast even when the typed code is the one that
                        // arrived.
                        if (verificationcode == verificationCode!!.text.toString().trim() && codePhone == phoneNum!!.text.toString().trim()) {
                            // The passwords are checked and compared without trimming, so leading
                            // and trailing spaces count.
                            if ("" != password!!.text.toString()) {
                                if ("" != confirm_password!!.text.toString()) {
                                    if (confirm_password!!.text.toString() == password!!.text.toString()) {
                                        register(phoneNum!!.text.toString().trim(), password!!.text.toString())
                                    } else {
                                        CustomToast.showToast(this,false, R.drawable.add_success, "2次输入的密码不匹配")
                                    }
                                } else {
                                    CustomToast.showToast(this,false, R.drawable.add_success, "请输入确认密码")
                                }
                            } else {
                                CustomToast.showToast(this,false, R.drawable.add_success, "请输入密码")
                            }
                        } else {
                            CustomToast.showToast(this,false, R.drawable.add_success, "验证码错误")
                        }
                    } else {
                        CustomToast.showToast(this,false, R.drawable.add_success, "请输入验证码")
                    }
                } else {
                    CustomToast.showToast(this,false, R.drawable.add_success, "请输入正确手机号")
                }
            } else {
                CustomToast.showToast(this,false, R.drawable.add_success, "手机号已被注册，换个试试")
            }
        } else {
            Utils().NetFailed(this)
        }
    }

    private fun register(phoneNum: String, password: String) {
        showLoadingDialog()
        // The code sent is read again from the field rather than taken from verificationcode;
        // registerInit has already required the two to be equal.
        val register = RestClient.getInstance().register(phoneNum, password, verificationCode!!.text.toString().trim())
        register.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                dismissLoadingDialog()
                val respone = response!!.body()
                Log.d("respone", "respone" + respone)
                if ("" == respone || "[]" == respone || "null" == respone || respone == null) {
                    Utils().requestError(this@RegisterActivity)
                } else {
                    val json = JSONObject(respone)
                    val returncode = json.getString("returncode")
                    val message = json.getString("message")
                    // Unlike the other two calls, only returncode and message are read here. On
                    // success a toast is shown and the activity finishes, which leads to onDestroy
                    // stopping the countdown service.
                    if ("10000" == returncode) {
                        CustomToast.showToast(this@RegisterActivity,false, R.drawable.add_success, "注册成功")
                        finish()
                    } else {
                        CustomToast.showToast(this@RegisterActivity,false, R.drawable.add_success, message)
                    }
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                dismissLoadingDialog()
                Utils().requestError(this@RegisterActivity)
            }
        })
    }


}

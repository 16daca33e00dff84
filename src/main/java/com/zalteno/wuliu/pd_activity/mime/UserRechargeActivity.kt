/*
 * Lets the user pick a recharge amount and pay it through Alipay or WeChat. Tapping a preset or
 * typing a custom figure updates the shared field je, and tapping a payment row opens a
 * confirmation popup. Confirming asks the backend, through RestClient, for signed order data. For
 * Alipay, the returned order string goes to PayTask on a worker thread, and the outcome comes back
 * through mHandler on the main thread. For WeChat, a PayReq built from the returned fields is sent
 * through the IWXAPI registered in onCreate, and the views must be bound by findViews before
 * initData attaches the listeners.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.utils.PayResult
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class UserRechargeActivity : BaseActivity() {
    private var recharge10: TextView? = null
    private var recharge30: TextView? = null
    private var recharge50: TextView? = null
    private var recharge100: TextView? = null
    private var recharge500: TextView? = null
    private var rechargeIntro: TextView? = null
    private var rechargeIntro1: TextView? = null
    private var rechargeIntro2: TextView? = null
    private var rechargeOther: EditText? = null
    private var rechargeWechat: LinearLayout? = null
    private var rechargeAliplay: LinearLayout? = null
    /**
     * Amount charged on confirm; it starts at 10, every preset tap and every focused custom edit
     * overwrites it, and the confirm button reads it again at click time.
     */
    var je = 10 //充值金额
    val Ali_APPID = "YOUR_ALIPAY_APP_ID" //蚂蚁金服 APPID
    val PID = "" //蚂蚁金服 合作身份者ID
    val TARGET_ID = "" //蚂蚁金服 商户网站唯一订单号
    val RSA2_PRIVATE = "" //蚂蚁金服商户密钥 RSA2
    val RSA_PRIVATE = "" //蚂蚁金服商户密钥 RSA
    /**
     * Tags the Alipay result messages that the payment thread posts to mHandler.
     */
    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 0x2
    /**
     * The Handler is built with no explicit Looper, so it binds to the looper of the thread that
     * constructs the activity, the main thread. This lets the background payment thread hand its
     * result back for the toast and finish calls.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj is the map that payV2 returns in Alipay below; only the resultStatus
                    // read from it decides which branch runs.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultInfo = payResult.result// 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    Log.d("projectId", "ddffddd===" + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CustomToast.showToast(this@UserRechargeActivity, false, R.mipmap.icon_avatar_def, "支付成功")
                        // Success closes the screen, while failure keeps it open so the user can
                        // try again.
                        finish()
                    } else {
                        CustomToast.showToast(this@UserRechargeActivity, false, R.mipmap.icon_avatar_def, "支付失败")
                    }
                }
            }
        }
    }

    private fun findViews() {
        recharge10 = findViewById(R.id.recharge_10)
        recharge30 = findViewById(R.id.recharge_30)
        recharge50 = findViewById(R.id.recharge_50)
        recharge100 = findViewById(R.id.recharge_100)
        recharge500 = findViewById(R.id.recharge_500)
        rechargeOther = findViewById(R.id.recharge_other)
        rechargeIntro = findViewById(R.id.recharge_intro)
        rechargeIntro1 = findViewById(R.id.recharge_intro_1)
        rechargeIntro2 = findViewById(R.id.recharge_intro_2)
        rechargeWechat = findViewById(R.id.recharge_wechat)
        rechargeAliplay = findViewById(R.id.recharge_aliplay)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_recharge)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        val backImage = findViewById<RelativeLayout>(R.id.backImage)
        back().backBtn(this, backImage, findViewById<TextView>(R.id.title), "充值")
        // The WeChat API object is created and registered before any listener can reach
        // WeiChatPay, which dereferences api with !!.
        api = WXAPIFactory.createWXAPI(this, WX_APPID, true)
        api!!.registerApp(WX_APPID)
        // findViews must run before initData, because initData dereferences every view with !!.
        findViews()
        initData()
    }

    private var api: IWXAPI? = null
    private var WX_APPID = "YOUR_WECHAT_APP_ID"//APPID

    private fun initData() {
        // Each preset listener sets je, gives only its own button the selected background and
        // white text, and resets the other four. It clears the custom field first, so the preset
        // value set afterwards is the one je keeps.
        recharge10!!.setOnClickListener {
            rechargeOther?.setText("")
            je = 10
            recharge10!!.setBackgroundResource(R.drawable.btn_back_selected)
            recharge30!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge50!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge100!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge500!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge10!!.setTextColor(resources.getColor(R.color.white))
            recharge30!!.setTextColor(resources.getColor(R.color.text_main_color))
            recharge50!!.setTextColor(resources.getColor(R.color.text_main_color))
            recharge100!!.setTextColor(resources.getColor(R.color.text_main_color))
            recharge500!!.setTextColor(resources.getColor(R.color.text_main_color))
        }
        recharge30!!.setOnClickListener {
            rechargeOther?.setText("")
            je = 30
            recharge10!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge30!!.setBackgroundResource(R.drawable.btn_back_selected)
            recharge50!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge100!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge500!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge10!!.setTextColor(resources.getColor(R.color.text_main_color))
            recharge30!!.setTextColor(resources.getColor(R.color.white))
            recharge50!!.setTextColor(resources.getColor(R.color.text_main_color))
            recharge100!!.setTextColor(resources.getColor(R.color.text_main_color))
            recharge500!!.setTextColor(resources.getColor(R.color.text_main_color))
        }
        recharge50!!.setOnClickListener {
            rechargeOther?.setText("")
            je = 50
            recharge10!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge30!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge50!!.setBackgroundResource(R.drawable.btn_back_selected)
            recharge100!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge500!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge10!!.setTextColor(resources.getColor(R.color.text_main_color))
            recharge30!!.setTextColor(resources.getColor(R.color.text_main_color))
            recharge50!!.setTextColor(resources.getColor(R.color.white))
            recharge100!!.setTextColor(resources.getColor(R.color.text_main_color))
            recharge500!!.setTextColor(resources.getColor(R.color.text_main_color))
        }
        recharge100!!.setOnClickListener {
            rechargeOther?.setText("")
            je = 100
            recharge10!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge30!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge50!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge100!!.setBackgroundResource(R.drawable.btn_back_selected)
            recharge500!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge10!!.setTextColor(resources.getColor(R.color.text_main_color))
            recharge30!!.setTextColor(resources.getColor(R.color.text_main_color))
            recharge50!!.setTextColor(resources.getColor(R.color.text_main_color))
            recharge100!!.setTextColor(resources.getColor(R.color.white))
            recharge500!!.setTextColor(resources.getColor(R.color.text_main_color))
        }
        recharge500!!.setOnClickListener {
            rechargeOther?.setText("")
            je = 500
            recharge10!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge30!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge50!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge100!!.setBackgroundResource(R.drawable.btn_uncolor_back)
            recharge500!!.setBackgroundResource(R.drawable.btn_back_selected)
            recharge10!!.setTextColor(resources.getColor(R.color.text_main_color))
            recharge30!!.setTextColor(resources.getColor(R.color.text_main_color))
            recharge50!!.setTextColor(resources.getColor(R.color.text_main_color))
            recharge100!!.setTextColor(resources.getColor(R.color.text_main_color))
            recharge500!!.setTextColor(resources.getColor(R.color.white))
        }
        // A custom amount overrides the presets only when the text is non-empty and the field has
        // focus; the preset listeners clear the field before they set je.
        rechargeOther!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length != 0) {
                    if (rechargeOther!!.isFocused) {
                        recharge10!!.setBackgroundResource(R.drawable.btn_uncolor_back)
                        recharge30!!.setBackgroundResource(R.drawable.btn_uncolor_back)
                        recharge50!!.setBackgroundResource(R.drawable.btn_uncolor_back)
                        recharge100!!.setBackgroundResource(R.drawable.btn_uncolor_back)
                        recharge500!!.setBackgroundResource(R.drawable.btn_uncolor_back)
                        recharge10!!.setTextColor(resources.getColor(R.color.text_main_color))
                        recharge30!!.setTextColor(resources.getColor(R.color.text_main_color))
                        recharge50!!.setTextColor(resources.getColor(R.color.text_main_color))
                        recharge100!!.setTextColor(resources.getColor(R.color.text_main_color))
                        recharge500!!.setTextColor(resources.getColor(R.color.text_main_color))
                        // je follows each edit: typing 2 then 5 sets je to 2 and then 25, and
                        // deleting back to empty restores the 10 preset and its highlight. The
                        // whole text is parsed with toInt on every change.
                        je = s.toString().toInt()
                    }
                } else if (rechargeOther!!.isFocused) {
                    je = 10
                    recharge10!!.setBackgroundResource(R.drawable.btn_back_selected)
                    recharge10!!.setTextColor(resources.getColor(R.color.white))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        // payWay 1 selects Alipay and 2 selects WeChat; je is passed as amount only so the popup can
        // display the amount.
        rechargeWechat!!.setOnClickListener {
            initPopupWindowChoosePayWays(2, je)
        }
        rechargeAliplay!!.setOnClickListener {
            initPopupWindowChoosePayWays(1, je)
        }

    }


    private var popupWindowPayWay: PopupWindow? = null
    /**
     * Builds a new focusable popup on each call and rebinds the TextView and Button fields below
     * to that popup's views every time. The confirm action dismisses the popup first and then
     * reads je at click time rather than amount. It routes to Alipay when payWay is 1 and to WeChat for
     * any other value.
     */
    protected fun initPopupWindowChoosePayWays(payWay: Int, amount: Int) {
        val popupWindowView = layoutInflater.inflate(
                R.layout.pop_window_choose_payways, null)
        popupWindowPayWay = PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // An ARGB colour with zero alpha, so the popup's own window background draws nothing
        // behind the inflated layout.
        val dw = ColorDrawable(0x00ffffff)
        popupWindowPayWay!!.setBackgroundDrawable(dw)
        val wh = Utils().getWH(this)
        val width = wh[0]
        // The popup width is 80% of wh[0]; for a value of 1080 that is (1080 * 0.8).toInt() = 864.
        popupWindowPayWay!!.setWidth((width * 0.8).toInt())
        popupWindowPayWay!!.showAtLocation(layoutInflater.inflate(R.layout.activity_user_recharge, null), Gravity.CENTER, 0, 0)
        // BackgroudAlpha gets 0.3f when the popup opens and 1f from the dismiss listener, so every
        // way of closing restores the value: confirm, cancel or an outside touch.
        Utils().BackgroudAlpha(0.3f, this)
        popupWindowPayWay!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, this@UserRechargeActivity)
            }
        })
        // Returning false leaves touches on the popup content unconsumed, so they still reach its
        // buttons.
        popupWindowView.setOnTouchListener { v, event -> false }
        hintTitle = popupWindowView.findViewById<TextView>(R.id.hint_title)
        hintContent = popupWindowView.findViewById<TextView>(R.id.hint_content)
        Content = popupWindowView.findViewById<TextView>(R.id.content)
        cancel1 = popupWindowView.findViewById<Button>(R.id.cancel)
        // Shows the amount passed in, which callers take from je at the moment the payment row was
        // tapped.
        Content!!.setText("￥ " + amount.toString())
        confrim = popupWindowView.findViewById<Button>(R.id.confirm)
        if(payWay == 1){
            hintContent!!.setText("确定支付宝充值")
        }else{
            hintContent!!.setText("确定微信充值")
        }
        confrim!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                popupWindowPayWay!!.dismiss()
            if(payWay == 1){
                getAliPayInfo(je.toString())
            }else{
                getWeiChatPayInfo(je.toString())
            }
            }
        })
        cancel1!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                popupWindowPayWay!!.dismiss()
            }
        })
    }

    private var hintTitle: TextView? = null
    private var hintContent: TextView? = null
    private var Content: TextView? = null
    private var cancel1: Button? = null
    private var confrim: Button? = null

    /**
     * Asks the backend for an Alipay order for the given amount. A null or empty body shows a
     * generic failure toast, and returncode 10000 is treated as success, with its data string
     * passed to Alipay. Any other code shows the server's message, and both callbacks close the
     * loading dialog first so it never outlives the request.
     */
    private fun getAliPayInfo(je: String) {
        showLoadingDialog()
        RestClient.instance.UserAliRecharge(je).enqueue(object : retrofit2.Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                dismissLoadingDialog()
                val re = response!!.body()
                Log.d("projectId", "ddffddd=ddddggg==" + re);
                if (re != null&& re != "") {
                    val json = JSONObject(re)
                    val returncode = json.getString("returncode")
                    val msg = json.getString("message")
                    if (returncode == "10000") {
                        val alipay_sdk = json.getString("data")
                        Alipay(alipay_sdk)
                    }else{
                        CustomToast.showToast(this@UserRechargeActivity, false, R.mipmap.icon_avatar_def, msg)
                    }
                } else {
                    CustomToast.showToast(this@UserRechargeActivity, false, R.mipmap.icon_avatar_def, "支付失败")
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                dismissLoadingDialog()
                Utils().requestError(this@UserRechargeActivity)
            }
        })
    }
    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is
     * posted to mHandler as an SDK_PAY_FLAG message so that it is handled on the main thread.
     */
    fun Alipay(orderInfo: String){
        val payRunnable = Runnable {
            val alipay = PayTask(this@UserRechargeActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()

    }

    /**
     * Follows the same request pattern as getAliPayInfo, but its data is itself a JSON string that
     * is parsed a second time to get the fields WeChat needs. A code other than 10000, or an empty
     * body, shows one fixed failure toast rather than the server message.
     */
    private fun getWeiChatPayInfo(je:String) {
        showLoadingDialog()
        RestClient.instance.UserWXRecharge(je).enqueue(object : retrofit2.Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                dismissLoadingDialog()
                val re = response!!.body()
                Log.d("projectId", "ddffddd=fff=fff=" + re);
                if (re != null&& re != "") {
                    val jsons = JSONObject(re)
                    val returncode = jsons.getString("returncode")
                    if (returncode == "10000") {
                        val json = JSONObject( jsons.getString("data"))
                        val partnerId = json.getString("partnerid") //商户号
                        val prepayId = json.getString("prepayid")//预约交易会话ID
                        val packageValue = json.getString("package")//扩展字段
                        val nonceStr = json.getString("noncestr")//随机字符串
                        // timestamp is read as an int here and turned back into a string in
                        // WeiChatPay, because PayReq holds it as a string.
                        val timeStamp = json.getInt("timestamp")//时间戳
                        val sign = json.getString("sign")
                        WeiChatPay(partnerId, prepayId, packageValue, nonceStr, timeStamp, sign)
                    }else{
                        CustomToast.showToast(this@UserRechargeActivity, false, R.mipmap.icon_avatar_def, "支付失败,请稍后重试")
                    }
                } else {
                    CustomToast.showToast(this@UserRechargeActivity, false, R.mipmap.icon_avatar_def, "支付失败,请稍后重试")
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                dismissLoadingDialog()
                Utils().requestError(this@UserRechargeActivity)
            }
        })
    }

    /**
     * Fills a PayReq from the server fields plus the local WX_APPID and hands it to the IWXAPI
     * registered in onCreate. sendReq only dispatches the request, and nothing here waits for the
     * payment result.
     */
    private fun WeiChatPay(partnerId: String, prepayId: String, packageValue: String, nonceStr: String, timeStamp: Int, sign: String) {
        // The wxPay preference is saved with commit, which writes synchronously, so the value is
        // stored before sendReq hands control to WeChat.
        val wxPay = getSharedPreferences("wxPay", Context.MODE_PRIVATE).edit()
        wxPay.putString("wxPay", "-22")
        wxPay.commit()
        val req = PayReq()
        req.appId = WX_APPID
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.packageValue = packageValue
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp.toString()
        req.sign = sign
        api!!.sendReq(req)
    }

}

/*
 * Lets the user top up an account balance by Alipay or WeChat Pay. A tap on either payment row
 * calls Pay with a type code. Pay sends the personnel id, the typed amount and that code to the
 * recharge endpoint, then passes the returned order string to the matching PayUtils call. Alipay
 * reports back through its own callback, while the WeChat outcome is handled in payEventMsg from a
 * MessageEvent. Both success paths clear the amount and close the screen.
 */
package com.zalteno.wuliu.Activity.Activity.Mine

import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout

import com.zalteno.wuliu.Adapter.MessageEvent
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.Utils.WeChatAliPayUtils.PayUtils

import org.json.JSONObject

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RechargeActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_charge
    }

    /**
     * The codes passed here are the payType values Pay sends: 2 for the WeChat row and 1 for the
     * Alipay row.
     */
    private fun initOncilck() {
        findViewById<LinearLayout>(R.id.ll_wechat_pay).setOnClickListener {
          Pay(2)
        }

        findViewById<LinearLayout>(R.id.ll_ali_pay).setOnClickListener {
            Pay(1)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "充值")
        initOncilck()

    }

    /**
     * Only WX_PAY_FLAG events are handled, and any other id or content is ignored. Content "0" is
     * success and mirrors the Alipay success path, "-1" is failure and "-2" is cancellation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEventMsg(messageEvent: MessageEvent) {

        when (messageEvent.msgId) {
            Utils.WX_PAY_FLAG -> {// 微信支付
                when (messageEvent.msgContent) {
                    "0" -> {
                        showToast("充值成功")
                        findViewById<EditText>(R.id.et_recharge_money).setText("")
                        finish()
                    }
                    "-1" -> {
                        showToast("支付失败")
                    }
                    "-2" -> {
                        showToast("支付取消")
                    }
                }
            }
        }
    }

    /**
     * The amount is sent exactly as typed, for example "50", with no parsing here. The type code
     * decides both the payType parameter and which payment SDK call follows.
     */
    private fun Pay(type: Int) {
        val params = mutableMapOf<String, String>()
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["money"] = findViewById<EditText>(R.id.et_recharge_money).text.toString()
        params["payType"] = type.toString()//(1是支付宝 2微信)
        NetRequest.request(ApiService.ApiName.rechargePayment, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // The response data must be a JSON object with an "order" string, or getString
                // throws before either payment starts.
                val param = JSONObject(data).getString("order")
                // Alipay's result comes back inline through AliPayCallBack. The WeChat call takes
                // no callback, so its result is handled by payEventMsg.
                if (type == 1) {//支付宝支付
                    PayUtils.aliPay(param, this@RechargeActivity, object : PayUtils.AliPayCallBack {
                        override fun onAliPaySuccess() {
                            showToast("充值成功")
                            findViewById<EditText>(R.id.et_recharge_money).setText("")
                            finish()
                        }

                        override fun onAliPayError(resultInfo: String, resultStatus: String, message: String) {
                            showToast(message)
                        }
                    })
                } else {//微信支付
                    PayUtils.weChatPay(param, this@RechargeActivity)
                }

            }
        })
    }
}

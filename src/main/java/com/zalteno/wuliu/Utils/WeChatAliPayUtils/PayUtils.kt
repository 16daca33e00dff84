/*
 * Starts Alipay and WeChat payments from data the caller already holds: an order string for Alipay
 * and a JSON string of signed fields for WeChat. aliPay runs PayTask.payV2 on a new thread and
 * posts the result map to mHandler as message 1. The handler wraps the map in PayResult and
 * reports to the callback stored in aliPayCallBack. weChatPay checks the JSON, copies its fields
 * into a PayReq and hands that to the WeChat API; its outcome is not reported through this object.
 */
package com.zalteno.wuliu.Utils.WeChatAliPayUtils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.utils.PayResult
import org.json.JSONObject

object PayUtils{
    /**
     * Set by every aliPay call and read only when a result arrives, so a second call before the
     * first result replaces the callback that both results go to.
     */
    private var aliPayCallBack:AliPayCallBack?=null

    @SuppressLint("HandlerLeak")
    private val mHandler=object :Handler(){
        override fun handleMessage(msg: Message) {
            when(msg.what){
                1->{
                    val res=msg.obj as Map<String,String>
                    val result=PayResult(res)
                    // Null PayResult fields become empty strings, so onAliPayError never receives
                    // null.
                    val resultInfo=result.result ?: ""
                    val resultStatus=result.resultStatus ?: ""
                    val message=result.memo ?: ""
                    // Only the status "9000" leads to onAliPaySuccess; any other status, including
                    // an empty one, goes to onAliPayError.
                    if (TextUtils.equals(resultStatus,"9000")){
                        aliPayCallBack?.onAliPaySuccess()
                    }else{
                        aliPayCallBack?.onAliPayError(resultInfo,resultStatus,message)
                    }
                }
            }
        }
    }

    fun aliPay(aliPayData:String,ac:BaseActivity,callBack: AliPayCallBack?=null){
        aliPayCallBack=callBack
        val payRunnable= Runnable {
            val alipay=PayTask(ac)
            val result=alipay.payV2(aliPayData,true)
            Log.e("alipayresult:","alipayresult:"+result)

            val msg= Message()
            msg.what=1
            // The map from payV2 travels as msg.obj, and what = 1 is the only case that
            // handleMessage acts on.
            msg.obj=result
            mHandler.sendMessage(msg)
        }
        // Each call starts a fresh thread, so payV2 never runs on the caller's thread.
        val payThread=Thread(payRunnable)
        payThread.start()
    }


    fun weChatPay(wechatPayData:String,ac:BaseActivity){
        val wechatInfo=JSONObject(wechatPayData)
        // All seven keys must be present; if any is missing, a toast is shown and no request is
        // sent.
        if(wechatInfo.has("appid")&&wechatInfo.has("partnerid")&&wechatInfo.has("prepayid")
            &&wechatInfo.has("package")&&wechatInfo.has("noncestr")&&wechatInfo.has("timestamp")
            &&wechatInfo.has("sign")){
            val appId=wechatInfo.getString("appid")
            val partnerId=wechatInfo.getString("partnerid")
            val prepayId=wechatInfo.getString("prepayid")
            val packageValue=wechatInfo.getString("package")
            val nonceStr=wechatInfo.getString("noncestr")
            val timeStamp=wechatInfo.getString("timestamp")
            val sign=wechatInfo.getString("sign")
            //微信支付
            val api= WXAPIFactory.createWXAPI(ac, Utils.WXAPPID,true)
            api.registerApp(Utils.WXAPPID)
            val req= PayReq()
            req.appId=appId
            req.partnerId=partnerId
            req.prepayId=prepayId
            req.packageValue=packageValue
            req.nonceStr=nonceStr
            req.timeStamp=timeStamp
            req.sign=sign
            // sendReq only hands the request to WeChat; nothing here waits for or reports the
            // payment result.
            api.sendReq(req)
        }else{
            ac.showToast("支付参数错误")
        }
    }

    interface AliPayCallBack{
        fun onAliPaySuccess()
        fun onAliPayError(resultInfo:String,resultStatus:String,message:String)
    }
}

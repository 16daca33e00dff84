/*
 * Shows the details of one of the user's own job posts, whose id comes from the launching intent,
 * and lets the user delete, share, refresh or pin it. On start, init fires three independent
 * requests: one for whether paid services apply (isNeedPay), one for the post details that fill
 * the text views, and one for the remaining free-refresh count that sets releaseMethod. The
 * refresh and pin buttons read those two fields to choose between a direct server call and a
 * payment popup offering Alipay, WeChat Pay or account balance. A balance payment chains into
 * refresh or setTop once it succeeds. Alipay success, and WeChat results delivered through
 * EventBus to payEventMsg, reload the details and the refresh count. The requests are
 * asynchronous, so a click before their callbacks arrive sees the initial values: releaseMethod 0
 * and isNeedPay false.
 */
package com.zalteno.wuliu.Activity.Activity.Mine.Issue

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.zalteno.wuliu.Adapter.MessageEvent
import com.zalteno.wuliu.Adapter.MyJobDetailsModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.Utils.WeChatAliPayUtils.PayUtils
import com.zalteno.wuliu.extension.to2DigitsString

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MyJobDetailsActivity : BaseActivity() {
    /**
     * Written only by leftNumber: 1 when the server reports zero free refreshes left, otherwise 0.
     * It is sent as refreshMethod by refresh and balancePayment, and it must be nonzero for the
     * refresh button to offer payment.
     */
    var releaseMethod = 0//0免费刷新，1需付费刷新
    /**
     * True only when getNeedPay's response data is exactly "1". Any other value, or a failed
     * request, leaves it false, so refresh and pin go straight to their server calls.
     */
    internal var isNeedPay = false//判断是否需要支付
    override fun getLayoutId(): Int {
        return R.layout.activity_my_job_details
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "求职招聘详情")
        // init only starts the requests and does not wait for them, so the click listeners below
        // are attached before any data has arrived.
        init()
        initOnclick()
    }

    private fun getNeedPay(){
        val params = LinkedHashMap<String, String>()
        // Sends an empty parameter map. Unlike the other requests, its error path also dismisses
        // the loading dialog.
        NetRequest.request(ApiService.ApiName.getNeedPay,params,object :NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                isNeedPay = data=="1"
            }

        })
    }

    private fun init() {
        // The three calls run independently. Each callback writes a different field or set of
        // views, so the order in which they finish does not matter.
        getNeedPay()
        getData()
        leftNumber()
    }

    private fun initOnclick() {
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Deleting needs confirmation: only the confirm button calls deleteMyJobs, and
                // cancel does nothing.
                PopUtils.popTwoBtn(this@MyJobDetailsActivity, true, "提示", "确定要删除吗？", "取消", "确定", object : PopUtils.BtnCallBack {
                    override fun confirm() {
                        deleteMyJobs()
                    }

                    override fun cancel() {

                    }

                })
            }

        })

        findViewById<TextView>(R.id.tv_refresh).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Payment is offered only when free refreshes are used up and paid services apply.
                // For example, releaseMethod 1 with isNeedPay false calls refresh() directly,
                // still sending refreshMethod "1".
                if (releaseMethod != 0 && isNeedPay){
                    //刷新支付
                    PopUtils.popPayNew(this@MyJobDetailsActivity,1,SPUtils.getShareString("refreshMoney"),object :PopUtils.NewPayCallBack{
                        // The amount shown is the stored "refreshMoney" string, passed unchanged.
                        // The Alipay and WeChat choices become payType 1 and 2 in refreshPayment.
                        override fun onAliPay() {
                            refreshPayment(1)
                        }
                        override fun onBalancePay() {
                            // Type 3 makes balancePayment's success handler call refresh(). The
                            // hour argument 0 is not used for this type.
                            balancePayment( SPUtils.getShareString("refreshMoney"),3,0)
                        }
                        override fun onWechayPay() {
                            refreshPayment(2)
                        }
                    })
                }else{
                    refresh()
                }
            }

        })


        findViewById<ImageView>(R.id.iv_right).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The shared link is Utils.jobUrl followed by the post id from the intent. The
                // share callback does nothing.
                PopUtils.popShare(this@MyJobDetailsActivity,
                        "示例物流",
                        "速运快运，就选示例物流！",
                        Utils.jobUrl + intent.getStringExtra("id"),object :PopUtils.ShareCallBack{
                    override fun onShare() {

                    }

                })
            }

        })


        findViewById<TextView>(R.id.tv_top).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
               // Pinning first asks the server how many pin hours remain, and only then shows a
               // popup.
               leftTopHours()
            }

        })
    }

    /**
     * Holds the last value returned by the leftTopHours request. It is read only inside that
     * request's callback.
     */
    var leftTopHours = 0
    /**
     * 获取当前置顶时间
     */
    private fun leftTopHours(){
        val map = LinkedHashMap<String,String>()
        map["id"] = if (intent.getStringExtra("id")!="") intent.getStringExtra("id") else ""
        // Type "4" is sent with the id here, matching the type used by the refresh and pin
        // requests below.
        map["type"]="4"
        NetRequest.request(ApiService.ApiName.leftTopHours,map,object :NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                val json = JSON.parseObject(data)
                leftTopHours = json.getIntValue("leftTopHours")
                // If zero hours remain, the flow ends with a toast. Otherwise the remaining hours
                // are passed to setTopNew, whose callback returns the chosen hour count.
                if (leftTopHours==0){
                    showToast("当前置顶时间已满额")
                }else{
                    PopUtils.setTopNew(this@MyJobDetailsActivity,leftTopHours,object :PopUtils.SetTopCallBack{
                        override fun onCancle() {
                            Utils().closeKeyBoard(this@MyJobDetailsActivity)
                        }
                        override fun onSetTopPay(hour: Int) {
                            Utils().closeKeyBoard(this@MyJobDetailsActivity)
                            // Without paid services, the chosen hours go straight to setTop with
                            // no payment step.
                            if (!isNeedPay){
                                //置顶
                                setTop(hour)
                            }else{
                                val money = (SPUtils.getShareString("setTopMoney").toDouble()*hour).to2DigitsString()
                                //置顶支付
                                PopUtils.popPayNew(this@MyJobDetailsActivity,3,money,object :PopUtils.NewPayCallBack{
                                    override fun onAliPay() {
                                        setTopPayment(1,hour,money)
                                    }
                                    override fun onBalancePay() {
                                        // Type 4 carries the hours through, so that once the
                                        // balance is charged the success handler can call
                                        // setTop(hour).
                                        balancePayment(money,4,hour)
                                    }
                                    override fun onWechayPay() {
                                        setTopPayment(2,hour,money)
                                    }
                                })
                            }
                        }

                    })
                }
            }

        })
    }

    //剩余免费刷新次数
    internal fun leftNumber() {
        val map = LinkedHashMap<String, String>()

        // Asks only about the user's remaining count, using personnelId with operationType "2" and
        // type "4". No post id is sent.
        map["operationType"] = "2"
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["type"] = "4"
        NetRequest.request(ApiService.ApiName.leftNumber, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                val json = JSON.parseObject(data)
                // For example, leftNumber 0 gives "1" and then 1, while leftNumber 3 gives 0.
                // fastjson's getIntValue returns 0 for a missing key, which also yields 1.
                releaseMethod="${if (json.getIntValue("leftNumber")==0){1}else{0}}".toInt()
            }
        })
    }

    internal fun getData() {
        val map = LinkedHashMap<String, String>()
        // Here an empty id is sent as a single space.
        map["id"] = if (intent.getStringExtra("id") != "") intent.getStringExtra("id") else " "
        map["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.myJobsDetails, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // If the parsed model is null, the views keep their current text.
                val model = JSON.parseObject(data, MyJobDetailsModel::class.java)
                if (model != null) {
                    // Any jobType other than "1", "2" or "3" leaves tv_type unchanged.
                    when (model.jobType) {
                        "1" -> findViewById<TextView>(R.id.tv_type).text = "招聘"
                        "2" -> findViewById<TextView>(R.id.tv_type).text = "顶班"
                        "3" -> findViewById<TextView>(R.id.tv_type).text = "求职"
                    }
                    findViewById<TextView>(R.id.tv_car_type).text = model.carName
                    findViewById<TextView>(R.id.tv_phone).text = model.phone
                    findViewById<TextView>(R.id.tv_job_exp).text = model.workExperience
                    findViewById<TextView>(R.id.tv_contacts).text = model.name
                }
            }

        })
    }

    internal fun deleteMyJobs() {
        val map = LinkedHashMap<String, String>()
        // A null id extra becomes an empty string before it is sent.
        val id = if (intent.getStringExtra("id") != null) intent.getStringExtra("id") else ""
        map["id"] = id
        map["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.deleteMyJobs, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                showToast(message)
                // On success the server's message is shown and the activity closes, so no reload
                // follows.
                finish()
            }

        })
    }

    /**
     * 刷新
     */
    internal fun refresh() {
        val map = LinkedHashMap<String, String>()
        val id = if (intent.getStringExtra("id") != null) intent.getStringExtra("id") else ""
        map["id"] = id
        map["personnelId"] = SPUtils.getShareString("personnelId")
        // After the free refreshes run out, this sends "1". placeName and coordinates are always
        // sent empty.
        map["refreshMethod"] = releaseMethod.toString()
        map["placeName"]=""
        map["coordinates"] = ""
        map["type"] = "4"

        NetRequest.request(ApiService.ApiName.refresh, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // Reloading the refresh count updates releaseMethod, so the next click picks the
                // right path.
                getData()
                leftNumber()
                showToast(message)
            }

        })


    }



    /**
     * 置顶接口
     */
    internal fun setTop(topHours: Int) {

        val map = LinkedHashMap<String, String>()
        val id = if (intent.getStringExtra("id") != "") intent.getStringExtra("id") else ""
        map["id"] = id
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["topHours"] = topHours.toString()
        map["type"] = "4"
        NetRequest.request(ApiService.ApiName.setTop, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // After pinning, only the details are reloaded. The free-refresh count is not
                // affected.
                getData()
                showToast(message)
            }

        })
    }

    /**
     * 余额支付接口
     */
    internal fun balancePayment(money: String, type: Int, hour: Int) {
        // Charges money to the account balance. type tells both the server and the success handler
        // what was bought: 3 for a refresh, 4 for a pin. No post id is sent, and the actual
        // operation runs only after the charge succeeds.
        val map = LinkedHashMap<String, String>()
        map["money"] = money
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["refreshMethod"] = releaseMethod.toString()
        map["type"] = type.toString()

        NetRequest.request(ApiService.ApiName.balancePayment, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // Any other type does nothing after a successful payment.
                when (type) {
                    3 -> {//刷新
                        refresh()
                    }
                    4 -> {//置顶
                        setTop(hour)
                    }
                }
            }
        })
    }
    internal fun refreshPayment(type:Int) {
        // Creates a payment order for a refresh. The server's data must be JSON containing
        // "order", which is handed to the Alipay SDK when type is 1 and to WeChat otherwise.
        val map = LinkedHashMap<String, String>()
        map["id"] = if (intent.getStringExtra("id") != "") intent.getStringExtra("id") else ""
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["money"] = SPUtils.getShareString("refreshMoney")
        map["type"] = "4"
        map["payType"] = "$type"//1支付宝，2微信

        NetRequest.request(ApiService.ApiName.refreshPayment,map,object :NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // org.json's getString throws JSONException if "order" is missing or the data is
                // not a JSON object.
                val json = JSONObject(data)
                val order = json.getString("order")
                if (type==1){
                    PayUtils.aliPay(
                            order,
                            this@MyJobDetailsActivity,
                            object : PayUtils.AliPayCallBack{
                                override fun onAliPayError(resultInfo: String, resultStatus: String, message: String) {
                                    showToast(message)
                                }
                                // Alipay success does not call refresh(). It only reloads the
                                // details and the free-refresh count.
                                override fun onAliPaySuccess() {
                                    //支付成功
                                    showToast("支付成功")
                                    getData()
                                    leftNumber()
                                }
                            }
                    )

                }else{
                    // The WeChat result does not come back here. It arrives later as a
                    // MessageEvent handled by payEventMsg.
                    PayUtils.weChatPay(order,this@MyJobDetailsActivity)
                }

            }
        })

    }
    /**
     *
     * 置顶支付接口
     */
    internal fun setTopPayment(type: Int, topHours: Int, money: String) {
        // Follows the same order flow as refreshPayment, but also sends the chosen topHours and
        // the precomputed money.
        val map = LinkedHashMap<String, String>()
        map["id"] = if (intent.getStringExtra("id") != "") intent.getStringExtra("id") else ""
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["money"] = money
        map["type"] = "4"
        map["payType"] = type.toString()
        map["topHours"] = topHours.toString()
        NetRequest.request(ApiService.ApiName.setTopPayment,map,object :NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                val json = JSONObject(data)
                val order = json.getString("order")
                if (type==1){
                    PayUtils.aliPay(
                            order,
                            this@MyJobDetailsActivity,
                            object : PayUtils.AliPayCallBack{
                                override fun onAliPayError(resultInfo: String, resultStatus: String, message: String) {
                                    showToast(message)
                                }
                                // As with refreshes, success only reloads data and does not call
                                // setTop().
                                override fun onAliPaySuccess() {
                                    //支付成功
                                    showToast("支付成功")
                                    getData()
                                    leftNumber()
                                }
                            }
                    )

                }else{
                    // The WeChat outcome for a pin is also handled by payEventMsg, the same
                    // handler used for refreshes.
                    PayUtils.weChatPay(order,this@MyJobDetailsActivity)
                }
            }

        })


    }


    /**
     * Receives EventBus posts on the main thread. Only events whose msgId equals Utils.WX_PAY_FLAG
     * are handled: "0" shows success and reloads the details and refresh count, "-1" and "-2" only
     * show a toast, and any other content is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEventMsg(messageEvent: MessageEvent) {
        if (messageEvent.msgId != null && messageEvent.msgId == Utils.WX_PAY_FLAG) {
            when (messageEvent.msgContent) {
                "0" -> {
                    showToast("支付成功")
                    getData()
                    leftNumber()
                    //刷新页面
                }
                "-1"->showToast("支付失败")
                "-2"->showToast("支付取消")
            }
        }
    }
}

/*
 * Shows the details of one of the user's own goods listings, identified by the "id" intent extra,
 * and lets the user delete, share, refresh or pin it. On start it sends three requests: whether
 * paid actions need payment, how many free refreshes remain, and the listing details. The first
 * two store their answers in isNeedPay and releaseMethod, and the click handlers read those fields
 * to choose between a direct server call and a payment dialog. Alipay and wallet-balance payments
 * finish through callbacks in this class, while WeChat results arrive as a MessageEvent in
 * payEventMsg. Successful actions re-request the details, and refreshes and card payments also
 * re-read the refresh count.
 */
package com.zalteno.wuliu.Activity.Activity.Mine.Issue

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.zalteno.wuliu.Adapter.GoodsDetailsModel
import com.zalteno.wuliu.Adapter.MessageEvent
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Glide.ImageLoad.ImageLoaderManager
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.Utils.WeChatAliPayUtils.PayUtils
import com.zalteno.wuliu.extension.to2DigitsString

import kotlinx.android.synthetic.main.activity_my_goods_details_1.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyGoodsDetailsActivity : BaseActivity() {
    /**
     * Set to 1 when the server reports no free refreshes left and to 0 otherwise, and sent as
     * refreshMethod by refresh and balancePayment; it stays 0 until leftNumber first succeeds.
     */
    var releaseMethod = 0
    /**
     * Hours still available for pinning, as last returned by the leftTopHours request; 0 means the
     * pin quota is used up and no dialog is shown.
     */
    var leftTopHours = 0
    /**
     * True only when getNeedPay's response data is exactly "1"; while false, both refresh and
     * pinning skip the payment dialog entirely.
     */
    var isNeedPay = false

    override fun getLayoutId(): Int {
        return R.layout.activity_my_goods_details_1
    }

    /**
     * Listeners are attached before the requests start, so the buttons already work while the
     * first responses are pending.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "货源详情")
        initOnclick()
        init()
    }

    private fun getNeedPay() {
        val map = LinkedHashMap<String, String>()
        // The request carries no parameters; on error isNeedPay keeps its current value.
        NetRequest.request(ApiService.ApiName.getNeedPay, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                isNeedPay = data == "1"
            }

        })
    }
    private fun init() {
        // Each of these three requests writes only its own field or views, so none of them depends
        // on another's result.
        getNeedPay()
        leftNumber()
        getData()
    }

    private fun initOnclick() {
        tv_delete.setOnClickListener {
            // Only confirm triggers the delete request; cancel just closes the dialog.
            PopUtils.popTwoBtn(this, true, "提示", "确定要删除吗？", "取消", "确定", object : PopUtils.BtnCallBack {
                override fun confirm() {
                    deleteMyGoodsSource()
                }

                override fun cancel() {
                }

            })
        }
        iv_right.setOnClickListener {
            // The shared link is Utils.goodsUrl with this listing's id appended; onShare does
            // nothing after sharing.
            PopUtils.popShare(this, "远航通", "速运快运，就选远航通！", Utils.goodsUrl+intent.getStringExtra("id"), object : PopUtils.ShareCallBack {
                override fun onShare() {

                }

            })
        }
        tv_refresh.setOnClickListener {
            // Free refreshes left or no payment required: refresh directly, otherwise pay first
            if (releaseMethod == 0 || !isNeedPay) {
                refresh()
            } else {
                // The price comes from the stored refreshMoney string; the balance option sends
                // type 3 with hour 0, because refresh takes no hours.
                PopUtils.popPayNew(this,1,SPUtils.getShareString("refreshMoney"),object :PopUtils.NewPayCallBack{
                    override fun onAliPay() {
                        refreshPayment(1)
                    }

                    override fun onBalancePay() {

                        balancePayment(SPUtils.getShareString("refreshMoney"),3,0)
                    }

                    override fun onWechayPay() {
                        refreshPayment(2)


                    }

                })
            }
        }
        tv_top.setOnClickListener {
            // The remaining pin hours are fetched first, and the hour picker opens only when that
            // number is above 0.
            leftTopHours()
        }
    }

    /**
     * 获取剩余刷新次数
     */
    fun leftNumber() {
        val map = LinkedHashMap<String, String>()
        // Example: a response with leftNumber 0 sets releaseMethod to 1, so the next refresh tap
        // opens payment when isNeedPay is true, while 3 sets it to 0. A missing key also reads as
        // 0 through fastjson's getIntValue.
        map["operationType"] = "2"
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["type"] = "1"
        NetRequest.request(ApiService.ApiName.leftNumber, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                val `object` = JSON.parseObject(data)
                val leftNumber = `object`.getIntValue("leftNumber")
                if (leftNumber == 0) {
                    releaseMethod = 1
                } else {
                    releaseMethod = 0
                }
            }
        })
    }

    /**
     * 获取详情
     */
    fun getData() {
        val map = LinkedHashMap<String, String>()
        // A missing id extra is replaced rather than passed as null, because the parameter map
        // holds only non-null strings.
        val id: String = if (intent.getStringExtra("id") != null) intent.getStringExtra("id") else ""
        map["id"] = id
        NetRequest.request(ApiService.ApiName.myGoodsSourceDetails, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            @SuppressLint("SetTextI18n")
            override fun success(data: String, message: String) {
                // fastjson maps the response into GoodsDetailsModel, and each view gets one field;
                // the start and end lines join province and city with a space.
                val model = JSON.parseObject(data, GoodsDetailsModel::class.java)
                ImageLoaderManager.loadCircleImage(this@MyGoodsDetailsActivity, model.imgUrl, iv_avtar)
                tv_name.text = model.name.toString()
                tv_update_time.text = "更新时间：" + model.updateTime
                // Type "2" is shown as 整车 (full load); every other value is shown as 配货.
                tv_car_info.text = if (model.type=="2") "整车" else "配货"
                tv_area_start.text = model.startArea
                tv_province_start.text = model.startProvince + " " + model.startCity
                tv_area_end.text = model.endArea
                tv_province_end.text = model.endProvince + " " + model.endCity
                tv_info.text = model.attributes
                tv_time.text = model.departureTime + " 出发"
                tv_money.text = "¥" + model.price
            }
        })
    }

    fun refresh() {
        val map = LinkedHashMap<String, String>()
        val id: String = if (intent.getStringExtra("id") != null) intent.getStringExtra("id") else ""
        map["id"] = id
        map["personnelId"] = SPUtils.getShareString("personnelId")
        // releaseMethod tells the server whether this is a free refresh (0) or a paid one (1);
        // placeName and coordinates are sent empty.
        map["refreshMethod"] = releaseMethod.toString()
        map["placeName"] = ""
        map["coordinates"] = ""
        map["type"] = "1"
        NetRequest.request(ApiService.ApiName.refresh, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // After a refresh, both the details and the remaining count are reloaded, so
                // releaseMethod matches the new count before the next tap.
                getData()
                leftNumber()
                showToast(message)
            }
        })
    }

    /**
     * @param type 1 支付宝 2 微信
     * 刷新
     */
    fun refreshPayment(type: Int) {
        val map = LinkedHashMap<String, String>()
        val id: String = if (intent.getStringExtra("id") != "") intent.getStringExtra("id") else ""
        map["id"] = id
        map["personnelId"] = SPUtils.getShareString("personnelId")
        // The amount is re-read from refreshMoney, which is the same string the payment dialog
        // showed.
        map["money"] = SPUtils.getShareString("refreshMoney")
        map["type"] = "1"
        map["payType"] = type.toString()
        NetRequest.request(ApiService.ApiName.refreshPayment, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // The response data must be JSON with a string "order"; org.json's getString
                // throws JSONException if it is missing.
                val order = org.json.JSONObject(data).getString("order")
                if (type == 1) {
                    PayUtils.aliPay(order, this@MyGoodsDetailsActivity, object : PayUtils.AliPayCallBack {
                        override fun onAliPayError(resultInfo: String, resultStatus: String, message: String) {
                            showToast(message)
                        }

                        override fun onAliPaySuccess() {
                            showToast("支付成功")
                            getData()
                            leftNumber()
                        }
                    })

                } else {
                    // WeChat reports no result here; success, failure or cancel arrives later
                    // through payEventMsg.
                    PayUtils.weChatPay(order, this@MyGoodsDetailsActivity)
                }
            }
        })
    }

    private fun leftTopHours() {
        val map = LinkedHashMap<String, String>()
        val id: String = if (intent.getStringExtra("id") != "") intent.getStringExtra("id") else ""
        map["id"] = id
        map["type"] = "1"
        NetRequest.request(ApiService.ApiName.leftTopHours, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                val `object` = JSON.parseObject(data)
                // Example: a response of 5 opens the picker with at most 5 hours; picking 3 calls
                // onSetTopPay(3).
                leftTopHours = `object`.getIntValue("leftTopHours")
                if (leftTopHours==0) {
                    showToast("当前置顶时间已满额")
                    return
                }
                PopUtils.setTopNew(this@MyGoodsDetailsActivity,leftTopHours,object :PopUtils.SetTopCallBack{
                    override fun onCancle() {
                        Utils().closeKeyBoard(this@MyGoodsDetailsActivity)
                    }

                    override fun onSetTopPay(hour: Int) {
                        Utils().closeKeyBoard(this@MyGoodsDetailsActivity)
                        if (!isNeedPay){
                            setTop(hour)
                        }else{
                            val money = (SPUtils.getShareString("setTopMoney").toDouble() * hour.toDouble()).to2DigitsString()
                            // The same money string is passed to every payment option, so the
                            // amount requested matches the amount shown.
                            PopUtils.popPayNew(this@MyGoodsDetailsActivity,3,money,object: PopUtils.NewPayCallBack{
                                override fun onAliPay() {

                                    setTopPayment(1,hour,money)
                                }

                                override fun onBalancePay() {

                                    // Type 4 makes balancePayment call setTop(hour) once the
                                    // balance is charged.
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
        })
    }

    /**
     * This is the free pin path, and it is also the follow-up after a balance payment; on success
     * it reloads only the details, not the refresh count.
     */
    fun setTop(topHours: Int) {
        val map = LinkedHashMap<String, String>()
        val id: String = if (intent.getStringExtra("id") != "") intent.getStringExtra("id") else ""
        map["id"] = id
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["topHours"] = topHours.toString() + ""
        map["type"] = "1"
        NetRequest.request(ApiService.ApiName.setTop, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                getData()
                showToast(message)
            }
        })
    }

    /**
     * Works like refreshPayment, but sends the caller's computed money and the chosen topHours,
     * and handles the returned order the same way.
     */
    fun setTopPayment(type:Int,topHours: Int,money:String) {
        val map = LinkedHashMap<String, String>()
        val id: String = if (intent.getStringExtra("id") != "") intent.getStringExtra("id") else ""
        map["id"] = id
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["money"] = money.toString()+""
        map["type"] = "1"
        map["payType"] = type.toString()
        map["topHours"] = topHours.toString()
        NetRequest.request(ApiService.ApiName.setTopPayment, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                val order = org.json.JSONObject(data).getString("order")
                if (type == 1) {
                    PayUtils.aliPay(order, this@MyGoodsDetailsActivity, object : PayUtils.AliPayCallBack {
                        override fun onAliPayError(resultInfo: String, resultStatus: String, message: String) {
                            showToast(message)
                        }

                        override fun onAliPaySuccess() {
                            showToast("支付成功")
                            getData()
                            leftNumber()
                        }
                    })

                } else {
                    PayUtils.weChatPay(order, this@MyGoodsDetailsActivity)
                }
            }

        })
    }
    /**
     * type selects the follow-up after the charge: 3 calls refresh and 4 calls setTop(hour); any
     * other value charges with no follow-up, and hour is unused for 3.
     */
    fun balancePayment(money:String,type:Int,hour:Int) {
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
                when(type){
                    // refresh sends its own request with the current releaseMethod, so a refresh
                    // paid from the balance is still a second server call.
                    3-> refresh()
                    4-> setTop(hour)
                }

            }

        })
    }



    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the toasts and view updates below
     * run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEventMsg(messageEvent: MessageEvent) {
        // Only WeChat pay events are handled; "0" reloads the details and the count, "-1" and "-2"
        // only show a toast, and any other content is ignored.
        if (messageEvent.msgId == Utils.WX_PAY_FLAG) {
            when (messageEvent.msgContent) {
                "0"->{
                    showToast("支付成功")
                    getData()
                    leftNumber()
                }
                "-1"->showToast("支付失败")
                "-2"->showToast("支付取消")
                else->{}
            }
        }
    }

    fun deleteMyGoodsSource() {
        val map = LinkedHashMap<String, String>()
        val id: String = if (intent.getStringExtra("id") != null) intent.getStringExtra("id") else ""
        map["id"] = id
        map["personnelId"] = SPUtils.getShareString("personnelId")
        // On success the screen closes with finish(); on error it stays open and shows the
        // message.
        NetRequest.request(ApiService.ApiName.deleteMyGoodsSource, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                showToast(message)
                finish()
            }
        })
    }
}

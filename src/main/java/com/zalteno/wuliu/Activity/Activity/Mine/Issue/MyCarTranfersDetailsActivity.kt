/*
 * Shows one car-transfer listing, picked by the intent's "id" extra, and lets the owner delete,
 * share, refresh or pin it. initView sets the click listeners, then init sends three separate
 * requests: whether payment applies, how many refreshes are left, and the listing details that
 * fill the text views and image banner. isNeedPay and releaseMethod are shared state set by those
 * replies. The refresh and pin flows read them to choose between a direct request and a payment
 * dialog. Balance payments lead straight to refresh or setTop. Alipay and WeChat success reload
 * the details and refresh count, WeChat through payEventMsg.
 */
package com.zalteno.wuliu.Activity.Activity.Mine.Issue

import android.annotation.SuppressLint
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.zalteno.wuliu.Adapter.MessageEvent
import com.zalteno.wuliu.Adapter.MyCarTransferDetailsModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Glide.GlideLoader.GlideImageLoader
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.Utils.WeChatAliPayUtils.PayUtils
import com.zalteno.wuliu.extension.to2DigitsString
import kotlinx.android.synthetic.main.activity_my_car_tranfers_details.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MyCarTranfersDetailsActivity : BaseActivity() {


    var collectionId = 0


    // 置顶剩余时间
    var leftTopHours = 0

    // 刷新方式（无剩余刷新次数时为1，否则为0）
    var releaseMethod = 0

    // 是否需要支付  true需要  false不需要
    internal var isNeedPay = false

    val type = 3

    var phone: String = ""


    /**
     * Image URLs for the banner. getData empties and refills this list on every call.
     */
    private var mPics = ArrayList<String>()

    // 删除车转让详情
    internal fun deleteCarTransfer() {
        // Asks the server to delete this listing for the stored personnelId. On success it shows
        // the server message and closes the screen, and it does nothing else locally.
        val params = LinkedHashMap<String, String>()
        params["id"] = if (this.intent.getStringExtra("id") != "") this.intent.getStringExtra("id") else ""
        params["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.deleteCarTransfer, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                showToast(message)
                finish()
            }
        })
    }

    // 我的车转让详情
    internal fun getData() {
        // Only the listing id is sent. This method is called again after every refresh, pin or
        // payment success, so it must redraw the screen each time it runs.
        val params = LinkedHashMap<String, String>()
        params["id"] = if (this.intent.getStringExtra("id") != "") this.intent.getStringExtra("id") else ""
        NetRequest.request(ApiService.ApiName.myCarTransferDetails, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            @SuppressLint("SetTextI18n")
            override fun success(data: String, message: String) {
                val myCarTransferDetailsModel = JSON.parseObject(data, MyCarTransferDetailsModel::class.java)
                // If parsing gives null, the views keep whatever they showed before.
                if (myCarTransferDetailsModel != null) {
                    tv_car_name.text = myCarTransferDetailsModel.carName
                    tv_car_info.text = myCarTransferDetailsModel.productionTime + " | " + myCarTransferDetailsModel.mileage + " | " + myCarTransferDetailsModel.emissionStandards
                    tv_area.text = myCarTransferDetailsModel.placeName
                    tv_update_time.text = "更新时间：" + myCarTransferDetailsModel.updateTime
                    tv_price.text = myCarTransferDetailsModel.price
                    tv_content.text = myCarTransferDetailsModel.carIntroduce
                    tv_name.text = "联系人：" + myCarTransferDetailsModel.name
                    val imgUrls = myCarTransferDetailsModel.imgUrls
                    // The list is cleared first so that repeated calls, such as after a refresh,
                    // do not add the same images twice.
                    if (!mPics.isEmpty()) mPics.clear()
                    // Each entry is read as a String, and an element of another type throws here. A
                    // null list leaves mPics empty.
                    if (imgUrls != null) for (path in imgUrls) mPics.add(path)
                    // When there are no images the banner is not touched, so it is neither set up
                    // nor restarted.
                    if (!mPics.isEmpty()) {
                        banner.setIndicatorGravity(7)
                        banner.setImageLoader(GlideImageLoader())
                        banner.setImages(mPics)
                        banner.isAutoPlay(false)
                        banner.start()
                    }
                }
            }
        })
    }

    private fun getNeedPay() {
        val map = LinkedHashMap<String, String>()
        NetRequest.request(ApiService.ApiName.getNeedPay, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // Payment counts as required only when the reply data is exactly "1". Any other
                // value, or no reply yet, leaves or sets it false.
                isNeedPay = data == "1"


            }
        })
    }


    /**
     * The three requests run without waiting for each other. Until their replies arrive, isNeedPay
     * stays false and releaseMethod stays 0, and both click flows read these values.
     */
    private fun init() {
        getNeedPay()
        leftNumber()
        getData()
    }

    private fun initOnclick() {
        tv_delete.setOnClickListener {
            PopUtils.popTwoBtn(this, true, "提示", "确定要删除吗？", "取消", "确定", object : PopUtils.BtnCallBack {
                override fun confirm() {
                    deleteCarTransfer()
                }

                override fun cancel() {

                }

            })
        }

        tv_refresh.setOnClickListener {
            // A payment dialog appears only when releaseMethod is nonzero and payment is required.
            // With releaseMethod 0, or with no payment needed, refresh() is called directly, and
            // it sends the current releaseMethod.
            if (releaseMethod!=0)
            {
                if (isNeedPay)
                {
                    PopUtils.popPayNew(this,1, SPUtils.getShareString("refreshMoney"),object : PopUtils.NewPayCallBack {
                        override fun onAliPay() {
                            refreshPayment(1)
                        }

                        override fun onBalancePay() {

                            // Pays the stored refresh price from the balance with type 3. The hour
                            // of 0 is not used on that path, since only type 4 reaches setTop.
                            balancePayment( SPUtils.getShareString("refreshMoney"), 3, 0)
                        }

                        override fun onWechayPay() {
                            refreshPayment(2)
                        }

                    })
                }
                else
                {
                    refresh()
                }
            }
            else
            {

                refresh()
            }


        }
        iv_right.setOnClickListener {
            // The share link is Utils.cartranUrl with the listing id added to the end.
            PopUtils.popShare(this, "货运宝", "速运快运，就选货运宝！", Utils.cartranUrl + this.intent.getStringExtra("id"), object : PopUtils.ShareCallBack {
                override fun onShare() {

                }

            })
        }

        // The remaining pin hours are fetched again on every tap before any dialog opens.
        tv_top.setOnClickListener {
            leftTopHours()
        }

    }


    // 余额支付，type 为 3 时刷新，为 4 时置顶
    internal fun balancePayment(money: String, type: Int, hour: Int) {
        val params = LinkedHashMap<String, String>()
        params["money"] = money
        params["personnelId"] = SPUtils.getShareString("personnelId")
        // The current releaseMethod goes along with every balance payment, including pin payments.
        params["refreshMethod"] = releaseMethod.toString() + ""
        params["type"] = type.toString() + ""
        NetRequest.request(ApiService.ApiName.balancePayment, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // After a balance payment succeeds, the matching action runs at once. Any type
                // other than 3 or 4 does nothing more after the payment.
                when (type) {
                    3 ->
                        refresh()
                    4 ->
                        setTop(hour)

                }
            }


        })
    }

    // 剩余的置顶小时
    private fun leftTopHours() {
        val params = LinkedHashMap<String, String>()
        params["id"] = if (this.intent.getStringExtra("id") != "") this.intent.getStringExtra("id") else ""
        params["type"] = "3"
        NetRequest.request(ApiService.ApiName.leftTopHours, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // fastjson's getIntValue reads a missing key as 0. A reply without leftTopHours
                // therefore takes the "already full" branch.
                val jsonObject = JSON.parseObject(data)
                // 剩余的置顶小时
                leftTopHours = jsonObject.getIntValue("leftTopHours")
                if (leftTopHours == 0) {
                    showToast("当前置顶时间已满额")
                } else {
                    PopUtils.setTopNew(this@MyCarTranfersDetailsActivity, leftTopHours, object : PopUtils.SetTopCallBack {
                        override fun onCancle() {
                            Utils().closeKeyBoard(this@MyCarTranfersDetailsActivity)
                        }

                        override fun onSetTopPay(hour: Int) {
                            Utils().closeKeyBoard(this@MyCarTranfersDetailsActivity)
                            // With no payment required, the chosen hours are pinned directly and
                            // no price is worked out.
                            if (!isNeedPay) {
                                setTop(hour)
                            } else {
                                // The price is the stored hourly rate times the hours chosen. For
                                // example, a rate of "2.5" and 3 hours give 7.5, which
                                // to2DigitsString turns into the money string. A stored value that
                                // is not a number makes parseDouble throw.
                                val totalPrice = java.lang.Double.parseDouble(SPUtils.getShareString("setTopMoney")) * hour
                                val money = totalPrice.to2DigitsString()
                                PopUtils.popPayNew(this@MyCarTranfersDetailsActivity, 3, money, object : PopUtils.NewPayCallBack {

                                    override fun onWechayPay() {
                                        setTopPayment(2, hour, money)
                                    }

                                    override fun onAliPay() {
                                        setTopPayment(1, hour, money)
                                    }

                                    override fun onBalancePay() {
                                        balancePayment(money, 4, hour)
                                    }

                                })
                            }
                        }
                    })
                }
            }
        })
    }

    // 置顶支付
    // payType：1 支付宝，其他为微信
    internal fun setTopPayment(payType: Int, hour: Int, money: String) {
        val params = LinkedHashMap<String, String>()
        params["id"] = if (this.intent.getStringExtra("id") != "") this.intent.getStringExtra("id") else ""
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["money"] = money.toString() + ""
        params["type"] = "3"
        params["payType"] = payType.toString() + ""
        params["topHours"] = hour.toString() + ""
        NetRequest.request(ApiService.ApiName.setTopPayment, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // The order string is the payment payload handed to the Alipay or WeChat SDK
                // helper. If the "order" key is missing, org.json's getString throws.
                val jsonObject = JSONObject(data)
                val payInfo = jsonObject.getString("order")
                if (payType == 1) {
                    PayUtils.aliPay(payInfo, this@MyCarTranfersDetailsActivity, object : PayUtils.AliPayCallBack {
                        override fun onAliPayError(resultInfo: String, resultStatus: String, message: String) {
                            showToast(message)
                        }

                        // After Alipay succeeds, the screen only reloads the details and the
                        // refresh count. It does not call setTop here.
                        override fun onAliPaySuccess() {
                            showToast("支付成功")
                            getData()
                            leftNumber()
                        }

                    })
                } else {
                    // No result comes back on this path. The outcome arrives later in payEventMsg
                    // as a MessageEvent tagged WX_PAY_FLAG.
                    PayUtils.weChatPay(payInfo, this@MyCarTranfersDetailsActivity)
                }

            }
        })
    }

    // 设置置顶
    internal fun setTop(hour: Int) {
        // Pins the listing for the given number of hours. It is reached directly when no payment
        // is needed, or after a balance payment of type 4.
        val params = LinkedHashMap<String, String>()
        params["id"] = if (this.intent.getStringExtra("id") != "") this.intent.getStringExtra("id") else ""
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["topHours"] = hour.toString() + ""
        params["type"] = "3"
        NetRequest.request(ApiService.ApiName.setTop, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // The details are reloaded so the screen shows the new pinned state.
                getData()
                showToast(message)
            }
        })
    }


    // 获取剩余刷新次数
    internal fun leftNumber() {
        // The reply sets releaseMethod, which the refresh button reads. It is called again after
        // each refresh or payment, so the next tap uses an up-to-date count.
        val params = LinkedHashMap<String, String>()
        params["operationType"] = "2"
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["type"] = "3"
        NetRequest.request(ApiService.ApiName.leftNumber, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                val jsonObject = JSON.parseObject(data)
                // A missing leftNumber key also reads as 0 here, which sets releaseMethod to 1.
                val leftNumber = jsonObject.getIntValue("leftNumber")
                if (leftNumber == 0) {
                    releaseMethod = 1
                } else {
                    releaseMethod = 0
                }

            }
        })
    }

    // 刷新信息
    internal fun refresh() {
        val params = LinkedHashMap<String, String>()
        params["id"] = if (this.intent.getStringExtra("id") != "") this.intent.getStringExtra("id") else ""
        params["personnelId"] = SPUtils.getShareString("personnelId")
        // The place name and coordinates are sent empty, so a refresh here does not change the
        // location.
        params["placeName"] = ""
        params["coordinates"] = ""
        params["refreshMethod"] = releaseMethod.toString() + ""
        params["type"] = "3"
        NetRequest.request(ApiService.ApiName.refresh, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // The refresh count is fetched again so releaseMethod matches what remains after
                // this refresh.
                getData()
                leftNumber()
                showToast(message)
            }
        })
    }

    // 刷新支付
    internal fun refreshPayment(payType: Int) {
        val params = LinkedHashMap<String, String>()
        params["id"] = if (this.intent.getStringExtra("id") != "") this.intent.getStringExtra("id") else ""
        params["personnelId"] = SPUtils.getShareString("personnelId")
        // The amount is read from the stored refreshMoney value, the same value the payment dialog
        // shows.
        params["money"] = SPUtils.getShareString("refreshMoney")
        params["type"] = "3"
        params["payType"] = payType.toString() + ""
        NetRequest.request(ApiService.ApiName.refreshPayment, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                val jsonObject = JSONObject(data)
                val payInfo = jsonObject.getString("order")
                if (payType == 1) {
                    PayUtils.aliPay(payInfo, this@MyCarTranfersDetailsActivity, object : PayUtils.AliPayCallBack {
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
                    PayUtils.weChatPay(payInfo, this@MyCarTranfersDetailsActivity)
                }

            }
        })
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_my_car_tranfers_details
    }


    /**
     * The listeners are set before the data requests, so a tap can come before isNeedPay and
     * releaseMethod are loaded.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "转让详情")
        initOnclick()
        init()
    }

    /**
     * EventBus delivers this on the main thread, so the view updates inside getData stay on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEventMsg(event: MessageEvent) {
        // Events with no id are ignored, as are events whose id is not the WeChat payment flag.
        if (event.msgId == null) {
            return
        }
        if (event.msgId == Utils.WX_PAY_FLAG) {
            // Only "0" reloads the details and the refresh count. "-1" and "-2" just show a toast,
            // and any other content is ignored.
            when (event.msgContent) {
                "0" // 支付成功
                -> {
                    showToast("支付成功")
                    getData()
                    leftNumber()
                }
                "-1" // 支付失败
                -> showToast("支付失败")
                "-2" // 支付取消
                -> showToast("支付取消")
                else -> {
                }
            }
        }
    }

}

/*
 * Shows the user's vehicle-transfer posts as a list, loaded ten at a time with pull-to-refresh and
 * load-more, and lets each row be opened, deleted, refreshed (bumped) or pinned to the top.
 * Refresh and pin are either free or paid, depending on the server's payment flag (isNeedPay) and
 * the remaining free quota (releaseMethod). Payment goes through Alipay, WeChat or account
 * balance. Nearly every successful action resets page to 1 and reloads the list. WeChat payment
 * results come back separately through the EventBus handler payEventMsg. The counters page and
 * listGeneration decide which network replies may change the shared list.
 */
package com.zalteno.wuliu.Activity.Activity.Mine.Issue

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.zalteno.wuliu.Adapter.MessageEvent
import com.zalteno.wuliu.Adapter.MyCarTransferListAdapter
import com.zalteno.wuliu.Adapter.MyCarTransferListModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.Utils.WeChatAliPayUtils.PayUtils
import com.zalteno.wuliu.extension.to2DigitsString
import kotlinx.android.synthetic.main.activity_my_car_tranfers.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MyCarTranfersActivity:BaseActivity() {
    /**
     * The adapter holds this same list instance, so getData changes it in place and then notifies
     * the adapter; assigning a new list here would leave the adapter showing the old one.
     */
    var myCarTransferListModel:ArrayList<MyCarTransferListModel> = ArrayList()        //订单数据
    private var myCarTransferListAdapter: MyCarTransferListAdapter? = null       //适配器
    /**
     * Load-more advances this before the request is sent, and error() moves it back. Refresh,
     * delete, pin and payment success all reset it to 1.
     */
    var page = 1     //页码
    /**
     * Goes up only when a page-1 request starts. A reply whose captured generation no longer
     * matches is dropped. Example: a page-2 load-more goes out under generation 1, then a
     * pull-to-refresh moves it to 2; the late page-2 reply sees 1 != 2 and is not appended to the
     * fresh list.
     */
    private var listGeneration = 0
    /**
     * Stays false until getNeedPay's reply arrives, so refresh and pin taps before then take the
     * free path.
     */
    var isNeedPay = false           //是否需要支付

    override fun getLayoutId(): Int {
        return R.layout.activity_my_car_tranfers
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "车辆转让")
        init()
        getData()
    }
    /** 初始化 */
    private fun init(){
        // Asynchronous; isNeedPay is only correct once this reply has arrived.
        getNeedPay()
        mSmartRefreshLayout.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))
        mSmartRefreshLayout.setOnRefreshListener {
            page=1
            getData()
            // The header closes after a fixed delay, whether or not the reload has finished.
            it.finishRefresh(1000)
        }
        mSmartRefreshLayout.setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20f))
        mSmartRefreshLayout.setOnLoadMoreListener {
            // Incremented before the request so getData asks for the next page; a failed request
            // decrements it again.
            page+=1
            getData()
            it.finishLoadMore(1000)
        }
        myCarTransferListAdapter= MyCarTransferListAdapter(
            this,
            myCarTransferListModel,
            object : MyCarTransferListAdapter.OnClick{
                override fun onClick(position: Int) {
                    val bundleOrder = Bundle()
                    // The details screen receives the post id as a string under the "id" key.
                    bundleOrder.putString("id", myCarTransferListModel[position].id.toString())
                    showActivity(MyCarTranfersDetailsActivity::class.java,bundleOrder)
                }
                override fun onDelete(position: Int) {
                    // The delete request is sent only from the confirm button; cancel does
                    // nothing.
                    PopUtils.popTwoBtn(this@MyCarTranfersActivity,true,"提示","确定要删除吗？","取消","确定",object : PopUtils.BtnCallBack{
                        override fun confirm() {
                            deleteCarTransfer(myCarTransferListModel[position].id)
                        }
                        override fun cancel() {
                        }
                    })
                }
                override fun onRefresh(position: Int) {
                    // The payment popup appears only when the free quota is used up (releaseMethod
                    // 1) and the server requires payment. Otherwise the refresh request is sent
                    // directly.
                    if(releaseMethod!=0 && isNeedPay){
                        PopUtils.popPayNew(this@MyCarTranfersActivity,1,SPUtils.getShareString("refreshMoney"),object : PopUtils.NewPayCallBack{
                            override fun onWechayPay() {
                                // payType 2 is sent for WeChat and 1 for Alipay; refreshPayment
                                // picks the payment SDK from the same value.
                                refreshPayment(myCarTransferListModel[position].id,2)
                            }
                            override fun onAliPay() {
                                refreshPayment(myCarTransferListModel[position].id,1)
                            }
                            override fun onBalancePay() {
                                // Balance type 3 makes balancePayment call refresh once the money
                                // is taken; the hour argument is used only for pinning.
                                balancePayment(SPUtils.getShareString("refreshMoney"),3,myCarTransferListModel[position].id, 0)
                            }
                        })
                    }else{
                        refresh(myCarTransferListModel[position].id)
                    }
                }
                override fun onTop(position: Int) {
                    // Pinning starts by asking the server how many hours are still available for
                    // this post.
                    leftTopHours(myCarTransferListModel[position].id)
                }
            })
        rv_list.layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.VERTICAL)
        rv_list.adapter = myCarTransferListAdapter
        myCarTransferListAdapter?.notifyDataSetChanged()
        // Fetched before any row can be tapped, so releaseMethod holds the current quota state.
        leftNumber()
        getData()
    }
    /**获取数据*/
    fun getData(){
        val map= LinkedHashMap<String, String?>()
        map["limit"] = "10"
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["page"] = page.toString()
        // The page number is captured at request time because page may change before the reply
        // arrives.
        val requestPage = page
        if (requestPage == 1) listGeneration++
        val generation = listGeneration
        NetRequest.request(ApiService.ApiName.myCarTransferList, map, object : NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                // Undoes the load-more increment so the next load-more asks for the same page
                // again.
                if(page>1) page-=1
                showToast(errorMsg)
            }
            override fun success(data: String, message: String) {
                if (generation != listGeneration) return
                val list = JSON.parseArray(data, MyCarTransferListModel::class.java)
                // Only a first-page reply replaces the list; later pages are appended to it.
                if(myCarTransferListModel.isNotEmpty()&&requestPage==1) myCarTransferListModel.clear()
                list?.forEach { myCarTransferListModel.add(it) }
                myCarTransferListAdapter!!.notifyDataSetChanged()
                // A reply with fewer than the requested 10 rows is treated as the last page, and
                // load-more is turned off. For example, 7 rows gives 7 < 10, so it turns off. A
                // null parse counts as 0 rows.
                mSmartRefreshLayout.setLoadmoreFinished((list?.size ?: 0)<10)
            }
        })
    }
    /** 是否需要支付*/
    private fun getNeedPay(){
        val mapNeedPay= LinkedHashMap<String, String>()
        NetRequest.request(ApiService.ApiName.getNeedPay, mapNeedPay, object : NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }
            override fun success(data: String, message: String) {
                // Any value other than "1" means refresh and pin are free.
                isNeedPay = data == "1"
            }
        })
    }
    /** 刷新 */
    fun refresh(id:Int){
        val map= LinkedHashMap<String, String?>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        // Sends 0 while free refreshes remain and 1 once they are used up, as set by leftNumber.
        map["refreshMethod"] = releaseMethod.toString()
        map["placeName"] = ""
        map["coordinates"] = ""
        map["type"] = "3"
        NetRequest.request(ApiService.ApiName.refresh, map, object : NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
            override fun success(data: String, message: String) {
                // Reloads from page 1 so the bumped post shows in its new position. The quota is
                // queried again because this refresh may have used it.
                page = 1
                getData()
                leftNumber()
                showToast(message)
            }
        })
    }
    /** 刷新支付方式 */
    fun refreshPayment(id:Int,type:Int){
        val map= LinkedHashMap<String, String?>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        // Charges the stored refreshMoney amount, which is the same value shown in the payment
        // popup.
        map["money"] = SPUtils.getShareString("refreshMoney")
        map["type"] = "3"
        map["payType"] = type.toString()
        NetRequest.request(ApiService.ApiName.refreshPayment, map, object : NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
            override fun success(data: String, message: String) {
                // The server returns an order string that is passed to the chosen payment SDK. The
                // WeChat outcome is not reported here; it arrives later in payEventMsg.
                val order = JSONObject(data).getString("order")
                if(type == 1){
                    PayUtils.aliPay(order, this@MyCarTranfersActivity,object : PayUtils.AliPayCallBack{
                        override fun onAliPaySuccess() {
                            showToast("支付成功")
                            page = 1
                            getData()
                            leftNumber()
                        }
                        override fun onAliPayError(resultInfo: String, resultStatus: String, message: String) {
                            showToast(message)
                        }
                    })
                }else{
                    PayUtils.weChatPay(order, this@MyCarTranfersActivity)
                }
            }
        })
    }
    /** 余额支付 */
    fun balancePayment(money:String,type:Int,id:Int,hour:Int){
        val map= LinkedHashMap<String, String?>()
        map["money"] = money
        map["personnelId"] =  SPUtils.getShareString("personnelId")
        map["refreshMethod"] = releaseMethod.toString()
        map["type"] = type.toString()
        NetRequest.request(ApiService.ApiName.balancePayment, map, object : NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
            override fun success(data: String, message: String) {
                when(type){
                    // Paying from balance does not itself refresh or pin; the action request must
                    // still follow it.
                    3 -> refresh(id)
                    4 -> setTop(id,hour)
                }
            }
        })
    }
    /** 获取规则剩余次数 */
    fun leftNumber(){
        val map= LinkedHashMap<String, String?>()
        map["operationType"] = "2"
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["type"] = "3"
        NetRequest.request(ApiService.ApiName.leftNumber, map, object : NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
            override fun success(data: String, message: String) {
                val jsonObject = JSON.parseObject(data)
                val leftNumber = jsonObject.getIntValue("leftNumber")
                // No free uses left switches later refreshes to the paid method (1); any remaining
                // count keeps the free method (0).
                if(leftNumber==0) releaseMethod = 1 else releaseMethod = 0
            }
        })
    }
    /** 获取置顶剩余时长 */
    var leftTopHours:Int = 0
    fun leftTopHours(id:Int){
        val map= LinkedHashMap<String, String?>()
        map["id"] = id.toString()
        map["type"] = "3"
        NetRequest.request(ApiService.ApiName.leftTopHours, map, object : NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
            override fun success(data: String, message: String) {
                val jsonObject = JSON.parseObject(data)
                leftTopHours=jsonObject.getIntValue("leftTopHours")
                // Zero hours left means the post cannot be pinned further, so the hour-picker
                // popup is not shown.
                if(leftTopHours==0){
                    showToast("当前置顶时间已满额")
                    return
                }
                PopUtils.setTopNew(this@MyCarTranfersActivity,leftTopHours,object : PopUtils.SetTopCallBack{
                    override fun onSetTopPay(hour: Int) {
                        Utils().closeKeyBoard(this@MyCarTranfersActivity)
                        // When payment is not required, the chosen hours are pinned directly with
                        // no payment popup.
                        if(!isNeedPay){
                            setTop(id,hour)
                            return
                        }
                        // Price is the stored per-hour setTopMoney times the chosen hours,
                        // formatted by to2DigitsString. For example, 1.5 per hour for 3 hours
                        // gives 4.5 before formatting.
                        val money = (SPUtils.getShareString("setTopMoney").toDouble()*hour).to2DigitsString()
                        PopUtils.popPayNew(this@MyCarTranfersActivity,3,money,object : PopUtils.NewPayCallBack{
                            override fun onWechayPay() {
                                setTopPayment(id,2,hour,money)
                            }
                            override fun onAliPay() {
                                setTopPayment(id,1,hour,money)
                            }
                            override fun onBalancePay() {
                                balancePayment(money,4,id,hour)
                            }
                        })
                    }
                    override fun onCancle() {
                        Utils().closeKeyBoard(this@MyCarTranfersActivity)
                    }
                })
            }
        })
    }
    /** 数据置顶支付方式 */
    fun setTopPayment(id:Int,type:Int,topHours:Int,money:String){
        // Same flow as refreshPayment, but the request also carries the chosen topHours and the
        // amount computed from them.
        val map= LinkedHashMap<String, String?>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["money"] = money
        map["type"] = "3"
        map["payType"] = type.toString()
        map["topHours"] = topHours.toString()
        NetRequest.request(ApiService.ApiName.setTopPayment, map, object : NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
            override fun success(data: String, message: String) {
                val order = JSONObject(data).getString("order")
                if(type == 1){
                    PayUtils.aliPay(order, this@MyCarTranfersActivity,object : PayUtils.AliPayCallBack{
                        override fun onAliPaySuccess() {
                            showToast("支付成功")
                            page = 1
                            getData()
                            leftNumber()
                        }
                        override fun onAliPayError(resultInfo: String, resultStatus: String, message: String) {
                            showToast(message)
                        }
                    })
                }else{
                    PayUtils.weChatPay(order, this@MyCarTranfersActivity)
                }
            }
        })
    }
    /** 数据置顶 */
    fun setTop(id:Int,topHours:Int){
        val map= LinkedHashMap<String, String?>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["topHours"] = topHours.toString()
        map["type"] = "3"
        NetRequest.request(ApiService.ApiName.setTop, map, object : NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
            override fun success(data: String, message: String) {
                // Reloads from page 1 so the pinned post moves to its new position; unlike
                // refresh, the free quota is not queried again.
                page = 1
                getData()
                showToast(message)
            }
        })
    }
    /** 删除车辆转让数据 */
    fun deleteCarTransfer(id:Int){
        val map= LinkedHashMap<String, String?>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.deleteCarTransfer, map, object : NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
            override fun success(data: String, message: String) {
                // Reloads from the first page, so the deleted row disappears without being removed
                // locally.
                page = 1
                getData()
                showToast(message)
            }
        })
    }

    override fun onResume() {
        // The list is reloaded from the first page every time the screen comes back, so edits
        // made on the details screen show up on return.
        page = 1
        getData()
        super.onResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEventMsg(messageEvent: MessageEvent){
        if(messageEvent.msgId != null && messageEvent.msgId == Utils.WX_PAY_FLAG){
            when(messageEvent.msgContent){
                "0" -> {
                    showToast("支付成功")
                    page = 1
                    getData()
                    leftNumber()
                }
                "-1" -> showToast("支付失败")
                "-2" -> showToast("支付取消")
            }
        }
    }

    /**
     * Starts at 0 (free) until leftNumber answers. onRefresh, refresh and balancePayment all read
     * it.
     */
    var releaseMethod = 0 //刷新方式
}

/*
 * Shows the signed-in user's own job and recruitment posts in a paged, pull-to-refresh list, and
 * lets the user open, delete, refresh or pin each post. When the server says these actions cost
 * money, the user pays by balance, Alipay or WeChat. init wires the refresh and load-more
 * listeners and the adapter callbacks, then starts three independent requests: the fee flag, the
 * remaining free-refresh count and the first page. Those responses fill page, releaseMethod and
 * isNeedPay, which later taps read, so a tap before they arrive uses the defaults 0 and false.
 * Each successful action resets page to 1 and calls getData; WeChat results come back separately
 * through payEventMsg.
 */
package com.zalteno.wuliu.Activity.Activity.Mine.Issue

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.zalteno.wuliu.Adapter.MessageEvent
import com.zalteno.wuliu.Adapter.MyJobListAdapter
import com.zalteno.wuliu.Adapter.MyJobListModel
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

import kotlinx.android.synthetic.main.activity_my_job.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyJobActivity : BaseActivity() {
    /**
     * Created in init; getData dereferences it with !!, so getData must not run before init has
     * built the adapter.
     */
    private var myJobListAdapter: MyJobListAdapter? = null
    /**
     * The same list instance is handed to the adapter, so getData mutates it in place and then
     * notifies rather than replacing it.
     */
    var myJobListModel = ArrayList<MyJobListModel>()
    /**
     * Page to request next: load-more increments it before calling getData, and getData's error
     * handler steps it back.
     */
    var page = 1//分页
    /**
     * Bumped each time a page-1 load starts; success handlers compare their captured value and
     * drop stale responses. For example, a pull-refresh starting generation 2 while a generation-1
     * request is in flight makes the generation-1 result be ignored.
     */
    private var listGeneration = 0
    /**
     * Set by leftNumber: 1 when the server reports zero remaining, otherwise 0. It is sent as
     * refreshMethod and, together with isNeedPay, decides whether a refresh asks for payment.
     */
    var releaseMethod = 0//刷新方式
    /**
     * Last value fetched by leftTopHours; 0 means no more pinning hours can be bought and no
     * dialog is shown.
     */
    var leftTopHours = 0//剩余置顶时间
    /**
     * True only when getNeedPay's data is exactly "1"; on error it keeps its previous value, which
     * starts as false.
     */
    var isNeedPay = false//是否收费

    /**
     * 余额支付
     * type 3刷新 4置顶
     */
    fun balancePayment(money: String, type: Int, id: Int, hour: Int) {
        val map = LinkedHashMap<String, String>()
        map["money"] = money
        map["personnelId"] = SPUtils.getShareString("personnelId")
        // refreshMethod is sent for pinning payments (type 4) as well as refresh payments (type
        // 3).
        map["refreshMethod"] = releaseMethod.toString()
        map["type"] = type.toString()
        NetRequest.request(ApiService.ApiName.getBalancePayment(),
            map, object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    showToast(errorMsg)
                }

                override fun success(data: String, message: String) {
                    // Once the balance is charged, this runs the paid action itself; that action's
                    // own success handler then reloads the list. Any type other than 3 or 4 does
                    // nothing further, and hour is only used for type 4.
                    when (type) {
                        3 -> {
                            refresh(id)
                        }
                        4 -> {
                            setTop(id, hour)
                        }
                    }
                }
            })
    }

    /**
     *删除招聘求职
     */
    fun deleteMyJobs(id: Int) {
        val map = LinkedHashMap<String, String>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.getDeleteMyJobs(),
            map, object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    showToast(errorMsg)
                }

                // Reloads from page 1, so the list is rebuilt without the deleted item.
                override fun success(data: String, message: String) {
                    page = 1
                    getData()
                    showToast(message)
                }
            })
    }

    /**
     *获取我的招聘求职列表
     */
    fun getData() {
        val map = LinkedHashMap<String, String>()
        // Page size 10, matched by the size check at the end of success.
        map["limit"] = "10"
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["page"] = page.toString()
        // Snapshot of the page this request is for, because page can change through another
        // refresh or load-more before the response arrives.
        val requestPage = page
        // Only page-1 loads start a new generation, so a pending load-more response is dropped
        // once a full reload has begun.
        if (requestPage == 1) listGeneration++
        val generation = listGeneration
        NetRequest.request(ApiService.ApiName.getMyJobsList(),
            map, object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    // Undoes the load-more increment so the next load-more retries the same page;
                    // page 1 is never decremented.
                    if (page > 1) {
                        page--
                    }
                    showToast(errorMsg)
                }

                override fun success(data: String, message: String) {
                    if (generation != listGeneration) return
                    // A null result from parseArray is tolerated by the ?. calls below and is
                    // treated as zero items.
                    val jobs = JSON.parseArray(
                        data, MyJobListModel::class.java
                    )
                    // On page 1 the list is replaced; later pages are appended to the items
                    // already shown.
                    if (myJobListModel.isNotEmpty() && requestPage == 1) {
                        myJobListModel.clear()
                    }
                    jobs?.forEach {
                        myJobListModel.add(it)
                    }
                    myJobListAdapter!!.notifyDataSetChanged()
                    // Example: 7 items returned means 7 < 10, so load-more is switched off.
                    // Exactly 10 keeps it on, and the next page may come back empty.
                    mSmartRefreshLayout.setLoadmoreFinished((jobs?.size ?: 0) < 10)
                }
            })
    }

    /**
     *获取置顶刷新是否收费
     */
    private fun getNeedPay() {
        val map = LinkedHashMap<String, String>()
        NetRequest.request(ApiService.ApiName.getGetNeedPay(),
            map, object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    // Only the error path closes the loading dialog.
                    dismissLoadingDialog()
                    showToast(errorMsg)
                }

                override fun success(data: String, message: String) {
                    //0免费 1收费
                    isNeedPay = data == "1"
                }
            })
    }

    private fun init() {
        // getNeedPay, leftNumber and getData run concurrently with no guaranteed order between
        // their responses.
        getNeedPay()
        mSmartRefreshLayout!!.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))
        mSmartRefreshLayout!!.setOnRefreshListener {
            // Resetting page first makes getData take its page-1 path, which clears the list and
            // starts a new generation.
            page = 1
            getData()
            // The header closes after 1 second whether or not the request has finished.
            it.finishRefresh(1000)
        }

        mSmartRefreshLayout!!.setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20f))
        mSmartRefreshLayout!!.setOnLoadMoreListener {
            // Incremented before the request; getData's error handler decrements it again.
            page++
            getData()
            it.finishLoadMore(1000)
        }
        // Each callback receives an adapter position and indexes myJobListModel with it to find
        // the post id.
        myJobListAdapter = MyJobListAdapter(this, myJobListModel, object : MyJobListAdapter.OnClick {
            override fun onClick(position: Int) {
                val bundle = Bundle()
                bundle.putString(
                    "id", myJobListModel[position].id.toString()
                )
                showActivity(MyJobDetailsActivity::class.java, bundle)
            }

            override fun onDelete(position: Int) {
                PopUtils.popTwoBtn(this@MyJobActivity,
                    true,
                    "提示", "确定要删除吗？", "取消", "确定", object : PopUtils.BtnCallBack {
                        override fun confirm() {
                            // The id is looked up when the user confirms, not when the dialog
                            // opens.
                            deleteMyJobs(myJobListModel[position].id)
                        }

                        override fun cancel() {
                        }
                    })
            }

            override fun onRefresh(position: Int) {
                // Payment is required only when releaseMethod is non-zero (no free refreshes left)
                // and the server's fee flag is set. The price shown comes from the stored
                // "refreshMoney" preference.
                if (releaseMethod != 0 && isNeedPay) {//收费刷新
                    PopUtils.popPayNew(this@MyJobActivity, 1,
                        SPUtils.getShareString("refreshMoney"), object : PopUtils.NewPayCallBack {
                            override fun onBalancePay() {
                                //余额支付
                                balancePayment(SPUtils.getShareString("refreshMoney"), 3,
                                    myJobListModel[position].id, 0)

                            }

                            override fun onAliPay() {
                                //支付宝支付
                                refreshPayment(myJobListModel[position].id, 1)

                            }

                            override fun onWechayPay() {
                                //微信支付
                                refreshPayment(myJobListModel[position].id, 2)

                            }
                        })
                } else {//免费
                    // Both free cases, no charge or free refreshes remaining, refresh directly
                    // with no payment step.
                    refresh(myJobListModel[position].id)
                }
            }

            override fun onTop(position: Int) {
                // Pinning first fetches the remaining hours; the dialog appears only after that
                // response arrives.
                leftTopHours(myJobListModel[position].id)
            }
        })
        rv_list!!.layoutManager = LayoutManagerUtils.LinearLayout(this,
            LinearLayoutManager.VERTICAL)
        rv_list!!.adapter = myJobListAdapter
        myJobListAdapter?.notifyDataSetChanged()
        leftNumber()
        getData()
    }

    /**
     * 置顶刷新方式：0免费 1收费
     */
    fun leftNumber() {
        val map = LinkedHashMap<String, String>()
        // Fixed parameters for this request; every post-related request in this class sends type
        // "4".
        map["operationType"] = "2"
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["type"] = "4"
        NetRequest.request(ApiService.ApiName.getLeftNumber(),
            map, object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    showToast(errorMsg)
                }

                override fun success(data: String, message: String) {
                    val jsonObject = JSON.parseObject(
                        data
                    )
                    val leftNumber = jsonObject.getIntValue("leftNumber")
                    // Example: leftNumber 3 sets releaseMethod 0 (free refresh), leftNumber 0 sets
                    // it to 1 (charged). fastjson's getIntValue yields 0 for a missing key, which
                    // also means charged.
                    releaseMethod = if (leftNumber == 0) 1 else 0
                }
            })

    }

    /**
     * 剩余置顶时间
     */
    fun leftTopHours(id: Int) {
        val map = LinkedHashMap<String, String>()
        map["id"] = id.toString()
        map["type"] = "4"
        NetRequest.request(ApiService.ApiName.getLeftTopHours(),
            map, object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    showToast(errorMsg)
                }

                override fun success(data: String, message: String) {
                    val jsonObject = JSON.parseObject(
                        data
                    )
                    leftTopHours = jsonObject.getIntValue("leftTopHours")
                    // Zero hours left shows a "quota full" toast instead of the pinning dialog.
                    if (leftTopHours == 0) {
                        showToast("当前置顶时间已满额")
                    } else {
                        PopUtils.setTopNew(this@MyJobActivity,
                            leftTopHours, object : PopUtils.SetTopCallBack {
                                override fun onCancle() {
                                    Utils().closeKeyBoard(this@MyJobActivity)
                                }

                                override fun onSetTopPay(hour: Int) {
                                    Utils().closeKeyBoard(this@MyJobActivity)
                                    // When pinning is free, the chosen hours go straight to setTop
                                    // with no payment.
                                    if (!isNeedPay) {//置顶未收费
                                        setTop(id, hour)
                                    } else {//置顶收费
                                        val money = (SPUtils.getShareString("setTopMoney")
                                            .toDouble() * hour).to2DigitsString()
                                        PopUtils.popPayNew(this@MyJobActivity, 3,
                                            money, object : PopUtils.NewPayCallBack {
                                                override fun onBalancePay() {
                                                    //余额支付
                                                    balancePayment(money, 4, id, hour)

                                                }

                                                override fun onAliPay() {
                                                    //支付宝支付
                                                    setTopPayment(id, 1, hour, money)

                                                }

                                                override fun onWechayPay() {
                                                    //微信支付
                                                    setTopPayment(id, 2, hour, money)

                                                }
                                            })
                                    }
                                }
                            })
                    }
                }
            })
    }

    /**
     *刷新
     */
    fun refresh(id: Int) {
        val map = LinkedHashMap<String, String>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        // Tells the server whether this refresh uses a free allowance (0) or a paid one (1).
        map["refreshMethod"] = releaseMethod.toString()
        map["placeName"] = ""
        map["coordinates"] = ""
        map["type"] = "4"
        NetRequest.request(ApiService.ApiName.getRefresh(),
            map, object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    showToast(errorMsg)
                }

                override fun success(data: String, message: String) {
                    // Reloads the list and re-reads the remaining count, since a refresh may have
                    // used up a free one.
                    page = 1
                    getData()
                    leftNumber()
                    showToast(message)
                }
            })
    }

    /**
     *刷新支付
     * type 1支付宝支付 2微信支付
     */
    fun refreshPayment(id: Int, type: Int) {
        val map = LinkedHashMap<String, String>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        // The amount is read again from the same preference that the payment dialog displayed.
        map["money"] = SPUtils.getShareString("refreshMoney")
        map["type"] = "4"
        map["payType"] = type.toString()
        NetRequest.request(ApiService.ApiName.getRefreshPayment(),
            map, object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    showToast(errorMsg)
                }

                override fun success(data: String, message: String) {
                    // Parsed with org.json; getString throws if the response has no "order" field.
                    val order = org.json.JSONObject(data).getString("order")
                    // Alipay reports its result through this callback; for WeChat the result
                    // arrives later through payEventMsg.
                    if (type == 1) {
                        PayUtils.aliPay(order, this@MyJobActivity, object : PayUtils.AliPayCallBack {
                            override fun onAliPaySuccess() {
                                showToast("支付成功")
                                page = 1
                                getData()
                                leftNumber()
                            }

                            override fun onAliPayError(
                                resultInfo: String,
                                resultStatus: String,
                                message: String
                            ) {
                                showToast(message)
                            }
                        })
                    } else {
                        PayUtils.weChatPay(order, this@MyJobActivity)
                    }
                }
            })
    }

    /**
     *置顶
     */
    fun setTop(id: Int, topHours: Int) {
        val map = LinkedHashMap<String, String>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["topHours"] = topHours.toString()
        map["type"] = "4"
        NetRequest.request(ApiService.ApiName.getSetTop(),
            map, object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    showToast(errorMsg)
                }

                override fun success(data: String, message: String) {
                    // Unlike refresh, pinning does not re-read the free-refresh count.
                    page = 1
                    getData()
                    showToast(message)
                }
            })
    }

    /**
     *置顶支付
     * type 1支付宝支付 2微信支付
     */
    fun setTopPayment(id: Int, type: Int, topHours: Int, money: String) {
        val map = LinkedHashMap<String, String>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["money"] = money.toString()
        map["type"] = "4"
        map["payType"] = type.toString()
        map["topHours"] = topHours.toString()
        NetRequest.request(ApiService.ApiName.getSetTopPayment(),
            map, object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    showToast(errorMsg)
                }

                override fun success(data: String, message: String) {
                    // Same order handling as refreshPayment: Alipay reports through the callback,
                    // WeChat through payEventMsg.
                    val order = org.json.JSONObject(data).getString("order")
                    if (type == 1) {
                        PayUtils.aliPay(order, this@MyJobActivity, object : PayUtils.AliPayCallBack {
                            override fun onAliPaySuccess() {
                                showToast("支付成功")
                                page = 1
                                getData()
                                leftNumber()
                            }

                            override fun onAliPayError(
                                resultInfo: String,
                                resultStatus: String,
                                message: String
                            ) {
                                showToast(message)
                            }
                        })
                    } else {
                        PayUtils.weChatPay(order, this@MyJobActivity)
                    }
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_job
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Sets up the back bar with its title before init wires the list.
        Back().tabBack(this, "招聘求职")
        init()
    }

    /**
     * Coming back from another screen, such as details or a payment app, re-reads the fee flag and
     * reloads from page 1.
     */
    override fun onRestart() {
        super.onRestart()
        getNeedPay()
        page = 1
        getData()
    }

    /**
     * Handles EventBus MessageEvents on the main thread; only events whose msgId equals
     * Utils.WX_PAY_FLAG are acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEventMsg(messageEvent: MessageEvent) {
        if (messageEvent.msgId != null && messageEvent.msgId == Utils.WX_PAY_FLAG) {
            // "0" shows success and reloads page 1 plus the remaining-refresh count; "-1" shows
            // failure and "-2" shows cancellation. Any other content is ignored.
            when (messageEvent.msgContent) {
                "0" -> {
                    showToast("支付成功")
                    page = 1
                    getData()
                    leftNumber()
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

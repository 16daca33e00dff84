/*
 * Shows the current user's own goods-source listings in a paged, pull-to-refresh RecyclerView,
 * where each row can be opened, deleted, refreshed or pinned to the top. Row actions from the
 * adapter callback go either straight to a server call (refresh, setTop) or, when payment is
 * required, to a payment popup that offers Alipay, WeChat Pay or account balance. A successful
 * balance payment then runs the same refresh or setTop call. The fields page and listGeneration
 * drive getData, releaseMethod (set by leftNumber) chooses the refresh mode, and isNeedPay (set by
 * getNeedPay) decides whether a payment popup is shown. After every successful change the list is
 * reloaded from page 1, and WeChat Pay results come back through payEventMsg rather than through a
 * callback.
 */
package com.zalteno.wuliu.Activity.Activity.Mine.Issue

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.zalteno.wuliu.Adapter.MessageEvent
import com.zalteno.wuliu.Adapter.MyGoodsSourceListAdapter
import com.zalteno.wuliu.Adapter.MyGoodsSourceListModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Api.NetRequest.NetCallBack
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.Utils.WeChatAliPayUtils.PayUtils
import com.zalteno.wuliu.extension.to2DigitsString
import kotlinx.android.synthetic.main.activity_my_goods.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MyGoodsActivity : BaseActivity() {

    /**
     * Built in init before the first getData call; getData force-unwraps it, so getData must not
     * run before init has assigned it.
     */
    private var myGoodsSourceListAdapter: MyGoodsSourceListAdapter? = null
    /**
     * The same list object is handed to the adapter in init, and getData changes it in place with
     * clear and add before notifying the adapter, so it is never reassigned.
     */
    var myGoodsSourceListModel = arrayListOf<MyGoodsSourceListModel>()
    /**
     * Written only by leftNumber: 1 when the server reports zero remaining, otherwise 0. It starts
     * at 0, so until that reply arrives onRefresh takes the free path. It is sent as refreshMethod
     * by refresh and balancePayment.
     */
    var releaseMethod = 0//0使用刷新次数 1需付费刷新
    /**
     * Holds the last value returned by leftTopHours and is passed to the pin popup; 0 stops the
     * popup from opening.
     */
    var leftTopHours = 0
    /**
     * Becomes true only when the getNeedPay reply is exactly "1". It stays false until that reply
     * arrives and keeps its old value on error.
     */
    var isNeedPay = false
    override fun getLayoutId(): Int {
        return R.layout.activity_my_goods
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "我的货源")
        init()
    }

    private fun getNeedPay() {
        val map = mutableMapOf<String, String>()
        NetRequest.request(ApiService.ApiName.getNeedPay, map, object : NetCallBack {
            override fun success(data: String, message: String) {
                isNeedPay = (data == "1")
            }

            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

        })
    }

    /**
     * One-based page number. Load-more increments it, every reload path resets it to 1, and the
     * getData error handler rolls it back.
     */
    var page = 1
    /**
     * Incremented by every first-page request, so replies to requests made before a reload are
     * dropped. For example, if page 3 is in flight with generation 1 and the user pulls to
     * refresh, the generation becomes 2 and the page 3 reply is ignored.
     */
    private var listGeneration = 0
    private fun init() {
        getNeedPay()
        mSmartRefreshLayout.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))
        mSmartRefreshLayout.setOnRefreshListener { refreshlayout ->
            page = 1
            getData();
            refreshlayout.finishRefresh(1000)
        }
        mSmartRefreshLayout.setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20f))
        mSmartRefreshLayout.setOnLoadMoreListener { refreshlayout ->
            page++
            getData();
            refreshlayout.finishLoadMore(1000)
        }
        myGoodsSourceListAdapter = MyGoodsSourceListAdapter(this, myGoodsSourceListModel, object : MyGoodsSourceListAdapter.OnClick {
            override fun onClick(position: Int) {
                val bundle = Bundle()
                // The details screen receives the row id as a string under the key "id".
                bundle.putString("id", myGoodsSourceListModel[position].id.toString())
                showActivity(MyGoodsDetailsActivity::class.java, bundle)
            }

            override fun onDelete(position: Int) {
                PopUtils.popTwoBtn(this@MyGoodsActivity, true, "提示", "确定要删除吗？", "取消", "确定", object : PopUtils.BtnCallBack {
                    override fun confirm() {
                        // The index is captured when the popup opens, and the id at that index is
                        // read only when the user confirms.
                        deleteMyGoodsSource(myGoodsSourceListModel[position].id)
                    }

                    override fun cancel() {
                    }
                })
            }

            override fun onRefresh(position: Int) {
                // The payment popup appears only when no free refreshes remain and the server
                // requires payment. Otherwise refresh is called directly, even when releaseMethod
                // is 1.
                if (releaseMethod != 0 && isNeedPay) {
                    PopUtils.popPayNew(this@MyGoodsActivity, 1, SPUtils.getShareString("refreshMoney"), object : PopUtils.NewPayCallBack {
                        override fun onWechayPay() {
                            // payType 2 leads refreshPayment into WeChat Pay, and payType 1 (used
                            // by onAliPay) leads it into Alipay.
                            refreshPayment(myGoodsSourceListModel[position].id, 2)
                        }

                        override fun onBalancePay() {
                            // Balance type 3 makes balancePayment call refresh after charging. The
                            // hour argument 0 is ignored for that type.
                            balancePayment(SPUtils.getShareString("refreshMoney"), 3, myGoodsSourceListModel[position].id, 0)
                        }

                        override fun onAliPay() {
                            refreshPayment(myGoodsSourceListModel[position].id, 1)
                        }
                    })
                } else {
                    refresh(myGoodsSourceListModel[position].id)
                }
            }

            override fun onTop(position: Int) {
                // Pinning first asks the server how many hours remain; the hour picker opens only
                // from that reply.
                leftTopHours(myGoodsSourceListModel[position].id)
            }
        })
        rv_list.layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.VERTICAL)
        rv_list.adapter = myGoodsSourceListAdapter
        myGoodsSourceListAdapter?.notifyDataSetChanged()
        // leftNumber and getData start here alongside the getNeedPay call above, so their replies
        // can arrive in any order.
        leftNumber()
        getData()
    }


    fun getData() {
        val map = mutableMapOf<String, String>()
        map["limit"] = "10"
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["page"] = page.toString()
        // The page is captured now because load-more or a reload can change page before the reply
        // arrives.
        val requestPage = page
        if (requestPage == 1) listGeneration++
        val generation = listGeneration
        NetRequest.request(ApiService.ApiName.myGoodsSourceList, map, object : NetCallBack {
            override fun success(data: String, message: String) {
                // Drops the reply if a newer first-page request has started since this one was
                // sent.
                if (generation != listGeneration) return
                val myGoodsSourceListModels = JSON.parseArray(data, MyGoodsSourceListModel::class.java)
                // Page 1 replaces the list. A later page appends to it; for example, page 2 with
                // 10 rows grows a 10-row list to 20.
                if (myGoodsSourceListModel.isEmpty() || requestPage == 1) {
                    myGoodsSourceListModel.clear()
                }
                // A null parse result adds nothing and also marks load-more as finished below.
                if (myGoodsSourceListModels != null) {
                    for (i in myGoodsSourceListModels) {
                        myGoodsSourceListModel.add(i)
                    }
                }
                myGoodsSourceListAdapter!!.notifyDataSetChanged()
                // Fewer than 10 rows means there is no next page; for example, page 3 returning 7
                // rows stops load-more. A full first page sets this back to false.
                mSmartRefreshLayout.setLoadmoreFinished(myGoodsSourceListModels == null || myGoodsSourceListModels.size < 10)
            }

            override fun error(errorMsg: String) {
                // Rolling back lets the next load-more request the same page again; page 1 is
                // never decremented. This handler does not check the generation.
                if (page > 1) {
                    page--
                }
                showToast(errorMsg)
            }
        })
    }

    //删除我的货源
    fun deleteMyGoodsSource(id: Int) {
        // The id comes from the row the user confirmed in the delete popup.
        val map = mutableMapOf<String, String>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.deleteMyGoodsSource, map, object : NetCallBack {
            override fun success(data: String, message: String) {
                // The list reloads from the first page.
                page = 1
                getData()
                showToast(message)
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    //获取刷新次数
    fun leftNumber() {
        val map = mutableMapOf<String, String>()
        map["operationType"] = "2"
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["type"] = "1"
        NetRequest.request(ApiService.ApiName.leftNumber, map, object : NetCallBack {
            override fun success(data: String, message: String) {
                val jsonObject = JSON.parseObject(data)
                // fastjson getIntValue yields 0 when the key is absent, so a reply without
                // leftNumber also switches to paid mode.
                if (jsonObject.getIntValue("leftNumber") == 0) {
                    releaseMethod = 1
                } else {
                    releaseMethod = 0
                }
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    //获取置顶时间
    fun leftTopHours(id: Int) {
        val map = mutableMapOf<String, String>()
        map["id"] = id.toString()
        map["type"] = "1"
        NetRequest.request(ApiService.ApiName.leftTopHours, map, object : NetCallBack {
            override fun success(data: String, message: String) {
                val jsonObject = JSON.parseObject(data)
                leftTopHours = jsonObject.getIntValue("leftTopHours")
                // Zero remaining hours only shows a toast; the pin popup is not opened.
                if (leftTopHours == 0) {
                    showToast("当前置顶时间已满额")
                } else {
                    PopUtils.setTopNew(this@MyGoodsActivity, leftTopHours, object : PopUtils.SetTopCallBack {
                        override fun onCancle() {
                            // Both popup callbacks close the keyboard before doing anything else.
                            Utils().closeKeyBoard(this@MyGoodsActivity)
                        }

                        override fun onSetTopPay(hour: Int) {
                            Utils().closeKeyBoard(this@MyGoodsActivity)
                            if (isNeedPay) {
                                // The price is the stored setTopMoney times the chosen hours; for
                                // example, 1.5 × 3 = 4.5 before to2DigitsString formats it. This
                                // one string is then used for every payment method.
                                val money = (SPUtils.getShareString("setTopMoney").toDouble() * hour).to2DigitsString()
                                PopUtils.popPayNew(this@MyGoodsActivity, 3, money, object : PopUtils.NewPayCallBack {
                                    override fun onWechayPay() {
                                        setTopPayment(id, 2, hour, money)
                                    }

                                    override fun onBalancePay() {
                                        balancePayment(money, 4, id, hour)
                                    }

                                    override fun onAliPay() {
                                        setTopPayment(id, 1, hour, money)
                                    }
                                })
                            } else {
                                // When no payment is needed, the chosen hours are sent straight to
                                // setTop.
                                setTop(id, hour)
                            }
                        }
                    })
                }
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    //刷新
    fun refresh(id: Int) {
        val map = mutableMapOf<String, String>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        // Sends the current releaseMethod, so the server sees whether the refresh counts against
        // free refreshes or has been paid for.
        map["refreshMethod"] = releaseMethod.toString()
        map["placeName"] = ""
        map["coordinates"] = ""
        map["type"] = "1"
        NetRequest.request(ApiService.ApiName.refresh, map, object : NetCallBack {
            override fun success(data: String, message: String) {
                // The list reloads from the first page, replacing what is already shown.
                page = 1
                getData()
                // Reloads the remaining count, because this refresh may have used the last free
                // one and releaseMethod has to follow.
                leftNumber()
                showToast(message)
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    //刷新支付
    fun refreshPayment(id: Int, type: Int) {
        val map = mutableMapOf<String, String>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        // Charges the same stored refreshMoney that onRefresh showed in the popup.
        map["money"] = SPUtils.getShareString("refreshMoney")
        map["type"] = "1"
        map["payType"] = type.toString()
        NetRequest.request(ApiService.ApiName.refreshPayment, map, object : NetCallBack {
            override fun success(data: String, message: String) {
                val order = JSONObject(data).getString("order")
                // type 1 starts Alipay with the server's order; any other value starts WeChat Pay.
                if (type == 1) {
                    PayUtils.aliPay(order, this@MyGoodsActivity, object : PayUtils.AliPayCallBack {
                        override fun onAliPayError(resultInfo: String, resultStatus: String, message: String) {
                            showToast(message)
                        }

                        // After Alipay succeeds, the list and the remaining refresh count are
                        // reloaded, as after a free refresh.
                        override fun onAliPaySuccess() {
                            showToast("支付成功")
                            page = 1
                            getData()
                            leftNumber()
                        }

                    })
                } else {
                    // The WeChat result is not handled here; it arrives later as a MessageEvent in
                    // payEventMsg.
                    PayUtils.weChatPay(order, this@MyGoodsActivity)
                }

            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    //置顶
    fun setTop(id: Int, topHours: Int) {
        val map = mutableMapOf<String, String>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["topHours"] = topHours.toString()
        map["type"] = "1"
        NetRequest.request(ApiService.ApiName.setTop, map, object : NetCallBack {
            override fun success(data: String, message: String) {
                // The list is reloaded from page 1 so the newly pinned row shows in its new
                // position.
                page = 1
                getData()
                showToast(message)
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    //置顶支付
    fun setTopPayment(id: Int, type: Int, topHours: Int, money: String) {
        val map = mutableMapOf<String, String>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        // The amount is the same string shown in the payment popup, computed in leftTopHours.
        map["money"] = money
        map["type"] = "1"
        map["payType"] = type.toString()
        map["topHours"] = topHours.toString()
        NetRequest.request(ApiService.ApiName.setTopPayment, map, object : NetCallBack {
            override fun success(data: String, message: String) {
                val order = JSONObject(data).getString("order")
                if (type == 1) {
                    PayUtils.aliPay(order, this@MyGoodsActivity, object : PayUtils.AliPayCallBack {
                        override fun onAliPayError(resultInfo: String, resultStatus: String, message: String) {
                            showToast(message)
                        }

                        override fun onAliPaySuccess() {
                            showToast("支付成功")
                            page = 1
                            getData()
                            leftNumber()
                        }

                    })
                } else {
                    PayUtils.weChatPay(order, this@MyGoodsActivity)
                }

            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    //余额支付，type 3为刷新，4为置顶
    fun balancePayment(money: String, type: Int, id: Int, hour: Int) {
        val map = mutableMapOf<String, String>()
        map["money"] = money
        map["personnelId"] = SPUtils.getShareString("personnelId")
        // The balance request carries releaseMethod as well, just like a direct refresh.
        map["refreshMethod"] = releaseMethod.toString()
        map["type"] = type.toString()
        NetRequest.request(ApiService.ApiName.balancePayment, map, object : NetCallBack {
            override fun success(data: String, message: String) {
                // Once the balance charge succeeds, the same free call as the unpaid path runs:
                // type 3 calls refresh(id) and type 4 calls setTop(id, hour). Any other type does
                // nothing and shows no message.
                when (type) {
                    3 -> {
                        refresh(id)
                    }
                    4 -> {
                        setTop(id, hour)
                    }
                    else -> {
                    }
                }
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    /**
     * Reloads the payment setting and the list when the user comes back, for example from the
     * details screen or an external payment app; the list is reloaded from the first page.
     */
    override fun onRestart() {
        super.onRestart()
        // isNeedPay is fetched again, because the requirement may have changed while the user was
        // away.
        getNeedPay()
        page = 1
        getData()
    }

    /**
     * EventBus delivers these events on the main thread, so the toasts and list reload can touch
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEventMsg(messageEvent: MessageEvent) {
        // Only WeChat Pay events are handled: content "0" shows success and reloads the list and
        // refresh count, "-1" and "-2" show failure or cancellation, and any other value is
        // ignored.
        if (messageEvent.msgId != null && messageEvent.msgId == Utils.WX_PAY_FLAG) {//微信支付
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

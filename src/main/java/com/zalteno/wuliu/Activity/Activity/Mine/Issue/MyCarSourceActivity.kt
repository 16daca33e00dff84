/*
 * Shows the signed-in user's car-source postings in a paged list with pull-to-refresh and
 * load-more, and lets the user open, delete, refresh or pin each posting. getData loads pages of
 * ten into the shared myCarSourceListModel list, and a generation counter drops replies to stale
 * first-page loads. Any action that succeeds resets page to 1 and reloads. Two server-fed values,
 * isNeedPay and releaseMethod, decide whether refreshing or pinning runs directly or first goes
 * through a payment popup (Alipay, WeChat or account balance). Alipay results come back through a
 * callback, WeChat results arrive as an EventBus MessageEvent in payEventMsg, and a balance
 * payment runs refresh or setTop itself once it succeeds.
 */
package com.zalteno.wuliu.Activity.Activity.Mine.Issue

import android.os.Bundle
import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.zalteno.wuliu.Adapter.MessageEvent
import com.zalteno.wuliu.Adapter.MyCarSourceListAdapter
import com.zalteno.wuliu.Adapter.MyCarSourceModel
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

import kotlinx.android.synthetic.main.activity_my_car_source.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MyCarSourceActivity : BaseActivity() {
    private var myCarSourceListAdapter: MyCarSourceListAdapter? = null

    /**
     * True only when getNeedPay's reply data is exactly "1". It stays false until that reply
     * arrives, so actions taken before then skip payment.
     */
    var isNeedPay: Boolean = false

    //置顶时间
    var leftTopHours = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_my_car_source
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "车源")
        init()
    }

    /**
     * When the activity returns after being stopped, the payment flag is fetched again and the
     * list reloads from the first page, so changes made elsewhere show up.
     */
    override fun onRestart() {
        super.onRestart()
        getNeedPay()
        page = 1
        getData()
    }

    /**
     * Runs on the main thread and only handles events whose msgId equals Utils.WX_PAY_FLAG. Result
     * "0" reloads the list and the refresh quota; "-1" and "-2" only show a toast; any other
     * string or a null content is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEventMsg(messageEvent: MessageEvent) {
        if (messageEvent.msgId != null && messageEvent.msgId == Utils.WX_PAY_FLAG) {
            val result: String? = messageEvent.msgContent
            if (result != null)
                when (result) {
                    "-1" -> {
                        showToast("支付失败")
                    }
                    "0" -> {
                        showToast("支付成功")
                        page = 1
                        getData()
                        leftNumber()
                    }
                    "-2" -> {
                        showToast("支付取消")
                    }
                }
        }
    }


    private fun getNeedPay() {
        val map = mutableMapOf<String, String>()
        NetRequest.request(ApiService.ApiName.getNeedPay, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // Any value other than "1", including an empty string, leaves payment turned off.
                isNeedPay = data == "1"
            }
        })
    }

    /**
     * Set by leftNumber: 0 while free refreshes remain, 1 once the server reports none left. It is
     * sent as refreshMethod in refresh and balancePayment, and together with isNeedPay it decides
     * whether a refresh must be paid for.
     */
    var releaseMethod = 0
    private fun init() {
        getNeedPay()
        //设置 Header 为 经典 样式
        mSmartRefreshLayout.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20F))
        // A pull restarts at page 1. finishRefresh(1000) ends the header animation after a fixed
        // delay, whether or not the request has finished.
        mSmartRefreshLayout.setOnRefreshListener {
            page = 1
            getData()
            it.finishRefresh(1000)
        }

        //设置 Footer 为 经典 样式
        mSmartRefreshLayout.setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20F))
        // page is raised before the request; getData's error path lowers it again so the same page
        // is requested on the next attempt.
        mSmartRefreshLayout.setOnLoadMoreListener {
            page++
            getData()
            it.finishLoadMore(1000)
        }
        // The adapter is given myCarSourceListModel, and every callback below looks items up by
        // position in that same list, so the list must not change between drawing and a tap.
        myCarSourceListAdapter = MyCarSourceListAdapter(this, myCarSourceListModel, object : MyCarSourceListAdapter.OnClick {
            override fun onClick(position: Int) {
                val bundle = Bundle()
                bundle.putString("id", myCarSourceListModel[position].id.toString())
                showActivity(MyCarSourceDetailsActivity::class.java, bundle)
            }

            override fun onDelete(position: Int) {
                PopUtils.popTwoBtn(this@MyCarSourceActivity, true, "提示", "确定要删除吗？", "取消", "确定", object : PopUtils.BtnCallBack {
                    override fun confirm() {
                        deleteCarTransfer(myCarSourceListModel[position].id)
                    }

                    override fun cancel() {
                    }

                })
            }

            override fun onRefresh(position: Int) {
                Log.e("sdsdsd==", "$releaseMethod==${!isNeedPay}==${releaseMethod == 0 || !isNeedPay}")
                // A refresh is free when quota remains (releaseMethod 0) or payment is off. For
                // example, releaseMethod 1 with isNeedPay true opens the payment popup at the
                // stored refreshMoney price.
                if (releaseMethod == 0 || !isNeedPay)
                    refresh(myCarSourceListModel[position].id)
                else
                    PopUtils.popPayNew(this@MyCarSourceActivity, 1, SPUtils.getShareString("refreshMoney"), object : PopUtils.NewPayCallBack {
                        override fun onAliPay() {
                            refreshPayment(myCarSourceListModel[position].id, 1)
                        }

                        override fun onBalancePay() {
                            // A balance payment chains into refresh, which returns without
                            // refreshing when location is blank. This check runs before any money
                            // is taken.
                            if (isLocationBlank()) {
                                showToast("当前定位失败，请检查网络或GPS")
                                return
                            }
                            // Type 3 makes balancePayment call refresh on success; hour is 0
                            // because only pinning uses it.
                            balancePayment(SPUtils.getShareString("refreshMoney"), 3, myCarSourceListModel[position].id, 0)
                        }

                        override fun onWechayPay() {
                            refreshPayment(myCarSourceListModel[position].id, 2)
                        }
                    })
            }

            override fun onTop(position: Int) {
                // Pinning always starts by asking the server how many pin hours are left.
                leftTopHours(myCarSourceListModel[position].id)
            }
        })
        rv_list.apply {
            layoutManager = LayoutManagerUtils.LinearLayout(this@MyCarSourceActivity, RecyclerView.VERTICAL)
            adapter = myCarSourceListAdapter
        }
        myCarSourceListAdapter?.notifyDataSetChanged()
        leftNumber()
        getData()
    }

    var myCarSourceListModel = ArrayList<MyCarSourceModel>()
    var page = 1
    private var listGeneration = 0

    //查询车货资源剩余置顶时间
    fun leftTopHours(id: Int) {
        // Type "2" is sent here as in the other calls for this kind of resource. The reply's
        // leftTopHours is stored in the field of the same name; at 0 only a toast is shown,
        // otherwise a popup lets the user pick the hours.
        val map = mutableMapOf<String, String>()
        map["id"] = id.toString()
        map["type"] = "2"

        NetRequest.request(ApiService.ApiName.leftTopHours, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                var mJson = JSON.parseObject(data)
                leftTopHours = mJson.getIntValue("leftTopHours")
                if (leftTopHours == 0) {
                    showToast("当前置顶时间已满额")
                    return
                }
                PopUtils.setTopNew(this@MyCarSourceActivity, leftTopHours, object : PopUtils.SetTopCallBack {
                    override fun onCancle() {
                        Utils().closeKeyBoard(this@MyCarSourceActivity)
                    }

                    override fun onSetTopPay(hour: Int) {
                        Utils().closeKeyBoard(this@MyCarSourceActivity)
                        if (!isNeedPay) {
                            setTop(id, hour)
                        } else {
                            // The price is the stored per-hour setTopMoney times the chosen hours.
                            // For example, "5" and 3 hours gives 15.0 before to2DigitsString
                            // formats it; the same string is then passed to every payment path.
                            val money = ("${SPUtils.getShareString("setTopMoney")}".toDouble() * hour).to2DigitsString()
                            PopUtils.popPayNew(this@MyCarSourceActivity, 3, money, object : PopUtils.NewPayCallBack {
                                override fun onAliPay() {
                                    setTopPayment(id, 1, hour, money)
                                }

                                override fun onBalancePay() {
                                    balancePayment(money, 4, id, hour)
                                }

                                override fun onWechayPay() {
                                    setTopPayment(id, 2, hour, money)
                                }
                            })
                        }
                    }
                })
            }
        })
    }

    /**
     * Each page-1 request increases listGeneration, and a reply whose captured generation no
     * longer matches is dropped. For example, a load-more for page 3 is sent under generation 4,
     * then a pull-to-refresh raises it to 5; the late page-3 reply sees 4 ≠ 5 and is discarded.
     * Load-more requests do not raise the counter, so they never cancel each other.
     */
    fun getData() {
        val map = mutableMapOf<String, String>()
        map["limit"] = "10"
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["page"] = page.toString()
        val requestPage = page
        if (requestPage == 1) listGeneration++
        val generation = listGeneration

        NetRequest.request(ApiService.ApiName.myCarReleaseList, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                // The rollback keeps page at 1 or above. This path has no generation check, so it
                // runs even for a stale request.
                if (page > 1)
                    page--
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                if (generation != listGeneration) return
                val list = JSON.parseArray(data, MyCarSourceModel::class.java)
                // A first-page reply replaces the list; later pages are appended. The list is also
                // cleared when it is empty, which makes no difference there.
                if (myCarSourceListModel.isNullOrEmpty() || requestPage == 1) {
                    myCarSourceListModel.clear()
                }
                if (list != null) {
                    for (m in list)
                        myCarSourceListModel.add(m)
                }
                myCarSourceListAdapter!!.notifyDataSetChanged()
                // A page with fewer items than the limit of 10, or no parsed list at all, turns
                // off load-more. A final page of exactly 10 leaves load-more on, and the next
                // empty page turns it off.
                if (list == null || list.size < 10) {
                    mSmartRefreshLayout.setLoadmoreFinished(true)
                } else {
                    mSmartRefreshLayout.setLoadmoreFinished(false)
                }
            }
        })

    }

    //查询车货资源刷新次数是否达到上限
    fun leftNumber() {
        val map = mutableMapOf<String, String>()
        map["operationType"] = "2"
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["type"] = "2"

        NetRequest.request(ApiService.ApiName.leftNumber, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                var mJson = JSON.parseObject(data)
                // Only an exact remaining count of 0 switches to paid refreshing; a missing field
                // also reads as 0.
                releaseMethod = if (mJson.getIntValue("leftNumber") == 0) 1 else 0
            }

        })
    }

    //删除车辆
    fun deleteCarTransfer(id: Int) {
        // On success the list reloads from page 1, so the deleted item disappears and positions in
        // the adapter match the new list.
        val map = mutableMapOf<String, String>()

        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.deleteMyCarRelease, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                page = 1
                getData()
                showToast(message)
            }

        })
    }

    /**
     * Checks the same five stored location keys that refresh requires, so a balance-paid refresh
     * fails here before payment instead of inside refresh after it.
     */
    private fun isLocationBlank(): Boolean =
            listOf("nowLocationProvince", "nowLocationCity", "nowLocationDistrict", "latitude", "longitude")
                    .any { SPUtils.getShareString(it).isBlank() }

    //刷新接口
    fun refresh(id: Int) {

        // Refreshing needs a current location. If any of the five stored values is blank, a toast
        // is shown and no request is sent.
        val nowLocationProvince = SPUtils.getShareString("nowLocationProvince")
        val nowLocationCity = SPUtils.getShareString("nowLocationCity")
        val nowLocationDistrict = SPUtils.getShareString("nowLocationDistrict")
        val latitude = SPUtils.getShareString("latitude")
        val longitude = SPUtils.getShareString("longitude")

        if (nowLocationProvince.isBlank() || nowLocationCity.isBlank() || nowLocationDistrict.isBlank() ||
                latitude.isBlank() || longitude.isBlank()) {
            showToast("当前定位失败，请检查网络或GPS")
            return
        }
        val map = mutableMapOf<String, String>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["refreshMethod"] = releaseMethod.toString()
        // Sent as "province,city,district" and "latitude,longitude", each joined with plain
        // commas.
        map["placeName"] = "${nowLocationProvince},${nowLocationCity},${nowLocationDistrict}"
        map["coordinates"] = "${latitude},${longitude}"

        map["type"] = "2"
        NetRequest.request(ApiService.ApiName.refresh, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            // The quota is queried again after a refresh because the refresh may have used one of
            // the free ones, which can change releaseMethod.
            override fun success(data: String, message: String) {
                page = 1
                getData()
                leftNumber()
                showToast(message)
            }
        })
    }

    //设置置顶
    fun setTop(id: Int, topHours: Int) {
        // Pins the item for topHours with no payment. It is called directly when payment is off,
        // or after a balance payment succeeds.
        val map = mutableMapOf<String, String>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["topHours"] = topHours.toString()

        map["type"] = "2"

        NetRequest.request(ApiService.ApiName.setTop, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                page = 1
                getData()
                showToast(message)
            }

        })
    }

    //刷新支付
    fun refreshPayment(id: Int, type: Int) {

        // The server returns an order string under "order"; getString throws if that key is
        // absent. Type 1 hands the order to Alipay with a callback that reloads the list and the
        // quota on success. Any other type goes to WeChat, whose result comes back later through
        // payEventMsg.
        val map = mutableMapOf<String, String>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["money"] = SPUtils.getShareString("refreshMoney")
        map["type"] = "2"
        map["payType"] = type.toString()
        NetRequest.request(ApiService.ApiName.refreshPayment, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                val order = JSONObject(data).getString("order")
                if (type == 1) {
                    PayUtils.aliPay(order, this@MyCarSourceActivity, object : PayUtils.AliPayCallBack {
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
                } else {
                    PayUtils.weChatPay(order, this@MyCarSourceActivity)
                }
            }
        })
    }

    //设置置顶支付
    fun setTopPayment(id: Int, type: Int, topHours: Int, money: String) {
        // Follows the same order-then-pay flow as refreshPayment, but also sends topHours and the
        // price worked out in leftTopHours. Success only reloads the list and the quota; this
        // client makes no setTop call afterward.
        val map = mutableMapOf<String, String>()
        map["id"] = id.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["money"] = money
        map["type"] = "2"
        map["payType"] = type.toString()
        map["topHours"] = topHours.toString()
        NetRequest.request(ApiService.ApiName.setTopPayment, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                val order = JSONObject(data).getString("order")
                if (type == 1) {
                    PayUtils.aliPay(order, this@MyCarSourceActivity, object : PayUtils.AliPayCallBack {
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
                } else {
                    PayUtils.weChatPay(order, this@MyCarSourceActivity)
                }
            }
        })
    }

    //余额支付
    fun balancePayment(money: String, type: Int, id: Int, hour: Int) {

        // Type 3 means a refresh and type 4 means pinning. After the server accepts the payment,
        // the matching action runs from here, so refresh or setTop always follows a successful
        // debit. refreshMethod carries the releaseMethod value at the time of the call.
        val map = mutableMapOf<String, String>()
        map["money"] = money
        map["personnelId"] = SPUtils.getShareString("personnelId")

        map["refreshMethod"] = releaseMethod.toString()
        map["type"] = type.toString()
        NetRequest.request(ApiService.ApiName.balancePayment, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // The refresh called here can still stop on a blank location, which is why
                // onBalancePay checks location before calling this method.
                if (type == 3) //刷新
                    refresh(id)
                else if (type == 4) {
                    setTop(id, hour)
                }
            }

        })

    }
}

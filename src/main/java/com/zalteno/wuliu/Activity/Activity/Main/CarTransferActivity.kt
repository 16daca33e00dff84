/*
 * Shows a paged, filterable list of car-transfer listings fetched from the server, with
 * pull-to-refresh, load-more, search, region, car-type and distance-sort filters, detail
 * navigation and phone dialing. Every filter change sets page to 1 and calls getData, which builds
 * the request from the shared filter fields (keyword, Area, car, distance, page). A generation
 * counter, bumped on each page-1 request, lets getData drop responses from an earlier query.
 * initView wires the click handlers, then init builds the adapter and issues the first request.
 */
package com.zalteno.wuliu.Activity.Activity.Main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.amap.api.maps.AMap
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.zalteno.wuliu.Adapter.CarTransferListAdapter
import com.zalteno.wuliu.Adapter.CarTransferListModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils

class CarTransferActivity : BaseActivity() {
    private var carTransferListAdapter: CarTransferListAdapter? = null
    private var aMap: AMap? = null
    /**
     * Backing list shared with the adapter by reference, so it is changed in place and then the
     * adapter is notified, never reassigned.
     */
    private var carTransferListModel = ArrayList<CarTransferListModel>()
    var keyword = ""
    var Area = ""
    var car = ""
    var distance = ""
    var page = 1
    /**
     * Incremented on every page-1 request; a response whose captured value differs belongs to an
     * earlier query.
     */
    private var listGeneration = 0

    /**
     * Callers set page before calling: 1 to replace the list, or an incremented value to append
     * the next page.
     */
    fun getData() {
        if (page == 1) {
            listGeneration++
        }
        // Captured so the callbacks can tell whether a newer page-1 request has started since this
        // one.
        val requestGeneration = listGeneration
        val requestPage = page
        val param = mutableMapOf<String, String>()
        // The page size of 10 is the same threshold used below to decide whether more pages exist.
        param["limit"] = 10.toString()
        // Sent as "latitude,longitude" from stored preferences.
        param["coordinates"] =
            SPUtils.getShareString("latitude") + "," + SPUtils.getShareString("longitude")
        param["region"] = Area
        param["carType"] = car
        param["distance"] = distance
        param["keyword"] = keyword
        param["page"] = page.toString()
        NetRequest.request(ApiService.ApiName.getCarTransferList(), param, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                // Rolls back a failed load-more so the next pull asks for the same page again. A
                // stale response does not touch page, and page 1 is never decremented.
                if (page > 1 && requestGeneration == listGeneration) {
                    page--
                }
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // Example: a page-2 request goes out under generation 3, then the user searches
                // (page 1, generation 4). When the page-2 response arrives, 3 != 4, so it is
                // dropped instead of being appended to the new results.
                if (requestGeneration != listGeneration) {
                    return
                }
                val array = JSON.parseArray(data, CarTransferListModel::class.java)
                // Only a page-1 response replaces the list; later pages append.
                if (carTransferListModel.isNotEmpty() && requestPage == 1) {
                    carTransferListModel.clear()
                }
                array?.run {
                    forEach {
                        carTransferListModel.add(it)
                    }
                }
                carTransferListAdapter!!.notifyDataSetChanged()
                // Fewer than 10 rows means the last page was reached, so load-more is switched
                // off. Seven rows gives true, and a null array counts as 0. A full page of 10
                // keeps it enabled.
                findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setLoadmoreFinished(
                    if ((array?.size ?: 0) < 10) true else false
                )
            }
        })
    }

    private fun init() {
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            .setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20F))
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            .setOnRefreshListener { refreshLayout ->
                page = 1
                getData()
                // The header closes after 1000 ms whether or not the response has arrived.
                refreshLayout.finishRefresh(1000)
            }

        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            .setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20F))
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            .setOnLoadMoreListener { refreshLayout ->
                page++
                getData()
                // Like the header, the footer closes on a fixed delay, independent of the request.
                refreshLayout.finishLoadMore(1000)
            }

        carTransferListAdapter =
            CarTransferListAdapter(this, carTransferListModel, object : CarTransferListAdapter.OnClick {
                override fun onClick(position: Int) {
                    val bundle = Bundle()
                    // The detail screen receives the listing id as a string under the key "id".
                    bundle.putString("id", carTransferListModel[position].id.toString())
                    showActivity(CarsTransferDetailsActivity::class.java, bundle)
                }

                override fun onPhoneClick(position: Int) {
                    PopUtils.popTwoBtn(
                        this@CarTransferActivity,
                        true,
                        "确定拨打该电话吗？",
                        "${carTransferListModel[position].phone}",
                        "取消",
                        "确定",
                        object : PopUtils.BtnCallBack {
                            override fun cancel() {
                            }

                            override fun confirm() {

                                // Without CALL_PHONE permission this tap only requests it and
                                // dials nothing. The user has to confirm again once it is granted.
                                if (ContextCompat.checkSelfPermission(
                                        this@CarTransferActivity,
                                        Manifest.permission.CALL_PHONE
                                    )
                                    != PackageManager.PERMISSION_GRANTED
                                ) {
                                    ActivityCompat.requestPermissions(
                                        this@CarTransferActivity,
                                        arrayOf(Manifest.permission.CALL_PHONE),
                                        0
                                    );
                                } else {
                                    // ACTION_CALL dials immediately, without the dialer
                                    // confirmation, which is why the permission is checked first.
                                    val intent = Intent(
                                        Intent.ACTION_CALL,
                                        Uri.parse("tel:${carTransferListModel[position].phone}")
                                    )
                                    this@CarTransferActivity.startActivity(intent)
                                }
                            }
                        })
                }
            })

        findViewById<RecyclerView>(R.id.rv_list).layoutManager =
            LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_list).adapter = carTransferListAdapter
        // The adapter must exist before getData runs, because success dereferences it with !!.
        carTransferListAdapter?.notifyDataSetChanged()

        // A stored city pre-fills both the region label and the region filter for the first
        // request.
        if (SPUtils.getShareString("city") != "") {
            findViewById<TextView>(R.id.tv_area).text = SPUtils.getShareString("city")
            Area = SPUtils.getShareString("city")
        }
        page = 1
        getData()
    }

    private fun initOnclick() {
        findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            keyword = findViewById<EditText>(R.id.et_search).text.toString()
            page = 1
            getData()
        }

        findViewById<LinearLayout>(R.id.ll_area).setOnClickListener {
            PopUtils.popAreaChoose(this, object : PopUtils.AreaCallBack {
                override fun area(area: String, city: String) {
                    // When area equals city, only the city is used. Otherwise the label shows the
                    // area while the region sent is city followed by area, e.g. city "A" and area
                    // "B" give "AB".
                    if (area == city) {
                        findViewById<TextView>(R.id.tv_area).text = city
                        Area = city
                    } else {
                        findViewById<TextView>(R.id.tv_area).text = area
                        Area = city + area
                    }
                    page = 1
                    getData()
                }
            })
        }

        findViewById<LinearLayout>(R.id.ll_car).setOnClickListener {
            PopUtils.popTypeChoose(this, 1, object : PopUtils.TypeCallBack {
                override fun type(type: String) {
                    findViewById<TextView>(R.id.tv_car).text = type
                    // The 全部 option clears the car-type filter. Any other choice is sent as the
                    // carType value unchanged.
                    if (type == "全部") {
                        car = ""
                        page = 1
                        getData()
                    } else {
                        car = type
                        page = 1
                        getData()
                    }
                }
            })
        }

        findViewById<LinearLayout>(R.id.ll_distance).setOnClickListener {
            PopUtils.popTypeChoose(this, 2, object : PopUtils.TypeCallBack {
                override fun type(type: String) {
                    findViewById<TextView>(R.id.tv_distance).text = type
                    // Maps each sort label to the distance value sent: 默认排序 to empty, 由远到近 to "1",
                    // 由近到远 to "0". An unmatched label leaves distance as it was.
                    when (type) {
                        "默认排序" -> {
                            distance = ""
                        }
                        "由远到近" -> {
                            distance = "1"
                        }
                        "由近到远" -> {
                            distance = "0"
                        }
                    }
                    page = 1
                    getData()
                }
            })
        }

        // The keyboard is closed on any editor action, not only on search.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            Utils().closeKeyBoard(this)
            // 3 is EditorInfo.IME_ACTION_SEARCH. Returning true marks the action handled, and
            // other actions fall through.
            if (actionId == 3) {
                keyword = findViewById<EditText>(R.id.et_search).text.toString()
                page = 1
                getData()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "车辆转让")
        // Click handlers are registered before init so that they exist by the time the first
        // request is issued.
        initOnclick()
        init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_transfer
    }
}

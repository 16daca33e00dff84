/*
 * Shows a paged list of vehicle sources that can be filtered by region, vehicle type, distance
 * order and a search keyword, and calls a listed contact by phone. Every filter change, search and
 * pull-to-refresh sets page to 1 and calls getData, while load-more raises page first. getData
 * sends the filters and page, then fills carSourceListModel, which backs the list adapter. A
 * generation counter ties each response to the latest page-1 request, so replies from a superseded
 * filter set are dropped. initView registers the click handlers before init runs the first load.
 */
package com.zalteno.wuliu.Activity.Activity.Main

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zalteno.wuliu.Adapter.CarSourceListAdapter
import com.zalteno.wuliu.Adapter.CarSourceListModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils

/*车源*/
class CarsSourceActivity : BaseActivity() {
    /**
     * Built in init; getData dereferences it with !!, so getData must not complete before init has
     * assigned it.
     */
    private var carSourceListAdapter: CarSourceListAdapter? = null
    /**
     * Rows shown by the adapter; getData clears or appends to this list in place and then notifies
     * the adapter, and click handlers index it by adapter position.
     */
    var carSourceListModel: ArrayList<CarSourceListModel> = ArrayList()
    /**
     * Search text, read from et_search only when the search icon or the keyboard search action
     * fires, not as the user types.
     */
    private var keyword = ""
    var Area = ""//地区
    var car = ""//车型
    /**
     * Sort code sent as "distance": "" for the default order, "0" for near to far, "1" for far to
     * near.
     */
    var distance = ""//距离
    /**
     * 1-based page number of the next request; every new query resets it to 1.
     */
    var page = 1
    /**
     * Raised by each page-1 request; responses carrying an older value are ignored.
     */
    private var requestGen = 0

    //获取车源列表
    fun getData() {
        // LinkedHashMap keeps the parameters in insertion order.
        val paramMap: MutableMap<String, String> = LinkedHashMap()
        paramMap["limit"] = "10"
        // Sends "latitude,longitude" joined from the two stored values, whatever they currently
        // hold.
        paramMap["coordinates"] = "${SPUtils.getShareString("latitude")}" +
                ",${SPUtils.getShareString("longitude")}"
        paramMap["region"] = Area
        paramMap["carType"] = car
        paramMap["distance"] = distance
        paramMap["keyword"] = keyword
        // Captured now because page may change before the callback runs, and the callback needs
        // this request's page.
        val requestPage = page
        // Only page-1 requests start a new generation, so load-more pages share the generation of
        // the query they extend. Example: a search runs as generation 3 and its page 2 is still
        // generation 3. A refresh before page 2 returns makes it generation 4, and the page 2
        // reply is then discarded.
        if (requestPage == 1) requestGen += 1
        val gen = requestGen
        paramMap["page"] = "" + requestPage
        NetRequest.request(
            ApiService.ApiName.getCarReleaseList(),
            paramMap,
            object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    // Undoes the increment made by onLoadMore so the same page is retried next
                    // time, but only while no newer query has started; the error toast is shown
                    // either way.
                    if (gen == requestGen && page > 1) page -= 1
                    showToast(errorMsg)
                }

                override fun success(data: String, message: String) {
                    //车源列表
                    if (gen != requestGen) return
                    val list = JSON.parseArray(data, CarSourceListModel::class.java)
                    // Page 1 replaces the rows, later pages append; an empty or null reply on page
                    // 1 still clears the list.
                    if (carSourceListModel.isNotEmpty() && requestPage == 1) carSourceListModel.clear()
                    if (list != null) {
                        for (model in list) {
                            carSourceListModel.add(model)
                        }
                    }
                    carSourceListAdapter!!.notifyDataSetChanged()
                    // Fewer than 10 rows, matching the limit sent, means the last page was
                    // reached, so load-more is disabled; a full page of 10 keeps it enabled.
                    findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setLoadmoreFinished(
                        (list?.size ?: 0) < 10
                    )
                }
            })
    }

    private fun init() {
        // Header and footer for the pull-to-refresh and load-more gestures on the same
        // SmartRefreshLayout.
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)!!.setRefreshHeader(
            ClassicsHeader(this).setDrawableArrowSize(20f)
        )
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)!!.setRefreshFooter(
            ClassicsFooter(this).setDrawableArrowSize(20f)
        )
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    getData()
                    // The spinner is closed after 1000 ms whether or not the request has answered.
                    refreshLayout.finishRefresh(1000)
                }
            })
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Incremented before the request; getData reads it as the page to fetch and
                    // the error path rolls it back.
                    page += 1
                    getData()
                    refreshLayout.finishLoadMore(1000)

                }
            })

        carSourceListAdapter = CarSourceListAdapter(this,
            carSourceListModel,
            object : CarSourceListAdapter.OnClick {
                override fun onClick(position: Int) {
                    val bundle = Bundle()
                    // Passes the row id as a string under "id" to the detail screen.
                    bundle.putString("id", carSourceListModel[position].id.toString())
                    showActivity(CarSourceDetailsActivity::class.java, bundle)
                }

                override fun onPhoneClick(position: Int) {
                    // Asks for confirmation with the row's phone number before any call is placed.
                    PopUtils.popTwoBtn(
                        this@CarsSourceActivity,
                        true,
                        "确定拨打该电话吗？",
                        carSourceListModel[position].phone.toString(),
                        "取消",
                        "确定",
                        object : PopUtils.BtnCallBack {
                            override fun confirm() {
                                // ACTION_CALL dials straight away and needs CALL_PHONE. When it is
                                // missing, only the permission request with code 0 is made and no
                                // call follows, so the user has to tap again after granting it.
                                if (ContextCompat.checkSelfPermission(
                                        this@CarsSourceActivity,
                                        android.Manifest.permission.CALL_PHONE
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    ActivityCompat.requestPermissions(
                                        this@CarsSourceActivity,
                                        arrayOf(android.Manifest.permission.CALL_PHONE),
                                        0
                                    )
                                } else {
                                    //直接拨打
                                    val intent =
                                        Intent(
                                            Intent.ACTION_CALL,
                                            Uri.parse("tel:" + carSourceListModel[position].phone)
                                        )
                                    startActivity(intent)
                                }
                            }

                            override fun cancel() {

                            }
                        })
                }
            })
        // Vertical list backed by the adapter built above.
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_list).adapter = carSourceListAdapter
        carSourceListAdapter?.notifyDataSetChanged()

        //当前city
        if (SPUtils.getShareString("city") != "") {
            findViewById<TextView>(R.id.tv_area).text = SPUtils.getShareString("city")
            Area = SPUtils.getShareString("city")
        }
        // First load of the screen, made after the adapter exists.
        page = 1
        getData()
    }

    private fun initOnclick() {
        findViewById<ImageView>(R.id.iv_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Takes the current text, empty allowed, and restarts from page 1.
                keyword = findViewById<EditText>(R.id.et_search).text.toString()
                page = 1
                getData()
            }

        })
        //地区
        findViewById<LinearLayout>(R.id.ll_area).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PopUtils.popAreaChoose(this@CarsSourceActivity, object : PopUtils.AreaCallBack {
                    override fun area(area: String, city: String) {
                        // When the picker returns the same value for area and city, the city alone
                        // is the filter. Otherwise the label shows only the area, but the filter
                        // is city followed by area, so city "A" and area "B" send region "AB".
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
        })
        //车型
        findViewById<LinearLayout>(R.id.ll_car).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PopUtils.popTypeChoose(
                    this@CarsSourceActivity,
                    1,
                    object : PopUtils.TypeCallBack {
                        override fun type(type: String) {
                            findViewById<TextView>(R.id.tv_car).text = type
                            // "全部" clears the type filter; any other choice is sent as the type
                            // text itself.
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
        })
        //排序
        findViewById<LinearLayout>(R.id.ll_distance).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PopUtils.popTypeChoose(
                    this@CarsSourceActivity,
                    2,
                    object : PopUtils.TypeCallBack {
                        override fun type(type: String) {
                            findViewById<TextView>(R.id.tv_distance).text = type
//                          "默认排序" "由近到远" "由远到近"
                            when (type) {
                                "默认排序" -> {
                                    distance = ""
                                }
                                "由近到远" -> {
                                    distance = "0"
                                }
                                "由远到近" -> {
                                    distance = "1"
                                }
                            }
                            page = 1
                            getData()
                        }
                    })
            }
        })
        //搜索
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // Closes the keyboard for every editor action, not only for search.
                Utils().closeKeyBoard(this@CarsSourceActivity)
                return when (actionId) {
                    // Returning true marks the search action as handled; other actions return
                    // false so default handling still applies.
                    EditorInfo.IME_ACTION_SEARCH -> {//判断为搜索symbol
                        keyword = findViewById<EditText>(R.id.et_search).text.toString()
                        page = 1
                        getData()
                        true
                    }
                    else -> false
                }
            }
        })

    }

    /**
     * Layout that must contain every view id looked up here.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_car_source
    }

    /**
     * initOnclick runs before init, so the filter handlers are registered before the first getData
     * call.
     */
    override fun initView(savedInstanceState: Bundle?) {
        //页面-------------------------------------------------------
        Back().tabBack(this, "车源")
        //操作-------------------------------------------------------
        initOnclick()
        //正在加载------------------------------------------------------
        init()
    }
}

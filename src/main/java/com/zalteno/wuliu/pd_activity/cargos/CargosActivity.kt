/*
 * Shows a paged list of cargo listings from the server, filtered by a start district, a
 * destination city and district, and a two-level vehicle type, with pull-to-refresh and
 * scroll-to-bottom paging. onCreate reads the saved city code, wires the three filter headers and
 * the list, and starts the first request. Each filter popup writes the shared filter fields
 * (areaid, cityid2, areaid2, cartype, cartype1) and then calls firstLoad again. firstLoad, reFresh and
 * loadMore send the same getCargos query built from those fields and parse the same JSON shape
 * into CargosModel rows in dataList, which CargosAdapter renders. pageNum and isLoadMore together
 * gate paging, and a page of fewer than 10 rows turns paging off.
 */
package com.zalteno.wuliu.pd_activity.cargos

import android.content.Intent
import android.graphics.drawable.PaintDrawable
import android.net.Uri
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.appcompat.app.AppCompatActivity
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.area.cascade.activity.AreaActivity
import com.zalteno.wuliu.base.back_list
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.launch_adapters.interfaces
import com.zalteno.wuliu.launch_adapters.model.AloneChooseModel
import com.zalteno.wuliu.launch_adapters.model.CargosModel
import com.zalteno.wuliu.launch_adapters.view_adapter.AloneChooseAdapter
import com.zalteno.wuliu.launch_adapters.view_adapter.CargosAdapter
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Extends AreaActivity, which supplies mProvinceDatas (filled by initProvinceDatas) and the
 * showLoadingDialog/dismissLoadingDialog pair used around the first page load.
 */
class CargosActivity : AreaActivity() {
    private var noNet: LinearLayout? = null
    private var data_list: ListView? = null
    private var adapter: CargosAdapter? = null
    private var data: CargosModel? = null
    /**
     * The same list instance is handed to CargosAdapter, so the request handlers change rows by
     * mutating this list and then calling notifyDataSetChanged; replacing the reference would
     * detach it from the adapter.
     */
    private val dataList = ArrayList<CargosModel>()
    private var loadMoreView: View? = null
    private var isRefreshing: Boolean = false
    /**
     * Starts true so the first scroll to the footer may request page 2. It is set false while a
     * page request is in flight and whenever the last page returned fewer than 10 rows.
     */
    private var isLoadMore = true
    /**
     * Adapter position of the last row currently on screen, updated on every scroll callback; the
     * footer row counts as a position.
     */
    private var visibleLastIndex: Int = 0
    /**
     * Last page number requested. firstLoad and reFresh always ask for "1", and LoadMore
     * increments this before asking, so the first load-more after a reset requests page 2.
     */
    private var pageNum = 1
    private var pullRefresh: SwipeRefreshLayout? = null
    private var loading: TextView? = null
    private var pBar: ProgressBar? = null
    private var topV: LinearLayout? = null
    private var carChooseLayout: LinearLayout? = null
    private var carChoose: TextView? = null
    private var startAreaChooseLayout: LinearLayout? = null
    private var startAreaChoose: TextView? = null
    private var endAreaChooseLayout: LinearLayout? = null
    private var endAreaChoose: TextView? = null
    /**
     * Current city code sent as the second query argument. It is seeded from preferences in
     * onCreate and also decides which districts chooseArea offers.
     */
    private var cityid = "0"
    /**
     * District code sent with cityid; "0" is what both area pickers store when the "不限" entry is
     * chosen.
     */
    private var areaid = "0"
    private var cityid2 = "0"
    private var areaid2 = "0"
    /**
     * First-level vehicle type name sent to the server; the empty string is stored for the "不限"
     * choice.
     */
    private var cartype: String = ""
    /**
     * Second-level vehicle body name, with the same empty-string convention as cartype.
     */
    private var cartype1: String = ""

    private var choiceAdapter: AloneChooseAdapter? = null
    private var choiceAdapter1: AloneChooseAdapter? = null
    private var choice: AloneChooseModel? = null
    private var choice1: AloneChooseModel? = null
    /**
     * Shared by chooseArea and chooseCarType; each clears and refills it before wrapping it in a
     * new adapter, so only the most recently opened popup's entries are valid.
     */
    private var choiceList = ArrayList<AloneChooseModel>()
    /**
     * Second column of the vehicle popup. It is rebuilt on each first-column click and keeps its
     * last contents between popup openings.
     */
    private var choiceList1 = ArrayList<AloneChooseModel>()
    /**
     * Holds whichever filter popup was opened last; every item handler dismisses it through this
     * field, so only one popup is expected to be open at a time.
     */
    private var mPopupWindowChoice: PopupWindow? = null

    private var adapterS: AloneChooseAdapter? = null
    private var dataS: AloneChooseModel? = null
    /**
     * Province entries, built once by initEndAreaData and reused by every destination popup.
     */
    private var dataSList = ArrayList<AloneChooseModel>()
    private var adapterSs: AloneChooseAdapter? = null
    private var dataSs: AloneChooseModel? = null
    /**
     * Cities of the province last clicked in the destination popup's left column.
     */
    private var dataSsList = ArrayList<AloneChooseModel>()
    private var adapterQ: AloneChooseAdapter? = null
    private var dataQ: AloneChooseModel? = null
    /**
     * Districts of the city last clicked in the middle column, always preceded by a "不限" entry
     * with id "0".
     */
    private var dataQList = ArrayList<AloneChooseModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cargos)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        back_list().backBtn(this, findViewById<View>(R.id.backImage) as RelativeLayout, findViewById<View>(R.id.search) as RelativeLayout, findViewById<View>(R.id.title) as TextView, "货源")

        // The "Code" value under the "Address" preferences becomes the starting city filter; if it
        // is absent, "0" is used.
        val getCode = getSharedPreferences("Address", 0)
        cityid = getCode.getString("Code", "0")

        // findViews must run before initData so the filter labels exist before any response or
        // popup touches them. initEndAreaData only needs the province data and can run last.
        findViews()
        initData()
        initEndAreaData()
    }

    private fun findViews() {
        topV = findViewById(R.id.top_v)
        carChooseLayout = findViewById(R.id.car_choose_layout)
        carChoose = findViewById(R.id.car_choose)
        // Each header hides the soft keyboard first, so the popup drops below the header without
        // the keyboard covering it.
        carChooseLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Utils().closeKeyBoard(this@CargosActivity as AppCompatActivity)
                this@CargosActivity.chooseCarType()
            }
        })

        startAreaChooseLayout = findViewById(R.id.start_area_choose_layout)
        startAreaChoose = findViewById(R.id.start_area_choose)
        startAreaChooseLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Utils().closeKeyBoard(this@CargosActivity as AppCompatActivity)
                this@CargosActivity.chooseArea()
            }
        })

        endAreaChooseLayout = findViewById(R.id.end_area_choose_layout)
        endAreaChoose = findViewById(R.id.end_area_choose)
        endAreaChooseLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Utils().closeKeyBoard(this@CargosActivity as AppCompatActivity)
                this@CargosActivity.chooseEndArea()
            }
        })
    }

    private fun initData() {
        noNet = findViewById(R.id.noNet)
        noNet!!.visibility = View.GONE
        data_list = findViewById(R.id.data_list)
        data_list!!.isVerticalScrollBarEnabled = false
        data_list!!.isFastScrollEnabled = false
        pullRefresh = findViewById(R.id.pullRefresh)
        // The footer holds both pBar and the loading label, so the paging status and spinner
        // scroll with the list and take up the position after the last cargo row.
        loadMoreView = layoutInflater.inflate(R.layout.loadmore, null)
        pBar = loadMoreView!!.findViewById(R.id.pBar)
        loading = loadMoreView!!.findViewById(R.id.loading)
        data_list!!.addFooterView(loadMoreView)
        pullRefresh!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A connection state of 0 is treated as offline. In that case only a toast is
                // shown, and the spinner is stopped here because no request will stop it.
                if (NetConnect.netConnectState(this@CargosActivity) != 0) {
                    noNet!!.visibility = View.GONE
                    isRefreshing = true
                    reFresh()
                    // Resetting the page here means the next load-more after a refresh asks for
                    // page 2 again, not the page after the old scroll position.
                    pageNum = 1
                } else {
                    CustomToast.showToast(this@CargosActivity, false, R.drawable.add_success, getString(R.string.noNet))
                    pullRefresh!!.isRefreshing = false
                }
            }
        })
        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // With n cargo rows, adapter positions run 0 to n-1 and the footer sits at n. For
                // example, 10 rows give lastIndex 10, and loading fires only when the list settles
                // with the footer as the last visible row and paging is still allowed.
                val itemsLastIndex = adapter!!.count - 1
                val lastIndex = itemsLastIndex + 1
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLastIndex == lastIndex && isLoadMore) {
                    if (NetConnect.netConnectState(this@CargosActivity) != 0) {
                        noNet!!.visibility = View.GONE
                        LoadMore()
                    } else {
                        CustomToast.showToast(this@CargosActivity, false, R.drawable.add_success, getString(R.string.noNet))
                    }
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // For example, first visible position 4 with 7 visible rows gives 10, which is the
                // footer position once 10 rows are loaded.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }
        })
        val sharedPreferences = getSharedPreferences("LOGIN_INFO", 0)
        // Both click listeners below read the login value again at tap time, so a login made after
        // the list was built is seen; "1" is the only value treated as logged in.
        val login_flag = sharedPreferences.getString("login_flag", "-1")
        data_list!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // The list count includes the footer, so this skips taps on the footer row. Any
                // other position maps directly to dataList because no header views are added.
                if (data_list!!.count != position + 1) {
                    if ("1" == sharedPreferences.getString("login_flag", "-1")) {
                        val bundle = Intent(this@CargosActivity, CargosDetailsActivity::class.java)
                        bundle.putExtra("id", dataList[position].ids)
                        startActivity(bundle)
                    } else {
                        log()
                    }
                }
            }
        })
        // The first request is started before the adapter is assigned below. Its callback arrives
        // asynchronously after this setup code returns, by which time adapter is set.
        if (NetConnect.netConnectState(this) != 0) {
            noNet!!.visibility = View.GONE
            isRefreshing = true
            firstLoad()
        } else {
            noNet!!.visibility = View.VISIBLE
        }
        // The adapter reports phone-button taps with the row position. A logged-in user gets the
        // dialer prefilled with that row's number through ACTION_DIAL, which opens the dialer
        // rather than placing the call; anyone else gets the not-logged-in popup.
        adapter = CargosAdapter(this, dataList, data_list, object : interfaces.CallListener{
            override fun onCallClick(view: View?, position: Int) {
                if ("1" == sharedPreferences.getString("login_flag", "-1")) {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dataList[position].phongNum))
                    startActivity(intent)
                } else {
                    PopWindows().IsNotLogin(this@CargosActivity, "1")
                }
            }

        })
        data_list!!.adapter = adapter
        adapter!!.notifyDataSetChanged()
    }

    private fun log() {
        PopWindows().IsNotLogin(this, "1")
    }

    /**
     * Loads page 1 with the current filters and replaces the list. It runs on startup, after every
     * filter choice and from onRestart, and it is the only load path that shows the blocking
     * loading dialog.
     */
    private fun firstLoad() {
        showLoadingDialog()
        pageNum = 1
        RestClient.getInstance().getCargos("1", cityid.toString(), areaid.toString()
                , cityid2.toString(), areaid2.toString(), cartype, cartype1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                dismissLoadingDialog()
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    Log.d("dddddd", "dddd===" + respone)
                    // A null body, an empty string, "[]" or the text "null" are all treated as a
                    // request error, not as an empty result.
                    if ("" != respone && "[]" != respone && "null" != respone && respone != null) {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        // The data field is read as text and parsed separately into a JSONArray
                        // below; only a returncode of "10000" leads to that parsing, and any other
                        // code shows the server's message as a toast.
                        val datas = jsonObject.getString("data")
                        if ("10000" == returncode) {
                            val jsonArray = JSONArray(datas)
                            // Clearing before adding makes this a replacement load, so a filter
                            // change never mixes old and new results.
                            if (0 != dataList.size) {
                                dataList.clear()
                            }
                            // 10 is used as the page size. A page of 7 rows shows "没有更多了" and
                            // stops paging, while exactly 10 rows keeps paging on even if the next
                            // page turns out empty.
                            if (jsonArray.length() < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            for (i in 0..jsonArray.length() - 1) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val id = jsonObject.getString("id")
                                val startArea = jsonObject.getString("beginArea")
                                val endArea = jsonObject.getString("endArea")
                                val title = jsonObject.getString("goodsName")
                                val phongNum = jsonObject.getString("phonenum")
                                val photoUrl = jsonObject.getString("imagesUrl")
                                val des = jsonObject.getString("goodsInfo")
                                val type = jsonObject.getString("type")
                                val createTime = jsonObject.getString("createTime")
                                val createTimes = createTime.split("T").dropLastWhile({ it.isEmpty() }).toTypedArray()
                                val isTop = jsonObject.getBoolean("isTop")
                                // createTime is expected as date, "T", then a time with colons:
                                // "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD hh:mm". dropLastWhile
                                // drops trailing empty pieces, and a value without a "T" or a
                                // colon makes the indexing throw.
                                val time = createTimes[0] + " " + createTimes[1].split(":").dropLastWhile({ it.isEmpty() }).toTypedArray()[0] + ":" + createTimes[1].split(":").dropLastWhile({ it.isEmpty() }).toTypedArray()[1]
                                data = CargosModel(id, photoUrl, title, des, startArea, endArea, time, isTop, phongNum)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                        } else {
                            CustomToast.showToast(this@CargosActivity, false, R.drawable.add_success, message)
                        }
                    } else {
                        Utils().requestError(this@CargosActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            // A transport failure only removes the dialog and reports an error; the list and the
            // paging flags keep their previous state.
            override fun onFailure(call: Call<String>, t: Throwable) {
                dismissLoadingDialog()
                Utils().requestError(this@CargosActivity)
            }
        })
    }

    /**
     * Same request and parsing as firstLoad, driven by the pull gesture instead of a dialog. The
     * swipe spinner is stopped as soon as any response or failure arrives.
     */
    private fun reFresh() {
        RestClient.getInstance().getCargos("1", cityid.toString(), areaid.toString()
                , cityid2.toString(), areaid2.toString(), cartype, cartype1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                pullRefresh!!.isRefreshing = false
                try {
                    val respone = response.body()
                    if ("" != respone && "[]" != respone && "null" != respone && respone != null) {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        if ("10000" == returncode) {
                            val jsonArray = JSONArray(datas)
                            pBar!!.visibility = View.GONE
                            // data_list.count includes the footer row, so this holds whenever the
                            // footer is attached, and the adapter's clear runs before the new rows
                            // are added.
                            if (data_list!!.count != 0) {
                                adapter!!.clear()
                            }
                            if (jsonArray.length() < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            for (i in 0..jsonArray.length() - 1) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val id = jsonObject.getString("id")
                                val startArea = jsonObject.getString("beginArea")
                                val endArea = jsonObject.getString("endArea")
                                val title = jsonObject.getString("goodsName")
                                val phongNum = jsonObject.getString("phonenum")
                                val photoUrl = jsonObject.getString("imagesUrl")
                                val des = jsonObject.getString("goodsInfo")
                                val type = jsonObject.getString("type")
                                val createTime = jsonObject.getString("createTime")
                                val createTimes = createTime.split("T").dropLastWhile({ it.isEmpty() }).toTypedArray()
                                val isTop = jsonObject.getBoolean("isTop")
                                val time = createTimes[0] + " " + createTimes[1].split(":").dropLastWhile({ it.isEmpty() }).toTypedArray()[0] + ":" + createTimes[1].split(":").dropLastWhile({ it.isEmpty() }).toTypedArray()[1]
                                data = CargosModel(id, photoUrl, title, des, startArea, endArea, time, isTop, phongNum)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                            pullRefresh!!.isRefreshing = false
                        } else {
                            CustomToast.showToast(this@CargosActivity, false, R.drawable.add_success, message)
                        }
                    } else {
                        Utils().requestError(this@CargosActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                pullRefresh!!.isRefreshing = false
                Utils().requestError(this@CargosActivity)
            }
        })
    }

    /**
     * Paging is switched off before the request starts, so further idle scroll events at the
     * footer cannot launch a second request for the same page. A successful response turns it back
     * on only if a full page of 10 arrives; a failed request turns it back on for the same page.
     */
    private fun LoadMore() {
        isLoadMore = false
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        loading!!.text = "加载中"
        pageNum++
        loadMore(pageNum)
    }

    /**
     * Appends the requested page to dataList without clearing, so rows accumulate in page order.
     * The filters are read at send time, so a filter changed between pages applies to the next
     * request.
     */
    private fun loadMore(page: Int) {
        RestClient.getInstance().getCargos(page.toString(), cityid.toString(), areaid.toString(), cityid2.toString(), areaid2.toString()
                , cartype, cartype1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    if ("" != respone && "[]" != respone && "null" != respone && respone != null) {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        if ("10000" == returncode) {
                            val jsonArray = JSONArray(datas)
                            // The same threshold as the first page: a short page here ends paging
                            // and changes the footer text to "没有更多了".
                            if (jsonArray.length() < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            for (i in 0..jsonArray.length() - 1) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val id = jsonObject.getString("id")
                                val startArea = jsonObject.getString("beginArea")
                                val endArea = jsonObject.getString("endArea")
                                val title = jsonObject.getString("goodsName")
                                val phongNum = jsonObject.getString("phonenum")
                                val photoUrl = jsonObject.getString("imagesUrl")
                                val des = jsonObject.getString("goodsInfo")
                                val type = jsonObject.getString("type")
                                val createTime = jsonObject.getString("createTime")
                                val createTimes = createTime.split("T").dropLastWhile({ it.isEmpty() }).toTypedArray()
                                val isTop = jsonObject.getBoolean("isTop")
                                val time = createTimes[0] + " " + createTimes[1].split(":").dropLastWhile({ it.isEmpty() }).toTypedArray()[0] + ":" + createTimes[1].split(":").dropLastWhile({ it.isEmpty() }).toTypedArray()[1]
                                data = CargosModel(id, photoUrl, title, des, startArea, endArea, time, isTop, phongNum)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                            pullRefresh!!.isRefreshing = false
                        } else {
                            restoreLoadMore()
                            CustomToast.showToast(this@CargosActivity, false, R.drawable.add_success, message)
                        }
                    } else {
                        restoreLoadMore()
                        Utils().requestError(this@CargosActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                restoreLoadMore()
                Utils().requestError(this@CargosActivity)
            }
        })
    }

    private fun restoreLoadMore() {
        pageNum--
        isLoadMore = true
        loading!!.visibility = View.VISIBLE
        loading!!.text = "上拉加载"
        pBar!!.visibility = View.GONE
    }


    /**
     * The "del_flag" preference holds the key "del_falg". When it is "1", the flag is reset to
     * "-1" and committed synchronously before reloading, so the list is reloaded only once per
     * time the flag is set.
     */
    override fun onRestart() {
        super.onRestart()
        val del_flag = getSharedPreferences("del_flag", 0)
        if (del_flag.getString("del_falg", "-1") == "1") {
            val editor = getSharedPreferences("del_flag", 0).edit()
            editor.putString("del_falg", "-1")
            editor.commit()
            // The count includes the footer, so the adapter is cleared before the reload whenever
            // the footer is present.
            if (data_list!!.count != 0) {
                adapter!!.clear()
            }
            if (NetConnect.netConnectState(this) != 0) {
                showLoadingDialog()
                noNet!!.visibility = View.GONE
                isRefreshing = true
                firstLoad()
            } else {
                noNet!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Start-area picker: a single list with "不限" first, followed by the districts of the city
     * whose id equals cityid. If no city matches, only "不限" is offered.
     */
    fun chooseArea() {
        val inflater_pop = layoutInflater.inflate(R.layout.pop_window_choose_car_type, null)
        val data_list = inflater_pop.findViewById<View>(R.id.data_list) as ListView
        mPopupWindowChoice = PopupWindow(inflater_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // A background drawable on a focusable PopupWindow lets outside touches and the back key
        // dismiss it on older platform versions.
        mPopupWindowChoice!!.setBackgroundDrawable(PaintDrawable())
        val wh = Utils().getWH(this)
        val width = wh[0]
        val height = wh[1]
        mPopupWindowChoice!!.width = width
        mPopupWindowChoice!!.showAsDropDown(findViewById<View>(R.id.top_v))
        // Every way of closing the popup, whether a choice or a touch outside, calls
        // Utils().BackgroudAlpha(1f, ...).
        mPopupWindowChoice!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, this@CargosActivity)
            }
        })
        // Returning false leaves touches on the popup root unconsumed, so they still reach the
        // lists inside it.
        inflater_pop.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return false
            }

        })
        // choiceList is also used by the vehicle popup, so it is emptied before the district
        // entries are added.
        if (choiceList.size != 0) {
            choiceList.clear()
        }
        initProvinceDatas()
        choice = AloneChooseModel("0", "不限")
        choiceList.add(choice!!)
        for (provinceNum in 0..mProvinceDatas.size - 1) {
            for (cityNum in 0..mProvinceDatas[provinceNum].cityList.size - 1) {
                if (mProvinceDatas[provinceNum].cityList[cityNum].id == cityid) {
                    for (areaNum in 0..mProvinceDatas[provinceNum].cityList[cityNum].districtList.size - 1) {
                        choice = AloneChooseModel(mProvinceDatas[provinceNum].cityList[cityNum].districtList[areaNum].id,
                                mProvinceDatas[provinceNum].cityList[cityNum].districtList[areaNum].name)
                        choiceList.add(choice!!)
                    }
                }
            }
        }
        choiceAdapter = AloneChooseAdapter(this, choiceList, data_list)
        data_list!!.adapter = choiceAdapter
        choiceAdapter!!.notifyDataSetChanged()
        data_list!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                val strArea = choiceList[position].name
                // Choosing "不限" stores "0" instead of the entry's id; both happen to be "0"
                // because the entry is created with that id.
                if (strArea == "不限") {
                    areaid = "0"
                } else {
                    areaid = choiceList[position].id
                }
                startAreaChoose!!.text = strArea
                mPopupWindowChoice!!.dismiss()
                // The new district applies immediately by reloading page 1, which also resets the
                // paging state from the response.
                firstLoad()
            }

        }
    }

    /**
     * Builds the left column of the destination picker once. The same province order is used as an
     * index into mProvinceDatas when a province is clicked, so this list and mProvinceDatas must
     * stay aligned.
     */
    private fun initEndAreaData() {
        if (dataSList.size != 0) {
            dataSList.clear()
        }
        initProvinceDatas()
        for (provinceNum in 0..mProvinceDatas.size - 1) {
            dataS = AloneChooseModel(mProvinceDatas[provinceNum].id,
                    mProvinceDatas[provinceNum].name)
            dataSList.add(dataS!!)
        }
    }

    /**
     * Destination picker with three columns: provinces, then cities of the clicked province, then
     * districts of the clicked city. The middle and right columns start hidden and appear as each
     * level is chosen.
     */
    fun chooseEndArea() {
        // Local selection indexes captured by the click listeners below; they restart at 0 each
        // time the popup opens.
        var indexS = 0
        var indexSs = 0
        var selectedCityId = cityid2
        val inflater_pop = layoutInflater.inflate(R.layout.pop_window_choose_end_area, null)
        val left_list = inflater_pop.findViewById<View>(R.id.left_list) as ListView
        val center_list = inflater_pop.findViewById<View>(R.id.center_list) as ListView
        val right_list = inflater_pop.findViewById<View>(R.id.right_list) as ListView
        center_list.visibility = View.GONE
        right_list.visibility = View.GONE
        mPopupWindowChoice = PopupWindow(inflater_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mPopupWindowChoice!!.setBackgroundDrawable(PaintDrawable())
        val wh = Utils().getWH(this)
        val width = wh[0]
        val height = wh[1]
        mPopupWindowChoice!!.width = width
        mPopupWindowChoice!!.showAsDropDown(findViewById<View>(R.id.top_v))
        mPopupWindowChoice!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, this@CargosActivity)
            }
        })
        inflater_pop.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return false
            }

        })
        adapterS = AloneChooseAdapter(this, dataSList, left_list)
        left_list.adapter = adapterS
        adapterS!!.notifyDataSetChanged()

        adapterSs = AloneChooseAdapter(this, dataSsList, center_list)
        center_list.adapter = adapterSs
        adapterSs!!.notifyDataSetChanged()

        adapterQ = AloneChooseAdapter(this, dataQList, right_list)
        right_list.adapter = adapterQ
        adapterQ!!.notifyDataSetChanged()
        // A province click rebuilds the city column from mProvinceDatas at that position and hides
        // the district column, so a district from a previous province cannot be picked.
        left_list.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                adapterS!!.setSelectedPosition(position)
                adapterS!!.notifyDataSetChanged()
                indexS = position
                if (dataSsList.size != 0) {
                    dataSsList.clear()
                }
                for (cityNum in 0..mProvinceDatas[indexS].cityList.size - 1) {
                    dataSs = AloneChooseModel(mProvinceDatas[indexS].cityList[cityNum].id, mProvinceDatas[indexS].cityList[cityNum].name)
                    dataSsList.add(dataSs!!)
                }
                adapterSs!!.notifyDataSetChanged()
                center_list.visibility = View.VISIBLE
                right_list.visibility = View.GONE
            }

        }
        // A city click only remembers the destination city id; cityid2 changes when a district is
        // chosen, so closing the popup without one leaves the filter as it was.
        center_list.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                adapterSs!!.setSelectedPosition(position)
                adapterSs!!.notifyDataSetChanged()
                val selectedItemPosition = indexS
                indexSs = position
                Log.e("selectedItemPosition", "selectedItemPosition===" + selectedItemPosition)
                selectedCityId = dataSsList[indexSs].id

                if (dataQList.size != 0) {
                    dataQList.clear()
                }
                dataQ = AloneChooseModel("0", "不限")
                dataQList.add(dataQ!!)

                // Districts come from the city at indexSs inside the province at indexS, matching
                // the two columns the user clicked.
                for (cityNum in 0..mProvinceDatas[selectedItemPosition].cityList[indexSs].districtList.size - 1) {
                    dataQ = AloneChooseModel(mProvinceDatas[selectedItemPosition].cityList[indexSs].districtList[cityNum].id, mProvinceDatas[selectedItemPosition].cityList[indexSs].districtList[cityNum].name)
                    dataQList.add(dataQ!!)
                }
                adapterQ!!.notifyDataSetChanged()
                center_list.visibility = View.VISIBLE
                right_list.visibility = View.VISIBLE
            }

        }

        right_list.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                val index = indexS
                val indexSS = indexSs
                cityid2 = selectedCityId
                // Positions in dataQList are one ahead of districtList because of the leading "不限"
                // entry. For example, position 3 reads districtList[2], while position 0 stores
                // "0" and labels the header "<city>-不限".
                if (dataQList[position].name == "不限") {
                    areaid2 = "0"
                    endAreaChoose!!.text = mProvinceDatas[index].cityList[indexSS].name + "-不限"
                } else {
                    // dataQList starts with the "不限" entry, so districts are shifted by one
                    areaid2 = mProvinceDatas[index].cityList[indexSS].districtList[position - 1].id
                    // The label is built from mProvinceDatas rather than dataQList, so it uses the
                    // same offset of position minus one as the id above.
                    endAreaChoose!!.text = mProvinceDatas[index].cityList[indexSS].name + "-" + mProvinceDatas[index].cityList[indexSS].districtList[position - 1].name
                }
                mPopupWindowChoice!!.dismiss()
                firstLoad()
            }

        }
    }

    /**
     * Vehicle picker with two columns. The left one lists five first-level types whose ids are
     * their positions "0" to "4"; the right one lists body options that depend on the type chosen.
     * It stays hidden until a first-level type is clicked.
     */
    fun chooseCarType() {
        val inflater_pop = layoutInflater.inflate(R.layout.popwindow_cargos_area_choose, null)
        val left_list = inflater_pop.findViewById<View>(R.id.left_list) as ListView
        val right_list = inflater_pop.findViewById<View>(R.id.right_list) as ListView
        right_list.visibility = View.GONE
        mPopupWindowChoice = PopupWindow(inflater_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mPopupWindowChoice!!.setBackgroundDrawable(PaintDrawable())
        val wh = Utils().getWH(this)
        val width = wh[0]
        val height = wh[1]
        mPopupWindowChoice!!.width = width
        mPopupWindowChoice!!.showAsDropDown(findViewById<View>(R.id.top_v))
        mPopupWindowChoice!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, this@CargosActivity)
            }
        })
        inflater_pop.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return false
            }
        })
        // The same list the start-area picker fills, so it is cleared before the vehicle types are
        // added.
        if (choiceList.size != 0) {
            choiceList.clear()
        }
        val cartypes = ArrayList<String>()
        cartypes.add("不限")
        cartypes.add("普通车")
        cartypes.add("微型车")
        cartypes.add("中型车")
        cartypes.add("牵引车")
        for (i in 0..cartypes.size - 1) {
            choice = AloneChooseModel(i.toString(), cartypes[i])
            choiceList.add(choice!!)
        }
        choiceAdapter = AloneChooseAdapter(this, choiceList, left_list)
        left_list.adapter = choiceAdapter
        choiceAdapter!!.notifyDataSetChanged()

        choiceAdapter1 = AloneChooseAdapter(this, choiceList1, right_list)
        right_list.adapter = choiceAdapter1
        choiceAdapter1!!.notifyDataSetChanged()
        left_list.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                choiceAdapter!!.setSelectedPosition(position)
                choiceAdapter!!.notifyDataSetChanged()
                right_list.visibility = View.VISIBLE
                val strPos = choiceList[position].name
                // The type is sent to the server by name, not by id; "不限" becomes the empty string
                // so that type is not filtered.
                if (strPos == "不限") {
                    cartype = ""
                } else {
                    cartype = strPos
                }
                // The second column is rebuilt on every first-level click, and every option set
                // starts with "不限" at id "0". A type name matching none of the branches would
                // leave it empty.
                if (choiceList1.size != 0) {
                    choiceList1.clear()
                }
                if (strPos == "不限") {
                    choice1 = AloneChooseModel("0", "不限")
                    choiceList1.add(choice1!!)
                } else if (strPos == "普通车" || strPos == "微型车") {
                    choice1 = AloneChooseModel("0", "不限")
                    choiceList1.add(choice1!!)
                    choice1 = AloneChooseModel("1", "单排")
                    choiceList1.add(choice1!!)
                    choice1 = AloneChooseModel("2", "双排")
                    choiceList1.add(choice1!!)
                } else if (strPos == "中型车") {
                    choice1 = AloneChooseModel("0", "不限")
                    choiceList1.add(choice1!!)
                    choice1 = AloneChooseModel("1", "高栏")
                    choiceList1.add(choice1!!)
                    choice1 = AloneChooseModel("2", "侧翻")
                    choiceList1.add(choice1!!)
                    choice1 = AloneChooseModel("3", "槽子")
                    choiceList1.add(choice1!!)
                } else if (strPos == "牵引车") {
                    choice1 = AloneChooseModel("0", "不限")
                    choiceList1.add(choice1!!)
                    choice1 = AloneChooseModel("1", "平板")
                    choiceList1.add(choice1!!)
                    choice1 = AloneChooseModel("2", "高低板")
                    choiceList1.add(choice1!!)
                    choice1 = AloneChooseModel("3", "机械版")
                    choiceList1.add(choice1!!)
                    choice1 = AloneChooseModel("4", "侧翻")
                    choiceList1.add(choice1!!)
                    choice1 = AloneChooseModel("5", "槽子")
                    choiceList1.add(choice1!!)
                }
                choiceAdapter1!!.notifyDataSetChanged()
            }

        }
        right_list.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Only a second-column click applies the choice. Clicking a type and then closing
                // the popup leaves cartype changed but cartype1 and the header label as before,
                // and nothing is reloaded.
                val strPos = choiceList1[position].name
                if (strPos == "不限") {
                    cartype1 = ""
                } else {
                    cartype1 = strPos
                }
                // For example, "中型车" then "高栏" stores cartype "中型车" and cartype1 "高栏" and shows
                // "中型车-高栏". Choosing "不限" in the left column shows "-不限" because cartype is then
                // empty.
                carChoose!!.text = cartype + "-" + strPos
                mPopupWindowChoice!!.dismiss()
                // Reloads page 1 with the new vehicle filter, and the response replaces the list
                // and resets paging.
                firstLoad()
            }

        }
    }
}

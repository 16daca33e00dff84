/*
 * Searches the server for listings of one of five kinds picked in a spinner and shows them in a
 * list with pull-to-refresh, paging when the list is scrolled to its end, and a details screen for
 * a tapped row. findViews wires every widget once from onCreate, so it must run after
 * setContentView. The kind is held as typeStr, and each later step reads it to pick the adapter,
 * the backing list, the JSON array key and the details screen. The search button, pull-to-refresh
 * and footer paging each check connectivity, and the first two also check for a non-empty query,
 * before requesting. Paging state lives in pageNum and isLoadMore, which the loadMore callback
 * updates from the size of each returned page.
 */
package com.zalteno.wuliu.pd_activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.HeaderViewListAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.custom_view.Custom_SipnnerAdapter
import com.zalteno.wuliu.launch_adapters.model.Car_TransferModel
import com.zalteno.wuliu.launch_adapters.model.CargosModel
import com.zalteno.wuliu.launch_adapters.model.CarsModel
import com.zalteno.wuliu.launch_adapters.model.RecruitmentModel
import com.zalteno.wuliu.launch_adapters.model.Road_ResuceModel
import com.zalteno.wuliu.launch_adapters.view_adapter.Car_TransferAdapter
import com.zalteno.wuliu.launch_adapters.view_adapter.CargosAdapter
import com.zalteno.wuliu.launch_adapters.view_adapter.CarsAdapter
import com.zalteno.wuliu.launch_adapters.view_adapter.RecruitmentAdapter
import com.zalteno.wuliu.launch_adapters.view_adapter.Road_ResuceAdapter
import com.zalteno.wuliu.pd_activity.car_transfer.Car_TransferDetailsActivity
import com.zalteno.wuliu.pd_activity.cargos.CargosDetailsActivity
import com.zalteno.wuliu.pd_activity.cars.CarsDetailsActivity
import com.zalteno.wuliu.pd_activity.recruitment.RecruitmentDetailsActivity
import com.zalteno.wuliu.pd_activity.road_rescue.Road_RescueDetailsActivity
import com.zalteno.wuliu.utils.InitDatasUtils
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchActivity : BaseActivity() {

    /**
     * Text in the list footer that shows the paging state: "加载中" while a page is requested, then
     * "上拉加载" or "没有更多了" once it arrives.
     */
    var loading: TextView? = null
    //点击事件，返回
    private var backImage: RelativeLayout? = null
    //内容搜索
    private var search: TextView? = null
    //搜索类型
    private var type: Spinner? = null
    //搜索内容
    private var searchContent: EditText? = null
    //列表数据
    var data_list: ListView? = null
    //列表的适配器
    var adapter1: CarsAdapter? = null
    /**
     * The digit in each adapter, model and list name matches the typeStr value that uses it (1
     * CarsAdapter, 2 CargosAdapter, 3 Car_TransferAdapter, 4 Road_ResuceAdapter, 5
     * RecruitmentAdapter), so these three groups must stay in step.
     */
    var adapter2: CargosAdapter? = null
    var adapter3: Car_TransferAdapter? = null
    var adapter4: Road_ResuceAdapter? = null
    var adapter5: RecruitmentAdapter? = null
    //dataModel实例
    var data1: CarsModel? = null
    /**
     * Each holds only the most recently parsed row, because every parse loop overwrites it just
     * before appending it to the list with the same digit.
     */
    var data2: CargosModel? = null
    var data3: Car_TransferModel? = null
    var data4: Road_ResuceModel? = null
    var data5: RecruitmentModel? = null
    //用于保存datamodle实例
    val dataList1 = ArrayList<CarsModel>()
    /**
     * Rows build up across pages because loadMore only appends. The item click handler reads the
     * row at the tapped position from the list that matches the adapter shown in the list.
     */
    val dataList2 = ArrayList<CargosModel>()
    val dataList3 = ArrayList<Car_TransferModel>()
    val dataList4 = ArrayList<Road_ResuceModel>()
    val dataList5 = ArrayList<RecruitmentModel>()

    //下拉刷新控件
    var pullRefresh: SwipeRefreshLayout? = null
    //是否正在刷新
    private var isRefreshing: Boolean = false
    //加载中
    private var loadMoreView: View? = null

    //加载进度条
    var pBar: ProgressBar? = null

    var tempStr: String = "-1"
    //是否可以加载更多
    var isLoadMore = true

    /**
     * Set on every onScroll to the index of the lowest visible row, which can be the footer. An
     * idle scroll state compares it with the footer's index.
     */
    private var visibleLastIndex = 0 // 最后的可视项索引

    /**
     * The page most recently requested. LoadMore raises it before each request, so after page 1
     * the first scroll to the end asks for "2". onRefresh and the search button put it back to 1.
     */
    private var pageNum: Int = 1



    //搜索类型，1是车源，2是货源，3是转让，4是救援，5是招聘，对应服务器的参数
    var typeStr = "1"

    /**
     * Shown only by searchData when the device is offline. Every later check that finds a
     * connection hides it again.
     */
    private var noNet: LinearLayout? = null
    private fun findViews() {
        backImage = findViewById(R.id.backImage)
        type = findViewById(R.id.type)
        // Offset in pixels that moves the spinner's dropdown down from the spinner.
        type!!.dropDownVerticalOffset = 120
        searchContent = findViewById(R.id.search_content)
        search = findViewById(R.id.search)
        // The search button is the only path that shows the loading dialog. It goes through
        // searchData and then firstLoad.
        search!!.setOnClickListener {
            searchData()
        }
        // The keyboard is closed before finishing so that it does not stay open over the previous
        // screen.
        backImage!!.setOnClickListener {
            Utils().closeKeyBoard(this)
            finish()
        }

        // The spinner entries come from InitDatasUtils().Type(). The selection listener below
        // matches the text of the selected entry, so these entries must match those literals
        // exactly.
        val car_type_list = InitDatasUtils().Type()
        val car_type_adapter = Custom_SipnnerAdapter(this, car_type_list)
        type!!.adapter = car_type_adapter
        type!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            @SuppressLint("ApplySharedPref")
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, id: Long) {
                // The selected text maps to the server code, for example "救援" gives "4". Text that
                // matches none of the branches leaves typeStr unchanged, so it keeps its last
                // value (starting at "1"). A new selection triggers no request; it takes effect at
                // the next search or refresh.
                val temp = type!!.selectedItem.toString()
                if (temp == "车源") {
                    typeStr = "1"
                } else if (temp == "货源") {
                    typeStr = "2"
                } else if (temp == "救援") {
                    typeStr = "4"
                } else if (temp == "招聘") {
                    typeStr = "5"
                } else if (temp == "转让") {
                    typeStr = "3"
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }

        noNet= findViewById(R.id.noNet)
        noNet!!.visibility=View.GONE
        data_list = findViewById(R.id.data_list)
        data_list!!.isVerticalScrollBarEnabled = false
        data_list!!.isFastScrollEnabled = false
        pullRefresh = findViewById(R.id.pullRefresh)
        // The footer is inflated with no parent and added as the list's last row. From then on the
        // list count includes one extra row, which the scroll and click logic below allow for.
        loadMoreView = layoutInflater.inflate(R.layout.loadmore, null)
        pBar = loadMoreView!!.findViewById(R.id.pBar)
        loading = loadMoreView!!.findViewById(R.id.loading)
        data_list!!.addFooterView(loadMoreView)
        pullRefresh!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // netConnectState returning 0 is treated as offline. In that case the refresh
                // spinner is stopped right away, because no request will stop it.
                if (NetConnect.netConnectState(this@SearchActivity) != 0) {
                    noNet!!.visibility=View.GONE
                    isRefreshing = true
                    // An empty query ends the refresh at once with a toast, because no request is
                    // sent whose response could stop the spinner.
                    if (searchContent!!.text.toString() == "") {
                        CustomToast.showToast(this@SearchActivity, false, R.drawable.add_success, "请输入搜索内容")
                        pullRefresh!!.isRefreshing = false
                    } else {
                        reFresh(typeStr, searchContent!!.text.toString())
                        // reFresh always asks for page "1", so pageNum can be reset after the
                        // call. The next LoadMore then requests page 2.
                        pageNum = 1
                    }
                } else {
                    CustomToast.showToast(this@SearchActivity, false, R.drawable.add_success, getString(R.string.noNet))
                    pullRefresh!!.isRefreshing = false
                }
            }
        })
        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {
                // The row count and the kind to page come from the shown adapter, as in the row tap
                // handler below. With no adapter shown, itemsLastIndex is -1, so lastIndex is 0.
                val shown = (data_list!!.adapter as? HeaderViewListAdapter)?.wrappedAdapter ?: data_list!!.adapter
                val itemsLastIndex = (shown?.count ?: 0) - 1
                val shownType = when {
                    shown === adapter1 -> "1"
                    shown === adapter2 -> "2"
                    shown === adapter3 -> "3"
                    shown === adapter4 -> "4"
                    shown === adapter5 -> "5"
                    else -> typeStr
                }
                // The footer sits right after the last data row. With 10 rows, itemsLastIndex is 9
                // and the footer's index, lastIndex, is 10.
                val lastIndex = itemsLastIndex + 1 // 加上底部的加载视图

                // The next page loads only when scrolling has stopped, the footer is the lowest
                // visible row, and no page request is still pending or known to be the last
                // (isLoadMore).
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isLoadMore == true) {
                    // 如果是自动加载,可以再次加载more数据
                    if (NetConnect.netConnectState(this@SearchActivity) != 0) {
                        noNet!!.visibility=View.GONE
                        LoadMore(shownType, searchContent!!.text.toString())
                    } else {
                        // When offline during paging, only the NetFailed notice appears. The noNet
                        // layout stays hidden and pageNum is not advanced.
                        Utils().NetFailed(this@SearchActivity)
                    }
                }
            }
            override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Index of the lowest visible row. For example, first 5 and count 6 give 10, which
                // is the footer's index when there are 10 data rows.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }
        })
        data_list!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, clickedView: View?, position: Int, rowId: Long) {
                // Taps on the footer are ignored. With 10 rows plus the footer, count is 11, so a
                // tap at position 10 fails this test.
                if (data_list!!.count != position + 1) {
                    // Each branch starts a fixed details activity chosen by the shown adapter and
                    // passes the tapped row's ids under the key "id".
                    val shown = (data_list!!.adapter as? HeaderViewListAdapter)?.wrappedAdapter ?: data_list!!.adapter
                    if (shown === adapter1) {
                        val intent = Intent(this@SearchActivity, CarsDetailsActivity::class.java)
                        intent.putExtra("id", dataList1[position].ids)
                        startActivity(intent)
                    } else if (shown === adapter2) {
                        val intent = Intent(this@SearchActivity, CargosDetailsActivity::class.java)
                        intent.putExtra("id", dataList2[position].ids)
                        startActivity(intent)
                    } else if (shown === adapter3) {
                        val intent = Intent(this@SearchActivity, Car_TransferDetailsActivity::class.java)
                        intent.putExtra("id", dataList3[position].ids)
                        startActivity(intent)
                    } else if (shown === adapter4) {
                        val intent = Intent(this@SearchActivity, Road_RescueDetailsActivity::class.java)
                        intent.putExtra("id", dataList4[position].ids)
                        startActivity(intent)
                    } else if (shown === adapter5) {
                        val intent = Intent(this@SearchActivity, RecruitmentDetailsActivity::class.java)
                        intent.putExtra("id", dataList5[position].ids)
                        startActivity(intent)
                    }
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // Single-argument getColor reads the white color resource for the status bar.
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))//设置白色状态栏
        findViews()
    }

    /**
     * 点击搜索选项，执行并请求网络搜索
     */
    private fun searchData() {
        // Type and word are captured at tap time, so the request uses the values shown when the
        // button was pressed.
        val SearchType = typeStr
        val SearchWord = searchContent!!.text.toString()
        if (NetConnect.netConnectState(this) != 0) {
            noNet!!.visibility=View.GONE
            // An empty query shows a toast and clears both refresh flags, so no spinner is left
            // running.
            if (searchContent!!.text.toString() == "") {
                CustomToast.showToast(this@SearchActivity, false, R.drawable.add_success, "请输入搜索内容")
                isRefreshing = false
                pullRefresh!!.isRefreshing = false
            } else {
                isRefreshing = true
                // Only a non-empty query with a connection reaches the request.
                firstLoad(SearchType, SearchWord)
                pageNum = 1
            }
        } else {
            // When offline, the noNet layout is the only feedback; no toast is shown.
            noNet!!.visibility = View.VISIBLE
        }
    }

    private fun firstLoad(SearchType: String, SearchWord: String) {
        // The loading dialog is shown before the request. SearchFirstLoadCallback receives this activity
        // and the search type to handle the first page.
        showLoadingDialog()
        RestClient.getInstance().getSearch(SearchType, SearchWord, "1").enqueue(SearchFirstLoadCallback(this, SearchType))
    }

    private fun reFresh(SearchType: String, SearchWord: String) {
        // No loading dialog here, because pull-to-refresh already shows its own spinner. The query
        // is always for page "1".
        RestClient.getInstance().getSearch(SearchType, SearchWord, "1").enqueue(SearchActivityReFreshCallback(this, SearchType))
    }

    private fun LoadMore(SearchType: String, SearchWord: String) {
        // Clearing isLoadMore before the request means later idle scroll events at the footer
        // cannot start a second request while this one is pending. Only a full page in the
        // response sets it back to true.
        isLoadMore = false
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        loading!!.text = "加载中"
        // pageNum is raised before the request, so the new value is the page asked for.
        pageNum++
        loadMore(SearchType, SearchWord, pageNum)
    }

    private fun loadMore(SearchType: String, SearchWord: String, page: Int) {
        RestClient.getInstance().getSearch(SearchType, SearchWord, page.toString()).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The progress bar is hidden for every response, before the body is checked or
                // parsed.
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    Log.d("dddddd", "dddd===" + respone)
                    // A body that is null, empty or the literal text "null" counts as a request
                    // error and is not parsed.
                    if (respone != "" && respone != null && respone != "null") {
                        val jsonObject1 = JSONObject(respone)
                        Log.d("dddddd", "dddd===" + jsonObject1)
                        val returncode = jsonObject1.getString("returncode")
                        val message = jsonObject1.getString("message")
                        val datas = jsonObject1.getString("data")
                        // returncode is compared as a string. Any value other than "10000" shows
                        // the server's message and leaves the list unchanged.
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@SearchActivity, false, R.drawable.add_success, message)
                        } else {
                            // The "data" field is read as a string and parsed a second time as its
                            // own JSON object, which holds one array per listing kind.
                            val temp = JSONObject(datas)
                            if (SearchType == "2") {
                                val jsonArray = temp.getJSONArray("Goods")
                                // A page is treated as the last one when it holds fewer than 10
                                // items. For example, 7 items show "没有更多了" and stop paging.
                                // Exactly 10 items keep paging on, so the next page may come back
                                // empty and only then show "没有更多了".
                                if (jsonArray.length() < 10) {//没有更多了
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "没有更多了"
                                    isLoadMore = false
                                } else {
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "上拉加载"
                                    isLoadMore = true
                                }
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    val id = jsonObject.getString("id")
                                    val beginArea = jsonObject.getString("beginArea")
                                    val endArea = jsonObject.getString("endArea")
                                    val goodsName = jsonObject.getString("goodsName")
                                    jsonObject.getString("count")
                                    val imagesUrl = jsonObject.getString("imagesUrl")
                                    val goodsInfo = jsonObject.getString("goodsInfo")
                                    val phonenum = jsonObject.getString("phonenum")
                                    val createTime = jsonObject.getString("createTime")
                                    // createTime is split at "T" and then at ":", keeping the date
                                    // part, hours and minutes. For example, "<day>T08:15:00"
                                    // becomes "<day> 08:15".
                                    val ct = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val isTop = jsonObject.getBoolean("isTop")
                                    val ctStr = ct[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val createTimeStr = ct[0] + " " + ctStr[0] + ":" + ctStr[1]
                                    data2 = CargosModel(id, imagesUrl, goodsName, goodsInfo, beginArea, endArea, createTimeStr, isTop, phonenum)
                                    dataList2!!.add(data2!!)
                                }
                                // The adapter is attached to the list again before being notified,
                                // so the list shows this kind even if another adapter was attached
                                // before.
                                data_list!!.adapter = adapter2
                                adapter2!!.notifyDataSetChanged()
                            } else if (SearchType == "1") {
                                val jsonArray = temp.getJSONArray("Cars")
                                if (jsonArray.length() < 10) {//没有更多了
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "没有更多了"
                                    isLoadMore = false
                                } else {
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "上拉加载"
                                    isLoadMore = true
                                }
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    val ids = jsonObject.getInt("id")
                                    jsonObject.getString("area")
                                    val imagesUrl = jsonObject.getString("imagesUrl")
                                    // imagesUrl is a comma-separated string, and only its first
                                    // entry is passed to the model.
                                    val imagesUrls = imagesUrl.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val type = jsonObject.getString("type")
                                    val type1 = jsonObject.getString("type1")
                                    val type2 = jsonObject.getString("type2")
                                    val type3 = jsonObject.getString("type3")
                                    val phonenum = jsonObject.getString("phonenum")
                                    jsonObject.getBoolean("isSelf")
                                    val isTopBool = jsonObject.getBoolean("isTop")
                                    // The numeric id is turned into a string, because the click
                                    // handler passes ids as the intent extra.
                                    data1 = CarsModel(ids.toString(), if (imagesUrls.isEmpty()) "" else imagesUrls[0], type, type1, type2, type3, isTopBool, phonenum)
                                    dataList1!!.add(data1!!)
                                }
                                data_list!!.adapter = adapter1
                                adapter1!!.notifyDataSetChanged()
                            } else if (SearchType == "3") {
                                // Transfers are parsed with the same fields and image rule as
                                // cars, but from the "Transfers" array.
                                val jsonArray = temp.getJSONArray("Transfers")
                                if (jsonArray.length() < 10) {//没有更多了
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "没有更多了"
                                    isLoadMore = false
                                } else {
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "上拉加载"
                                    isLoadMore = true
                                }
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    val ids = jsonObject.getInt("id")
                                    jsonObject.getString("area")
                                    jsonObject.getString("title")
                                    val imagesUrl = jsonObject.getString("imagesUrl")
                                    val imagesUrls = imagesUrl.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val type = jsonObject.getString("type")
                                    val type1 = jsonObject.getString("type1")
                                    val type2 = jsonObject.getString("type2")
                                    val type3 = jsonObject.getString("type3")
                                    val phonenum = jsonObject.getString("phonenum")
                                    jsonObject.getBoolean("isSelf")
                                    val isTopBool = jsonObject.getBoolean("isTop")
                                    data3 = Car_TransferModel(ids.toString(), if (imagesUrls.isEmpty()) "" else imagesUrls[0], type, type1, type2, type3, isTopBool, phonenum)
                                    dataList3!!.add(data3!!)
                                }
                                data_list!!.adapter = adapter3
                                adapter3!!.notifyDataSetChanged()
                            } else if (SearchType == "4") {
                                val jsonArray = temp.getJSONArray("Rescues")
                                if (jsonArray.length() < 10) {//没有更多了
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "没有更多了"
                                    isLoadMore = false
                                } else {
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "上拉加载"
                                    isLoadMore = true
                                }
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    // Rescue and job items use the capitalised key "Id", while
                                    // cars, cargos and transfers use "id".
                                    val ids = jsonObject.getInt("Id")
                                    val area = jsonObject.getString("area")
                                    val createTime = jsonObject.getString("createTime")
                                    val ct = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val ctStr = ct[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val createTimeStr = ct[0] + " " + ctStr[0] + ":" + ctStr[1]
                                    jsonObject.getBoolean("isSelf")
                                    val isTopBool = jsonObject.getBoolean("isTop")
                                    jsonObject.getString("Content")
                                    jsonObject.getString("Name")
                                    val Tel = jsonObject.getString("Tel")
                                    data4 = Road_ResuceModel(ids.toString(), area, createTimeStr, Tel, isTopBool, Tel)
                                    dataList4!!.add(data4!!)
                                }
                                data_list!!.adapter = adapter4
                                adapter4!!.notifyDataSetChanged()
                            } else if (SearchType == "5") {
                                val jsonArray = temp.getJSONArray("Jobs")
                                if (jsonArray.length() < 10) {//没有更多了
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "没有更多了"
                                    isLoadMore = false
                                } else {
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "上拉加载"
                                    isLoadMore = true
                                }
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    val ids = jsonObject.getString("Id")
                                    val areaStr = jsonObject.getString("area")
                                    val createTime = jsonObject.getString("createTime")
                                    val ct = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    // Job rows keep only the date part of createTime, without
                                    // hours or minutes.
                                    val createTimeStr = ct[0]
                                    jsonObject.getBoolean("isSelf")
                                    val isTop = jsonObject.getBoolean("isTop")
                                    jsonObject.getString("Content")
                                    jsonObject.getString("Name")
                                    val TelStr = jsonObject.getString("Tel")
                                    val TypeStr = jsonObject.getString("Type")
                                    val JiazhaoStr = jsonObject.getString("Jiazhao")

                                    data5 = RecruitmentModel(ids, TypeStr, JiazhaoStr, areaStr, createTimeStr, isTop, TelStr)
                                    dataList5!!.add(data5!!)
                                }
                                data_list!!.adapter = adapter5
                                adapter5!!.notifyDataSetChanged()
                            }
                            // The loading dialog is dismissed only after a successful page, or in
                            // the empty-body branch below.
                            dismissLoadingDialog()
                        }
                    } else {
                        Utils().requestError(this@SearchActivity)
                        dismissLoadingDialog()
                    }
                } catch (e: JSONException) {
                    // A malformed response only prints a stack trace. The footer text and
                    // isLoadMore keep whatever values they had when parsing stopped.
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // On a network failure only the NetFailed notice appears. isLoadMore stays false
                // from LoadMore and pageNum stays advanced.
                Utils().NetFailed(this@SearchActivity)
            }
        })
    }
}

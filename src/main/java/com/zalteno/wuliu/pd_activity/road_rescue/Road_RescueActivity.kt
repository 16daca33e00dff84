/*
 * Shows a paged list of road-rescue entries for the saved city and an optional district, fetched
 * through RestClient.getRoadRescue. onCreate reads the city id and calls initData, which wires
 * pull-to-refresh, paging when the list reaches its end, and item clicks, then starts firstLoad.
 * firstLoad, reFresh and loadMore all parse the same JSON envelope into Road_ResuceModel rows and
 * append them to dataList, the list the adapter shows. pageNum, isLoadMore and areaid are the
 * shared state: a refresh or area change asks for page 1, and reaching the footer asks for the
 * next page. chooseArea offers the city's districts in a popup, and onRestart reloads the list
 * when a deletion flag is set.
 */
package com.zalteno.wuliu.pd_activity.road_rescue

import android.content.Context
import android.content.Intent
import android.graphics.drawable.PaintDrawable
import android.net.Uri
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
import com.zalteno.wuliu.launch_adapters.model.Road_ResuceModel
import com.zalteno.wuliu.launch_adapters.view_adapter.AloneChooseAdapter
import com.zalteno.wuliu.launch_adapters.view_adapter.Road_ResuceAdapter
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
 * Extends AreaActivity to reuse its province data (mProvinceDatas, initProvinceDatas) and its
 * loading dialog helpers.
 */
class Road_RescueActivity : AreaActivity() {
    /**
     * Backing rows shared with the adapter; every response callback appends here, and firstLoad
     * empties it first so a reload replaces the rows.
     */
    private val dataList = java.util.ArrayList<Road_ResuceModel>()
    /**
     * District filter sent with every request; 0 comes from the catch-all first popup entry,
     * otherwise it is a parsed district id.
     */
    private var areaid = 0
    /**
     * City filter read once in onCreate; chooseArea also matches it against city ids to list that
     * city's districts.
     */
    private var cityid = 0
    private var data_list: ListView? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    private var loadMoreView: View? = null//加载更多视图
    /**
     * Gate for paging: cleared as soon as a page request starts and set again only when a returned
     * page has at least 10 rows.
     */
    private var isLoadMore = true//是否加载更多
    private var isRefreshing//是否正在刷新
            : Boolean = false
    /**
     * Adapter position of the last visible row, kept by onScroll and compared with the footer
     * position when scrolling stops.
     */
    private var visibleLastIndex = 0
    private var noNet: LinearLayout? = null
    /**
     * Only ever holds the most recently parsed row; each parse loop overwrites it before adding it
     * to dataList.
     */
    private var data: Road_ResuceModel? = null
    private var adapter: Road_ResuceAdapter? = null
    private var pBar: ProgressBar? = null
    private var loading: TextView? = null
    private var area_choose_layout: LinearLayout? = null
    private var area_choose: TextView? = null//选择地区

    /**
     * Page number sent by loadMore; LoadMore increments it before each request, so the first extra
     * request asks for page 2.
     */
    private var pageNum = 1

    private var mPopupWindowChoice: PopupWindow? = null
    private var choice: AloneChooseModel? = null
    private var choiceAdapter: AloneChooseAdapter? = null
    /**
     * Entries for the district popup, rebuilt on every chooseArea call so districts are never
     * listed twice.
     */
    private var choiceList = java.util.ArrayList<AloneChooseModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_road_rescue)
        // The status bar is tinted with the white colour resource to match the title bar.
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        val backImage = findViewById(R.id.backImage) as RelativeLayout
        val search = findViewById(R.id.search) as RelativeLayout
        val title = findViewById(R.id.title) as TextView

        // back_list sets up the back button, search area and title text for this screen.
        back_list().backBtn(this, backImage, search, title, "道路救援")

        //获取城市id
        var cityData = getSharedPreferences("Address", Context.MODE_PRIVATE)
        // The stored Code must be a decimal integer string; when it is absent the default "0"
        // makes the city id 0.
        cityid = Integer.parseInt(cityData.getString("Code", "0"));

        // View wiring and the first request need the layout set above, so initData runs last.
        initData()
    }

    private fun initData() {
        area_choose_layout = findViewById(R.id.area_choose_layout) as LinearLayout
        area_choose = findViewById(R.id.area_choose) as TextView
        // The keyboard is closed before the area popup opens so it does not cover the dropdown.
        area_choose_layout!!.setOnClickListener {
            Utils().closeKeyBoard(this@Road_RescueActivity)
            chooseArea()
        }

        noNet = findViewById(R.id.noNet) as LinearLayout
        // The no-network panel starts hidden and is shown below only if there is no connection for
        // the first load.
        noNet!!.visibility = View.GONE
        data_list = findViewById(R.id.data_list) as ListView
        //去掉listview 滑动时的滑动条
        data_list!!.isVerticalScrollBarEnabled = false
        data_list!!.isFastScrollEnabled = false

        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        // Inflated without a parent because addFooterView attaches it; pBar and loading live
        // inside this footer.
        loadMoreView = layoutInflater.inflate(R.layout.loadmore, null)
        pBar = loadMoreView!!.findViewById(R.id.pBar) as ProgressBar
        loading = loadMoreView!!.findViewById(R.id.loading) as TextView
        // The footer is added before the adapter is set, so list positions run from 0 to dataList
        // size, with the footer at the last position.
        data_list!!.addFooterView(loadMoreView)//设置列表尾部

        pullRefresh!!.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            // A connection state of 0 counts as offline: the toast is shown and the spinner
            // stopped at once, since no request will end it.
            if (NetConnect.netConnectState(this@Road_RescueActivity) != 0) {
                noNet!!.visibility = View.GONE
                isRefreshing = true
                reFresh()
                // pageNum goes back to 1 so the next scroll-to-end asks for page 2 again.
                pageNum = 1;
            } else {
                CustomToast.showToast(this@Road_RescueActivity, false, R.drawable.add_success, getString(R.string.noNet))
                pullRefresh!!.isRefreshing = false
            }
        })

        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            /**
             * 滚动状态改变时调用
             * */
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

                // adapter.count holds data rows only; adding 1 gives the footer's position. With
                // 10 rows the footer is at 10, so visibleLastIndex must reach 10.
                val itemsLastIndex = adapter!!.count - 1    //数据集最后一项的索引
                val lastIndex = itemsLastIndex + 1             //加上底部的loadMoreView项

                // Paging starts only when scrolling has stopped, the footer is the last visible
                // item and the gate allows it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isLoadMore) {
                    if (NetConnect.netConnectState(this@Road_RescueActivity) != 0) {
                        noNet!!.visibility = View.GONE
                        LoadMore()
                    } else {
                        CustomToast.showToast(this@Road_RescueActivity, false, R.drawable.add_success, getString(R.string.noNet))
                    }
                }
            }

            /**
             * 滚动时调用
             */
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                //计算最后可见条目的索引
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }
        })

        // Both click handlers read the login flag again at tap time, so a login made after the
        // screen opens is seen.
        var login_flag = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("login_flag", "-1")
        data_list!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, postion: Int, p3: Long) {
                // data_list.count includes the footer, so a tap at the last position is ignored;
                // with 10 rows the count is 11 and tapping position 10 does nothing.
                if (data_list!!.count != postion + 1) {
                    login_flag = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("login_flag", "-1")
                    if ("1" == login_flag) {
                        val intent = Intent(this@Road_RescueActivity, Road_RescueDetailsActivity::class.java)
                        // The row id is passed as the "id" extra so the details screen can load
                        // that entry.
                        intent.putExtra("id", dataList.get(postion).ids)
                        startActivity(intent)
                    } else {
                        log()
                    }
                }
            }
        })

        //数据请求
        if (NetConnect.netConnectState(this) != 0) {
            noNet!!.visibility = View.GONE
            isRefreshing = true
            firstLoad()
        } else {
            noNet!!.visibility = View.VISIBLE
        }

        // The adapter is built after firstLoad is enqueued; the Retrofit callback runs later, so
        // adapter is set before any response uses it.
        adapter = Road_ResuceAdapter(this@Road_RescueActivity, dataList, data_list!!, object : interfaces.CallListener {
            override fun onCallClick(view: View, postion: Int) {
                login_flag = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("login_flag", "-1")
                if ("1" == login_flag) {
                    // ACTION_DIAL opens the dialer with the row's number filled in and does not
                    // place the call itself.
                    val dialIntent = Intent("android.intent.action.DIAL", Uri.parse("tel:" + dataList[postion].phoneNum))
                    startActivity(dialIntent)
                } else {
                    PopWindows().IsNotLogin(this@Road_RescueActivity, "1")
                }
            }
        })

        data_list!!.adapter = adapter
        // notifyDataSetChanged makes the list draw whatever rows dataList already holds.
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Shows the shared not-logged-in popup, with the same argument as the call button handler.
     */
    private fun log() {
        PopWindows().IsNotLogin(this, "1")
    }

    /**
     * Loads page 1 with the current city and area, replacing the list, and is also used after an
     * area change and on restart.
     */
    private fun firstLoad() {
        showLoadingDialog()
        pageNum = 1
        RestClient.getInstance().getRoadRescue(cityid, areaid, 1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The dialog is closed when any response arrives, including error and empty
                // bodies.
                dismissLoadingDialog()
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    // An empty body, "[]" or "null" is treated as a failed request, not an empty
                    // list.
                    if ("" != respone && "[]" != respone && "null" != respone && respone != null) {
                        val RooJson = JSONObject(respone)
                        val result = RooJson.getString("returncode")
                        val message = RooJson.getString("message")
                        val datas = RooJson.getString("data")

                        // Any returncode other than "10000" only shows the server's message and
                        // leaves the current rows unchanged.
                        if ("10000" != result) {
                            CustomToast.showToast(this@Road_RescueActivity, false, R.drawable.add_success, message)
                        } else {
                            val dataArray = JSONArray(datas)
                            val dataSize = dataArray.length();

                            if (dataList.size != 0) {
                                dataList.clear()
                            }
                            // A page of fewer than 10 rows is taken as the last one: the footer
                            // shows the end text and paging stops; a full page of 10 allows more.
                            if (dataSize < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            for (i in 0..dataArray.length() - 1) {
                                val `object` = dataArray.getJSONObject(i)
                                val ids = `object`.getInt("Id")
                                val area = `object`.getString("area")
                                val CreateTime = `object`.getString("createTime")
                                // createTime is split at "T" and only the part before it is kept.
                                val times: Array<String> = CreateTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val time = times[0]
                                val isSelf = `object`.getBoolean("isSelf")
                                val isTopBool = `object`.getBoolean("isTop")

                                val Content = `object`.getString("Content")
                                val Name = `object`.getString("Name")
                                val Tel = `object`.getString("Tel")
                                // Rows are built from the JSON fields Id, area, the date of createTime,
                                // Tel and isTop; a missing field throws JSONException, caught below,
                                // and stops the parse.
                                val data = Road_ResuceModel(ids.toString(), area, time, Tel, isTopBool, Tel)
                                this@Road_RescueActivity.data = data
                                dataList.add(this@Road_RescueActivity.data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                            dismissLoadingDialog()
                        }
                    } else {
                        Utils().requestError(this@Road_RescueActivity)
                    }
                } catch (e: JSONException) {
                    // A malformed body is only logged; the list keeps what was already added.
                    e.printStackTrace()
                }
            }

            // On a network failure the dialog is closed and the shared request error handler runs.
            override fun onFailure(call: Call<String>, t: Throwable) {
                dismissLoadingDialog()
                Utils().requestError(this@Road_RescueActivity)
            }
        })
    }

    /**
     * 下拉刷新数据
     */
    private fun reFresh() {
        // Always requests page 1 for the current city and area, the same query firstLoad sends.
        RestClient.getInstance().getRoadRescue(cityid, areaid, 1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                pullRefresh!!.isRefreshing = false
                try {
                    val respone = response.body()
                    if ("" != respone && "[]" != respone && "null" != respone && respone != null) {
                        val RooJson = JSONObject(respone)
                        val result = RooJson.getString("returncode")
                        val message = RooJson.getString("message")
                        val datas = RooJson.getString("data")

                        if ("10000" != result) {
                            CustomToast.showToast(this@Road_RescueActivity, false, R.drawable.add_success, message)
                        } else {
                            val dataArray = JSONArray(datas)
                            pBar!!.visibility = View.GONE
                            // data_list.count includes the footer, so the adapter's clear is
                            // called whenever the list has been set up.
                            if (data_list!!.count != 0) {
                                adapter!!.clear()
                            }
                            if (dataArray.length() < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            for (i in 0..dataArray.length() - 1) {
                                val `object` = dataArray.getJSONObject(i)
                                val ids = `object`.getInt("Id")
                                val area = `object`.getString("area")
                                val CreateTime = `object`.getString("createTime")
                                val times: Array<String> = CreateTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val time = times[0]
                                val isSelf = `object`.getBoolean("isSelf")
                                val isTopBool = `object`.getBoolean("isTop")

                                val Content = `object`.getString("Content")
                                val Name = `object`.getString("Name")
                                val Tel = `object`.getString("Tel")
                                val data = Road_ResuceModel(ids.toString(), area, time, Tel, isTopBool, Tel)
                                this@Road_RescueActivity.data = data
                                dataList.add(this@Road_RescueActivity.data!!)
                            }

                            adapter!!.notifyDataSetChanged()
                            // The pull spinner is stopped again here, after the new rows have been
                            // added.
                            pullRefresh!!.isRefreshing = false
                        }
                    } else {
                        Utils().requestError(this@Road_RescueActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                pullRefresh!!.isRefreshing = false
                Utils().requestError(this@Road_RescueActivity)
            }
        })
    }

    /**
     * Starts a footer-triggered page load: the gate is closed first so repeated idle scroll events
     * cannot send another request before this one answers.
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
     * 上拉加载更多
     */
    private fun loadMore(getMoreTime: Int) {
        // Requests the given page number for the current city and area.
        RestClient.getInstance().getRoadRescue(cityid, areaid, getMoreTime).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The footer progress bar is hidden on every response, even before the body is
                // checked.
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    if ("" != respone && "[]" != respone && "null" != respone && respone != null) {
                        val RooJson = JSONObject(respone)
                        val result = RooJson.getString("returncode")
                        val message = RooJson.getString("message")
                        val datas = RooJson.getString("data")

                        if ("10000" != result) {
                            restoreLoadMore()
                            CustomToast.showToast(this@Road_RescueActivity, false, R.drawable.add_success, message)
                        } else {
                            val dataArray = JSONArray(datas)

                            // The same 10-row rule decides whether paging stays on, so a short
                            // page ends paging.
                            if (dataArray.length() < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            // New rows are appended after the existing ones, which keeps earlier
                            // pages in place.
                            for (i in 0..dataArray.length() - 1) {
                                val `object` = dataArray.getJSONObject(i)
                                val ids = `object`.getInt("Id")
                                val area = `object`.getString("area")
                                val CreateTime = `object`.getString("createTime")
                                val times: Array<String> = CreateTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val time = times[0]
                                val isSelf = `object`.getBoolean("isSelf")
                                val isTopBool = `object`.getBoolean("isTop")

                                val Content = `object`.getString("Content")
                                val Name = `object`.getString("Name")
                                val Tel = `object`.getString("Tel")
                                val data = Road_ResuceModel(ids.toString(), area, time, Tel, isTopBool, Tel)
                                this@Road_RescueActivity.data = data
                                dataList.add(this@Road_RescueActivity.data!!)

                            }
                            adapter!!.notifyDataSetChanged()
                            // Also stops the pull spinner, in case a refresh was running at the
                            // same time.
                            pullRefresh!!.isRefreshing = false
                        }
                    } else {
                        restoreLoadMore()
                        Utils().requestError(this@Road_RescueActivity)
                    }
                } catch (e: JSONException) {
                    restoreLoadMore()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                restoreLoadMore()
                Utils().requestError(this@Road_RescueActivity)
            }
        })
    }

    /**
     * A failed page load steps pageNum back and turns paging on again, so the same page is asked
     * for on the next scroll to the footer.
     */
    private fun restoreLoadMore() {
        pageNum--
        isLoadMore = true
        loading!!.visibility = View.VISIBLE
        loading!!.text = "上拉加载"
        pBar!!.visibility = View.GONE
    }

    override fun onRestart() {
        super.onRestart()
        // Another screen can set "del_falg" to "1" in the del_flag preferences; it is reset to
        // "-1" and committed at once, so the reload runs only once per flag.
        val del_flag = getSharedPreferences("del_flag", Context.MODE_PRIVATE).getString("del_falg", "-1");
        if ("1" == del_flag) {
            val flag = getSharedPreferences("del_flag", Context.MODE_PRIVATE).edit()
            flag.putString("del_falg", "-1")
            flag.commit()

            // The list is emptied before reloading so removed entries disappear even when the
            // device is offline.
            if (data_list!!.count != 0) {
                adapter!!.clear()
            }
            if (NetConnect.netConnectState(this@Road_RescueActivity) != 0) {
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
     * Opens a dropdown below top_v listing the current city's districts plus a catch-all entry;
     * choosing one sets areaid and reloads page 1.
     */
    fun chooseArea() {
        // 一个自定义的布局，作为显示的内容
        val contentView = layoutInflater.inflate(R.layout.pop_window_choose_car_type, null)
        val data_list = contentView.findViewById(R.id.data_list) as ListView
        // The popup is created focusable, so it takes touch input while it is shown.
        mPopupWindowChoice = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // A non-null background lets the popup close when the user touches outside it.
        mPopupWindowChoice!!.setBackgroundDrawable(PaintDrawable())

        val wh = Utils().getWH(this)
        val width = wh[0]
        val height = wh[1]
        // The popup takes the first value from getWH as its width.
        mPopupWindowChoice!!.width = width

        mPopupWindowChoice!!.showAsDropDown(findViewById(R.id.top_v))

        mPopupWindowChoice!!.setOnDismissListener(PopupWindow.OnDismissListener {
            // When the popup closes, BackgroudAlpha is called with 1f.
            Utils().BackgroudAlpha(1f, this@Road_RescueActivity)
        })
        contentView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Returning false leaves touches unhandled, so the popup's list still gets taps.
                return false
            }
        })

        if (0 != choiceList.size) {
            choiceList.clear()
        }
        //加载省市区数据
        initProvinceDatas()
        // The catch-all entry always comes first with id "0", so position 0 always clears the
        // district filter.
        choice = AloneChooseModel("0", "不限")
        choiceList.add(choice!!)
        for (j in 0..mProvinceDatas.size - 1) {
            for (i in 0..mProvinceDatas[j].cityList.size - 1) {
                // City ids are compared as strings against cityid; if no city matches, the popup
                // lists only the catch-all entry.
                if (mProvinceDatas[j].cityList[i].id == cityid.toString()) {
                    for (k in 0..mProvinceDatas[j].cityList[i].districtList.size - 1) {
                        choice = AloneChooseModel(mProvinceDatas[j].cityList[i].districtList[k].id, mProvinceDatas[j].cityList[i].districtList[k].name)
                        choiceList.add(choice!!)
                    }
                }
            }
        }

        choiceAdapter = AloneChooseAdapter(this, choiceList, data_list)
        data_list.adapter = choiceAdapter
        choiceAdapter!!.notifyDataSetChanged()

        data_list.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                val areaName: String = choiceList[i].name
                // The catch-all entry is matched by its name, not its id, and maps to areaid 0.
                if ("不限" == areaName) {
                    areaid = 0
                } else {
                    // Other entries carry district ids, which must parse as integers to become the
                    // new areaid.
                    areaid = Integer.parseInt(choiceList[i].id)
                }
                area_choose!!.text = areaName
                mPopupWindowChoice!!.dismiss()
                // firstLoad asks for page 1 with the new areaid and replaces the current rows.
                firstLoad()
            }
        }
    }
}

/*
 * Shows a pull-to-refresh, paged list of vehicle listings fetched with RestClient.getCars,
 * filtered by vehicle type, city and district. onCreate reads the city code, then initData wires
 * views and listeners and starts firstLoad. firstLoad and reFresh request page 1 and replace the
 * rows, while LoadMore/loadMore fetch the next pageNum and append. All three callbacks share
 * dataList, the footer views and the isLoadMore flag, and all parse the same JSON shape. The two
 * popups set carTypeStr or areaid and restart from page 1; onRestart reloads once when another
 * screen has set a preference flag.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.PaintDrawable
import android.net.Uri
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.util.Log
import android.view.View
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
import com.zalteno.wuliu.launch_adapters.model.CarsModel
import com.zalteno.wuliu.launch_adapters.view_adapter.AloneChooseAdapter
import com.zalteno.wuliu.launch_adapters.view_adapter.CarsAdapter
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
 * Extends AreaActivity so that chooseArea can use the inherited initProvinceDatas and
 * mProvinceDatas to build the district list.
 */
class CarsActivity : AreaActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cars)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        val backImage = findViewById(R.id.backImage) as RelativeLayout
        val search = findViewById(R.id.search) as RelativeLayout
        val title = findViewById(R.id.title) as TextView
        back_list().backBtn(this, backImage, search, title, "车源")
        // The city filter comes from the "Address" preferences under "Code", defaulting to "0";
        // Integer.parseInt throws NumberFormatException if the stored value is not an integer.
        cityid = Integer.parseInt(getSharedPreferences("Address", Activity.MODE_PRIVATE).getString("Code", "0"))
        initData()
    }

    private var car_type_choose: LinearLayout? = null
    private var car_type: TextView? = null

    /**
     * Must run after setContentView, because every view lookup here depends on the layout. It also
     * starts the first request, which fills dataList through the adapter assigned at the end of
     * this method.
     */
    private fun initData() {
        //筛选地区
        area_choose_layout = findViewById(R.id.area_choose_layout) as LinearLayout?
        area_choose = findViewById(R.id.area_choose) as TextView?
        area_choose_layout!!.setOnClickListener(View.OnClickListener {
            Utils().closeKeyBoard(this@CarsActivity)
            chooseArea()
        })

        car_type = findViewById(R.id.car_type) as TextView?
        car_type_choose = findViewById(R.id.car_type_choose) as LinearLayout?
        noNet = findViewById(R.id.noNet) as LinearLayout?
        noNet!!.visibility = View.GONE
        // Only a footer is added, never a header, so a list position maps straight to the same
        // index in dataList.
        data_list = findViewById(R.id.data_list) as ListView?
        data_list!!.isVerticalScrollBarEnabled = false
        data_list!!.isFastScrollEnabled = false
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout?
        loadMoreView = layoutInflater.inflate(R.layout.loadmore, null)
        pBar = loadMoreView!!.findViewById(R.id.pBar) as ProgressBar?
        loading = loadMoreView!!.findViewById(R.id.loading) as TextView?
        data_list!!.addFooterView(loadMoreView)
        /*刷新*/
        pullRefresh!!.setOnRefreshListener(object :
                SwipeRefreshLayout.OnRefreshListener {
            // reFresh always asks for page "1", so resetting pageNum here means the next load-more
            // requests page 2. The reset runs before the asynchronous response arrives.
            override fun onRefresh() {
                // A netConnectState result of 0 is treated as offline in every branch of this
                // class.
                if (NetConnect.netConnectState(this@CarsActivity) != 0) {
                    noNet!!.visibility = View.GONE
                    isRefreshing = true
                    reFresh()
                    pageNum = 1
                } else {
                    CustomToast.showToast(this@CarsActivity, false, R.drawable.add_success, this@CarsActivity.getString(R.string.noNet))
                    // Stops the spinner that the swipe gesture started, because no request will
                    // finish it.
                    pullRefresh!!.isRefreshing = false
                    return
                }
            }
        })
        /*刷新*/

        /*加载*/
        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            // The footer sits at position adapter.count, so lastIndex is the footer's position.
            // Loading starts only when scrolling stops with the footer as the last visible row.
            // For example, with 10 rows the footer is position 10, and visibleLastIndex must equal
            // 10.
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                val itemsLastIndex = adapter!!.count - 1
                val lastIndex = itemsLastIndex + 1
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
                    // isLoadMore is false while a page is in flight or after a short page, which
                    // keeps repeated idle events from sending duplicate or pointless requests.
                    if (isLoadMore) {
                        if (NetConnect.netConnectState(this@CarsActivity) != 0) {
                            noNet!!.visibility = View.GONE
                            LoadMore()
                        } else {
                            CustomToast.showToast(this@CarsActivity, false, R.drawable.add_success, this@CarsActivity.getString(R.string.noNet))
                        }
                    }
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // For example, firstVisibleItem 3 with 8 visible rows gives 3 + 8 - 1 = 10.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1 //最后一行的position
            }
        })
        /*加载*/
        var login_flag = getSharedPreferences("LOGIN_INFO", Activity.MODE_PRIVATE).getString("login_flag", "-1")
        // login_flag is read again by this listener and by the call listener, so a later change to
        // the preference is seen.
        data_list!!.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, position, id ->
            if (data_list!!.count != position + 1) {
                login_flag = getSharedPreferences("LOGIN_INFO", Activity.MODE_PRIVATE).getString("login_flag", "-1")
                if ("1" == login_flag) {
                    val intent = Intent(this@CarsActivity, CarsDetailsActivity::class.java)
                    intent.putExtra("id", dataList.get(position).ids)
                    startActivity(intent)
                } else {
                    PopWindows().IsNotLogin(this@CarsActivity, "1")
                }
            }
        }

        /*刷新或第一次加载*/
        if (NetConnect.netConnectState(this) != 0) {
            noNet!!.visibility = View.GONE
            isRefreshing = true
            firstLoad()
        } else {
            noNet!!.visibility = View.VISIBLE
        }
        car_type_choose!!.setOnClickListener(View.OnClickListener {
            chooseCarType()
        })
        // The adapter receives the same dataList instance that the network callbacks add to, so
        // notifyDataSetChanged after each add shows the new rows.
        adapter = CarsAdapter(this, dataList, data_list, object : interfaces.CallListener {
            override fun onCallClick(v: View, position: Int) {
                login_flag = getSharedPreferences("LOGIN_INFO", Activity.MODE_PRIVATE).getString("login_flag", "-1")
                if ("1" == login_flag) {
                    //拨打电话
                    val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dataList.get(position).phoneNum))
                    startActivity(dialIntent)
                } else {
                    PopWindows().IsNotLogin(this@CarsActivity, "1")
                }
            }
        })
        data_list!!.adapter = adapter
        adapter!!.notifyDataSetChanged()
    }

    //第一次加载
    private fun firstLoad() {
        // pageNum is reset here because a new type or area filter also calls this method, and
        // paging must start over.
        showLoadingDialog()
        pageNum = 1
        loadGeneration++
        // The filters travel as strings. carTypeStr "" means any type, and areaid 0 becomes "0"
        // when no district is chosen.
        var call = RestClient.getInstance().getCars("1", carTypeStr, cityid.toString(), areaid.toString())
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                dismissLoadingDialog()
                pBar!!.visibility = View.GONE
                try {
                    val respone = response!!.body()
                    Log.e("responerespone", "respone===" + respone)
                    // A blank body, a null body or the literal text "null" is routed to the
                    // generic request error instead of being parsed.
                    if ("" != respone && null != respone && "null" != respone) {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        // Only returncode "10000" counts as success. For any other code the
                        // server's message is shown as a toast and the list is left unchanged.
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@CarsActivity, false, R.drawable.add_success, message)
                        } else {//请求成功
                            val jsonArray = JSONArray(datas)
                            val len = jsonArray.length()
                            // data_list.count includes the footer, so it is at least 1 once the
                            // footer is attached and this clear runs on every successful response.
                            if (data_list!!.count != 0) {
                                adapter!!.clear()
                            }
                            // A page of fewer than 10 rows is taken as the last page. For example,
                            // 7 rows shows "no more" (没有更多了) and disables loading, while exactly
                            // 10 rows shows the pull-to-load hint and allows another page.
                            if (len < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            for (i: Int in 0..jsonArray.length() - 1) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val ids = jsonObject.getInt("id")
                                val imagesUrl = jsonObject.getString("imagesUrl")
                                // Only the first comma-separated image URL is kept. For example,
                                // "a.jpg,b.jpg," splits, drops the trailing empty piece and yields
                                // "a.jpg".
                                var img = if (imagesUrl == "") "" else imagesUrl.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                                val type = jsonObject.getString("type")
                                val type1 = jsonObject.getString("type1")
                                val type2 = jsonObject.getString("type2")
                                val type3 = jsonObject.getString("type3")
                                val phonenum = jsonObject.getString("phonenum")
                                val isTopBool = jsonObject.getBoolean("isTop")
                                // The data field is only a scratch holder for the row just built
                                // and is overwritten on each pass.
                                data = CarsModel(ids.toString(), img, type, type1, type2, type3, isTopBool, phonenum)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                            dismissLoadingDialog()
                        }
                    } else {//请求异常
                        Utils().requestError(this@CarsActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                dismissLoadingDialog()
                Utils().requestError(this@CarsActivity)
            }
        })
    }

    /**
     * Works like firstLoad but also rejects a body of "[]", shows no loading dialog and ends the
     * swipe spinner on every response or failure.
     */
    private fun reFresh() {
        loadGeneration++
        var call = RestClient.getInstance().getCars("1", carTypeStr, cityid.toString(),areaid.toString())
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                pullRefresh!!.isRefreshing = false
                try {
                    val respone = response.body()
                    if ("" != respone && null != respone && "[]" != respone && "null" != respone) {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@CarsActivity, false, R.drawable.add_success, message)
                        } else {
                            val jsonArray = JSONArray(datas)
                            pBar!!.visibility = View.GONE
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
                            for (i: Int in 0..jsonArray.length() - 1) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val ids = jsonObject.getInt("id")
                                val area = jsonObject.getString("area")
                                val string = jsonObject.getString("imagesUrl")
                                // The split keeps no trailing empty pieces, so an empty imagesUrl
                                // gives an empty array and the row gets "" as its image.
                                var imagesUrls = string.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val img = if (imagesUrls.isEmpty()) "" else imagesUrls[0]
                                val type = jsonObject.getString("type")
                                val type1 = jsonObject.getString("type1")
                                val type2 = jsonObject.getString("type2")
                                val type3 = jsonObject.getString("type3")
                                val phonenum = jsonObject.getString("phonenum")
                                // The "area" and "isSelf" keys must be present, because getString
                                // and getBoolean throw JSONException when they are absent.
                                val isSelf = jsonObject.getBoolean("isSelf")
                                val isTopBool = jsonObject.getBoolean("isTop")
                                data = CarsModel(ids.toString(), img, type, type1, type2, type3, isTopBool, phonenum)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                            // The spinner is cleared again here, after the new rows are in place.
                            pullRefresh!!.isRefreshing = false
                        }
                    } else {//请求异常
                        Utils().requestError(this@CarsActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                pullRefresh!!.isRefreshing = false
                Utils().requestError(this@CarsActivity)
            }
        })
    }

    //加载操作
    private fun LoadMore() {
        isLoadMore = false
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        loading!!.text = "加载中"
        pageNum += 1
        loadMore(pageNum)
    }

    /**
     * Appends to dataList without clearing, so the rows of page i follow those already shown. The
     * response's row count decides whether another page may follow.
     */
    private fun loadMore(i: Int) {
        val gen = loadGeneration
        RestClient.getInstance().getCars(i.toString(), carTypeStr, cityid.toString(), areaid.toString()).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (gen != loadGeneration) return
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    if ("" != respone && null != respone && "null" != respone) {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        if ("10000" != returncode) {
                            restoreLoadMore()
                            CustomToast.showToast(this@CarsActivity, false, R.drawable.add_success, message)
                        } else {//请求成功
                            val jsonArray = JSONArray(datas)
                            if (jsonArray.length() < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            // This loop variable i shadows the page parameter inside the loop
                            // body.
                            for (i: Int in 0..jsonArray.length() - 1) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val ids = jsonObject.getInt("id")
                                val area = jsonObject.getString("area")
                                val string = jsonObject.getString("imagesUrl")
                                var imagesUrls = string.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val img = if (imagesUrls.isEmpty()) "" else imagesUrls[0]
                                val type = jsonObject.getString("type")
                                val type1 = jsonObject.getString("type1")
                                val type2 = jsonObject.getString("type2")
                                val type3 = jsonObject.getString("type3")
                                val phonenum = jsonObject.getString("phonenum")
                                val isSelf = jsonObject.getBoolean("isSelf")
                                val isTopBool = jsonObject.getBoolean("isTop")
                                data = CarsModel(ids.toString(), img, type, type1, type2, type3, isTopBool, phonenum)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                            // Also clears the swipe spinner if it is showing.
                            pullRefresh!!.isRefreshing = false
                        }
                    } else {//请求异常
                        restoreLoadMore()
                        Utils().requestError(this@CarsActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                if (gen != loadGeneration) return
                pBar!!.visibility = View.GONE
                restoreLoadMore()
                Utils().requestError(this@CarsActivity)
            }
        })
    }

    /** A failed page load steps pageNum back and turns paging on again. */
    private fun restoreLoadMore() {
        pageNum -= 1
        loading!!.text = "上拉加载"
        isLoadMore = true
    }

    //update
    override fun onRestart() {
        super.onRestart()
        var del_flag = getSharedPreferences("del_flag", Activity.MODE_PRIVATE).getString("del_falg", "-1")
        if ("1" == del_flag) {
            var del_flag_edit = getSharedPreferences("del_flag", Activity.MODE_PRIVATE).edit()
            del_flag_edit.putString("del_falg", "-1")
            del_flag_edit.commit()
            // Rows are cleared at once so stale entries are not shown while the reload is in
            // flight, or when the device is offline.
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
     * adapter is created in initData after the scroll listener is registered. That listener
     * dereferences it on every scroll-state change.
     */
    private var adapter: CarsAdapter? = null
    private var area_choose: TextView? = null
    private var area_choose_layout: LinearLayout? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    private var data_list: ListView? = null
    private var loadMoreView: View? = null
    private val dataList = java.util.ArrayList<CarsModel>()
    private var data: CarsModel? = null
    private var noNet: LinearLayout? = null
    private var pBar: ProgressBar? = null
    private var loading: TextView? = null
    /**
     * Position of the last visible row, footer included, updated on every scroll.
     */
    private var visibleLastIndex: Int = 0
    private var isRefreshing: Boolean = false
    /**
     * Starts true so the first short or full page decides paging. Each response resets it: false
     * after a page under 10 rows, true otherwise.
     */
    private var isLoadMore: Boolean = true
    /**
     * The page most recently requested. It is reset to 1 by the refresh gesture and by firstLoad.
     */
    private var pageNum = 1
    /**
     * Advanced by every page-1 load, so a pending load-more response from before it is ignored.
     */
    private var loadGeneration = 0
    /**
     * One popup reference is shared by both the type picker and the area picker, so only the most
     * recently opened popup is held here.
     */
    private var mPopupWindowChoice: PopupWindow? = null
    private var choiceAdapter: AloneChooseAdapter? = null
    private var choice: AloneChooseModel? = null
    /**
     * The city code from preferences. chooseArea matches it against the city ids in
     * mProvinceDatas.
     */
    private var cityid = 0
    /**
     * 0 means no district filter. Otherwise it holds the parsed id of the chosen district.
     */
    private var areaid = 0
    /**
     * An empty string means any vehicle type. Otherwise it holds the label chosen in the type
     * popup.
     */
    private var carTypeStr = ""

    /**
     * A backing list shared by both popups. Each popup clears and refills it, so item positions
     * refer to whichever popup was built last.
     */
    private var choiceList = java.util.ArrayList<AloneChooseModel>()

    //选择车型
    fun chooseCarType() {
        var popupWindowView = layoutInflater.inflate(R.layout.pop_window_choose_car_type, null)
        var data1_list = popupWindowView.findViewById(R.id.data_list) as ListView?
        mPopupWindowChoice = PopupWindow(popupWindowView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        mPopupWindowChoice!!.setBackgroundDrawable(PaintDrawable())
        val wh = Utils().getWH(this)
        var width = wh[0]
        var height = wh[1]
        mPopupWindowChoice!!.width = width
        // The width is overwritten with the first value from Utils().getWH so that the popup spans
        // that width.
        mPopupWindowChoice!!.showAsDropDown(findViewById(R.id.top_v))
        mPopupWindowChoice!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Restores full opacity to the activity background when the popup closes.
                Utils().BackgroudAlpha(1f, this@CarsActivity)
            }
        })
        // Returning false leaves touch events unconsumed, so the list inside still receives them.
        popupWindowView!!.setOnTouchListener(View.OnTouchListener { v, event -> false })
        if (choiceList.size != 0) {
            choiceList.clear()
        }
        var datas = java.util.ArrayList<String>()
        datas.add("不限")
        datas.add("普通车")
        datas.add("微型车")
        datas.add("翻斗车")
        datas.add("中型车")
        datas.add("牵引车")
        datas.add("吊车")
        datas.add("自卸吊")
        datas.add("压路机")
        datas.add("挖机")
        datas.add("铲车")
        datas.add("平地机")
        datas.add("洒水车")
        for (i in 0..datas.size - 1) {
            // Ids are positions as strings, from "0" for the first label to "12" for the last.
            // Only the name is read when a row is chosen.
            choice = AloneChooseModel(i.toString(), datas.get(i))
            choiceList.add(choice!!)
        }
        choiceAdapter = AloneChooseAdapter(this, choiceList, data1_list)
        data1_list!!.adapter = choiceAdapter
        choiceAdapter!!.notifyDataSetChanged()
        data1_list!!.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, position, id ->
            var choiceName = choiceList.get(position).name
            // The first label (不限, meaning unrestricted) clears the type filter. Any other label
            // is sent to the server exactly as displayed.
            if ("不限" == choiceName) {
                carTypeStr = ""
            } else {
                carTypeStr = choiceName
            }
            car_type!!.text = choiceName
            mPopupWindowChoice!!.dismiss()
            firstLoad()
        }
    }

    /**
     * Lists the districts of the current city, preceded by an unrestricted entry, in the same
     * popup layout as the type picker. A selection stores the district id and reloads from page 1.
     */
    fun chooseArea() {
        var popupWindowView = layoutInflater.inflate(R.layout.pop_window_choose_car_type, null)
        var data11_list = popupWindowView.findViewById(R.id.data_list) as ListView?
        mPopupWindowChoice = PopupWindow(popupWindowView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        mPopupWindowChoice!!.setBackgroundDrawable(PaintDrawable())
        val wh = Utils().getWH(this)
        var width = wh[0]
        var height = wh[1]
        mPopupWindowChoice!!.width = width
        mPopupWindowChoice!!.showAsDropDown(findViewById(R.id.top_v))
        mPopupWindowChoice!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, this@CarsActivity)
            }
        })
        popupWindowView!!.setOnTouchListener(View.OnTouchListener { v, event -> false })
        if (choiceList.size != 0) {
            choiceList.clear()
        }
        // initProvinceDatas is called before mProvinceDatas is read, so the nested loops below run
        // over the province data it sets.
        initProvinceDatas()
        choice = AloneChooseModel("0", "不限")
        choiceList.add(choice!!)
        for (i in 0..mProvinceDatas.size - 1) {
            for (j in 0..mProvinceDatas[i].cityList.size - 1) {
                // City ids are compared as strings against cityid. If no city matches, for example
                // with the default code 0, the popup offers only the unrestricted entry.
                if (mProvinceDatas[i].cityList[j].id == cityid.toString()) {
                    for (k in 0..mProvinceDatas[i].cityList[j].districtList.size - 1) {
                        choice = AloneChooseModel(mProvinceDatas[i].cityList[j].districtList[k].id, mProvinceDatas[i].cityList[j].districtList[k].name)
                        choiceList.add(choice!!)
                    }
                }
            }
        }
        choiceAdapter = AloneChooseAdapter(this, choiceList, data11_list)
        data11_list!!.adapter = choiceAdapter
        choiceAdapter!!.notifyDataSetChanged()
        data11_list!!.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, position, id ->
            var choiceName = choiceList.get(position).name
            // The unrestricted entry resets areaid to 0, which is sent as "0". Any other row's
            // district id must parse as an integer.
            if ("不限" == choiceName) {
                areaid = 0
            } else {
                areaid = Integer.parseInt(choiceList.get(position).id)
            }
            area_choose!!.text = choiceName
            mPopupWindowChoice!!.dismiss()
            firstLoad()
        }
    }

}

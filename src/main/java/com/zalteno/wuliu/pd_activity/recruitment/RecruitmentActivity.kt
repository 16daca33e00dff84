/*
 * Shows a paged list of recruitment and job posts for the city stored in preferences, optionally
 * narrowed to a district picked from a popup. onCreate reads the city and calls initData, which
 * wires the list, its footer, pull-to-refresh and scroll paging, then starts firstLoad. firstLoad
 * and reFresh fetch page 1 and replace the rows, while LoadMore bumps pageNum and loadMore appends
 * the next page. All three share dataList, which the adapter renders, plus pageNum and the
 * isLoadMore gate, which each response sets from whether a full page of ten arrived. Opening a
 * post or calling its number depends on the login flag, read again at each tap.
 */
package com.zalteno.wuliu.pd_activity.recruitment

import android.annotation.SuppressLint
import android.app.ActionBar
import android.content.Context
import android.content.Intent
import android.graphics.drawable.PaintDrawable
import android.net.Uri
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.util.Log
import android.view.MotionEvent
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
import com.zalteno.wuliu.launch_adapters.model.RecruitmentModel
import com.zalteno.wuliu.launch_adapters.view_adapter.AloneChooseAdapter
import com.zalteno.wuliu.launch_adapters.view_adapter.RecruitmentAdapter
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
 * Extends AreaActivity for the province, city and district tree that chooseArea reads through
 * initProvinceDatas and mProvinceDatas.
 */
class RecruitmentActivity : AreaActivity() {
    private var data: RecruitmentModel? = null
    /**
     * Backing list handed to RecruitmentAdapter, so every fetch changes it in place and then calls
     * notifyDataSetChanged; swapping in a new list object would leave the adapter rendering the
     * old one.
     */
    private val dataList = ArrayList<RecruitmentModel>()
    private var loading: TextView? = null
    private var adapter: RecruitmentAdapter? = null
    private var loadMoreView: View? = null
    private var pBar: ProgressBar? = null
    /**
     * firstLoad and pull-to-refresh reset it to 1, and LoadMore increments it before each request,
     * so after two scroll loads it is 3.
     */
    private var pageNum = 1                   //当前页数
    private var isRefreshing: Boolean = false
    private var pullRefresh: SwipeRefreshLayout? = null
    private var data_list: ListView? = null
    /**
     * Gate for scroll paging: LoadMore clears it at once so a second idle-at-bottom event cannot
     * start a parallel request, and a successful response sets it true only when the page held ten
     * or more posts.
     */
    private var isLoadMore = true
    /**
     * Advanced by every page-1 load, so a pending load-more response from before it is ignored.
     */
    private var loadGeneration = 0
    /**
     * Adapter position of the last visible row, footer included, kept current by onScroll and
     * compared with the footer position in onScrollStateChanged.
     */
    private var visibleLastIndex: Int = 0
    private var noNet: LinearLayout? = null
    private var area_choose: TextView? = null//地区
    private var area_choose_layout: LinearLayout? = null//地区父容器
    private var mPopupWindowChoice: PopupWindow? = null
    /**
     * Entries of the district popup, rebuilt on every chooseArea call with 不限 first.
     */
    private var choiceList = ArrayList<AloneChooseModel>()
    private var choice: AloneChooseModel? = null
    private var choiceAdapter: AloneChooseAdapter? = null
    /**
     * Read from the Address preference at startup; chooseArea matches it against city ids as a
     * string.
     */
    private var cityid: Int = 0          //城市id
    /**
     * District filter sent with every request; 0 is both the starting value and what the 不限 entry
     * selects.
     */
    private var areaid: Int = 0           //地区Id
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recruitment)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        val backImage = findViewById(R.id.backImage) as RelativeLayout
        val search = findViewById(R.id.search) as RelativeLayout
        val title = findViewById(R.id.title) as TextView
        back_list().backBtn(this, backImage, search, title, "招聘求职")
        // The stored code must parse as a decimal integer; with nothing stored, the default "0"
        // gives city 0.
        cityid = Integer.parseInt(getSharedPreferences("Address", Context.MODE_PRIVATE).getString("Code", "0"))
        initData()
    }


    /**
     * 数据初始化
     */
    private fun initData() {
        area_choose_layout = findViewById(R.id.area_choose_layout) as LinearLayout
        area_choose = findViewById(R.id.area_choose) as TextView
        area_choose_layout!!.setOnClickListener {
            Utils().closeKeyBoard(this@RecruitmentActivity)
            chooseArea()
        }
        noNet = findViewById(R.id.noNet) as LinearLayout
        noNet!!.visibility = View.GONE
        data_list = findViewById(R.id.data_list) as ListView
        data_list!!.isVerticalScrollBarEnabled = false
        data_list!!.isFastScrollEnabled = false
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        // The footer holds pBar and the loading text; it follows all items, so its adapter
        // position always equals adapter.count, which the scroll and click handlers rely on.
        this@RecruitmentActivity.loadMoreView = layoutInflater.inflate(R.layout.loadmore, null)
        pBar = loadMoreView!!.findViewById(R.id.pBar) as ProgressBar
        loading = loadMoreView!!.findViewById(R.id.loading) as TextView
        // Added before the adapter is set at the end of initData, an order older ListView versions
        // require for footer views.
        data_list!!.addFooterView(this@RecruitmentActivity.loadMoreView)
        //下拉刷新
        pullRefresh!!.setOnRefreshListener {
            // With a connection, reFresh reloads page 1 and pageNum returns to 1 so the next
            // scroll load asks for page 2; the reset can follow the call because the request
            // completes asynchronously. Offline, the spinner is stopped here because no response
            // will arrive to stop it.
            if (NetConnect.netConnectState(this@RecruitmentActivity) != 0) {
                noNet!!.visibility = View.GONE
                isRefreshing = true
                reFresh()
                pageNum = 1
            } else {
                CustomToast.showToast(this@RecruitmentActivity, false, R.drawable.add_success, getString(R.string.noNet))
                pullRefresh!!.isRefreshing = false
            }
        }
        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Example: with 10 items the footer sits at position 10, so lastIndex is 10; if
                // rows 3 through 10 are on screen, onScroll set visibleLastIndex to 3 + 8 - 1 =
                // 10, and once scrolling stops with isLoadMore true the next page is requested.
                val itemsLastIndex = adapter!!.count - 1
                val lastIndex = itemsLastIndex + 1
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isLoadMore) {//是否滑到底部
                    if (NetConnect.netConnectState(this@RecruitmentActivity) != 0) {
                        noNet!!.visibility = View.GONE
                        LoadMore()
                    } else {
                        CustomToast.showToast(this@RecruitmentActivity, false, R.drawable.add_success, getString(R.string.noNet))
                    }
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }
        })
        // Both click handlers read the flag again at tap time, so a login made after the activity
        // was created is seen.
        var login_flag = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("login_flag", "-1")
        data_list!!.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (data_list!!.count != position + 1) {
                login_flag = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("login_flag", "-1")
                if ("1" == login_flag) {
                    val intent = Intent(this@RecruitmentActivity, RecruitmentDetailsActivity::class.java)
                    // Indexing dataList by the clicked position works because the list has only a
                    // footer and no header views.
                    intent.putExtra("id", dataList[position].ids)
                    startActivity(intent)
                } else {
                    log()
                }
            }
        }

        // firstLoad starts before the adapter is created below; this holds because enqueue returns
        // at once and the response callback, which uses adapter, runs later on the main thread.
        if (NetConnect.netConnectState(this) != 0) {
            noNet!!.visibility = View.GONE
            isRefreshing = true
            firstLoad()
        } else {
            noNet!!.visibility = View.VISIBLE
        }

        // The call listener opens the dialer with the post's phoneNum without placing the call, or
        // shows the login prompt when the flag is not "1".
        adapter = RecruitmentAdapter(this@RecruitmentActivity, dataList, data_list, object : interfaces.CallListener {
            override fun onCallClick(view: View?, position: Int) {
                login_flag = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("login_flag", "-1")
                if ("1" == login_flag) {
                    val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${dataList[position].phoneNum}"))
                    startActivity(dialIntent)
                } else {
                    PopWindows().IsNotLogin(this@RecruitmentActivity, "1")
                }
            }
        })
        data_list!!.adapter = adapter
        adapter!!.notifyDataSetChanged()

    }

    /**
     * 如果未登录
     */
    private fun log() {
        PopWindows().IsNotLogin(this@RecruitmentActivity, "1")
    }


    /**
     * 初始化加载
     */
    private fun firstLoad() {
        // Shows the loading dialog, requests page 1 for cityid and areaid, and on success replaces
        // dataList with the parsed posts; used at startup, after a district is chosen and from
        // onRestart.
        showLoadingDialog()
        // 重新从第一页开始加载
        pageNum = 1
        loadGeneration += 1
        var call = RestClient.getInstance().getRecruitmentOrFindJob(cityid, areaid, 1)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                // Dismissed on every response, including error bodies and parse failures, so the
                // dialog cannot stay on screen.
                dismissLoadingDialog()
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    Log.e("responeresponerespone", "respone" + respone)
                    // Bodies that are missing, empty, an empty array or the text null are reported
                    // through requestError instead of being parsed.
                    if (null == respone || "" == respone || "[]" == respone || "null" == respone) {
                        Utils().requestError(this@RecruitmentActivity)
                    } else {
                        val jsonObject1 = JSONObject(respone)
                        // getString throws JSONException when returncode, message or data is
                        // missing; the catch below absorbs it and the list stays as it was.
                        val returncode = jsonObject1.getString("returncode")
                        val message = jsonObject1.getString("message")
                        val datas = jsonObject1.getString("data")
                        // Only returncode "10000" counts as success; any other code shows the
                        // server's message and leaves dataList untouched.
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@RecruitmentActivity, false, R.drawable.add_success, message)
                            Log.d("ddddddd", "ddd==ggg==")
                        } else {
                            val jsonArray = JSONArray(datas)
                            if (dataList.size != 0) {
                                dataList.clear()
                            }
                            // A page shorter than ten means no more data: 7 posts show 没有更多了 and
                            // disable scroll paging, while exactly 10 show 上拉加载 and allow another
                            // request; an empty array also ends paging and leaves an empty list.
                            if (jsonArray.length() < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            // A missing field or wrong type in any post throws JSONException and
                            // stops the loop, so posts parsed before it stay in dataList, the
                            // catch below shows them and the rest of the page is dropped.
                            for (i in 0..jsonArray.length() - 1) {
                                Log.d("ddddddd", "ddd==gsssgg=cccc=")
                                val jsonObject = jsonArray.getJSONObject(i)
                                val ids = jsonObject.getString("Id")//招聘求职ID
                                val area = jsonObject.getString("area")//地区
                                val createTime = jsonObject.getString("createTime")
                                // Keeps the text before the first T, so an ISO-style timestamp
                                // yields its date part.
                                val createTimeParts = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val time = createTimeParts[0]
                                val isSelf = jsonObject.getBoolean("isSelf")
                                val isTop = jsonObject.getBoolean("isTop")
                                val ContentStr = jsonObject.getString("Content")
                                val nameStr = jsonObject.getString("Name")
                                val TelStr = jsonObject.getString("Tel")
                                val TypeStr = jsonObject.getString("Type")
                                val jiazhaoStr = jsonObject.getString("Jiazhao")
                                Log.d("ddddddd", "ddd==gsssgg=cccc=")
                                // Builds the row model from Id, Type, Jiazhao, area, the date and
                                // isTop; the call listener later dials the model's phoneNum.
                                data = RecruitmentModel(
                                        ids,
                                        TypeStr, jiazhaoStr, area, time, isTop, TelStr)
                                dataList.add(data!!)
                            }
                            // Must follow the list changes so the ListView redraws from the
                            // updated dataList.
                            adapter!!.notifyDataSetChanged()
                            dismissLoadingDialog()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    adapter!!.notifyDataSetChanged()
                }

            }

            override fun onFailure(call: Call<String>?, t: Throwable) {
                dismissLoadingDialog()
                Utils().requestError(this@RecruitmentActivity)
            }
        })
    }

    /**
     * 下拉刷新
     */
    private fun reFresh() {
        // Same page-1 request as firstLoad but without the loading dialog, because the swipe
        // spinner already shows progress.
        loadGeneration += 1
        var call = RestClient.getInstance().getRecruitmentOrFindJob(cityid, areaid, 1)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                pBar!!.visibility = View.GONE
                pullRefresh!!.isRefreshing = false
                try {
                    val respone = response.body()
                    if (null == respone || "" == respone || "[]" == respone || "null" == respone) {
                        Utils().requestError(this@RecruitmentActivity)
                    } else {
                        val jsonObject1 = JSONObject(respone)
                        val returncode = jsonObject1.getString("returncode")
                        val message = jsonObject1.getString("message")
                        val datas = jsonObject1.getString("data")
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@RecruitmentActivity, false, R.drawable.add_success, message)
                        } else {
                            val jsonArray = JSONArray(datas)
                            pBar!!.visibility = View.GONE
                            // data_list.count includes the footer, so this test passes whenever
                            // the footer is attached.
                            if (data_list!!.count != 0) {
                                adapter!!.clear()
                            }
                            // Same end-of-data rule as firstLoad: fewer than ten posts stop scroll
                            // paging.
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
                                val ids = jsonObject.getString("Id")//招聘求职ID
                                val area = jsonObject.getString("area")//地区
                                val createTime = jsonObject.getString("createTime")
                                val createTimeParts = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val time = createTimeParts[0]
                                val isSelf = jsonObject.getBoolean("isSelf")
                                val isTop = jsonObject.getBoolean("isTop")
                                val ContentStr = jsonObject.getString("Content")
                                val nameStr = jsonObject.getString("Name")
                                val TelStr = jsonObject.getString("Tel")
                                val TypeStr = jsonObject.getString("Type")
                                val jiazhaoStr = jsonObject.getString("Jiazhao")
                                data = RecruitmentModel(
                                        ids,
                                        TypeStr,
                                        jiazhaoStr,
                                        area,
                                        time,
                                        isTop,
                                        TelStr
                                )
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                            // Stops the swipe spinner again once the new page has been shown.
                            pullRefresh!!.isRefreshing = false
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<String>?, t: Throwable) {
                pullRefresh!!.isRefreshing = false
                Utils().requestError(this@RecruitmentActivity)
            }
        })

    }


    /**
     * 加载更多
     */
    private fun LoadMore() {
        // Runs when the footer is visible at rest; clearing isLoadMore first blocks repeat
        // triggers until this request's response re-enables it, while pBar and 加载中 show progress
        // in the footer.
        isLoadMore = false
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        loading!!.text = "加载中"
        // After page 1 the first scroll load asks for page 2, the next for page 3.
        pageNum += 1
        loadMore(pageNum)
    }

    /**
     * 加载更多
     */
    private fun loadMore(page: Int) {
        // Appends the requested page without clearing, so rows from earlier pages keep their
        // positions and indexes.
        val generation = loadGeneration
        var call = RestClient.getInstance().getRecruitmentOrFindJob(cityid, areaid, page)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                if (generation != loadGeneration) return
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    if (null == respone || "" == respone || "[]" == respone || "null" == respone) {
                        restoreLoadMore()
                        Utils().requestError(this@RecruitmentActivity)
                    } else {
                        val jsonObject1 = JSONObject(respone)
                        val returncode = jsonObject1.getString("returncode")
                        val message = jsonObject1.getString("message")
                        val datas = jsonObject1.getString("data")
                        if ("10000" != returncode) {
                            restoreLoadMore()
                            CustomToast.showToast(this@RecruitmentActivity, false, R.drawable.add_success, message)
                        } else {
                            val jsonArray = JSONArray(datas)
                            // Ten or more posts re-enable paging; a final page of 4 leaves
                            // isLoadMore false and the footer reading 没有更多了.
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
                                val ids = jsonObject.getString("Id")//招聘求职ID
                                val area = jsonObject.getString("area")//地区
                                val createTime = jsonObject.getString("createTime")
                                val createTimeParts = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val time = createTimeParts[0]
                                val isSelf = jsonObject.getBoolean("isSelf")
                                val isTop = jsonObject.getBoolean("isTop")
                                val ContentStr = jsonObject.getString("Content")
                                val nameStr = jsonObject.getString("Name")
                                val TelStr = jsonObject.getString("Tel")
                                val TypeStr = jsonObject.getString("Type")
                                val jiazhaoStr = jsonObject.getString("Jiazhao")
                                data = RecruitmentModel(
                                        ids,
                                        TypeStr,
                                        jiazhaoStr,
                                        area,
                                        time,
                                        isTop,
                                        TelStr
                                )
                                dataList.add(data!!)

                            }
                            adapter!!.notifyDataSetChanged()
                            pullRefresh!!.isRefreshing = false
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<String>?, t: Throwable) {
                if (generation != loadGeneration) return
                restoreLoadMore()
                Utils().requestError(this@RecruitmentActivity)
            }
        })
    }

    /**
     * A failed page load steps pageNum back and turns paging on again, so the same page is asked
     * for on the next scroll to the footer.
     */
    private fun restoreLoadMore() {
        pageNum -= 1
        isLoadMore = true
        loading!!.visibility = View.VISIBLE
        loading!!.text = "上拉加载"
        pBar!!.visibility = View.GONE
    }

    /**
     * 页面重启，数据删除后刷新
     */
    override fun onRestart() {
        // Reloads page 1 when the stored del_falg value under the del_flag preferences is "1".
        super.onRestart()
        val del_flag = getSharedPreferences("del_flag", Context.MODE_PRIVATE).getString("del_falg", "-1")
        if (del_flag == "1") {
            // The flag goes back to "-1" through commit, which writes synchronously, so each set
            // flag triggers one reload.
            val login_del_flag = getSharedPreferences("del_flag", Context.MODE_PRIVATE).edit()
            login_del_flag.putString("del_falg", "-1")
            login_del_flag.commit()
            // Clearing first removes stale rows even when offline and no reload follows.
            if (data_list!!.count != 0) {
                adapter!!.clear()
            }
            if (NetConnect.netConnectState(this@RecruitmentActivity) != 0) {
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
     * 地区筛选
     */
    @SuppressLint("ClickableViewAccessibility")
    fun chooseArea() {
        // Builds a full-width popup under top_v listing 不限 plus the current city's districts;
        // picking one sets areaid and reloads from page 1.
        val popupWindowView = layoutInflater.inflate(R.layout.pop_window_choose_car_type, null)
        val data1_list = popupWindowView.findViewById(R.id.data_list) as ListView
        // Focusable popup; giving it a PaintDrawable background lets taps outside it dismiss it.
        mPopupWindowChoice = PopupWindow(popupWindowView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true)
        mPopupWindowChoice!!.setBackgroundDrawable(PaintDrawable())
        val wh = Utils().getWH(this@RecruitmentActivity)
        val width = wh[0]
        val height = wh[1]
        // Replaces the MATCH_PARENT width with the screen width from element 0 of getWH.
        mPopupWindowChoice!!.width = width.toInt()
        mPopupWindowChoice!!.showAsDropDown(findViewById(R.id.top_v))
        //消失监听，取消背景阴影
        mPopupWindowChoice!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                Utils().BackgroudAlpha(1.0f, this@RecruitmentActivity)
            }
        })

        // 不拦截触摸事件
        popupWindowView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return false
            }
        })
        // Emptying first keeps entries from an earlier opening from being listed twice.
        if (choiceList.size != 0) {
            choiceList.clear()
        }
        initProvinceDatas()
        // The 不限 entry has id "0" and always sits at position 0.
        choice = AloneChooseModel("0", "不限")
        choiceList.add(choice!!)
        // Walks every province and city and collects the districts of the city whose id string
        // equals cityid; if none matches, only 不限 is listed.
        for (i in 0..mProvinceDatas.size - 1) {
            for (j in 0..mProvinceDatas[i].cityList.size - 1) {
                if (mProvinceDatas[i].cityList[j].id == cityid.toString()) {
                    for (k in 0..mProvinceDatas[i].cityList[j].districtList.size - 1) {
                        choice = AloneChooseModel(mProvinceDatas[i].cityList[j].districtList[k].id, mProvinceDatas[i].cityList[j].districtList[k].name)
                        choiceList.add(choice!!)
                    }
                }
            }
        }

        choiceAdapter = AloneChooseAdapter(this@RecruitmentActivity, choiceList, data1_list)
        data1_list.adapter = choiceAdapter
        choiceAdapter!!.notifyDataSetChanged()
        data1_list.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (choiceList[position].name == "不限") {
                areaid = 0
            } else {
                areaid = Integer.parseInt(choiceList[position].id)
            }
            val areaName = choiceList[position].name//地区
            area_choose!!.text = areaName
            mPopupWindowChoice!!.dismiss()
            // firstLoad resets pageNum to 1 and replaces the list, so paging restarts for the new
            // district.
            firstLoad()
        }
    }
}

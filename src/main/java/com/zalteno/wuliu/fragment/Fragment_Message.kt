/*
 * Shows a paged list of cargo messages fetched with RestClient.getMessageToMatch. It supports
 * pull-to-refresh and a footer row that loads the next page when scrolled into view, and opening
 * or calling an entry requires login. onCreateView builds the header and calls initData, which
 * wires the list, footer, listeners and adapter; onStart then reads the login flag and, when
 * online and logged in, runs firstLoad for page 1. Pull-to-refresh runs reFresh and the footer
 * runs LoadMore, and each parses the same JSON shape into dataList, the list the adapter was built
 * on. pageNum, isLoadMore and loadGen are shared by these paths: a refresh bumps loadGen and
 * resets pageNum to 1, so a page answer from before it is dropped.
 */
package com.zalteno.wuliu.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseFragment
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.launch_adapters.interfaces
import com.zalteno.wuliu.launch_adapters.model.CargosModel
import com.zalteno.wuliu.launch_adapters.view_adapter.CargosAdapter
import com.zalteno.wuliu.pd_activity.cargos.CargosDetailsActivity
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
 * 消息
 */
class Fragment_Message : BaseFragment() {

    private var data_list: ListView? = null //列表

    /**
     * Set in onScroll as firstVisibleItem + visibleItemCount - 1. Because this position counts the
     * footer row, it equals adapter.count when the footer is the last row on screen.
     */
    private var visibleLastIndex = 0 //最后可见项的索引
    private var pullRefresh: SwipeRefreshLayout? = null //下拉刷新

    private var isRefreshing = false //是否在刷新

    /**
     * This is the same list object handed to CargosAdapter in initData. The load callbacks add to
     * it and then call notifyDataSetChanged, and item clicks index into it by list position.
     */
    private var dataList = ArrayList<CargosModel>() //数据集合
    /**
     * Holds the model most recently built while parsing a page.
     */
    private var data: CargosModel? = null
    private var adapter: CargosAdapter? = null

    /**
     * Footer row added under the list in initData; it holds pBar and the loading text that show
     * the paging state.
     */
    private var loadMoreView: View? = null
    private var pBar: ProgressBar? = null
    private var loading: TextView? = null

    /**
     * Gate for the footer-triggered load. It is cleared while a page request is pending and when
     * the last answer held fewer than 10 rows; a full page or restorePaging sets it again.
     */
    private var isLoadMore = true //是否加载更多

    /**
     * Number of the last page requested. LoadMore increments it before asking, restorePaging steps
     * it back, and onStart and pull-to-refresh set it back to 1.
     */
    private var pageNum = 1 //第一页
    private var loadGen = 0 // Bumped on refresh so an older load-more answer is ignored
    private var noNet: LinearLayout? = null //没有网络

    /**
     * Only the value "1" is treated as logged in. It is reread from SharedPreferences in every
     * onStart and checked by refresh, item clicks and the call button.
     */
    private var login_flag = "-1" //没有登陆标识

    private var show_not_login: TextView? = null //查看登陆后消息

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_message, container, false)
        //初始化头部
        val backImage = view.findViewById<RelativeLayout>(R.id.backImage)
        val title = view.findViewById<TextView>(R.id.title)
        backImage.visibility = RelativeLayout.GONE
        title.text = "消息"
        // initData must run here, before onStart, because onStart dereferences the views it
        // assigns with !!.
        initData(view)
        return view
    }

    /**
     * Runs each time the fragment becomes visible, so the login flag is reread and the list
     * reloaded on every return to this page.
     */
    override fun onStart() {
        super.onStart()
        //检测是否登陆了
        login_flag = activity!!.getSharedPreferences("LOGIN_INFO",
                Context.MODE_PRIVATE).getString("login_flag", "-1")
        // A netConnectState result of 0 is treated as offline and any other value as online.
        if (NetConnect.netConnectState(activity) != 0) {//有网络
            noNet!!.visibility = LinearLayout.GONE
            if (data_list!!.count != 0) {
                adapter!!.clear()
            }
            // When logged out, the noNet layout is reused as a panel carrying the login prompt and
            // the refresh spinner is stopped; no request is made.
            if ("1" != login_flag) {
                loading!!.visibility = View.GONE
                pBar!!.visibility = View.GONE
                noNet!!.visibility = LinearLayout.VISIBLE
                show_not_login!!.text = "登录后可查看"
                show_not_login!!.setTextColor(activity!!.resources.getColor(R.color.text_main_color))
                show_not_login!!.textSize = 14f
                isRefreshing = false
                pullRefresh!!.isRefreshing = isRefreshing
            } else {
                isRefreshing = true
                // Bumped before loading so that any load-more answer still pending from before
                // discards itself.
                loadGen++
                firstLoad()
                // Setting pageNum after the call does not affect firstLoad, which always requests
                // page 1; it makes the next LoadMore ask for page 2.
                pageNum = 1
            }
        } else {
            // When offline, only the noNet panel is shown and the rows already in the list are
            // left as they are.
            noNet!!.visibility = LinearLayout.VISIBLE
        }
    }

    private fun initData(view: View) {
        noNet = view.findViewById(R.id.noNet)
        show_not_login = view.findViewById(R.id.show_not_login) as TextView?
        noNet!!.visibility = LinearLayout.GONE
        data_list = view.findViewById(R.id.data_list)
        pullRefresh = view.findViewById(R.id.pullRefresh)
        data_list!!.isVerticalScrollBarEnabled = false //去掉滚动条
        data_list!!.isFastScrollEnabled = false//去掉快速滚动时显示按钮
        loadMoreView = layoutInflater.inflate(R.layout.loadmore, null)
        pBar = loadMoreView!!.findViewById(R.id.pBar)
        loading = loadMoreView!!.findViewById(R.id.loading)
        // The footer is added before the adapter is set, as older ListView versions require. From
        // then on the list's count includes this extra row.
        data_list!!.addFooterView(loadMoreView)
        pBar!!.visibility = View.GONE
        //下拉刷新监听
        pullRefresh!!.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            // Same branching as onStart, with two differences: offline shows a failure notice and
            // stops the spinner, and the online path calls reFresh instead of firstLoad.
            if (NetConnect.netConnectState(activity) != 0) {//有网络
                noNet!!.visibility = LinearLayout.GONE
                if (data_list!!.count != 0) {
                    adapter!!.clear()
                }
                if ("1" != login_flag) {
                    loading!!.visibility = View.GONE
                    pBar!!.visibility = View.GONE
                    noNet!!.visibility = LinearLayout.VISIBLE
                    show_not_login!!.text = "登录后可查看"
                    show_not_login!!.setTextColor(activity!!.resources.getColor(R.color.text_main_color))
                    show_not_login!!.textSize = 14f
                    isRefreshing = false
                    pullRefresh!!.isRefreshing = isRefreshing
                } else {
                    isRefreshing = true
                    loadGen++
                    reFresh()
                    pageNum = 1
                }
            } else {
                Utils().NetFailed(activity)
                pullRefresh!!.isRefreshing = false
            }
        })
        //listView滑动事件监听
        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                val itemsLastIndex = adapter!!.count - 1 //数据集最后一项的索引
                // Example: with 10 rows, itemsLastIndex is 9 and lastIndex is 10, which is the
                // footer's position because the footer sits after every adapter row.
                val lastIndex = itemsLastIndex + 1//加上底部的loadMoreView项
                // A load starts only when scrolling has stopped, the footer is the last visible
                // row and isLoadMore allows it, so one fling fires at most one request.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex//滚到最下面
                        && isLoadMore) {
                    if (NetConnect.netConnectState(activity) != 0) {//有网络
                        noNet!!.visibility = LinearLayout.GONE
                        LoadMore()
                    } else {
                        // Offline at the bottom only shows a toast; pageNum and isLoadMore are
                        // untouched, so a later scroll can try again.
                        CustomToast.showToast(activity, false, R.drawable.add_success, getString(R.string.noNet))
                    }
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                //计算最后可见条目的索引
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }
        })
        //item点击事件
        data_list!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (data_list!!.count != position + 1) {
                // The check above skips the footer: the list count includes the footer, so
                // position + 1 equals the count only for that row. When logged in, the row's ids
                // is passed to CargosDetailsActivity; otherwise PopWindows().IsNotLogin is called.
                if ("1" == login_flag) {
                    val intent = Intent(activity, CargosDetailsActivity::class.java)
                    intent.putExtra("id",dataList[position].ids)
                    startActivity(intent)
                } else {
                   var pops=PopWindows()
                    pops.IsNotLogin(activity!!,"1")
                }
            }
        }
        // The adapter receives dataList itself, the list the load callbacks fill. Its CallListener
        // receives the position of the tapped row.
        adapter = CargosAdapter(activity, dataList, data_list, object : interfaces.CallListener {
            override fun onCallClick(v: View, position: Int) {
                //货运电话
                if ("1" == login_flag) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    val dialIntent = Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + dataList[position].phongNum))
                    activity!!.startActivity(dialIntent)
                } else {
                    var pops=PopWindows()
                    pops.IsNotLogin(activity!!,"1")
                }
            }
        })
        data_list!!.adapter = adapter
        adapter!!.notifyDataSetChanged()
    }
    /**
     * Requests page 1 for onStart. Unlike reFresh it leaves the pull spinner alone, and on success
     * it calls adapter.clear() rather than dataList.clear() before adding rows.
     */
    private fun firstLoad() {
        Log.d("ssssssss", "ss=cfffc==")
        pBar!!.visibility = View.GONE
        RestClient.getInstance().getMessageToMatch(1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                try {
                    val body = response.body()
                    Log.d("ssssssss", "ss===$body")
                    // A null body becomes an empty string, which JSONObject rejects with a
                    // JSONException, so it ends in the catch below.
                    val jsonObject1 = JSONObject(body ?: "")
                    // getString throws JSONException when a key is missing, so a reply lacking
                    // returncode, message or data ends in the catch with only a stack trace.
                    val returncode = jsonObject1.getString("returncode")
                    val message = jsonObject1.getString("message")
                    val datas = jsonObject1.getString("data")
                    // Only returncode "10000" counts as success. Any other code shows the server's
                    // message as a toast and leaves the rows unchanged.
                    if ("10000" == returncode) {//成功
                        val jsonArray = JSONArray(datas)
                        val len = jsonArray.length()
                        if (data_list!!.count != 0) {
                            adapter!!.clear()
                        }
                        // Fewer than 10 rows is read as the last page: the footer says there is no
                        // more and isLoadMore becomes false, so scrolling stops loading. 10 or
                        // more rows keep paging on.
                        if (len < 10) {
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
                            val phonenum = jsonObject.getString("phonenum")
                            val imagesUrl = jsonObject.getString("imagesUrl")
                            val goodsInfo = jsonObject.getString("goodsInfo")
                            jsonObject.getString("type")
                            val createTime = jsonObject.getString("createTime")!!
                            // createTime is expected as a date, then "T", then a colon-separated
                            // time. For "yyyy-MM-ddTHH:mm:ss", ct holds the date and time halves,
                            // ctStr is [HH, mm, ss], and createTimeStr becomes "yyyy-MM-dd HH:mm",
                            // dropping the seconds.
                            val ct = createTime.split("T".toRegex())
                                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                            val isTop = jsonObject.getBoolean("isTop")
                            var ctStr = ct[1].split(":".toRegex())
                                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                            val createTimeStr = ct[0] + " " + ctStr[0] + ":" + ctStr[1]
                            data = CargosModel(id, imagesUrl, goodsName, goodsInfo, beginArea,
                                    endArea, createTimeStr, isTop, phonenum)
                            dataList.add(data!!)
                        }
                        adapter!!.notifyDataSetChanged()
                    }else{
                        CustomToast.showToast(activity, false, R.drawable.add_success, message)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Utils().requestError(activity)
            }
        })
    }

    /**
     * 刷新
     */
    private fun reFresh() {
        // Called from the pull-to-refresh listener. It also requests page 1, but clears dataList
        // directly, and it stops the spinner on every response and on failure.
        RestClient.getInstance().getMessageToMatch(1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                // The spinner is stopped before parsing, so a parse error or a non-success code
                // still ends it.
                pullRefresh!!.isRefreshing = false
                try {
                    val jsonObject1 = JSONObject(response.body() ?: "")
                    Log.d("ssssssss", "ss===$jsonObject1")
                    val returncode = jsonObject1.getString("returncode")
                    val message = jsonObject1.getString("message")
                    val datas = jsonObject1.getString("data")
                    if ("10000" == returncode) {//成功
                        val jsonArray = JSONArray(datas)
                        pBar!!.visibility = View.GONE
                        // Rows are cleared only once a successful answer has arrived, so a failed
                        // refresh keeps the old list on screen.
                        if (dataList.size != 0) {
                            dataList.clear()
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
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            val id = jsonObject.getString("id")
                            val beginArea = jsonObject.getString("beginArea")
                            val endArea = jsonObject.getString("endArea")
                            val goodsName = jsonObject.getString("goodsName")
                            val phonenum = jsonObject.getString("phonenum")
                            val imagesUrl = jsonObject.getString("imagesUrl")
                            val goodsInfo = jsonObject.getString("goodsInfo")
                            jsonObject.getString("type")
                            val createTime = jsonObject.getString("createTime")!!
                            val ct = createTime.split("T".toRegex())
                                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                            val isTop = jsonObject.getBoolean("isTop")
                            var ctStr = ct[1].split(":".toRegex())
                                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                            val createTimeStr = ct[0] + " " + ctStr[0] + ":" + ctStr[1]
                            data = CargosModel(id, imagesUrl, goodsName, goodsInfo, beginArea,
                                    endArea, createTimeStr, isTop, phonenum)
                            dataList.add(data!!)
                        }
                        adapter!!.notifyDataSetChanged()
                        pullRefresh!!.isRefreshing = false
                    }else{
                        CustomToast.showToast(activity, false, R.drawable.add_success, message)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                pullRefresh!!.isRefreshing = false
                Utils().requestError(activity)
            }
        })
    }

    /**
     * Undoes LoadMore's step after a failed page: pageNum goes back one and isLoadMore is
     * reopened. Example: if the request for page 3 fails, pageNum returns to 2, and the next
     * bottom scroll requests page 3 again.
     */
    private fun restorePaging() {
        pageNum--
        isLoadMore = true
        pBar!!.visibility = View.GONE
        loading!!.text = "上拉加载"
    }

    /**
     * 加载更多
     */
    private fun LoadMore() {
        // Closing the gate first keeps further scroll events from sending a second request for the
        // same page while this one is pending.
        isLoadMore = false
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        loading!!.text = "加载中"
        // Incremented before the request, so with pageNum at 1 after a refresh the first load-more
        // asks for page 2.
        pageNum++
        loadMore(pageNum)
    }

    private fun loadMore(page: Int) {
        // Captures the generation when the request is sent. If a refresh happens in between, the
        // callbacks return early, so an old page is neither appended to the new list nor allowed
        // to step back the pageNum the refresh reset.
        val gen = loadGen
        RestClient.getInstance().getMessageToMatch(page).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (gen != loadGen) return
                pBar!!.visibility = View.GONE
                try {
                    val jsonObject1 = JSONObject(response.body() ?: "")
                    val returncode = jsonObject1.getString("returncode")
                    val message = jsonObject1.getString("message")
                    val datas = jsonObject1.getString("data")
                    if ("10000" == returncode) {//成功
                        val jsonArray = JSONArray(datas)
                        // Same last-page rule as the first load: a short page closes paging for
                        // good until the next refresh or onStart.
                        if (jsonArray.length() < 10) {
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
                            val phonenum = jsonObject.getString("phonenum")
                            val imagesUrl = jsonObject.getString("imagesUrl")
                            val goodsInfo = jsonObject.getString("goodsInfo")
                            jsonObject.getString("type")
                            val createTime = jsonObject.getString("createTime")!!
                            val ct = createTime.split("T".toRegex())
                                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                            val isTop = jsonObject.getBoolean("isTop")
                            var ctStr = ct[1].split(":".toRegex())
                                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                            val createTimeStr = ct[0] + " " + ctStr[0] + ":" + ctStr[1]
                            data = CargosModel(id, imagesUrl, goodsName, goodsInfo, beginArea,
                                    endArea, createTimeStr, isTop, phonenum)
                            // Rows are appended after the existing ones and never replace them.
                            dataList.add(data!!)
                        }
                        adapter!!.notifyDataSetChanged()
                        pullRefresh!!.isRefreshing = false
                    }else{
                        // A non-success code is handled like a failed request: paging is restored
                        // before the server's message is shown.
                        restorePaging()
                        CustomToast.showToast(activity, false, R.drawable.add_success, message)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            // On failure the page number and paging flag are restored, so scrolling to the bottom
            // requests the same page again.
            override fun onFailure(call: Call<String>, t: Throwable) {
                if (gen != loadGen) return
                restorePaging()
                Utils().requestError(activity)
            }
        })
    }
}

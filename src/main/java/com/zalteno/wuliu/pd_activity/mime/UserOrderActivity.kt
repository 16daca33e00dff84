/*
 * Lists orders fetched from RestClient.getUserOrders in a paged ListView with pull-to-refresh and
 * a load-more footer. onCreate sets up the title bar and calls initData, which wires the views and
 * listeners and starts the first request. firstLoad, reFresh and loadMore each fetch one page,
 * parse its JSON into UserOrdersModel rows in dataList, and set the footer text and isLoadMore
 * from the page size. The scroll listener and the response callbacks share pageNum and isLoadMore.
 * onRestart reloads from page one when a preference flag asks for it.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.pd_activity.cargos.CargosDetailsActivity
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter.UserOrdersAdapter
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model.UserOrdersModel
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserOrderActivity : BaseActivity() {
    private var data_list: ListView? = null
    private var adapter: UserOrdersAdapter? = null
    /**
     * Holds the last row built by a parse loop; each loop iteration reassigns it before adding it
     * to dataList.
     */
    private var data: UserOrdersModel? = null
    /* 加载更多 */
    private var loadMoreView: View? = null
    private var loading: TextView? = null
    private var pBar: ProgressBar? = null  //进度条
    private var pullRefresh: SwipeRefreshLayout? = null
    private var visibleLastIndex = 0 // 最后的可视项索引
    /**
     * Set to true before each first load or refresh.
     */
    private var isRefreshing = false
    /**
     * Internal so the listener classes in this package can read ids by position. The adapter is
     * given this same list, so rows added here appear after notifyDataSetChanged.
     */
    internal val dataList = ArrayList<UserOrdersModel>() //用户所有订单
    private var noNet: LinearLayout? = null

    /**
     * Gates paging. It is true after a page of 10 or more rows and false after a shorter page. It
     * is also false while a load-more request is pending, because LoadMore clears it before
     * requesting.
     */
    private var isLoadMore = true
    /**
     * The last page requested. LoadMore increments it before each request, and a pull refresh or
     * onRestart resets it to 1.
     */
    private var pageNum=1

    /**
     * initData must run after setContentView, because every findViewById in it needs the inflated
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_order)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        var backImage = findViewById(R.id.backImage) as RelativeLayout
        var title = findViewById(R.id.title) as TextView
        back().backBtn(this, backImage, title, "我的订单")
        initData()
    }

    private fun initData() {
        noNet = findViewById(R.id.noNet) as LinearLayout
        noNet!!.visibility = View.GONE
        data_list = findViewById(R.id.data_list) as ListView
        data_list!!.isVerticalScrollBarEnabled = false
        data_list!!.isFastScrollEnabled = false
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        // Inflated without a parent and added as the list footer, so it sits at position
        // adapter.count. pBar and loading are views inside it.
        loadMoreView = layoutInflater.inflate(R.layout.loadmore, null)
        pBar = loadMoreView!!.findViewById(R.id.pBar) as ProgressBar
        loading = loadMoreView!!.findViewById(R.id.loading) as TextView
        // The footer is added before the adapter is set at the end of initData; on older Android
        // versions addFooterView has to come before setAdapter.
        data_list!!.addFooterView(loadMoreView)
        pullRefresh!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A result of 0 takes the offline branch. There the spinner is stopped by hand,
                // because no request was started that could stop it.
                if (NetConnect.netConnectState(this@UserOrderActivity) != 0) {
                    noNet!!.visibility = View.GONE
                    isRefreshing = true
                    reFresh()
                    // reFresh only queues the request and always asks for page 1, so resetting
                    // pageNum afterwards still makes the next LoadMore ask for page 2.
                    pageNum=1
                } else {
                    CustomToast.showToast(this@UserOrderActivity, false, R.drawable.add_success, getString(R.string.noNet))
                    pullRefresh!!.isRefreshing = false
                }
            }
        })

        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Example: with 10 rows, itemsLastIndex is 9 and lastIndex is 10, the footer's
                // position. Paging therefore fires only when the footer is the last visible item
                // and scrolling has stopped.
                val itemsLastIndex = adapter!!.count - 1    //数据集最后一项的索引
                val lastIndex = itemsLastIndex + 1            //加上底部的loadMoreView项
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isLoadMore) {
                    if (NetConnect.netConnectState(this@UserOrderActivity) != 0) {
                        noNet!!.visibility = View.GONE
                        LoadMore()
                    } else {
                        CustomToast.showToast(this@UserOrderActivity, false, R.drawable.add_success, getString(R.string.noNet))
                    }
                }
            }
            // Example: firstVisibleItem 4 and visibleItemCount 7 give visibleLastIndex 10.
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // 计算最后可见条目的索引
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }
        })

        // The flag is read once here, so the click handler uses the value it had when the screen
        // was set up.
        val login_sp = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE)
        val login_flag = login_sp.getString("login_flag", "-1")
        data_list!!.setOnItemClickListener { parent, view, position, id ->
            if (data_list!!.count != position + 1) {
                // Only a flag of "1" opens CargosDetailsActivity with the row's ids. Any other
                // value shows PopWindows().IsNotLogin instead.
                if ("1" == login_flag) {
                    val intent = Intent(this@UserOrderActivity, CargosDetailsActivity::class.java)
                    intent.putExtra("id", dataList[position].ids)
                    startActivity(intent)
                } else {
                    PopWindows().IsNotLogin(this@UserOrderActivity, "1")
                }
            }
        }
        // firstLoad runs before the adapter exists. Retrofit delivers enqueue callbacks later on
        // the main thread, after initData has created and set the adapter, so adapter!! is
        // non-null when the callback uses it.
        if (NetConnect.netConnectState(this) != 0) {
            showLoadingDialog()
            noNet!!.visibility = View.GONE
            isRefreshing = true
            firstLoad()

        } else {
            // When offline, only noNet is shown and no request is made. Data can later come from a
            // pull refresh or from onRestart.
            noNet!!.visibility = View.VISIBLE
        }
        // All three callbacks act only on rows whose statu is "等待中". Each passes its own action
        // string ("zhongcai", "complete" or "delete"), together with "1" and the row's ids, to
        // OrderDelete_ZhongCai_Complete.
        adapter = UserOrdersAdapter(this, dataList, data_list,
                object : UserOrdersAdapter.ZhongCaiClickListener {
                    override fun onRefreshClick(v: View?, position: Int) {
                        if ("等待中" == dataList[position].statu) {
                            PopWindows().OrderDelete_ZhongCai_Complete(this@UserOrderActivity, "zhongcai", "1", dataList[position].ids)
                        }

                    }
                }, object : UserOrdersAdapter.CompleteClickListener {
            override fun onSetTopClick(v: View?, position: Int) {
                if ("等待中" == dataList[position].statu) {
                    PopWindows().OrderDelete_ZhongCai_Complete(this@UserOrderActivity, "complete", "1", dataList[position].ids)
                }

            }
        }, object : UserOrdersAdapter.DeleteClickListener {
            override fun onDeleteClick(v: View?, position: Int) {
                if ("等待中" == dataList[position].statu) {
                    PopWindows().OrderDelete_ZhongCai_Complete(this@UserOrderActivity, "delete", "1", dataList[position].ids)
                }
            }
        })
        data_list!!.adapter = adapter
        adapter!!.notifyDataSetChanged()

    }

    /**
     * Appends page 1 to dataList without clearing it, so callers start from an empty list:
     * initData on a fresh screen, or onRestart after adapter.clear(). The dialog is dismissed
     * first thing in onResponse, so every branch closes it.
     */
    private fun firstLoad() {
        showLoadingDialog()
        val call = RestClient.getInstance().getUserOrders(1)
        call.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                dismissLoadingDialog()
                pBar!!.visibility = View.GONE
                var respone: String? = null
                try {
                    respone = response.body()
                    // A body of "", "[]", "null" or null is reported through requestError rather
                    // than parsed.
                    if ("" != respone && "[]" != respone && "null" != respone && null != respone) {
                        val jsonObject = JSONObject(respone)
                        Log.d("jsonObjectjsonObject", "jsonObject==$respone")
                        // getString throws JSONException if returncode, message or data is
                        // missing. The catch below then prints the error and no rows are added.
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")

                        // Rows are parsed only when returncode is "10000"; any other code shows
                        // message in a toast.
                        if ("10000" == returncode) {
                            val jsonArray = JSONArray(datas)
                            val len = jsonArray.length()
                            // The page size is 10. For example, 7 rows show "没有更多了" and stop
                            // paging. Exactly 10 rows show "上拉加载", and the next idle scroll at the
                            // footer requests page 2, which may come back empty.
                            if (len < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            for (i in 0..jsonArray.length() - 1) {
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                val ids = jsonObject1.getInt("huoYuanId")
                                val Title = jsonObject1.getString("Title")
                                val BeginArea = jsonObject1.getString("BeginArea")
                                val EndArea = jsonObject1.getString("EndArea")
                                val NeedCount = jsonObject1.getInt("NeedCount")
                                val SupplyCount = jsonObject1.getInt("SupplyCount")
                                val Yajin = jsonObject1.getString("Yajin")
                                val YajinStatu = jsonObject1.getString("YajinStatu")
                                val Statu = jsonObject1.getString("Statu")
                                val ChufaTime = jsonObject1.getString("ChufaTime")

                                // Builds display-ready strings. For example, BeginArea A and
                                // EndArea B give "A → B", SupplyCount 3 gives "已提供 3 辆车", and
                                // NeedCount 5 gives "（需要5辆车）". The int huoYuanId becomes the
                                // string ids.
                                data = UserOrdersModel(ids.toString(), Title, ChufaTime, BeginArea + " → " + EndArea, "已提供 " + SupplyCount.toString() + " 辆车", YajinStatu, "押金:" + Yajin + "元", "（需要" + NeedCount.toString() + "辆车）", Statu)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                            dismissLoadingDialog()
                        } else {
                            CustomToast.showToast(this@UserOrderActivity, false, R.drawable.add_success, message)
                        }
                    } else {
                        Utils().requestError(this@UserOrderActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                dismissLoadingDialog()
                Utils().NetFailed(this@UserOrderActivity)
            }
        })
    }

    //下拉刷新
    private fun reFresh() {
        // Requests page 1 again. The adapter is cleared only once returncode matches, so on any
        // error path the old rows stay. The pull-refresh spinner is stopped once any response or
        // failure arrives.
        val call = RestClient.getInstance().getUserOrders(1)
        call.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                pBar!!.visibility = View.GONE
                pullRefresh!!.setRefreshing(false)
                var respone: String? = null
                try {
                    respone = response.body()
                    Log.e("responevv", "respone==$respone")
                    if ("" != respone && "[]" != respone && "null" != respone && null != respone) {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        if ("10000" == returncode) {
                            val jsonArray = JSONArray(datas)
                            pBar!!.setVisibility(View.GONE)
                            // Clearing before adding makes the refreshed page replace the old rows
                            // instead of being appended to them.
                            if (data_list!!.getCount() != 0) {
                                adapter!!.clear();
                            }
                            if (jsonArray.length() < 10) {
                                loading!!.setVisibility(View.VISIBLE)
                                loading!!.setText("没有更多了")
                                isLoadMore = false
                            } else {
                                loading!!.setVisibility(View.VISIBLE)
                                loading!!.setText("上拉加载")
                                isLoadMore = true
                            }
                            for (i in 0..jsonArray.length() - 1) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val ids = jsonObject.getInt("huoYuanId")
                                val Title = jsonObject.getString("Title")
                                val BeginArea = jsonObject.getString("BeginArea")
                                val EndArea = jsonObject.getString("EndArea")
                                val NeedCount = jsonObject.getInt("NeedCount")
                                val SupplyCount = jsonObject.getInt("SupplyCount")
                                val Yajin = jsonObject.getString("Yajin")
                                val YajinStatu = jsonObject.getString("YajinStatu")
                                val Statu = jsonObject.getString("Statu")
                                val ChufaTime = jsonObject.getString("ChufaTime")

                                // The deposit text here has spaces. For example, Yajin "50"
                                // becomes "押金: 50 元", where firstLoad and loadMore give "押金:50元".
                                data = UserOrdersModel(ids.toString(), Title, ChufaTime, BeginArea + " → " + EndArea, "已提供 " + SupplyCount.toString() + " 辆车", YajinStatu, "押金: " + Yajin + " 元", "（需要" + NeedCount.toString() + "辆车）", Statu)
                                dataList.add(data!!)

                            }
                            adapter!!.notifyDataSetChanged()
                            pullRefresh!!.setRefreshing(false)
                        } else {
                            CustomToast.showToast(this@UserOrderActivity, false, R.drawable.add_success, message)
                        }
                    } else {
                        Utils().requestError(this@UserOrderActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            override fun onFailure(call: Call<String?>, t: Throwable) {
                pullRefresh!!.setRefreshing(false)
                Utils().NetFailed(this@UserOrderActivity)
            }
        })
    }

    /**
     * isLoadMore is cleared first, so more idle scroll events at the footer cannot start a second
     * request while this one is pending. The response sets it again from the page size.
     */
    private fun LoadMore() {
        isLoadMore = false
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        loading!!.text = "加载中"
        // Incremented before the request. After page 1 has loaded, this asks for page 2.
        pageNum++
        loadMore(pageNum)

    }


    /**
     * 执行加载操作
     */
    private fun loadMore(i: Int) {
        // Appends page i to dataList without clearing it, using the same 10-row footer rule as
        // firstLoad. The loop variable i below shadows this parameter inside the loop; the failure
        // branches pass the parameter to loadMoreFailed.
        val call = RestClient.getInstance().getUserOrders(i)
        call.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                pBar!!.visibility = View.GONE
                var respone: String? = null
                try {
                    respone = response.body()
                    if ("" != respone && "[]" != respone && "null" != respone && null != respone) {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        if ("10000" == returncode) {
                            val jsonArray = JSONArray(datas)
                            if (jsonArray.length() < 10) {
                                loading!!.setVisibility(View.VISIBLE)
                                loading!!.setText("没有更多了")
                                isLoadMore=false
                            } else {
                                loading!!.setVisibility(View.VISIBLE)
                                loading!!.setText("上拉加载")
                                isLoadMore=true
                            }
                            for (i in 0..jsonArray.length() - 1) {
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                val ids = jsonObject1.getInt("huoYuanId")
                                val Title = jsonObject1.getString("Title")
                                val BeginArea = jsonObject1.getString("BeginArea")
                                val EndArea = jsonObject1.getString("EndArea")
                                val NeedCount = jsonObject1.getInt("NeedCount")
                                val SupplyCount = jsonObject1.getInt("SupplyCount")
                                val Yajin = jsonObject1.getString("Yajin")
                                val YajinStatu = jsonObject1.getString("YajinStatu")
                                val Statu = jsonObject1.getString("Statu")
                                val ChufaTime = jsonObject1.getString("ChufaTime")
                                data = UserOrdersModel(ids.toString(), Title, ChufaTime, BeginArea + " → " + EndArea, "已提供 " + SupplyCount.toString() + " 辆车", YajinStatu, "押金:" + Yajin + "元", "（需要" + NeedCount.toString() + "辆车）", Statu)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                            // Also stops a pull-refresh spinner if one is showing.
                            pullRefresh!!.setRefreshing(false)
                        } else {
                            loadMoreFailed(i)
                            CustomToast.showToast(this@UserOrderActivity, false, R.drawable.add_success, message)
                        }
                    } else {
                        loadMoreFailed(i)
                        Utils().requestError(this@UserOrderActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    loadMoreFailed(i)
                }
            }

            // On failure, the footer and paging are restored so the same page can be requested
            // again.
            override fun onFailure(call: Call<String?>, t: Throwable) {
                loadMoreFailed(i)
                Utils().NetFailed(this@UserOrderActivity)
            }
        })
    }

    private fun loadMoreFailed(page: Int) {
        pBar!!.visibility = View.GONE
        loading!!.visibility = View.VISIBLE
        loading!!.text = "上拉加载"
        isLoadMore = true
        if (pageNum == page) {
            pageNum--
        }
    }

    /**
     * Android calls onRestart when this stopped activity comes back to the foreground. A "1" under
     * the del_falg key in the del_flag preferences triggers a reload from page one.
     */
    override fun onRestart() {
        super.onRestart()
        val sharedPreferences = getSharedPreferences("del_flag", Context.MODE_PRIVATE)
        val del_falg = sharedPreferences.getString("del_falg", "-1")
        if (del_falg == "1") {
            val editor = getSharedPreferences("del_flag", Context.MODE_PRIVATE).edit()
            // The flag is reset to "-1" before reloading, so later restarts do not reload again
            // unless it is set to "1" once more. commit writes synchronously.
            editor.putString("del_falg", "-1")
            editor.commit()
            if (data_list!!.getCount() != 0) {
                adapter!!.clear();
            }
            // The reset makes the next LoadMore request page 2.
            pageNum = 1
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
}

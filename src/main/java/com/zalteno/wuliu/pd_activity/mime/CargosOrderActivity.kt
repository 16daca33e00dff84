/*
 * Shows the cargo orders for the order id passed in the intent, fetched from
 * RestClient.getGoodsOrders as a JSON string and parsed into CargosOrdersModel rows. Those rows go
 * into dataList, which is shared with CargosOrdersAdapter, so every fetch path appends to or
 * clears that list and then notifies the adapter. initData wires the views and listeners, then
 * starts firstLoad; pull-to-refresh runs reFresh, which replaces the rows. Tapping a row opens
 * CarsDetailsActivity only for a logged-in user, and the row buttons open PopWindows actions only
 * on orders whose status is "等待中". LoadMore1 is a callback that appends a further page and sets
 * isLoadMore from that page's size.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.appcompat.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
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
import com.zalteno.wuliu.pd_activity.cars.CarsDetailsActivity
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter.CargosOrdersAdapter
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model.CargosOrdersModel
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CargosOrderActivity : BaseActivity() {
    /**
     * Index of the last row on screen, updated by onScroll and compared in onScrollStateChanged to
     * detect that the list bottom was reached.
     */
    private var visibleLastIndex = 0
    private var isRefreshing = false
    /**
     * Order id taken from the intent extra "id". Both fetch methods pass it through
     * Integer.parseInt, so it must be a decimal integer string, or NumberFormatException is thrown
     * before any request is made.
     */
    private var id:String =""
    var  pullRefresh: SwipeRefreshLayout? = null
    private var loading: TextView? = null
    private var loadMoreView: View? = null
    var pBar: ProgressBar? = null
    var adapter: CargosOrdersAdapter? = null
    /**
     * Page counter; the refresh handler resets it to 1.
     */
    private var pageNum = 1
    var data_list: ListView? = null
    /**
     * Scratch holder for the model most recently built during parsing; each loop iteration
     * overwrites it before adding it to dataList.
     */
    var data: CargosOrdersModel? = null
    /**
     * Backing list handed to CargosOrdersAdapter. Rows are added here directly, so
     * notifyDataSetChanged must follow any change for the ListView to redraw.
     */
    val dataList = ArrayList<CargosOrdersModel>()
    /**
     * Set by LoadMore1 to false once a page comes back with fewer than 10 rows; the scroll
     * listener checks it before reacting at the bottom.
     */
    var isLoadMore = true
    private var noNet: LinearLayout? = null
    /**
     * Time string from the intent, stored in every parsed row, so all rows show the same time.
     */
    var time=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cargos_order)
        StatusBarCompat.setStatusBarColor(this,resources.getColor(R.color.white))
        val backImage = findViewById<RelativeLayout>(R.id.backImage)
        val title = findViewById<TextView>(R.id.title)
        back().backBtn(this as AppCompatActivity,backImage,title,"货源订单")
        // Both extras are read before initData, because firstLoad and the parsers use id and time.
        id= intent.getStringExtra("id")
        time= intent.getStringExtra("time")
        initData()

    }
    private fun initData() {

        noNet = findViewById<LinearLayout>(R.id.noNet)
        // The offline panel starts hidden; the connectivity check at the end of this method
        // decides whether to show it.
        noNet!!.visibility = View.GONE
        data_list = findViewById<ListView>(R.id.data_list)
        data_list!!.isVerticalScrollBarEnabled = false
        data_list!!.isFastScrollEnabled=false
        pullRefresh = findViewById<SwipeRefreshLayout>(R.id.pullRefresh)
         // Footer view holding the progress bar and the status text that LoadMore1 switches
         // between "没有更多了" and "上拉加载".
         loadMoreView = layoutInflater.inflate(R.layout.loadmore, null)
         pBar = loadMoreView!!.findViewById<View>(R.id.pBar) as ProgressBar
         loading = loadMoreView!!.findViewById<View>(R.id.loading) as TextView
        pullRefresh!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A connectivity state of 0 is treated as offline here and in every other check in
                // this class.
                if (NetConnect.netConnectState(this@CargosOrderActivity) != 0) {
                    noNet!!.visibility = View.GONE
                    isRefreshing = true
                    reFresh()

                    // reFresh only enqueues the request, so this reset happens before any response
                    // arrives.
                    pageNum = 1
                } else {
                    CustomToast.showToast(
                        this@CargosOrderActivity, false, R.drawable.add_success,
                        this@CargosOrderActivity.getString(R.string.noNet)
                    )
                    // No request was sent, so the spinner has to be stopped here or it would keep
                    // turning.
                    pullRefresh!!.isRefreshing = false
                }
            }

        })
        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener{
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                val itemsLastIndex = adapter!!.getCount() - 1    //数据集最后一项的索引
                val lastIndex = itemsLastIndex + 1             //加上底部的loadMoreView项
                // Example: with 10 rows, itemsLastIndex is 9 and lastIndex is 10, so the branch
                // runs only when scrolling stops while index 10 is visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {

                    if (isLoadMore) {

                        if (NetConnect.netConnectState(this@CargosOrderActivity) != 0) {
                            noNet!!.visibility = View.GONE
                        } else {
                            CustomToast.showToast(
                                this@CargosOrderActivity, false, R.drawable.add_success,
                                this@CargosOrderActivity.getString(R.string.noNet)
                            )
                        }
                    }

                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Example: if firstVisibleItem is 3 and visibleItemCount is 8, the last visible
                // index is 3 + 8 - 1 = 10.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }

        })
        val sharedPreferences = getSharedPreferences("LOGIN_INFO",Context.MODE_PRIVATE)
        // login_flag is read once here, and the click listener below keeps that value for the life
        // of the activity. "-1" is used when the flag was never saved.
        val login_flag = sharedPreferences.getString("login_flag", "-1")
        data_list!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position >= dataList.size) {
                    return
                }  //点击到loadMoreView项时不要处理
                if("1" ==login_flag){
                    val intent = Intent(this@CargosOrderActivity, CarsDetailsActivity::class.java)
                    // The row's ids string becomes the "id" extra for the details screen.
                    intent.putExtra("id",dataList.get(position).ids)
                    startActivity(intent)
                }else{
                    log()

                }
            }

        })
        // Online: show the loading dialog and fetch. Offline: show the noNet panel and leave the
        // list empty.
        if (NetConnect.netConnectState(this) != 0) {
            showLoadingDialog()
            noNet!!.visibility = View.GONE
            isRefreshing = true
            firstLoad()
        } else {
            noNet!!.visibility = View.VISIBLE


        }
        // The adapter is created after firstLoad is enqueued. Retrofit delivers the response
        // later, on the Android main thread, by which time initData has returned and the adapter
        // field is set.
        adapter = CargosOrdersAdapter(this, dataList, data_list,
            object : CargosOrdersAdapter.ZhongCaiClickListener {
                override fun onRefreshClick(v: View, position: Int) {
                    if(dataList[position].statu == "等待中"){
                        var pop=PopWindows()
                        pop.OrderDelete_ZhongCai_Complete(this@CargosOrderActivity,"zhongcai","0",dataList[position].ids)

                    }

                }
            }, object : CargosOrdersAdapter.CompleteClickListener {
                override fun onSetTopClick(v: View, position: Int) {
                    if(dataList[position].statu == "等待中"){
                        var pop=PopWindows()
                        pop.OrderDelete_ZhongCai_Complete(this@CargosOrderActivity,"complete","0",dataList[position].ids)

                    }


                }
            }, object : CargosOrdersAdapter.DeleteClickListener {
                override fun onDeleteClick(v: View, position: Int) {
                    if(dataList[position].statu == "等待中"){
                        var pop=PopWindows()
                        pop.OrderDelete_ZhongCai_Complete(this@CargosOrderActivity,"delete","0",dataList[position].ids)

                    }
                }
            })
        data_list!!.adapter = adapter
        adapter!!.notifyDataSetChanged()
    }

    private fun log(){
        // Shows the not-logged-in popup; row clicks end up here when login_flag is not "1".
        PopWindows().IsNotLogin(this,"1")
    }

    /**
     * Fetches the orders and appends them to dataList without clearing it first. The loading
     * dialog is dismissed on failure, on every response and again after a successful parse.
     */
    private fun firstLoad() {
        showLoadingDialog()

        val call = RestClient.getInstance().getGoodsOrders(
            Integer.parseInt(id)
        )
        call.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                dismissLoadingDialog()
                Utils().requestError(this@CargosOrderActivity)
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                dismissLoadingDialog()
                // Hides the footer progress bar as soon as any response arrives, whatever its
                // content.
                pBar!!.visibility = View.GONE
                try {

                    val respone = response.body()
                    Log.d("responev", "respone==$respone")
                    // A null body, an empty string, "[]" or "null" is treated as a failed request
                    // and reported through Utils().requestError.
                    if (respone != null && "" != respone && "[]" != respone && "null" != respone) {
                        val jsonObject = JSONObject(respone)
                        // getString throws JSONException when a key is missing; the catch below
                        // prints the trace and reports the error, so the screen keeps its current rows.
                        val returncode = jsonObject.getString("returncode")

                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        // Only returncode "10000" counts as success; any other code shows the
                        // server's message in a toast and adds no rows.
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@CargosOrderActivity, false, R.drawable.add_success, message)


                        } else {
                            // The data field arrives as a string and is parsed a second time as a
                            // JSON array of order objects.
                            val listCarsSizes = JSONArray(datas)
                            for (i in 0 until listCarsSizes.length()) {
                                val jsonObject1 = listCarsSizes.getJSONObject(i)
                                 val ids = jsonObject1.getInt("Id")
                                 val Name = jsonObject1.getString("Name")
                                 val Tel = jsonObject1.getString("Tel")
                                 val SupplyCount = jsonObject1.getString("SupplyCount")
                                 val YajinStatu = jsonObject1.getString("YajinStatu")
                                 val Statu = jsonObject1.getString("Statu")

                                // Argument order: Id converted to a string, Name, the intent's
                                // time, Tel, YajinStatu, SupplyCount, Statu. SupplyCount is passed
                                // after YajinStatu, not in the order the fields are read.
                                data = CargosOrdersModel(
                                    ids.toString(),
                                    Name,
                                    time,
                                    Tel,
                                    YajinStatu,
                                    SupplyCount,
                                    Statu
                                )
                                dataList.add(data!!)

                            }

                            adapter!!.notifyDataSetChanged()
                            dismissLoadingDialog()

                        }
                    } else {
                        Utils().requestError(this@CargosOrderActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Utils().requestError(this@CargosOrderActivity)
                }
            }
        }
        )

    }

    /**
     * Refetches the same orders for pull-to-refresh and replaces the rows instead of appending, so
     * repeated refreshes don't duplicate entries.
     */
    private fun reFresh() {

        RestClient.getInstance().getGoodsOrders(
            Integer.parseInt(id)).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                // On failure the spinner is stopped and the error is reported.
                pullRefresh!!.isRefreshing = false
                Utils().requestError(this@CargosOrderActivity)
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                pullRefresh!!.isRefreshing = false
                try {
                    val respone = response.body()
                    if (respone != null && "" != respone && "[]" != respone && "null" != respone) {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")

                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@CargosOrderActivity, false, R.drawable.add_success, message)


                        } else {
                            val listCarsSizes = JSONArray(datas)
                            pBar!!.visibility = View.GONE
                            // The adapter is cleared only when the list already shows items, just
                            // before the fresh rows are appended.
                            if (data_list!!.getCount() != 0) {
                                adapter!!.clear()
                            }
                            for (i in 0 until listCarsSizes.length()) {
                                val jsonObject1 = listCarsSizes.getJSONObject(i)
                                val ids = jsonObject1.getInt("Id")
                                val Name = jsonObject1.getString("Name")
                                val Tel = jsonObject1.getString("Tel")
                                val SupplyCount = jsonObject1.getString("SupplyCount")
                                val YajinStatu = jsonObject1.getString("YajinStatu")
                                val Statu = jsonObject1.getString("Statu")

                                data = CargosOrdersModel(
                                    ids.toString(),
                                    Name,
                                    time,
                                    Tel,
                                    YajinStatu,
                                    SupplyCount,
                                    Statu
                                )
                                dataList.add(data!!)

                            }

                            adapter!!.notifyDataSetChanged()
                            // Ends the pull-to-refresh animation once the new rows have been
                            // handed to the adapter.
                            pullRefresh!!.isRefreshing = false
                        }
                    } else {
                        Utils().requestError(this@CargosOrderActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    pullRefresh!!.isRefreshing = false
                    Utils().requestError(this@CargosOrderActivity)
                }

            }
        }
            )


    }

    // Callback for loading the next page of orders
    internal class LoadMore1(private val activity: CargosOrderActivity) : Callback<String> {
        /**
         * Network failures for a further page are reported through Utils().NetFailed rather than
         * requestError.
         */
        override fun onFailure(call: Call<String>, t: Throwable) {
            Utils().NetFailed(activity)
        }

        /**
         * Holds the activity directly and writes its fields (pBar, loading, isLoadMore, dataList,
         * data), so it must only be used while that activity's views exist.
         */
        override fun onResponse(call: Call<String>, response: Response<String>) {
            activity.pBar!!.visibility = View.GONE
            try {
                val respone = response.body()
                if (respone != null && "" != respone && "[]" != respone && "null" != respone) {
                    val jsonObject = JSONObject(respone)
                    val returncode = jsonObject.getString("returncode")

                    val message = jsonObject.getString("message")
                    val datas = jsonObject.getString("data")
                    if ("10000" != returncode) {
                        CustomToast.showToast(activity, false, R.drawable.add_success, message)


                    } else {
                        val listCarsSizes = JSONArray(datas)
                        // A page shorter than 10 rows is taken as the last one. Example: 7 rows
                        // set the "没有更多了" text and isLoadMore to false; exactly 10 rows keep
                        // isLoadMore true and show "上拉加载".
                        if (listCarsSizes.length() < 10) {
                            activity.loading!!.visibility = View.VISIBLE
                            activity.loading!!.setText("没有更多了")
                            activity.isLoadMore = false
                        } else {
                            activity.loading!!.visibility = View.VISIBLE
                            activity.loading!!.setText("上拉加载")
                            activity.isLoadMore = true

                        }

                        // Parsed rows are appended after the rows already loaded, in the same
                        // field order as the other two parsers.
                        for (i in 0 until listCarsSizes.length()) {
                            val jsonObject1 = listCarsSizes.getJSONObject(i)
                            val ids = jsonObject1.getInt("Id")
                            val Name = jsonObject1.getString("Name")
                            val Tel = jsonObject1.getString("Tel")
                            val SupplyCount = jsonObject1.getString("SupplyCount")
                            val YajinStatu = jsonObject1.getString("YajinStatu")
                            val Statu = jsonObject1.getString("Statu")

                            activity.data = CargosOrdersModel(
                                ids.toString(),
                                Name,
                                activity.time,
                                Tel,
                                YajinStatu,
                                SupplyCount,
                                Statu
                            )

                            activity.dataList.add(activity.data!!)

                        }

                        // Re-attaches the shared adapter to the ListView before notifying it, so
                        // the appended rows are drawn.
                        activity.data_list!!.adapter = activity.adapter
                        activity.adapter!!.notifyDataSetChanged()
                        // Stops any pull-to-refresh spinner that was still showing while this page
                        // loaded.
                        activity.pullRefresh!!.isRefreshing = false
                    }
                } else {
                    Utils().requestError(activity)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

}

/*
 * Drives a home screen: a city label filled from a location lookup, shortcut tiles that open other
 * activities, and a paged news list loaded with RestClient.getRoadNews. onCreateView wires the
 * views and, on first entry with a network, starts location and firstLoad. Pull-to-refresh calls
 * reFresh for page 1, and an idle scroll onto the list footer calls LoadMore, which calls loadMore
 * for the next page. All three loaders append into the shared dataList and set isLoadMore and the
 * footer text from the page size. Location results write "City" and "Code" into the "Address"
 * preferences, which onStart reads back into the label.
 */
package com.zalteno.wuliu.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseFragment
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.launch_adapters.model.NewsModel
import com.zalteno.wuliu.launch_adapters.view_adapter.NewsAdapter
import com.zalteno.wuliu.pd_activity.GetCityActivity
import com.zalteno.wuliu.pd_activity.SearchActivity
import com.zalteno.wuliu.pd_activity.car_transfer.Car_TransferActivity
import com.zalteno.wuliu.pd_activity.cargos.CargosActivity
import com.zalteno.wuliu.pd_activity.cars.CarsActivity
import com.zalteno.wuliu.pd_activity.news.NewsDetailsActivity
import com.zalteno.wuliu.pd_activity.recruitment.RecruitmentActivity
import com.zalteno.wuliu.pd_activity.road_rescue.Road_RescueActivity
import com.zalteno.wuliu.utils.Location.GPS
import com.zalteno.wuliu.utils.Location.LocationManagerGD
import com.zalteno.wuliu.utils.Location.MapLocation
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers itself as the click listener for every shortcut view and as the LocationManagerGD
 * result listener, so both clicks and location callbacks come back into this one instance.
 */
class Fragment_Home : BaseFragment(), View.OnClickListener, LocationManagerGD.OnLocationResultListener {

    private var mLocationManagerGD: LocationManagerGD? = null
    /**
     * Set to true only when a result arrives with STATUS_OK; initLocation checks it and skips
     * starting a new request once a successful fix has been seen.
     */
    private var mIsLocationFinish: Boolean = false
    private var localtion: TextView? = null
    private var localtion_: ImageView? = null
    private var search: LinearLayout? = null
    private var cars: LinearLayout? = null
    private var cargos: LinearLayout? = null
    private var roadRescue: LinearLayout? = null
    private var carTransfer: LinearLayout? = null
    private var recruitment: LinearLayout? = null
    private var data_list: ListView? = null
    /**
     * Backing list shared by every NewsAdapter built here; the loaders append to it, and item
     * clicks read the link by list position, so positions must match adapter rows.
     */
    private var dataList = ArrayList<NewsModel>()
    private var data: NewsModel? = null
    private var adapter: NewsAdapter? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    private var loadMoreView: View? = null
    /**
     * Paging gate read by the scroll listener: false after a page with fewer than 10 items, and
     * false while a load-more request is in flight; a full page or a failed request sets it back
     * to true.
     */
    private var isLoadMore = true
    /**
     * Last page requested; reFresh always asks for page 1 and the refresh listener resets this to
     * 1, and LoadMore increments it before each request, so after the first page the next request
     * is page 2.
     */
    private var pageNum = 1
    /**
     * Position of the last visible row, footer included, kept current by onScroll and compared
     * against the footer position when scrolling stops.
     */
    private var visibleLastIndex = 0
    private var pBar: ProgressBar? = null
    private var loading: TextView? = null
    /**
     * Stays true until firstLoad succeeds and posts message 0; while it is true, a recreated view
     * starts location and loading again instead of reusing dataList.
     */
    private var isFirstInFragment = true
    /**
     * When true, onLocationResult also runs its branch that compares the shown label with the
     * located city.
     */
    private var isRefreshing: Boolean = false
    private var noNet: LinearLayout? = null


    /**
     * Only message 0 is handled; firstLoad sends it after a successful load so that
     * isFirstInFragment is cleared on the thread that owns this handler.
     */
    @SuppressLint("HandlerLeak")
    private var hanlder = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    isFirstInFragment = false
                }
            }
        }
    }

    /**
     * Holds the city name from the latest location result, cut before the first "市" when that
     * character is present.
     */
    private var FirstLocation = ""

    /**
     * Builds the view on every creation, and decides between loading fresh data, reusing dataList,
     * or doing nothing from isFirstInFragment and whether an adapter exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_pd_home, container, false)
        localtion = view.findViewById(R.id.localtion)
        localtion_ = view.findViewById(R.id.localtion_)
        search = view.findViewById(R.id.search)
        cars = view.findViewById(R.id.car_resource)
        cargos = view.findViewById(R.id.cargos)
        roadRescue = view.findViewById(R.id.road_rescue)
        carTransfer = view.findViewById(R.id.car_transfer)
        recruitment = view.findViewById(R.id.recruitment)
        noNet = view.findViewById(R.id.noNet)
        // Hidden by default; it is shown only on first entry without a network.
        noNet!!.visibility = View.GONE
        data_list = view.findViewById(R.id.data_list)
        data_list!!.isVerticalScrollBarEnabled = false
        data_list!!.isFastScrollEnabled = false
        pullRefresh = view.findViewById(R.id.pullRefresh)

        // The footer holds the progress bar and status text. Being a footer, it is counted in
        // data_list.count, so the click and scroll logic treat the last position as the footer,
        // not as news.
        loadMoreView = layoutInflater.inflate(R.layout.loadmore, null)
        pBar = loadMoreView!!.findViewById(R.id.pBar)
        loading = loadMoreView!!.findViewById(R.id.loading)
        data_list!!.addFooterView(loadMoreView)
        // Online, this hides the offline panel and reloads page 1. Offline, it shows a toast and
        // stops the spinner at once, because no callback would ever stop it.
        pullRefresh!!.setOnRefreshListener {
            if (NetConnect.netConnectState(activity) != 0) {
                noNet!!.visibility = View.GONE
                isRefreshing = true
                reFresh()
                pageNum = 1
            } else {
                CustomToast.showToast(activity, false, R.drawable.add_success, getString(R.string.noNet))
                pullRefresh!!.isRefreshing = false
            }
        }

        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // lastIndex equals the adapter's item count, which is the footer's position; with
                // 10 news rows lastIndex is 10, and the footer sits at row 10.
                val itemsLastIndex = adapter!!.getCount() - 1
                val lastIndex = itemsLastIndex + 1
                // Loads only when scrolling has stopped, the footer row is the last one visible
                // and isLoadMore allows it. LoadMore clears isLoadMore, so repeated stops at the
                // footer cannot start overlapping requests.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isLoadMore) {
                    if (NetConnect.netConnectState(activity) != 0) {
                        noNet!!.visibility = View.GONE
                        LoadMore()
                    } else {
                        CustomToast.showToast(activity, false, R.drawable.add_success, getString(R.string.noNet))
                    }
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Example: first visible row 3 with 8 rows on screen gives 3 + 8 - 1 = 10, which
                // matches lastIndex when 10 items plus the footer are loaded.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }
        })

        data_list!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // data_list.count includes the footer, so with 10 items the count is 11 and a
                // click at position 10 (the footer) opens nothing; any other position indexes
                // dataList directly.
                if (data_list!!.count != i + 1) {
                    val intent = Intent(activity, NewsDetailsActivity::class.java)
                    intent.putExtra("link", dataList[i].link)
                    startActivity(intent)
                }
            }
        }
        // First entry. Online, this starts location and loads news. Offline, it shows the offline
        // panel and still starts location when GPS().initGPS does not return 1, but it loads no
        // news.
        if (isFirstInFragment) {
            if (NetConnect.netConnectState(activity) != 0) {
                noNet!!.visibility = View.GONE
                initLocation()
                isRefreshing = true
                firstLoad()
            } else {
                noNet!!.visibility = View.VISIBLE
                val gpsState = GPS().initGPS(activity)
                if (1 != gpsState) {
                    initLocation()
                    isRefreshing = true
                }
            }
        } else if (adapter != null) {
            adapter = NewsAdapter(activity, dataList, data_list)
            data_list!!.adapter = adapter
        }

        // All shortcut and location views route to onClick, which tells them apart by identity.
        localtion!!.setOnClickListener(this)
        localtion_!!.setOnClickListener(this)
        search!!.setOnClickListener(this)
        cars!!.setOnClickListener(this)
        cargos!!.setOnClickListener(this)
        roadRescue!!.setOnClickListener(this)
        carTransfer!!.setOnClickListener(this)
        recruitment!!.setOnClickListener(this)
        return view
    }

    /**
     * The label is re-read from the "Address" preferences each time the fragment starts, so a
     * value written there while away is shown. The "-1" default marks a missing city and shows
     * "定位失败".
     */
    override fun onStart() {
        super.onStart()
        val shared = activity!!.getSharedPreferences("Address", Context.MODE_PRIVATE)
        val city_name = shared.getString("City", "-1")
        if ("-1" == city_name) {
            localtion!!.text = "定位失败"
        } else {
            localtion!!.text = city_name
        }
    }

    /**
     * Compares by reference against the stored views; the location text and its icon both open
     * GetCityActivity.
     */
    override fun onClick(v: View) {
        if (v === localtion) {
            startActivity(Intent(activity, GetCityActivity::class.java))
        } else if (v === localtion_) {
            startActivity(Intent(activity, GetCityActivity::class.java))
        } else if (v === search) {
            startActivity(Intent(activity, SearchActivity::class.java))
        } else if (v === cars) {
            startActivity(Intent(activity, CarsActivity::class.java))
        } else if (v === cargos) {
            startActivity(Intent(activity, CargosActivity::class.java))
        } else if (v === roadRescue) {
            startActivity(Intent(activity, Road_RescueActivity::class.java))
        } else if (v === carTransfer) {
            startActivity(Intent(activity, Car_TransferActivity::class.java))
        } else if (v === recruitment) {
            startActivity(Intent(activity, RecruitmentActivity::class.java))
        }
    }

    /**
     * Page 1 load behind the loading dialog; the dialog is dismissed at the start of both
     * callbacks, so a parse error still closes it.
     */
    private fun firstLoad() {
        showLoadingDialog()
        RestClient.getInstance().getRoadNews(1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                dismissLoadingDialog()
                pBar!!.visibility = View.GONE
                try {
                    // A null body becomes "", which JSONObject rejects with a JSONException; the
                    // catch below only prints it, so the list stays unchanged.
                    val jsonObject = JSONObject(response.body() ?: "")
                    val returncode = jsonObject.getString("returncode")
                    val message = jsonObject.getString("message")
                    val datas = jsonObject.getString("data")
                    Log.d("xxxxxx", "cccccctttt==c0" + response.body())
                    // Any returncode other than "10000" shows the server's message and leaves
                    // dataList and the adapter untouched.
                    if ("10000" != returncode) {
                        CustomToast.showToast(activity, false, R.drawable.add_success, message)
                    } else {
                        val jsonArray = JSONArray(datas)
                        // A page with fewer than 10 items is treated as the last one: the footer
                        // reads "没有更多了" and paging stops. Otherwise it reads "查看更多" and paging
                        // stays on.
                        if (jsonArray.length() < 10) {
                            loading!!.visibility = View.VISIBLE
                            loading!!.text = "没有更多了"
                            isLoadMore = false
                        } else {
                            loading!!.visibility = View.VISIBLE
                            loading!!.text = "查看更多"
                            isLoadMore = true
                        }
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject1 = jsonArray.getJSONObject(i)
                            val id = jsonObject1.getString("id")
                            val title = jsonObject1.getString("title")
                            val time = jsonObject1.getString("date")
                            val newsPicUrl = jsonObject1.getString("imgUrl")
                            val link = jsonObject1.getString("link")
                            // The date must have a "T" and a time with hours and minutes:
                            // "YYYY-MM-DDThh:mm:ss" splits into the date and "hh:mm:ss", and then
                            // becomes "YYYY-MM-DD hh:mm". Without a "T", temp[1] throws an index
                            // exception that the JSONException catch does not handle.
                            val temp = time.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val timeStr = temp[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            data = NewsModel(id, title, temp[0] + " " + timeStr[0] + ":" + timeStr[1], newsPicUrl, link)
                            // Appends without clearing, so calling this after items already exist
                            // would add page 1 after them.
                            dataList.add(data!!)
                        }
                        //将数据传给adapter
                        adapter = NewsAdapter(activity, dataList, data_list)
                        // A fresh adapter over the same dataList is attached each time; the footer
                        // added earlier stays, because ListView wraps the adapter with its footer
                        // on setAdapter.
                        data_list!!.adapter = adapter
                        //通知adapter数据改变
                        adapter!!.notifyDataSetChanged()
                        dismissLoadingDialog()
                        // Clears isFirstInFragment only after success, so a failed first load is
                        // retried when the view is created again.
                        hanlder.sendEmptyMessage(0)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Reports the error through Utils().requestError. isFirstInFragment stays true, and
            // the footer keeps its earlier state.
            override fun onFailure(call: Call<String>, t: Throwable) {
                dismissLoadingDialog()
                Utils().requestError(activity)
            }
        })
    }

    /**
     * Re-requests page 1 for pull-to-refresh, and stops the refresh spinner as soon as any
     * response arrives, whether it succeeded or not.
     */
    private fun reFresh() {
        RestClient.getInstance().getRoadNews(1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                pullRefresh!!.isRefreshing = false
                try {
                    val jsonObject = JSONObject(response.body() ?: "")
                    val returncode = jsonObject.getString("returncode")
                    val message = jsonObject.getString("message")
                    val datas = jsonObject.getString("data")
                    if ("10000" != returncode) {
                        CustomToast.showToast(activity, false, R.drawable.add_success, message)
                    } else {
                        val jsonArray = JSONArray(datas)
                        pBar!!.visibility = View.GONE
                        // ListView reports a count of 0 until an adapter is set, so this check
                        // keeps adapter!!.clear() from running before the first successful load.
                        if (data_list!!.count != 0) {
                            adapter!!.clear()
                        }
                        if (jsonArray.length() < 10) {
                            loading!!.visibility = View.VISIBLE
                            loading!!.text = "没有更多了"
                            isLoadMore = false
                        } else {
                            loading!!.visibility = View.VISIBLE
                            loading!!.text = "查看更多"
                            isLoadMore = true
                        }
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject1 = jsonArray.getJSONObject(i)
                            val id = jsonObject1.getString("id")
                            val title = jsonObject1.getString("title")
                            val time = jsonObject1.getString("date")
                            val newsPicUrl = jsonObject1.getString("imgUrl")
                            val link = jsonObject1.getString("link")
                            val temp = time.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val timeStr = temp[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            data = NewsModel(id, title, temp[0] + " " + timeStr[0] + ":" + timeStr[1], newsPicUrl, link)
                            dataList.add(data!!)
                        }
                        // Rebuilds the adapter over dataList, as firstLoad does, so rows and click
                        // positions read the same list.
                        adapter = NewsAdapter(activity, dataList, data_list)
                        data_list!!.adapter = adapter
                        adapter!!.notifyDataSetChanged()
                        pullRefresh!!.isRefreshing = false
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
     * Turns off paging before the request, so further idle scrolls at the footer do nothing until
     * this request ends. It shows the footer progress and moves pageNum on; for example, pageNum 1
     * becomes 2 and page 2 is requested.
     */
    private fun LoadMore() {
        isLoadMore = false
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        loading!!.text = "加载中"
        pageNum += 1
        loadMore(pageNum)
    }

    /**
     * Appends page i to dataList and notifies the existing adapter instead of replacing it. A
     * returncode other than "10000" restores "查看更多" and turns paging back on, but pageNum keeps
     * its incremented value.
     */
    private fun loadMore(i: Int) {
        RestClient.getInstance().getRoadNews(i).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                try {
                    val jsonObject = JSONObject(response.body() ?: "")
                    val returncode = jsonObject.getString("returncode")
                    val message = jsonObject.getString("message")
                    val datas = jsonObject.getString("data")
                    if ("10000" != returncode) {
                        CustomToast.showToast(activity, false, R.drawable.add_success, message)
                        loading!!.text = "查看更多"
                        isLoadMore = true
                    } else {
                        val jsonArray = JSONArray(datas)
                        // The same rule as the first page: a page with fewer than 10 items ends
                        // paging, and a full page keeps it on.
                        if (jsonArray.length() < 10) {
                            loading!!.visibility = View.VISIBLE
                            loading!!.text = "没有更多了"
                            isLoadMore = false
                        } else {
                            loading!!.visibility = View.VISIBLE
                            loading!!.text = "查看更多"
                            isLoadMore = true
                        }
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject1 = jsonArray.getJSONObject(i)
                            val id = jsonObject1.getString("id")
                            val title = jsonObject1.getString("title")
                            val time = jsonObject1.getString("date")
                            val newsPicUrl = jsonObject1.getString("imgUrl")
                            val link = jsonObject1.getString("link")
                            val temp = time.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val timeStr = temp[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            data = NewsModel(id, title, temp[0] + " " + timeStr[0] + ":" + timeStr[1], newsPicUrl, link)
                            dataList.add(data!!)
                        }
                        adapter!!.notifyDataSetChanged()
                        pullRefresh!!.isRefreshing = false
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            // Hides the progress bar and turns paging back on, so the next idle scroll at the
            // footer requests again.
            override fun onFailure(call: Call<String>, t: Throwable) {
                pBar!!.visibility = View.GONE
                loading!!.text = "查看更多"
                isLoadMore = true
                Utils().requestError(activity)
            }
        })
    }

    /**
     * 初始化定位
     */
    private fun initLocation() {
        // Skips a new request after a STATUS_OK result. Otherwise this registers this fragment on
        // the manager from getInstance and starts a request, and the result comes back through
        // onLocationResult.
        if (!mIsLocationFinish) {
            mLocationManagerGD = LocationManagerGD.getInstance(activity)
            mLocationManagerGD!!.registerLocationResultListener(this)
            mLocationManagerGD!!.startRequestLocation()
        }
    }

    /**
     * Handles every location result. It shows a toast when the city is empty, derives a city code,
     * then writes the label, FirstLocation and the "City" and "Code" preferences.
     */
    override fun onLocationResult(status: Int, location: MapLocation) {
        // Only STATUS_OK marks location as finished. Any other status lets a later initLocation
        // call start a new request.
        if (status == LocationManagerGD.STATUS_OK) {
            mIsLocationFinish = true
        }
        if ("" == location.city) {
            Toast.makeText(activity, "请先开启定位权限（如GPS）后再试", Toast.LENGTH_SHORT).show()
        }
        val addressEditor = activity!!.getSharedPreferences("Address", Context.MODE_PRIVATE).edit()
        var cityCode = ""
        // An area code of 6 or more characters keeps its first 4 and gets "00" appended: "123456"
        // becomes "123400". A shorter code leaves the prefix empty and yields just "00".
        if (location.areacode.length >= 6) {
            cityCode = location.areacode.substring(0, 4)
        }
        cityCode = cityCode + "00" // 城市编码
        // The shown label is compared with the located city. A different city is stored after
        // being cut at the first "市", while an equal one stores "定位失败" with code "0". The block
        // below runs in every case and writes the same keys and label again, so a non-empty city
        // ends up stored from that block.
        if (isRefreshing) {
            val shownCity = localtion!!.getText().toString()

            if (shownCity.trim() != location.city) {
                if (location.city.contains("市")) {
                    val cityParts = location.city.split("市")
                    addressEditor.putString("City", cityParts[0])
                    addressEditor.putString("Code", cityCode)
                    localtion!!.setText(cityParts[0])
                } else {
                    localtion!!.setText(location.city)
                    addressEditor.putString("City", location.city)
                    addressEditor.putString("Code", cityCode)
                }
            } else {
                localtion!!.setText("定位失败")
                addressEditor.putString("City", "定位失败")
                addressEditor.putString("Code", "0")
            }
            // commit writes synchronously before the method goes on.
            addressEditor.commit()
        }
        // The city is used only when it is neither empty nor null. split("市")[0] keeps the text
        // before the first "市", so "ABC市" is shown and stored as "ABC".
        if ("" != location.city && location.city != null) {
            if (location.city.contains("市")) {
                val cityParts = location.city.split("市")
                addressEditor.putString("City", cityParts[0])
                addressEditor.putString("Code", cityCode)
                localtion!!.text = cityParts[0]
                FirstLocation = cityParts[0]

            } else {
                addressEditor.putString("City", location.city)
                addressEditor.putString("Code", cityCode)
                localtion!!.text = location.city
                FirstLocation = location.city
            }
            addressEditor.commit()
        } else {
            // An empty city stores "定位失败" with code "0", which onStart later shows as the label.
            localtion!!.text = "定位失败"
            addressEditor.putString("City", "定位失败")
            addressEditor.putString("Code", "0")
            addressEditor.commit()
        }
    }

    /**
     * Stops the request and unregisters this fragment, so the manager from getInstance no longer
     * calls onLocationResult on a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null != mLocationManagerGD) {
            mLocationManagerGD!!.stopRequestLocation()
            mLocationManagerGD!!.unRegisterLocationResultListener(this)
        }
    }
}

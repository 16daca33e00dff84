/*
 * Shows a paged list of the user's car entries from getUserLaunchs(2, page), with pull-to-refresh,
 * a footer row that loads the next page when scrolled to, and per-row actions. onStart loads page
 * 1 through firstLoad, the swipe gesture reloads page 1 through reFresh, and scrolling to the
 * footer runs LoadMore, which raises pageNum and appends that page through loadMore. All three
 * parse the same JSON shape into dataList, set isLoadMore from the page size and notify the
 * adapter. resetLoadMore undoes a failed page. Row buttons open the details or edit screens, hand
 * the id to PopWindows, or open a delete confirmation that reloads page 1 on success.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_fragment

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.trello.rxlifecycle3.components.support.RxFragment
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseFragmentActivity
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.pd_activity.cars.CarsDetailsActivity
import com.zalteno.wuliu.pd_activity.cars.UpdateCarsActivity
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter.UserLaunchCarsAdapter
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model.UserLaunchCarsModel
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.Application.ProjectApplication

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserLaunchCarsFragment : RxFragment() {

    /**
     * Holds the delete confirmation popup so that its confirm and cancel listeners can dismiss it;
     * each call to delete replaces it.
     */
    var mpopupWindow: PopupWindow? = null

    /**
     * Footer row added under the list. Its progress bar and text show the load-more state, and its
     * position marks the end of the list for the scroll listener.
     */
    private var loadMoreView: View? = null
    private var pBar: ProgressBar? = null
    private var loading: TextView? = null
    /**
     * Scratch holder for the model built in each parse loop; every row overwrites it just before
     * it is added to dataList.
     */
    private var data: UserLaunchCarsModel? = null
    var pullRefresh: SwipeRefreshLayout? = null
    private var data_list: ListView? = null
    /**
     * Rows behind the adapter. firstLoad and reFresh clear and refill it, loadMore appends to it,
     * and the click handlers index it by list position.
     */
    private val dataList = ArrayList<UserLaunchCarsModel>()
    private var adapter: UserLaunchCarsAdapter? = null
    var isRefreshing: Boolean = false
    private var visibleLastIndex = 0 //最后的可视项索引
    /**
     * Last page requested. It is 1 after any page-1 load, raised by LoadMore, and lowered again by
     * resetLoadMore when that page fails.
     */
    private var pageNum = 1
    /**
     * Gate for the footer trigger: false while a page is in flight, and false after a page of
     * fewer than 10 rows.
     */
    private var isLoadMore = true
    /**
     * Panel shown in place of the list when netConnectState returns 0.
     */
    var noNet: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recolours the host activity's status bar each time this fragment is created.
        StatusBarCompat.setStatusBarColor(activity, resources.getColor(R.color.white))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_lanuch, null)
        pullRefresh = view.findViewById<SwipeRefreshLayout>(R.id.pullRefresh)
        data_list = view.findViewById<ListView>(R.id.data_list)
        noNet = view.findViewById(R.id.noNet)
        // Shown until onStart checks the connection and chooses between this panel and the list.
        noNet!!.visibility = View.VISIBLE
        data_list!!.setVerticalScrollBarEnabled(false) // 去掉滚动条
        data_list!!.setFastScrollEnabled(false) // 不允许快速滚动
        loadMoreView = layoutInflater.inflate(R.layout.layout_tab, null)
        pBar = loadMoreView!!.findViewById<ProgressBar>(R.id.pBar)
        loading = loadMoreView!!.findViewById<TextView>(R.id.loading)
        // Added before setAdapter below, so the footer always sits after the last data row, at
        // position adapter.count.
        data_list!!.addFooterView(loadMoreView)
        pullRefresh!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A state of 0 means no connection. In that case the swipe spinner is stopped
                // here, because no request will be sent to stop it.
                if (NetConnect.netConnectState(activity) != 0) {
                    noNet!!.visibility = View.GONE

                    isRefreshing = true
                    // reFresh always asks for page 1. pageNum is reset right after the call is
                    // queued, which is before its callback can run, so the next load-more asks for
                    // page 2.
                    reFresh()
                    pageNum = 1
                } else {
                    CustomToast.showToast(activity, false, R.drawable.add_success, getString(R.string.noNet))
                    pullRefresh!!.isRefreshing = false
                }

            }
        })
        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // The footer's position equals the data row count. Example: with 10 rows the
                // footer is at index 10; with firstVisibleItem 5 and 6 visible items,
                // visibleLastIndex is 10, so coming to rest there loads the next page.
                val itemsLastIndex = adapter!!.count - 1 //数据集最后一项的索引
                val lastIndex = itemsLastIndex + 1 //加上底部的loadMoreView项
                // Fires only when scrolling comes to rest with the footer as the last visible row
                // and more pages are expected.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isLoadMore) {
                    //如果是自动加载,可以在这里放置异步加载数据的代码

                    if (NetConnect.netConnectState(activity) != 0) {
                        // Without a connection only a toast is shown and isLoadMore stays set, so
                        // the next stop at the footer tries again.
                        noNet!!.visibility = View.GONE
                        LoadMore()
                    } else {
                        CustomToast.showToast(activity, false, R.drawable.add_success, getString(R.string.noNet))
                    }

                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Recorded on every scroll so that onScrollStateChanged can compare it with the
                // footer position once motion stops.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }
        })
        // Positions index dataList directly, which holds because the list has no header rows. Taps
        // on the last row, the footer, are ignored: with 10 rows the count is 11, and a tap at
        // position 10 makes position + 1 equal the count.
        data_list!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (data_list!!.count != position + 1) {
                val intent = Intent(activity, CarsDetailsActivity::class.java)
                intent.putExtra("id", dataList[position].ids)
                startActivity(intent)
            }
        }
        // Each row action passes the row's ids. Refresh and set-top go to PopWindows and delete
        // goes to the confirmation popup below, all with type "2".
        adapter = UserLaunchCarsAdapter(activity, dataList, data_list, object : UserLaunchCarsAdapter.RefreshClickListener {
            override fun onRefreshClick(view: View, position: Int) {
                PopWindows().refresh((activity as BaseFragmentActivity), "2", dataList[position].ids)
            }
        }, object : UserLaunchCarsAdapter.SetTopClickListener {
            override fun onSetTopClick(view: View, position: Int) {
                PopWindows().popSetTopWindow((activity as BaseFragmentActivity), "2", dataList[position].ids)
            }
        }, object : UserLaunchCarsAdapter.DeleteClickListener {
            override fun onDeleteClick(view: View, position: Int) {
                delete((activity as BaseFragmentActivity), "2", dataList[position].ids)
            }
        }, object : UserLaunchCarsAdapter.UpdateClickListener {
            override fun onUpdateClick(view: View, position: Int) {
               // Opens the edit screen with the row's id. onStart reloads page 1 when this
               // fragment is started again on return.
               val intent=Intent(activity,UpdateCarsActivity::class.java)
                intent.putExtra("id",dataList[position].ids)
                startActivity(intent)
            }
        })
        data_list!!.adapter = adapter
        // Redraws the list with whatever dataList holds, which on first creation is still empty
        // until onStart's request returns.
        adapter!!.notifyDataSetChanged()
        return view
    }


    /**
     * Requests page 1 and replaces dataList with it. It is called from onStart and after a
     * successful delete, and it hides the footer spinner without touching the swipe spinner.
     */
    fun firstLoad() {
        val request: Call<String> = RestClient.getInstance().getUserLaunchs(2, 1)
        request.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The footer spinner is hidden whatever the reply holds.
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    Log.e("responerespone", "respone=====" + respone)
                    // An empty, null or "null" body counts as a request error. Anything else must
                    // be a JSON object with returncode and message, or parsing ends in the catch
                    // below.
                    if (respone != "" && respone != null && respone != "null") {
                        val jsonObject = JSONObject(respone)

                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        when (returncode) {
                            "10000" -> {
                                // Only return code 10000 is handled as success; any other code
                                // shows the server message and leaves the list unchanged.
                                val datas = jsonObject.getString("data")
                                val jsonArray = JSONArray(datas)
                                // 10 is the page size. A shorter page, for example 7 rows, shows
                                // the no-more text and turns the footer trigger off; a full page
                                // of 10 allows another load.
                                if (jsonArray.length() < 10) {
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "没有更多了"
                                    isLoadMore = false
                                } else {
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "上拉加载"
                                    isLoadMore = true
                                }
                                // Cleared only after the top-level reply has parsed, so a failed
                                // or rejected request keeps the old rows on screen.
                                if (dataList.size != 0)
                                    dataList.clear()
                                (0..(jsonArray.length() - 1)).forEach { i ->
                                    val jsonObject1 = jsonArray.getJSONObject(i)
                                    // getInt, getString and getBoolean throw JSONException on a
                                    // missing or mistyped field, which ends the loop in the catch
                                    // below.
                                    val ids = jsonObject1.getInt("id")
                                    val area = jsonObject1.getString("area")
                                    var imagesUrl: String = jsonObject1.getString("imagesUrl")//图片路径
                                    var images: String = ""//图片路径

                                    if (imagesUrl != "" && imagesUrl != null && imagesUrl != "null") {
                                        // Only the first image is kept. Example: "a.jpg,b.jpg,"
                                        // splits into a.jpg and b.jpg once the trailing empty
                                        // piece is dropped, so images becomes a.jpg.
                                        var imgs: Array<String> = imagesUrl.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        images = imgs[0]
                                    } else {
                                        images = ""
                                    }

                                    val type = jsonObject1.getString("type")
                                    val type1 = jsonObject1.getString("type1")
                                    val type2 = jsonObject1.getString("type2")
                                    val type3 = jsonObject1.getString("type3")
                                    val isTopBool = jsonObject1.getBoolean("isTop")
                                    // ids is stored as text, which the click handlers pass on
                                    // unchanged as the "id" extra.
                                    data = UserLaunchCarsModel(ids.toString(), images, type, type1, type2, type3, isTopBool)
                                    dataList.add(data!!)

                                }

                                adapter!!.notifyDataSetChanged()
                            }

                            else -> CustomToast.showToast(activity, false, R.drawable.add_success, message)
                        }

                    } else {
                        Utils().requestError(activity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            // A network failure is only reported; the list and the footer keep their last state.
            override fun onFailure(call: Call<String>, t: Throwable) {
                Utils().NetFailed(activity)
            }
        })
    }

    /**
     * Pull-to-refresh path. It requests page 1 and on success replaces dataList, and unlike
     * firstLoad it also rejects a body of [].
     */
    private fun reFresh() {
        val request: Call<String> = RestClient.getInstance().getUserLaunchs(2, 1)
        request.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                pullRefresh!!.isRefreshing = false
                try {
                    val respone = response.body()
                    // As in firstLoad, a null body is reported as a request error.
                    if (respone != "" && respone != null && respone != "[]" && respone != "null") {
                        val jsonObject = JSONObject(respone)

                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        // data is read before the return code is checked; a missing field gives an
                        // empty string, so the message toast is still shown.
                        val datas = jsonObject.optString("data")
                        when (returncode) {
                            "10000" -> {
                                val jsonArray = JSONArray(datas)
                                pBar!!.visibility = View.GONE
                                if (dataList.size != 0)
                                    dataList.clear()
                                // Same page-size rule as firstLoad: fewer than 10 rows ends paging
                                // until the next page-1 load.
                                if (jsonArray.length() < 10) {
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "没有更多了"
                                    isLoadMore = false
                                } else {
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "上拉加载"
                                    isLoadMore = true
                                }
                                (0..(jsonArray.length() - 1)).forEach { i ->
                                    val jsonObject1 = jsonArray.getJSONObject(i)
                                    val ids = jsonObject1.getInt("id")
                                    val area = jsonObject1.getString("area")
                                    var imagesUrl: String = jsonObject1.getString("imagesUrl")//图片路径

                                    var images: String = ""//图片路径
                                    if (imagesUrl != "" && imagesUrl != null && imagesUrl != "null") {
                                        var imgs: Array<String> = imagesUrl.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        images = imgs[0]
                                    } else {
                                        images = ""
                                    }
                                    val type = jsonObject1.getString("type")
                                    val type1 = jsonObject1.getString("type1")
                                    val type2 = jsonObject1.getString("type2")
                                    val type3 = jsonObject1.getString("type3")
                                    val isTopBool = jsonObject1.getBoolean("isTop")
                                    data = UserLaunchCarsModel(ids.toString(), images, type, type1, type2, type3, isTopBool)
                                    dataList.add(data!!)

                                }

                                adapter!!.notifyDataSetChanged()
                                // The pull-to-refresh spinner is also stopped when any response
                                // arrives and on a failure.
                                pullRefresh!!.isRefreshing = false
                            }

                            else -> CustomToast.showToast(activity, false, R.drawable.add_success, message)
                        }

                    } else {
                        Utils().requestError(activity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                pullRefresh!!.isRefreshing = false
                Utils().NetFailed(activity)
            }
        })
    }

    private fun LoadMore() {
        // Cleared before the request so further idle events at the footer start no duplicate page;
        // the response sets it again from the page size, and a failure or error code restores it.
        isLoadMore = false
        // The footer switches to its loading text and spinner until loadMore's callback hides the
        // spinner.
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        loading!!.text = "加载中"
        // The page is advanced before the request and stepped back on failure, so a failed page
        // is asked for again; with pageNum at 1, the first load-more asks for page 2.
        pageNum++
        loadMore(pageNum)
    }

    /**
     * Requests the given page and appends its rows to dataList. page is captured so that
     * resetLoadMore can tell whether pageNum still refers to this request.
     */
    private fun loadMore(page: Int) {
        val request: Call<String> = RestClient.getInstance().getUserLaunchs(2, page)
        request.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    if (respone != "" && respone != null && respone != "[]" && respone != "null") {
                        val jsonObject = JSONObject(respone)

                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.optString("data")
                        when (returncode) {
                            "10000" -> {
                                val jsonArray = JSONArray(datas)
                                // Example: a third page of 4 rows ends paging with the no-more
                                // text, while a page of 10 arms the footer trigger again.
                                if (jsonArray.length() < 10) {
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "没有更多了"
                                    isLoadMore = false
                                } else {
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "上拉加载"
                                    isLoadMore = true
                                }
                                (0..(jsonArray.length() - 1)).forEach { i ->
                                    val jsonObject1 = jsonArray.getJSONObject(i)
                                    val ids = jsonObject1.getInt("id")
                                    val area = jsonObject1.getString("area")
                                    var imagesUrl: String = jsonObject1.getString("imagesUrl")//图片路径
                                    var images: String = ""//图片路径
                                    if (imagesUrl != "" && imagesUrl != null && imagesUrl != "null") {
                                        var imgs: Array<String> = imagesUrl.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        images = imgs[0]
                                    } else {
                                        images = ""
                                    }
                                    val type = jsonObject1.getString("type")
                                    val type1 = jsonObject1.getString("type1")
                                    val type2 = jsonObject1.getString("type2")
                                    val type3 = jsonObject1.getString("type3")
                                    val isTopBool = jsonObject1.getBoolean("isTop")
                                    data = UserLaunchCarsModel(ids.toString(), images, type, type1, type2, type3, isTopBool)
                                    dataList.add(data!!)

                                }
                                adapter!!.notifyDataSetChanged()
                                pullRefresh!!.isRefreshing = false
                            }
                            else -> {
                                CustomToast.showToast(activity, false, R.drawable.add_success, message)
                                // An error code rolls the page back, so the next stop at the
                                // footer asks for the same page again.
                                resetLoadMore(page)
                            }
                        }

                    } else {
                        // An empty, null, "null" or [] body also rolls the page back.
                        Utils().requestError(activity)
                        resetLoadMore(page)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Utils().NetFailed(activity)
                resetLoadMore(page)
            }
        })
    }

    /**
     * Puts the footer back in its pull-up state and turns the trigger on again. Example: LoadMore
     * raises pageNum from 2 to 3 and that page fails; pageNum returns to 2, so the next try asks
     * for page 3 again.
     */
    private fun resetLoadMore(page: Int) {
        // A refresh since the request has set pageNum back to 1; only the failed page is undone.
        if (pageNum == page) pageNum--
        pBar!!.visibility = View.GONE
        loading!!.text = "上拉加载"
        isLoadMore = true
    }

    /**
     * Calls the adapter's clear when the list reports rows. onStart then reloads page 1 from the
     * server each time the screen comes back.
     */
    override fun onPause() {
        super.onPause()
        if (data_list!!.count != 0)
            adapter!!.clear()
    }

    /**
     * Each start with a connection resets pageNum to 1 and reloads. Without a connection the list
     * is hidden behind the no-network panel and nothing is requested.
     */
    override fun onStart() {
        super.onStart()
        if (NetConnect.netConnectState(activity) != 0) {
            pullRefresh!!.visibility = View.VISIBLE
            noNet!!.visibility = View.GONE
            isRefreshing = true
            pageNum = 1
            firstLoad()
        } else {
            noNet!!.visibility = View.VISIBLE
            pullRefresh!!.visibility = View.GONE
        }
    }

    /**
     * Views of the current delete popup, looked up again each time delete builds one.
     */
    private var hint_content: TextView? = null
    private var cancel: Button? = null
    private var confirm: Button? = null

    //设置删除信息view
    fun delete(ac: BaseFragmentActivity, type: String, id: String) {
        // Builds a confirmation popup for deleting the entry with this type and id. Confirming
        // sends deleteInfo and reloads page 1 on success; cancelling only closes the popup.
        val popupWindowView = ac.layoutInflater.inflate(R.layout.activity_user_take_cash, null)
        mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0x00FFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        //获取屏幕宽度
        val WH = Utils().getWH(ac)
        val W = WH[0]
        // The popup is 70% as wide as the first value from getWH, so 1080 gives 756.
        mpopupWindow!!.width = (W * 0.70).toInt()

        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_user_info, null), Gravity.CENTER, 0, 0)
        //popWindow消失监听方法
        Utils().BackgroudAlpha(0.5f, ac)//0.0-1.0
        // Undoes the 0.5 dimming applied when the popup opened, whichever button closes it.
        mpopupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {

                Utils().BackgroudAlpha(1f, ac)
            }

        })

        popupWindowView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Returning false leaves each touch to the popup's own views, so the buttons still
                // get their clicks.
                return false
            }
        })


        hint_content = popupWindowView.findViewById(R.id.hint_content) as TextView
        hint_content!!.text = "确定删除此条信息"
        hint_content!!.textSize = 18f
        hint_content!!.setTextColor(ProjectApplication.instance!!.resources.getColor(R.color.font_color))
        cancel = popupWindowView.findViewById(R.id.cancel) as Button
        confirm = popupWindowView.findViewById(R.id.confirm) as Button
        confirm!!.setOnClickListener {

            // The popup is closed before the request, which also restores the background through
            // the dismiss listener.
            if (mpopupWindow != null)
                mpopupWindow!!.dismiss()
            ac.showLoadingDialog()
            RestClient.getInstance().deleteInfo(type, id).enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>?, response: Response<String>?) {

                    ac.dismissLoadingDialog()
                    val re = response!!.body()
                    // Here only an empty or null body counts as a request error, and the server
                    // message is shown for every parsed reply, whether it succeeded or not.
                    if (re != "" && re != null) {

                        val json = JSONObject(re)
                        val returncode: String = json.getString("returncode")
                        val message: String = json.getString("message")
                        CustomToast.showToast(ac, false, R.mipmap.add_delete_pic, message)
                        // On success the list is rebuilt from page 1, so the deleted row
                        // disappears and pageNum starts over. The connection check uses the
                        // fragment's activity rather than ac.
                        if ("10000" == returncode) {
                            if (NetConnect.netConnectState(activity) != 0) {
                                pullRefresh!!.visibility = View.VISIBLE
                                noNet!!.visibility = View.GONE
                                isRefreshing = true
                                pageNum = 1
                                firstLoad()
                            } else {
                                noNet!!.visibility = View.VISIBLE
                                pullRefresh!!.visibility = View.GONE
                            }
                        }

                    } else {
                        Utils().requestError(ac)
                        ac.dismissLoadingDialog()

                    }
                }

                // A network failure is reported as a request error and closes the loading dialog;
                // the list is left as it was.
                override fun onFailure(call: Call<String>?, t: Throwable?) {

                    Utils().requestError(ac)
                    ac.dismissLoadingDialog()
                }

            })

        }
        // Cancel only closes the popup, and the dismiss listener restores the background.
        cancel!!.setOnClickListener {

            if (mpopupWindow != null)
                mpopupWindow!!.dismiss()
        }


    }
}

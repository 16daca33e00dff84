/*
 * Shows a paged, pull-to-refresh list of road rescue entries fetched with
 * RestClient.getUserLaunchs and type 4, and lets each row be opened, edited, refreshed, set on top
 * or deleted. onStart loads page 1 through firstLoad, a swipe calls reFresh, and a scroll that
 * stops on the footer calls LoadMore, which raises pageNum and hands that page to loadMore. All
 * three parse the same JSON envelope into dataList, which the adapter renders, and set isLoadMore
 * from the page size so the footer shows whether more pages exist. onPause empties the adapter, so
 * every return to the screen reloads from page 1. Deleting asks for confirmation in a popup and
 * reloads page 1 on success.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter.UserLaunchRoad_RescueAdapter
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model.UserLaunchRoad_RescueModel
import com.zalteno.wuliu.pd_activity.road_rescue.Road_RescueDetailsActivity
import com.zalteno.wuliu.pd_activity.road_rescue.UpdateRoad_RescueActivity
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.Application.ProjectApplication

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * List state lives in dataList and pageNum, while the view fields are assigned in onCreateView.
 * Every callback that dereferences them with !! therefore needs the view to have been created
 * first.
 */
@SuppressLint("ValidFragment")
class UserLaunchRoadRescueFragment() : RxFragment() {

    /*Data*/
    private val dataList = ArrayList<UserLaunchRoad_RescueModel>()
    /**
     * Holds only the most recently parsed row; each parse loop overwrites it and then appends it
     * to dataList.
     */
    private var data: UserLaunchRoad_RescueModel? = null

    /**
     * Built in onCreateView over dataList. The load methods append to dataList and then call
     * notifyDataSetChanged on this adapter.
     */
    private var adapter: UserLaunchRoad_RescueAdapter? = null//适配器
    /**
     * Footer row placed below the data rows. It holds pBar and loading, and its list position
     * equals the adapter count, which the scroll listener compares against.
     */
    private var loadMoreView: View? = null//加载view
    /**
     * Confirmation popup of the latest delete call; both of its buttons dismiss it.
     */
    private var mpopupWindow: PopupWindow? = null//弹窗
    private var loading: TextView? = null//加载文本
    private var pBar: ProgressBar? = null//加载动画
    /*提示框*/
    private var cancel: Button? = null
    private var confirm: Button? = null
    private var hint_content: TextView? = null

    /*加载*/
    private var visibleLastIndex = 0
    /**
     * Page last requested. Every first-page load resets it to 1, and LoadMore raises it before its
     * request is sent.
     */
    private var pageNum = 1//当前页数
    /**
     * Gate for the scroll listener. It is false while a further page is in flight and after a page
     * came back with fewer than 10 rows.
     */
    private var isLoadMore = true//是否加载更多
    private var isRefreshing = false//是否刷新

    /*FindViewById*/
    private var pullRefresh: SwipeRefreshLayout? = null//下拉刷新
    private var data_list: ListView? = null//列表
    private var noNet: LinearLayout? = null//无网络


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Colours the host activity's status bar white whenever this fragment is created.
        StatusBarCompat.setStatusBarColor(activity, resources.getColor(R.color.white))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_mime, null)
        pullRefresh = view.findViewById(R.id.pullRefresh)
        data_list = view.findViewById(R.id.data_list)
        noNet = view.findViewById(R.id.noNet)
        // Stays visible until onStart finds a connection and hides it.
        noNet!!.visibility = View.VISIBLE
        data_list!!.isVerticalScrollBarEnabled = false
        data_list!!.isFastScrollEnabled = false
        // Footer view that carries the progress spinner and the load-more text.
        loadMoreView = layoutInflater.inflate(R.layout.layout_tab, null)
        pBar = loadMoreView!!.findViewById(R.id.pBar)
        loading = loadMoreView!!.findViewById(R.id.loading)
        // Added before the adapter is set, so it sits after every data row. data_list.count
        // includes it, while adapter.count does not.
        data_list!!.addFooterView(loadMoreView)
        pullRefresh!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A netConnectState result of 0 is treated as no connection. In that case no
                // request is made, so the spinner is stopped here at once.
                if (NetConnect.netConnectState(activity) != 0) {
                    noNet!!.visibility = View.GONE
                    isRefreshing = true
                    reFresh()
                    // Set only after reFresh has queued its call; reFresh always asks for page 1
                    // itself, so this order does not change what is fetched.
                    pageNum = 1
                } else {
                    CustomToast.showToast(activity, false, R.drawable.add_success, getString(R.string.noNet))
                    pullRefresh!!.isRefreshing = false
                }
            }
        })
        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                val itemsLastIndex = adapter!!.count - 1
                val lastIndex = itemsLastIndex + 1
                // The footer's position is adapter.count, so loading fires only when scrolling
                // stops with the footer on screen. Example: with 10 rows the footer is at 10; if
                // firstVisibleItem is 3 and visibleItemCount is 8, visibleLastIndex is 3 + 8 - 1 =
                // 10, which matches.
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
                // Position of the last row on screen, counting the footer.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }

        })
        data_list!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Skips taps on the footer. Example: with 10 rows, count is 11 and the footer sits
                // at position 10, so 10 + 1 == 11 opens nothing.
                if (data_list!!.count != position + 1) {
                    val intent = Intent(activity, Road_RescueDetailsActivity::class.java)
                    intent.putExtra("id", dataList[position].ids)
                    startActivity(intent)
                }
            }
        }
        // Each row action passes the row's ids from dataList. Refresh and set-top hand off to
        // PopWindows with type "4", delete opens this fragment's own confirmation popup, and
        // update opens the edit screen.
        adapter = UserLaunchRoad_RescueAdapter(activity, dataList, data_list, object : UserLaunchRoad_RescueAdapter.RefreshClickListener {
            @SuppressLint("WrongConstant")
            override fun onRefreshClick(view: View, position: Int) {
                val windows = PopWindows()
                windows.refresh(activity as BaseFragmentActivity, "4", dataList.get(position).ids)
            }

        }, object : UserLaunchRoad_RescueAdapter.SetTopClickListener {
            override fun onSetTopClick(view: View, position: Int) {
                val windows = PopWindows()
                windows.popSetTopWindow(activity as BaseFragmentActivity, "4", dataList.get(position).ids)
            }

        }, object : UserLaunchRoad_RescueAdapter.DeleteClickListener {
            override fun onDeleteClick(view: View, position: Int) {
                delete(activity as BaseFragmentActivity, "4", dataList.get(position).ids)
            }

        }, object : UserLaunchRoad_RescueAdapter.UpdateClickListener {
            override fun onUpdateClick(view: View, position: Int) {
                val intent = Intent(activity,UpdateRoad_RescueActivity::class.java)
                intent.putExtra("id", dataList[position].ids)
                startActivity(intent)
            }
        })
        data_list!!.adapter = adapter
        // dataList is still empty at this point; rows appear once a load response arrives.
        adapter!!.notifyDataSetChanged()
        return view
    }

    /**
     * Loads page 1 from scratch. It is used on start and after a successful delete. It also
     * resets pageNum.
     */
    fun firstLoad() {
        pageNum = 1
        // Always requests page 1, whatever pageNum held before.
        var call: retrofit2.Call<String> = RestClient.getInstance().getUserLaunchs(4, 1)
        call.enqueue(object : retrofit2.Callback<String> {
            override fun onFailure(call: retrofit2.Call<String>, t: Throwable) {
                // A failed call leaves the current rows, the footer and isLoadMore as they were.
                Utils().NetFailed(activity)
            }

            override fun onResponse(call: retrofit2.Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                try {
                    var respone = response.body()
                    // An empty body, an empty JSON array or the text null counts as a failed
                    // request, and no rows change.
                    if (null == respone || "" == respone || "[]" == respone || "null" == respone) {
                        Utils().requestError(activity)
                    } else {
                        var jsonObject = JSONObject(respone)
                        var returncode = jsonObject.getString("returncode")
                        var message = jsonObject.getString("message")
                        var datas = jsonObject.getString("data")
                        // 10000 is the only returncode treated as success. Any other code shows
                        // the server's message and leaves dataList untouched.
                        if ("10000" != returncode) {
                            CustomToast.showToast(activity, false, R.drawable.add_success, message)
                        } else {
                            var jsonArray = JSONArray(datas)
                            var len = jsonArray.length()
                            // Existing rows are cleared before the new page is added, so page 1
                            // replaces the list instead of being appended to it.
                            if ("0" != data_list!!.count.toString()) {
                                adapter!!.clear()
                            }

                            // A page shorter than 10 rows is taken as the last one. For example, 7
                            // rows shows the no-more text and stops further loads, while exactly
                            // 10 keeps loading enabled.
                            if (len < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }

                            for (i in 0..(jsonArray.length() - 1)) {
                                var jsonObject = jsonArray.getJSONObject(i)
                                var ids = jsonObject.getInt("Id")
                                var area = jsonObject.getString("area")
                                var createTimeRaw = jsonObject.getString("createTime")
                                // The time must contain a T, and after it at least hour and minute
                                // separated by colons. For example, dayT08:15:30 becomes day 08:15
                                // and the seconds are dropped.
                                var createTime = createTimeRaw.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                var createTimeStrs = createTime[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                var createTimeStr = createTime[0].toString() + " " + createTimeStrs[0] + ":" + createTimeStrs[1]
                                // The value is discarded, but a missing key throws JSONException.
                                // The catch below then ends the loop, and rows added before it
                                // stay in dataList.
                                jsonObject.getBoolean("isSelf")
                                var IstopBool = jsonObject.getBoolean("isTop")

                                jsonObject.getString("Content")
                                jsonObject.getString("Name")
                                var Teldata = jsonObject.getString("Tel")
                                // Only the id, area, shortened time, Tel and isTop reach the row
                                // model.
                                data = UserLaunchRoad_RescueModel(ids.toString(), area, createTimeStr, Teldata, IstopBool)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

        })
    }

    private fun reFresh() {
        // Same first-page request and parsing as firstLoad, but this path also has to stop the
        // pull-to-refresh spinner.
        var call: retrofit2.Call<String> = RestClient.getInstance().getUserLaunchs(4, 1)
        call.enqueue(object : retrofit2.Callback<String> {
            override fun onFailure(call: retrofit2.Call<String>, t: Throwable) {
                // The spinner is stopped on failure too, otherwise it would keep spinning.
                pullRefresh!!.isRefreshing = false
                Utils().NetFailed(activity)
            }

            override fun onResponse(call: retrofit2.Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                // Cleared before parsing, so a response that fails parsing still ends the spinner.
                pullRefresh!!.isRefreshing = false
                try {
                    var respone = response.body()
                    if (null == respone || "" == respone || "[]" == respone || "null" == respone) {
                        Utils().requestError(activity)
                    } else {
                        var jsonObject = JSONObject(respone)
                        var returncode = jsonObject.getString("returncode")
                        var message = jsonObject.getString("message")
                        var datas = jsonObject.getString("data")
                        if ("10000" != returncode) {
                            CustomToast.showToast(activity, false, R.drawable.add_success, message)
                        } else {
                            var jsonArray = JSONArray(datas)
                            pBar!!.visibility = View.GONE
                            if ("0" != data_list!!.count.toString()) {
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

                            for (i in 0..(jsonArray.length() - 1)) {
                                var jsonObject = jsonArray.getJSONObject(i)
                                var ids = jsonObject.getInt("Id")
                                var area = jsonObject.getString("area")
                                var createTimeRaw = jsonObject.getString("createTime")
                                var createTime = createTimeRaw.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                var createTimeStrs = createTime[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                var createTimeStr = createTime[0].toString() + " " + createTimeStrs[0] + ":" + createTimeStrs[1]
                                jsonObject.getBoolean("isSelf")
                                var IstopBool = jsonObject.getBoolean("isTop")

                                jsonObject.getString("Content")
                                jsonObject.getString("Name")
                                var Teldata = jsonObject.getString("Tel")
                                data = UserLaunchRoad_RescueModel(ids.toString(), area, createTimeStr, Teldata, IstopBool)
                                dataList.add(data!!)

                            }
                            adapter!!.notifyDataSetChanged()
                            // The spinner is also cleared at the start of every response and on
                            // failure.
                            pullRefresh!!.isRefreshing = false
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

        })
    }

    private fun LoadMore() {
        // Cleared first so that idle-scroll events during the request cannot queue another page.
        isLoadMore = false
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        loading!!.text = "加载中"
        // Incremented before the request is sent; a failed request steps it back.
        pageNum++
        loadMore(pageNum)
    }

    /**
     * Undoes a failed page. For example, LoadMore raises pageNum from 1 to 2, then page 2 fails,
     * so pageNum returns to 1. If a refresh has reset pageNum to 1 in the meantime, 2 != 1 and
     * nothing is decremented.
     */
    private fun restoreLoadMore(page: Int) {
        // A refresh since the request has set pageNum back to 1; only the failed page is undone.
        if (pageNum == page) pageNum--
        isLoadMore = true
        pBar!!.visibility = View.GONE
        loading!!.text = "上拉加载"
    }

    private fun loadMore(i: Int) {
        // Requests the given page number, which LoadMore has already stored in pageNum.
        var call: retrofit2.Call<String> = RestClient.getInstance().getUserLaunchs(4, i)
        call.enqueue(object : retrofit2.Callback<String> {
            override fun onFailure(call: retrofit2.Call<String>, t: Throwable) {
                // A network failure re-enables loading so the user can scroll to the footer again
                // and retry the same page.
                restoreLoadMore(i)
                Utils().NetFailed(activity)
            }

            override fun onResponse(call: retrofit2.Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                try {
                    var respone = response.body()
                    if (null == respone || "" == respone || "[]" == respone || "null" == respone) {
                        restoreLoadMore(i)
                        Utils().requestError(activity)
                    } else {
                        var jsonObject = JSONObject(respone)
                        var returncode = jsonObject.getString("returncode")
                        var message = jsonObject.getString("message")
                        var datas = jsonObject.getString("data")
                        if ("10000" != returncode) {
                            restoreLoadMore(i)
                            CustomToast.showToast(activity, false, R.drawable.add_success, message)
                        } else {
                            var jsonArray = JSONArray(datas)
                            // Unlike the first-page loads, nothing is cleared here, so the rows
                            // are appended after the ones already shown.
                            if (jsonArray.length() < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            for (i in 0..(jsonArray.length() - 1)) {
                                var jsonObject = jsonArray.getJSONObject(i)
                                var ids = jsonObject.getInt("Id")
                                var area = jsonObject.getString("area")
                                var createTimeRaw = jsonObject.getString("createTime")
                                var createTime = createTimeRaw.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                var createTimeStrs = createTime[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                var createTimeStr = createTime[0].toString() + " " + createTimeStrs[0] + ":" + createTimeStrs[1]
                                jsonObject.getBoolean("isSelf")
                                var IstopBool = jsonObject.getBoolean("isTop")

                                jsonObject.getString("Content")
                                jsonObject.getString("Name")
                                var Teldata = jsonObject.getString("Tel")
                                data = UserLaunchRoad_RescueModel(ids.toString(), area, createTimeStr, Teldata, IstopBool)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                            // Also stops any pull-to-refresh spinner that is still running.
                            pullRefresh!!.isRefreshing = false
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }


    override fun onPause() {
        super.onPause()
        if ("0" != data_list!!.count.toString()) {
            // The list is emptied when the fragment pauses; onStart then fills it again from page
            // 1.
            adapter!!.clear()
        }
    }

    override fun onStart() {
        super.onStart()
        // Each start reloads page 1 when online; offline, the list is hidden and only the
        // no-network view shows.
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

    /*删除数据*/
    fun delete(ac: BaseFragmentActivity, type: String, id: String) {
        // Builds a fresh popup on every call. The buttons act only on the type and id passed in,
        // not on dataList.
        var popupWindowView = ac.layoutInflater.inflate(R.layout.activity_user_take_cash, null)
        mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        var dw = ColorDrawable(0x00FFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        var wh = Utils().getWH(ac)
        var width = wh[0]
        // The popup is 70% of the width from getWH, for example (1080 * 0.7).toInt() = 756.
        mpopupWindow!!.width = (width.toDouble() * 0.7).toInt()
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_user_info, null), Gravity.CENTER, 0, 0)
        // Dims the activity window while the popup is open; the dismiss listener restores full
        // opacity on every way of closing it.
        Utils().BackgroudAlpha(0.5f, ac)
        mpopupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, ac)
            }

        })
        popupWindowView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Returning false leaves touches unconsumed, so the popup's own views still
                // receive them.
                return false
            }
        })
        hint_content = popupWindowView.findViewById(R.id.hint_content)
        hint_content!!.text = "确定删除此条信息"
        hint_content!!.textSize = 18f
        // The text colour comes from the application instance, so ProjectApplication.instance must
        // be set by this point.
        hint_content!!.setTextColor(ProjectApplication.instance!!.resources.getColor(R.color.font_color))
        cancel = popupWindowView.findViewById(R.id.cancel)
        confirm = popupWindowView.findViewById(R.id.confirm)

        confirm!!.setOnClickListener {
            if (null != mpopupWindow) {
                // The popup closes before the request, so the loading dialog is the only thing
                // shown while the delete runs.
                mpopupWindow!!.dismiss()
            }
            ac.showLoadingDialog()
            RestClient.getInstance().deleteInfo(type, id).enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    Utils().requestError(ac)
                    ac.dismissLoadingDialog()
                }

                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    ac.dismissLoadingDialog()
                    var re = response!!.body()
                    // A null or empty body counts as a failed request. Any other body must be JSON
                    // with returncode and message keys.
                    if (re != "" && re != null) {
                        var json = JSONObject(re)
                        val returncode = json.getString("returncode")
                        val message = json.getString("message")
                        // The server's message is shown for every returncode, not just for
                        // success.
                        CustomToast.showToast(ac, false, R.mipmap.add_delete_pic, message)
                        if ("10000" == returncode) {
                            // Only on success is page 1 reloaded, so the deleted row disappears;
                            // offline, the list is hidden instead.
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

            })
        }
        // Cancel only closes the popup and sends no request.
        cancel!!.setOnClickListener {
            if (null != mpopupWindow) {
                mpopupWindow!!.dismiss()
            }
        }
    }
}

/*
 * Shows a paged list of cargo entries fetched from getUserLaunchs, with pull-to-refresh, loading
 * of the next page when the footer scrolls into view, and per-row actions for orders, refresh,
 * set-top, edit and delete. initData wires the views and listeners and calls firstLoad for page 1.
 * reFresh repeats that on a swipe, and LoadMore bumps pageNum and calls loadMore to append. All
 * three responses parse the same JSON shape into UserLaunchCargosModel rows in dataList, which the
 * adapter renders. isLoadMore and the footer text are shared state: every successful response
 * resets them from the page size, and LoadMore clears the flag first so only one page request runs
 * at a time.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.util.Log
import android.view.Gravity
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
import android.widget.RelativeLayout
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.pd_activity.cargos.CargosDetailsActivity
import com.zalteno.wuliu.pd_activity.cargos.UpdateCargosActivity
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.mime.CargosOrderActivity
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter.UserLaunchCargosAdapter
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model.UserLaunchCargosModel
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.Application.ProjectApplication

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds list state that the asynchronous callbacks read and write; the three loaders repeat the
 * same parsing, so a change to the row format usually has to be made in all three.
 */
class UserLaunchCargosActivity : BaseActivity() {
    /**
     * Confirmation popup created by delete, kept in a field so the confirm and cancel handlers can
     * dismiss it.
     */
    private var mpopupWindow: PopupWindow? = null
    private var data_list: ListView? = null
    private var loading: TextView? = null
    private var adapter: UserLaunchCargosAdapter? = null
    /**
     * Rows handed to the adapter; click handlers index it by list position, which matches because
     * the footer is the only extra row and sits after all of them.
     */
    private val dataList = ArrayList<UserLaunchCargosModel>()
    /**
     * True when another page may exist and no page request is in flight; LoadMore sets it false,
     * each successful response sets it true only if the page had 10 or more entries, and a failed
     * page request sets it back to true.
     */
    private var isLoadMore = true
    /**
     * Position of the last visible row, footer included, updated on every scroll and compared with
     * the footer position when scrolling stops.
     */
    private var visibleLastIndex = 0
    private var pBar: ProgressBar? = null
    /**
     * Footer row holding pBar and loading; once added it always sits at position adapter.count.
     */
    private var loadMoreView: View? = null
    private var noNet: LinearLayout? = null
    /**
     * Temporary holder for the model just built during parsing, before it is added to dataList.
     */
    private var data: UserLaunchCargosModel? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    private var isRefreshing = false

    private var hint_content: TextView? = null
    private var cancel: Button? = null
    private var confirm: Button? = null

    /**
     * Page last requested; LoadMore increments it before calling loadMore, and a swipe refresh
     * sets it back to 1.
     */
    private var pageNum = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_launch_cargos)
        StatusBarCompat.setStatusBarColor(this@UserLaunchCargosActivity, resources.getColor(R.color.white))
        val backImage = findViewById(R.id.backImage) as RelativeLayout
        val title = findViewById(R.id.title) as TextView
        val back = back()
        back.backBtn(this@UserLaunchCargosActivity, backImage, title, "我的发布-货源信息")
        // Must run after setContentView, since it looks up views in that layout.
        initData()
    }

    private fun initData() {
        noNet = findViewById(R.id.noNet) as LinearLayout
        // Hidden until a network check finds no connection.
        noNet!!.visibility = View.GONE
        data_list = findViewById(R.id.data_list) as ListView
        data_list!!.isVerticalScrollBarEnabled = false
        data_list!!.isFastScrollEnabled = false
        //下拉刷新
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        //加载更多
        loadMoreView = layoutInflater.inflate(R.layout.loadmore, null)
        pBar = loadMoreView!!.findViewById(R.id.pBar) as ProgressBar
        loading = loadMoreView!!.findViewById(R.id.loading) as TextView
        // Added before the adapter is set at the end of initData, which older ListView versions
        // require for footers.
        data_list!!.addFooterView(loadMoreView)
        //刷新
        pullRefresh!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A netConnectState result of 0 is treated as offline everywhere in this screen;
                // any other value counts as connected.
                val state = NetConnect.netConnectState(this@UserLaunchCargosActivity)
                if (state != 0) {
                    noNet!!.visibility = View.GONE
                    isRefreshing = true
                    // reFresh fetches page 1 and replaces the rows; pageNum is reset right after
                    // the request is queued, so the next LoadMore asks for page 2.
                    reFresh()
                    pageNum = 1
                } else {
                    CustomToast.showToast(this@UserLaunchCargosActivity, false, R.drawable.add_success, getString(R.string.noNet))
                    // Offline: stop the spinner at once, since no request will clear it.
                    pullRefresh!!.isRefreshing = false
                }
            }
        })
        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Footer index: with 10 adapter rows at positions 0..9 the footer is at 10, so
                // lastIndex is 10.
                val itemsLastIndex = adapter!!.count - 1
                val lastIndex = itemsLastIndex + 1
                // Loads only when scrolling has stopped with the footer as the last visible row
                // and isLoadMore set; e.g. firstVisibleItem 3 with visibleItemCount 8 gives
                // visibleLastIndex 10, matching the footer above.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isLoadMore) {
                    val state = NetConnect.netConnectState(this@UserLaunchCargosActivity)
                    if (state != 0) {
                        noNet!!.visibility = View.GONE
                        LoadMore()
                    } else {
                        // Offline: only a toast; isLoadMore stays set, so the next idle stop at
                        // the footer tries again.
                        CustomToast.showToast(this@UserLaunchCargosActivity, false, R.drawable.add_success, getString(R.string.noNet))
                    }
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }
        })
        // The login flag is read once here, so a change after the screen opens is not seen by the
        // item click handler.
        val sp = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE)
        val login_flag = sp.getString("login_flag", "-1")
        //item点击事件
        data_list!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, itemView: View, position: Int, id: Long) {
                // Ignores taps on the footer: count includes it, so position + 1 equals count only
                // for that last row.
                if (data_list!!.count != position + 1) {
                    // A flag of "1" opens the detail screen with the row id; any other value,
                    // including the "-1" default when the key is unset, shows the not-logged-in
                    // popup.
                    if ("1" == login_flag) {
                        val intent = Intent(this@UserLaunchCargosActivity, CargosDetailsActivity::class.java)
                        intent.putExtra("id", dataList[position].ids)
                        startActivity(intent)
                    } else {
                        PopWindows().IsNotLogin(this@UserLaunchCargosActivity, "1")
                    }
                }
            }
        })

        // The first request is queued here, before the adapter exists; its callback uses the
        // adapter, so it relies on the response being handled after initData has assigned it
        // below.
        val state = NetConnect.netConnectState(this)
        if (state != 0) {
            noNet!!.visibility = View.GONE
            isRefreshing = true
            firstLoad()
        } else {
            // No connection at start: the no-network panel is shown and nothing is fetched until a
            // swipe refresh.
            noNet!!.visibility = View.VISIBLE
        }
        // Each row callback gets a position and reads the matching entry of dataList, so these
        // lookups rely on the adapter showing dataList in the same order.
        adapter = UserLaunchCargosAdapter(this@UserLaunchCargosActivity, dataList, data_list, object : UserLaunchCargosAdapter.OrderClickListener {
            override fun onOrderClick(view: View, position: Int) {
                val intent = Intent(this@UserLaunchCargosActivity, CargosOrderActivity::class.java)
                intent.putExtra("id", dataList[position].ids)
                // The order screen also receives the already formatted creation time.
                intent.putExtra("time", dataList[position].createTime)
                startActivity(intent)
            }
        }, object : UserLaunchCargosAdapter.RefreshClickListener {
            override fun onRefreshClick(view: View, position: Int) {
                // Refresh, set-top and delete all pass the type "1" together with the row id.
                PopWindows().refresh(this@UserLaunchCargosActivity, "1", dataList[position].ids)
            }
        }, object : UserLaunchCargosAdapter.SetTopClickListener {
            override fun onSetTopClick(view: View, position: Int) {
                PopWindows().popSetTopWindow(this@UserLaunchCargosActivity, "1", dataList[position].ids)
            }
        }, object : UserLaunchCargosAdapter.DeleteClickListener {
            override fun onDeleteClick(view: View, position: Int) {
                // Only opens the confirmation popup; the delete request is sent from its confirm
                // button.
                delete(this@UserLaunchCargosActivity, "1", dataList[position].ids)

            }
        }, object : UserLaunchCargosAdapter.UpdateClickListener {
            override fun onUpdateClick(view: View, position: Int) {
                val intent = Intent(this@UserLaunchCargosActivity, UpdateCargosActivity::class.java)
                intent.putExtra("id", dataList[position].ids)
                startActivity(intent)
            }
        })
        data_list!!.adapter = adapter
        adapter!!.notifyDataSetChanged()

    }

    //第一次加载
    fun firstLoad() {
        // Always requests page 1; the first argument is the same fixed 1 that reFresh and loadMore
        // pass.
        val call = RestClient.instance.getUserLaunchs(1, 1);
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The footer spinner is hidden on any response, before the body is checked.
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    Log.e("responerespone---000", "respone==" + respone)
                    // A missing or empty body, a bare "[]" or the text "null" counts as a request error;
                    // anything else must parse as an object with returncode, message and data, and
                    // any JSONException stops parsing and is only printed.
                    if (null != respone && "" != respone && "[]" != respone && "null" != respone) {
                        val jsonObject1 = JSONObject(respone)
                        val returncode = jsonObject1.getString("returncode")
                        val message = jsonObject1.getString("message")
                        val datas = jsonObject1.getString("data")
                        // Any returncode other than "10000" shows the server message and leaves
                        // the current rows in place.
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@UserLaunchCargosActivity, false, R.drawable.add_success, message)
                        } else {
                            val jsonArray = JSONArray(datas)
                            if (data_list!!.count != 0) {
                                // Clears before appending, so page 1 replaces whatever was shown,
                                // for example after a delete.
                                adapter!!.clear()
                            }

                            // A page under 10 entries marks the end: with 7 entries the footer
                            // reads no-more and load-more stops; with exactly 10 it stays enabled
                            // even if the next page turns out empty.
                            if (jsonArray.length() < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }


                            (0 until jsonArray.length()).forEach {
                                val jsonObject = jsonArray.getJSONObject(it)
                                val id = jsonObject.getString("id")
                                val beginArea = jsonObject.getString("beginArea")
                                val endArea = jsonObject.getString("endArea")
                                val goodsName = jsonObject.getString("goodsName")
                                val count = jsonObject.getString("count")
                                val imagesUrl = jsonObject.getString("imagesUrl")
                                val goodsInfo = jsonObject.getString("goodsInfo")
                                val type = jsonObject.getString("type")
                                val createTime = jsonObject.getString("createTime")
                                // createTime must contain a "T" followed by at least hours and
                                // minutes: "<day>T08:05:30" splits into "<day>" and "08:05:30",
                                // then into "08", "05", "30", giving "<day> 08:05".
                                val createTimeArr = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                // getBoolean accepts a boolean or the strings "true"/"false"; any
                                // other value throws JSONException and the rest of the page is
                                // skipped.
                                val isTop = jsonObject.getBoolean("isTop")
                                val time = createTimeArr[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val createTimeStr = createTimeArr[0] + " " + time[0] + ":" + time[1]
                                data = UserLaunchCargosModel(id, imagesUrl, goodsName, goodsInfo, beginArea, endArea, createTimeStr, isTop)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                        }
                    } else {
                        // Reached only for the empty-like bodies listed above.
                        Utils().requestError(this@UserLaunchCargosActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // On network failure the footer text and isLoadMore keep their previous values.
                Utils().NetFailed(this@UserLaunchCargosActivity)
            }
        })
    }

    /**
     * Shows a centered confirmation popup for deleting entry id of the given type, dimming the
     * activity while it is open; confirming closes it, sends deleteInfo and, on success, reloads
     * from page 1.
     */
    fun delete(ac: BaseActivity, type: String, id: String) {
        val popupWindowView = ac.layoutInflater.inflate(R.layout.custom_dialog_itle_view, null)
        mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // The int has no alpha bits set, so the drawable is fully transparent; a non-null
        // background is what lets a focusable popup close on outside touches on older platform
        // versions.
        val dw = ColorDrawable(0xffffff)
        mpopupWindow!!.setBackgroundDrawable(dw)
        // Index 0 of getWH is used as the screen width; the popup takes 70% of it, e.g. 1080 gives
        // 756.
        val width = Utils().getWH(ac).get(0)
        mpopupWindow!!.width = (width * 0.7).toInt()
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_user_info, null), Gravity.CENTER, 0, 0)
        // Dims to half opacity; the dismiss listener below restores full opacity however the popup
        // closes.
        Utils().BackgroudAlpha(0.5f, ac)
        mpopupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, ac)
            }
        })
        popupWindowView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Returning false leaves touch handling to the popup's own buttons.
                return false
            }
        })
        hint_content = popupWindowView.findViewById(R.id.hint_content) as TextView
        hint_content!!.text = "确定删除此条信息"
        hint_content!!.textSize = 18f
        val instance = ProjectApplication.instance!!
        hint_content!!.setTextColor(instance.resources.getColor(R.color.font_color))
        cancel = popupWindowView.findViewById(R.id.cancel) as Button
        confirm = popupWindowView.findViewById(R.id.confirm) as Button
        confirm!!.setOnClickListener {
            if (null != mpopupWindow) {
                // The popup is closed before the request is sent, so the same dialog cannot be
                // confirmed twice.
                mpopupWindow!!.dismiss()
            }
            // The loading dialog shown here is dismissed on every outcome below.
            ac.showLoadingDialog()
            val call = RestClient.instance.deleteInfo(type, id)
            call.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    ac.dismissLoadingDialog()
                    var re = response!!.body()
                    // A null or empty body is treated as a request error.
                    if (re != "" && re != null) {
                        var json = JSONObject(re)
                        val returncode = json.getString("returncode")
                        val message = json.getString("message")
                        // The server message is shown for both success and failure codes.
                        CustomToast.showToast(ac, false, R.mipmap.add_delete_pic, message)
                        // On success the list is reloaded from page 1 through firstLoad, which
                        // clears and rebuilds it, instead of removing the row locally.
                        if ("10000" == returncode) {
                            val state = NetConnect.netConnectState(this@UserLaunchCargosActivity)
                            if (state != 0) {
                                pullRefresh!!.visibility = View.VISIBLE
                                noNet!!.visibility = View.GONE
                                isRefreshing = true
                                pageNum = 1
                                firstLoad()
                            } else {
                                // Offline after a delete: the list is hidden and only the
                                // no-network panel shows.
                                noNet!!.visibility = View.VISIBLE
                                pullRefresh!!.visibility = View.GONE
                            }

                        }

                    } else {
                        Utils().requestError(ac)
                        ac.dismissLoadingDialog()
                    }
                }

                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    // Network failure shows the same request-error message as an empty body.
                    Utils().requestError(ac)
                    ac.dismissLoadingDialog()
                }

            })
        }
        cancel!!.setOnClickListener {
            if (null != mpopupWindow) {
                mpopupWindow!!.dismiss()
            }
        }
    }

    /**
     * Clears isLoadMore first so further idle stops at the footer do nothing until loadMore's
     * response decides whether more pages exist; starting from pageNum 1 it requests page 2.
     */
    private fun LoadMore() {
        isLoadMore = false
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        loading!!.text = "加载中"
        pageNum++
        loadMore(pageNum)
    }

    private fun resetLoadMore(page: Int) {
        // A refresh since the request has set pageNum back to 1; only the failed page is undone.
        if (pageNum == page) pageNum--
        pBar!!.visibility = View.GONE
        loading!!.text = "上拉加载"
        isLoadMore = true
    }

    private fun reFresh() {
        // Same page-1 request as firstLoad; unlike it, this path also stops the swipe spinner once
        // the request completes.
        val call = RestClient.instance.getUserLaunchs(1, 1);
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                pullRefresh!!.isRefreshing = false
                try {
                    val respone = response.body()
                    if (null != respone && "" != respone && "[]" != respone && "null" != respone) {
                        val jsonObject1 = JSONObject(respone)
                        val returncode = jsonObject1.getString("returncode")
                        val message = jsonObject1.getString("message")
                        val datas = jsonObject1.getString("data")
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@UserLaunchCargosActivity, false, R.drawable.add_success, message)
                        } else {
                            val jsonArray = JSONArray(datas)
                            // Hidden again here so the footer spinner is off before the new rows
                            // are drawn.
                            pBar!!.visibility = View.GONE

                            if (data_list!!.count != 0) {
                                adapter!!.clear()
                            }

                            // Same 10-entry rule as the first load, so a refresh re-enables paging
                            // when page 1 is full.
                            if (jsonArray.length() < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }

                            (0 until jsonArray.length()).forEach {
                                val jsonObject = jsonArray.getJSONObject(it)
                                val id = jsonObject.getString("id")
                                val beginArea = jsonObject.getString("beginArea")
                                val endArea = jsonObject.getString("endArea")
                                val goodsName = jsonObject.getString("goodsName")
                                val count = jsonObject.getString("count")
                                val imagesUrl = jsonObject.getString("imagesUrl")
                                val goodsInfo = jsonObject.getString("goodsInfo")
                                val type = jsonObject.getString("type")
                                val createTime = jsonObject.getString("createTime")
                                val createTimeArr = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val isTop = jsonObject.getBoolean("isTop")
                                val time = createTimeArr[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val createTimeStr = createTimeArr[0] + " " + time[0] + ":" + time[1]
                                data = UserLaunchCargosModel(id, imagesUrl, goodsName, goodsInfo, beginArea, endArea, createTimeStr, isTop)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                            // The swipe spinner is stopped again once the rows are shown.
                            pullRefresh!!.isRefreshing = false

                        }
                    } else {
                        Utils().requestError(this@UserLaunchCargosActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                pullRefresh!!.isRefreshing = false
                Utils().NetFailed(this@UserLaunchCargosActivity)
            }
        })
    }

    /**
     * Requests the given page and appends its entries to dataList without clearing, so rows from
     * earlier pages stay above them.
     */
    private fun loadMore(page: Int) {
        val call = RestClient.instance.getUserLaunchs(1, page)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    if (null != respone && "" != respone && "[]" != respone && "null" != respone) {
                        val jsonObject1 = JSONObject(respone)
                        val returncode = jsonObject1.getString("returncode")
                        val message = jsonObject1.getString("message")
                        val datas = jsonObject1.getString("data")
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@UserLaunchCargosActivity, false, R.drawable.add_success, message)
                            resetLoadMore(page)
                        } else {
                            val jsonArray = JSONArray(datas)

                            // A short page ends paging and leaves isLoadMore false; a full page
                            // turns it back on for the next footer stop.
                            if (jsonArray.length() < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }


                            (0 until jsonArray.length()).forEach {
                                val jsonObject = jsonArray.getJSONObject(it)
                                val id = jsonObject.getString("id")
                                val beginArea = jsonObject.getString("beginArea")
                                val endArea = jsonObject.getString("endArea")
                                val goodsName = jsonObject.getString("goodsName")
                                val count = jsonObject.getString("count")
                                val imagesUrl = jsonObject.getString("imagesUrl")
                                val goodsInfo = jsonObject.getString("goodsInfo")
                                val type = jsonObject.getString("type")
                                val createTime = jsonObject.getString("createTime")
                                val createTimeArr = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val isTop = jsonObject.getBoolean("isTop")
                                val time = createTimeArr[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val createTimeStr = createTimeArr[0] + " " + time[0] + ":" + time[1]
                                data = UserLaunchCargosModel(id, imagesUrl, goodsName, goodsInfo, beginArea, endArea, createTimeStr, isTop)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                            // Also stops the swipe spinner in case a refresh gesture overlapped
                            // this page load.
                            pullRefresh!!.isRefreshing = false
                        }
                    } else {
                        Utils().requestError(this@UserLaunchCargosActivity)
                        resetLoadMore(page)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Utils().NetFailed(this@UserLaunchCargosActivity)
                resetLoadMore(page)
            }
        })
    }

}

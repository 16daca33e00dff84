/*
 * Shows the current user's own recruitment posts in a paged ListView. Posts are fetched with
 * RestClient.getUserLaunchs(5, page), and each reply is a JSON envelope in which returncode
 * "10000" marks success. onStart loads page 1 through firstLoad, pull-to-refresh reloads page 1
 * through reFresh, and scrolling to the footer row calls LoadMore, which raises pageNum and
 * appends the next page. The pageNum and isLoadMore fields are shared by all three loaders: a page
 * with fewer than 10 items ends paging, and isLoadMore stays false while a next-page request runs.
 * Row buttons open refresh and set-top popups, an edit screen, or a delete confirmation that
 * reloads page 1 after success.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_fragment

import android.annotation.SuppressLint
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
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter.UserLaunchRecruitmentAdapter
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model.UserLaunchRecruitmentModel
import com.zalteno.wuliu.pd_activity.recruitment.RecruitmentDetailsActivity
import com.zalteno.wuliu.pd_activity.recruitment.UpdateRecruitmentActivity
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
 * Views are looked up once in onCreateView and kept in nullable fields that every callback
 * dereferences with !!, so the loaders must only run after onCreateView has filled them.
 */
class UserLaunchRecruitmentFragment : RxFragment() {
    /**
     * Holds the model built most recently by a parse loop; each one is also appended to dataList,
     * which is the list the adapter shows.
     */
    private var data: UserLaunchRecruitmentModel? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    private var data_list: ListView? = null
    /**
     * Footer row holding pBar and the loading text; it always sits after the last data row, which
     * the scroll and click listeners rely on.
     */
    private var loadMoreView: View? = null
    private var mpopupWindow: PopupWindow? = null
    private var noNet: LinearLayout? = null
    private var pBar: ProgressBar? = null
    private var loading: TextView? = null
    private var adapter: UserLaunchRecruitmentAdapter? = null
    private var isRefreshing = false
    /**
     * Position of the last visible ListView row, footer included; onScroll updates it and
     * onScrollStateChanged compares it with the footer position.
     */
    private var visibleLastIndex = 0
    /**
     * Page last requested: 1 after firstLoad or a refresh, raised by LoadMore before its request
     * and lowered again by loadMoreFailed.
     */
    private var pageNum = 1
    /**
     * Also false while a next-page request is in flight, so an idle scroll at the footer cannot
     * start a second request for the same page.
     */
    private var isLoadMore = true// 判断是否还有下一页
    /**
     * The same list is handed to the adapter, so the parse loops fill it and the row callbacks
     * index it by ListView position.
     */
    private val dataList = ArrayList<UserLaunchRecruitmentModel>()//设置globe变量
    private var hint_content: TextView? = null
    /**
     * Set from the clicked row's jobType just before a popup opens; a jobType matching none of the
     * three labels leaves the previous value, which is "0" until one has matched.
     */
    private var gzType = "0"
    private var cancel: Button? = null
    private var confirm: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Colours the host activity's status bar white as soon as the fragment is created, before
        // its view exists.
        StatusBarCompat.setStatusBarColor(activity, resources.getColor(R.color.white))
    }

    @SuppressLint("WrongConstant")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_message, null)
        pullRefresh = view.findViewById(R.id.pullRefresh)
        data_list = view.findViewById(R.id.data_list)
        noNet = view.findViewById(R.id.noNet)
        // The no-network panel starts visible; onStart hides it once netConnectState reports a
        // connection.
        noNet!!.setVisibility(LinearLayout.VISIBLE)
        data_list!!.setVerticalScrollBarEnabled(false)
        data_list!!.setFastScrollEnabled(false)
        //获取加载布局
        loadMoreView = layoutInflater.inflate(R.layout.layout_tab, null)
        //获取加载布局中组建
        pBar = loadMoreView!!.findViewById(R.id.pBar)
        loading = loadMoreView!!.findViewById(R.id.loading)
        //添加到listview的底部
        data_list!!.addFooterView(loadMoreView)
        //刷新监听
        pullRefresh!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A netConnectState result of 0 is treated as offline, and then no request is
                // made.
                if (NetConnect.netConnectState(activity) != 0) {
                    noNet!!.setVisibility(LinearLayout.GONE)
                    //判断是否是刷新状态
                    isRefreshing = true
                    // reFresh always asks for page 1 itself; resetting pageNum right after is
                    // still in time because its callbacks run later on the main thread.
                    reFresh()
                    pageNum = 1
                } else {
                    CustomToast.showToast(activity, false, R.drawable.add_success, getString(R.string.noNet))
                    // No request was started, so the spinner the swipe gesture turned on must be
                    // stopped here.
                    pullRefresh!!.setRefreshing(false)
                }
            }
        })
        //设置监听
        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Worked example: with 10 posts the footer sits at position 10; if rows 4 to 10
                // are visible, visibleLastIndex is 4 + 7 - 1 = 10, which equals lastIndex, so an
                // idle scroll there loads the next page.
                val itemsLastIndex = adapter!!.count - 1 //数据集最后一项的索引
                val lastIndex = itemsLastIndex + 1//加上底部的loadMoreView项
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isLoadMore) {
                    if (NetConnect.netConnectState(activity) != 0) {
                        noNet!!.setVisibility(LinearLayout.GONE)
                        // The offline branch only shows a toast and leaves isLoadMore true, so a
                        // later scroll can try again.
                        LoadMore()
                    } else {
                        CustomToast.showToast(activity, false, R.drawable.add_success, getString(R.string.noNet))
                    }
                }
            }

            //滚动时调用
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // 计算最后可见条目的索引
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }
        })
        //lv的点击监听
        data_list!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The footer is the last row, so its position plus one equals the ListView count:
                // with 10 posts the count is 11 and a tap at position 10 is ignored.
                if (data_list!!.count != position + 1) {
                    val intent = Intent(activity, RecruitmentDetailsActivity::class.java)
                    // With no header rows, a ListView position below the footer is also the index
                    // into dataList.
                    intent.putExtra("id", dataList!![position].ids)
                    startActivity(intent)
                }
            }
        }
        adapter = UserLaunchRecruitmentAdapter(activity, dataList, data_list, object : UserLaunchRecruitmentAdapter.RefreshClickListener {
            override fun onRefreshClick(view: View, position: Int) {
                // Maps the row's jobType label to the code the popup uses: the three labels give
                // "51", "52" and "53" in that order.
                val TypeStr = dataList!![position].jobType
                if (TypeStr == "招聘") {
                    gzType = "51"
                } else if (TypeStr == "求职") {
                    gzType = "52"
                } else if (TypeStr == "兼职") {
                    gzType = "53"
                }
                // Casting the host activity to BaseFragmentActivity means this fragment must be
                // hosted by one, or the click throws ClassCastException.
                PopWindows().refresh(activity as BaseFragmentActivity, gzType, dataList!![position].ids!!)
            }
        }, object : UserLaunchRecruitmentAdapter.SetTopClickListener {
            override fun onSetTopClick(view: View, position: Int) {
                val TypeStr = dataList!![position].jobType
                if (TypeStr == "招聘") {
                    gzType = "51"
                } else if (TypeStr == "求职") {
                    gzType = "52"
                } else if (TypeStr == "兼职") {
                    gzType = "53"
                }
                // Same jobType-to-code mapping as the refresh button, sent to the set-top popup
                // instead.
                PopWindows().popSetTopWindow(activity as BaseFragmentActivity, gzType, dataList!![position].ids!!)
            }
        }, object : UserLaunchRecruitmentAdapter.DeleteClickListener {
            override fun onDeleteClick(view: View, position: Int) {
                // Passes type "5", the same category number the list is fetched with, and the
                // row's id to the confirmation popup below.
                delete(activity as BaseFragmentActivity, "5", dataList!![position].ids!!)
            }
        }, object : UserLaunchRecruitmentAdapter.UpdateClickListener {
            override fun onUpdateClick(view: View, position: Int) {//跳转到更新招聘界面
                // Opens the edit screen for this post; onPause and onStart reload the list when
                // the user comes back.
                val intent = Intent(activity, UpdateRecruitmentActivity::class.java)
                intent.putExtra("id", dataList!![position].ids)
                startActivity(intent)
            }
        })
        data_list!!.adapter = adapter
        adapter!!.notifyDataSetChanged()
        return view
    }

    //一进入页面加载第一页数据
    fun firstLoad() {
        // Public, and also called from onStart and after a successful delete; it always requests
        // page 1 and replaces the list contents.
        pageNum = 1
        //传递传递数据－page
        RestClient.getInstance()!!.getUserLaunchs(5, 1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The footer progress bar is hidden for every response, whether the list changes
                // or not.
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    // A null body, an empty string, "[]" or "null" counts as a bad reply and only
                    // triggers requestError; the list is left as it was.
                    if (null != respone && "" != respone && "[]" != respone && "null" != respone) {
                        val jsonObject = JSONObject(respone!!)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        // A non-success returncode shows the server's message in a toast and
                        // leaves the list unchanged.
                        if ("10000" != returncode) {
                            CustomToast.showToast(activity, false, R.drawable.add_success, message)
                            Log.d("ddddddd", "ddd==ggg==")
                        } else {
                            val jsonArray = JSONArray(datas)
                            // The list is cleared before page 1 is added, because this call
                            // replaces the contents instead of appending.
                            if (data_list!!.count != 0) {
                                adapter!!.clear()
                            }
                            // Fewer than 10 items marks the last page: 7 items shows the no-more
                            // text and stops paging, while exactly 10 allows one more request even
                            // if that page turns out empty.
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
                                Log.d("ddddddd", "ddd==gsssgg=cccc=")
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                val ids = jsonObject1.getString("Id")
                                val areaStr = jsonObject1.getString("area")
                                var createTime = jsonObject1.getString("createTime")
                                // Splitting on "T" keeps the text before the first T, so an
                                // ISO-style date-time becomes its date part alone.
                                val createTimeList: Array<String> = createTime.split("T".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val createTimeStr = createTimeList[0]
                                // These values are read and thrown away; a missing key still
                                // throws JSONException, which is caught below and ends parsing of
                                // the remaining items.
                                jsonObject1.getBoolean("isSelf")
                                val isTop = jsonObject1.getBoolean("isTop")
                                jsonObject1.getString("Content")
                                jsonObject1.getString("Name")
                                jsonObject1.getString("Tel")
                                val TypeStr = jsonObject1.getString("Type")
                                val JiazhaoStr = jsonObject1.getString("Jiazhao")
                                Log.d("ddddddd", "ddd==gsssgg=cccc=")
                                data = UserLaunchRecruitmentModel(ids, TypeStr, JiazhaoStr, areaStr, createTimeStr, isTop)
                                dataList.add(data!!)
                            }
                            // Only reached when every item parsed, since a JSONException jumps
                            // straight to the catch.
                            adapter!!.notifyDataSetChanged()
                        }
                    } else {
                        Utils().requestError(activity)
                    }
                } catch (e: JSONException) {
                    // Parse errors are only printed; the user sees no message.
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // On network failure only a failure notice is shown; the list and paging state
                // stay as they were.
                Utils().NetFailed(activity)
            }
        })
    }

    //    刷新加载数据
    private fun reFresh() {
        //传递传递数据－page
        RestClient.getInstance()!!.getUserLaunchs(5, 1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                // Stopping the spinner first covers every response path, including error codes and
                // bad bodies, not only the success branch.
                pullRefresh!!.setRefreshing(false)
                try {
                    val respone = response.body()
                    if (null != respone && "" != respone && "[]" != respone && "null" != respone) {
                        val jsonObject = JSONObject(respone!!)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        if ("10000" != returncode) {
                            CustomToast.showToast(activity, false, R.drawable.add_success, message)
                        } else {
                            val jsonArray = JSONArray(datas)
                            pBar!!.visibility = View.GONE
                            if (data_list!!.count != 0) {
                                // As in firstLoad, a refresh replaces the list with page 1 instead
                                // of appending to it.
                                adapter!!.clear()
                            }
                            // Same 10-item rule as firstLoad decides whether scrolling to the
                            // footer may load another page.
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
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                val ids = jsonObject1.getString("Id")
                                val areaStr = jsonObject1.getString("area")
                                var createTime = jsonObject1.getString("createTime")
                                val createTimeList: Array<String> = createTime.split("T".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val createTimeStr = createTimeList[0]
                                jsonObject1.getBoolean("isSelf")
                                val isTop = jsonObject1.getBoolean("isTop")
                                jsonObject1.getString("Content")
                                jsonObject1.getString("Name")
                                jsonObject1.getString("Tel")
                                val TypeStr = jsonObject1.getString("Type")
                                val JiazhaoStr = jsonObject1.getString("Jiazhao")
                                data = UserLaunchRecruitmentModel(ids, TypeStr, JiazhaoStr, areaStr, createTimeStr, isTop)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                            // The refresh spinner is already stopped when any response arrives,
                            // and onFailure stops it when the request fails.
                            pullRefresh!!.setRefreshing(false)
                        }
                    } else {
                        Utils().requestError(activity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // The spinner must be stopped on failure too, or it would keep spinning with no
                // request left to stop it.
                pullRefresh!!.setRefreshing(false)
                Utils().NetFailed(activity)
            }
        })
    }

    //上拉加载更多
    private fun LoadMore() {
        //将底部显示设置为加载中，再次滑动不会再加载
        isLoadMore = false
        // Footer shows its progress state until the response or loadMoreFailed changes it.
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        loading!!.text = "加载中"
        // pageNum is raised before the request, so from page 2 the request asks for page 3; if it
        // fails, loadMoreFailed brings pageNum back to 2.
        pageNum++
        loadMore(pageNum)
    }

    //    加载更多
    private fun loadMore(page: Int) {
        // The page number is passed in so the callbacks know which page they asked for, which
        // loadMoreFailed compares with the current pageNum.
        RestClient.getInstance()!!.getUserLaunchs(5, page).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    if (null != respone && "" != respone && "[]" != respone && "null" != respone) {
                        val jsonObject = JSONObject(respone!!)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        if ("10000" != returncode) {
                            CustomToast.showToast(activity, false, R.drawable.add_success, message)
                            // A server-side error undoes the page increment so the same page can
                            // be requested again.
                            loadMoreFailed(page)
                        } else {
                            val jsonArray = JSONArray(datas)
                            // Unlike the first-page loaders, nothing is cleared here; new items
                            // are appended after the current ones.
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
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                val ids = jsonObject1.getString("Id")
                                val areaStr = jsonObject1.getString("area")
                                var createTime = jsonObject1.getString("createTime")
                                val createTimeList: Array<String> = createTime.split("T".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val createTimeStr = createTimeList[0]
                                jsonObject1.getBoolean("isSelf")
                                val isTop = jsonObject1.getBoolean("isTop")
                                jsonObject1.getString("Content")
                                jsonObject1.getString("Name")
                                jsonObject1.getString("Tel")
                                val TypeStr = jsonObject1.getString("Type")
                                val JiazhaoStr = jsonObject1.getString("Jiazhao")
                                data = UserLaunchRecruitmentModel(ids, TypeStr, JiazhaoStr, areaStr, createTimeStr, isTop)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                            // The swipe spinner is normally already off here; this only makes sure
                            // it is stopped after an append.
                            pullRefresh!!.setRefreshing(false)
                        }
                    } else {
                        Utils().requestError(activity)
                        // A bad body is handled like a network failure: show the error, then roll
                        // back the page.
                        loadMoreFailed(page)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Utils().NetFailed(activity)
                // Network failure rolls back the page the same way, so the footer offers loading
                // again.
                loadMoreFailed(page)
            }
        })
    }

    private fun loadMoreFailed(page: Int) {
        // A refresh since the request has set pageNum back to 1; only the failed page is undone.
        if (pageNum == page) pageNum--
        pBar!!.visibility = View.GONE
        // Re-enabling paging lets the next idle scroll at the footer retry the page that failed.
        isLoadMore = true
        // Puts back the pull-up prompt in place of the loading text set by LoadMore.
        loading!!.text = "上拉加载"
    }

    override fun onPause() {
        super.onPause()
        // The list is emptied when the fragment pauses; onStart refills it from page 1, so
        // returning from the details or edit screen shows fresh data.
        if (data_list!!.count != 0) {
            adapter!!.clear()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the list is reloaded from page 1 each time the fragment becomes
        // visible while online.
        if (NetConnect.netConnectState(activity) != 0) {
            pullRefresh!!.setVisibility(SwipeRefreshLayout.VISIBLE)
            noNet!!.setVisibility(LinearLayout.GONE)
            //判断是否是刷新状态
            isRefreshing = true
            pageNum = 1
            firstLoad()
        } else {
            noNet!!.setVisibility(LinearLayout.VISIBLE)
            // Offline, the list area is hidden and only the no-network panel shows.
            pullRefresh!!.setVisibility(SwipeRefreshLayout.GONE)
        }
    }

    /**
     * Shows a confirmation popup for deleting one post; the delete request is only sent from its
     * confirm button, and a successful result reloads page 1.
     */
    fun delete(ac: BaseFragmentActivity, type: String, id: String) {
        val popupWindowView = ac.getLayoutInflater().inflate(R.layout.activity_user_take_cash, null)
        // The last argument makes the popup focusable, so it receives key and touch input ahead of
        // the window behind it.
        mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        //实例化一个ColorDrawable颜色为透明
        val dw = ColorDrawable(0x00FFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        //设置popupWindow的宽
        mpopupWindow!!.setWidth((Utils().getWH(ac)!![0] * 0.7).toInt())
        mpopupWindow!!.showAtLocation(ac.getLayoutInflater().inflate(R.layout.activity_user_info, null), Gravity.CENTER, 0, 0)
        // Dims the activity to half opacity while the popup is open; the dismiss listener sets it
        // back to full opacity.
        Utils().BackgroudAlpha(0.5f, ac)
        mpopupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, ac)
            }
        })
        popupWindowView.setOnTouchListener(object : View.OnTouchListener {
            // Returning false leaves touches unconsumed, so they still reach the popup's own
            // views.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return false
            }
        })
        hint_content = popupWindowView.findViewById(R.id.hint_content)
        hint_content!!.setText("确定删除此条信息")
        hint_content!!.setTextSize(18f)
        hint_content!!.setTextColor(ProjectApplication.instance!!.resources.getColor(R.color.font_color))
        //初始控件
        cancel = popupWindowView.findViewById(R.id.cancel)
        confirm = popupWindowView.findViewById(R.id.confirm)
        confirm!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mpopupWindow != null) {
                    mpopupWindow!!.dismiss()
                }
                // The loading dialog stays up until the delete callback runs, and every callback
                // path dismisses it.
                ac.showLoadingDialog()
                RestClient.getInstance()!!.deleteInfo(type, id).enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>?, response: Response<String>?) {
                        ac.dismissLoadingDialog()
                        val re = response!!.body()
                        // An empty or null body skips parsing and shows requestError instead.
                        if (re != "" && re != null) {
                            val json = JSONObject(re)
                            val returnCode = json.getString("returncode")
                            val message = json.getString("message")
                            // The server's message is shown whether or not the delete succeeded.
                            CustomToast.showToast(ac, false, R.mipmap.add_delete_pic, message)
                            if ("10000" == returnCode) {
                                // After a successful delete the list is reloaded from page 1 when
                                // online, the same way onStart does it.
                                if (NetConnect.netConnectState(activity) != 0) {
                                    pullRefresh!!.setVisibility(SwipeRefreshLayout.VISIBLE)
                                    noNet!!.setVisibility(LinearLayout.GONE)
                                    //判断是否是刷新状态
                                    isRefreshing = true
                                    pageNum = 1
                                    firstLoad()
                                } else {
                                    noNet!!.setVisibility(LinearLayout.VISIBLE)
                                    pullRefresh!!.setVisibility(SwipeRefreshLayout.GONE)
                                }
                            }
                        } else {
                            Utils().requestError(ac)
                            ac.dismissLoadingDialog()
                        }
                    }

                    override fun onFailure(call: Call<String>?, t: Throwable?) {
                        // A failed delete leaves the list untouched; only an error notice is
                        // shown.
                        Utils().requestError(ac)
                        ac.dismissLoadingDialog()
                    }
                })
            }
        })
        cancel!!.setOnClickListener(object : View.OnClickListener {
            // Cancel only closes the popup, which also brings back full opacity through the
            // dismiss listener; no request is made.
            override fun onClick(view: View) {
                if (mpopupWindow != null) {
                    mpopupWindow!!.dismiss()
                }
            }
        })

    }
}

/*
 * Shows the user's own car-transfer postings in a paged ListView with swipe-to-refresh,
 * scroll-to-load paging and per-row actions. initData wires the views and listeners, then
 * firstLoad fetches page 1. reFresh also fetches page 1 and replaces the rows, while LoadMore and
 * loadMore advance pageNum and append rows. All three share dataList (the adapter's backing list),
 * isLoadMore and the footer's pBar and loading views, and all treat a page of fewer than 10 items
 * as the last one. Row buttons go to PopWindows for refresh and set-top, open
 * UpdateCar_TransferActivity to edit, or call delete, which asks for confirmation and reloads page
 * 1 on success.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_activity

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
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
import com.zalteno.wuliu.pd_activity.car_transfer.Car_TransferDetailsActivity
import com.zalteno.wuliu.pd_activity.car_transfer.UpdateCar_TransferActivity
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter.UserLaunchCar_TransferAdapter
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model.UserLaunchCar_TransferModel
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
 * 我的发布-车辆转让
 */

class UserLaunchCarTransferActivity : BaseActivity() {
    /**
     * Index of the last row on screen, footer included; onScroll updates it and the scroll
     * listener compares it with the footer's index to decide when to page.
     */
    private var visibleLastIndex = 0
    /**
     * Last page requested; LoadMore increments it before each request and the pull-to-refresh
     * listener sets it back to 1.
     */
    private var pageNum = 1
    /**
     * Paging gate: a successful response sets it true only when it returned a full page of 10, and
     * a failed page request sets it back to true. LoadMore clears it right away so repeated idle
     * scroll events can't send a second request while one is pending.
     */
    private var isLoadMore = true
    private var data_list: ListView? = null
    internal var isRefreshing = false
    internal var pullRefresh: androidx.swiperefreshlayout.widget.SwipeRefreshLayout? = null
    /**
     * Footer row appended to the list; it holds pBar and loading and counts as one extra item in
     * every ListView count and position.
     */
    private var loadMoreView: View? = null
    private var pBar: ProgressBar? = null
    private var loading: TextView? = null
    /**
     * Delete confirmation popup; delete builds a new one on every call.
     */
    private var mpopupWindow: PopupWindow? = null
    private var confirm: Button? = null
    private var cancel: Button? = null
    private var hint_content: TextView? = null
    /**
     * Backing list shared with the adapter and changed in place (cleared or appended, then
     * notifyDataSetChanged), so the adapter must keep this same instance.
     */
    private val dataList = ArrayList<UserLaunchCar_TransferModel>()
    private var adapter: UserLaunchCar_TransferAdapter? = null
    /**
     * Last model built while parsing; each one is added to dataList as soon as it is built.
     */
    private var data: UserLaunchCar_TransferModel? = null
    internal var noNet: LinearLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_launch_car_transfer)
        // 设置状态栏的颜色
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        // Wires the back button and sets the page title.
        back().backBtn(this, findViewById<RelativeLayout>(R.id.backImage), findViewById<TextView>(R.id.title), "我的发布-车辆转让")
        initData()
    }

    private fun initData() {
        //断网布局
        noNet = findViewById<LinearLayout>(R.id.noNet)
        // Hidden at start; only the startup network check or a successful delete while offline
        // shows it.
        noNet!!.setVisibility(View.GONE)

        data_list = findViewById<ListView>(R.id.data_list)
        data_list!!.setVerticalScrollBarEnabled(false)//隐藏滑动条
        data_list!!.setFastScrollEnabled(false)
        pullRefresh = findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.pullRefresh)
        // Inflated without a parent, because the ListView attaches it itself through
        // addFooterView.
        loadMoreView = layoutInflater.inflate(R.layout.loadmore, null)
        pBar = loadMoreView!!.findViewById<ProgressBar>(R.id.pBar) as ProgressBar
        loading = loadMoreView!!.findViewById<TextView>(R.id.loading)
        // Footer is added before setAdapter further down, so it is always the last list position.
        data_list!!.addFooterView(loadMoreView)

        // Pull-to-refresh. With a connection it reloads page 1 through reFresh. Without one it
        // shows a toast and stops the spinner at once, since no response will arrive to stop it.
        pullRefresh!!.setOnRefreshListener(object : androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                //先判断网络状况,提示网络不给力
                if (NetConnect.netConnectState(this@UserLaunchCarTransferActivity) != 0) {
                    noNet!!.setVisibility(View.GONE)
                    isRefreshing = true
                    reFresh()
                    // Reset after reFresh is only enqueued; the response arrives later, so the
                    // next LoadMore still asks for page 2.
                    pageNum = 1
                } else {
                    CustomToast.showToast(this@UserLaunchCarTransferActivity, false, R.drawable.add_success,
                            getString(R.string.noNet))
                    pullRefresh!!.setRefreshing(false)
                }
            }

        })
        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // adapter!! relies on initData assigning the adapter before it returns; scroll
                // events only arrive after setup.
                val itemsLastIndex = adapter!!.getCount() - 1    //数据集最后一项的索引
                // Example: with 10 rows, itemsLastIndex is 9 and the footer sits at index 10.
                val lastIndex = itemsLastIndex + 1             //加上底部的loadMoreView项
                //先判断网络状况,提示网络不给力
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex &&
                        isLoadMore) {
                    // Reached only when scrolling stops, the footer is the last visible row and
                    // isLoadMore is true. Example: first visible 4, 7 visible gives 4 + 7 - 1 =
                    // 10, which matches footer index 10.
                    if (NetConnect.netConnectState(this@UserLaunchCarTransferActivity) != 0) {
                        noNet!!.setVisibility(View.GONE)
                        LoadMore()
                    } else {
                        CustomToast.showToast(this@UserLaunchCarTransferActivity, false,
                                R.drawable.add_success, getString(R.string.noNet))
                    }
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Last visible position, footer counted, e.g. first 3 with 8 visible gives 10.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }
        })
        // Mode 0 is Context.MODE_PRIVATE.
        val pre = this@UserLaunchCarTransferActivity.getSharedPreferences("LOGIN_INFO",
                0)
        // Read once here and captured by the click listener, so the value seen at setup decides
        // every click while this instance lives.
        val login_flag = pre.getString("login_flag", "-1")
        data_list!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // getCount includes the footer. With 10 rows the count is 11, so tapping position
                // 10 (the footer) does nothing.
                if (data_list!!.getCount() != position + 1) {
                    // Only "1" opens the details screen; any other value, including the default
                    // "-1", goes to PopWindows().IsNotLogin.
                    if ("1" == login_flag) {//是登录状态
                        val intent = Intent(this@UserLaunchCarTransferActivity,
                                Car_TransferDetailsActivity::class.java)
                        // Row positions map straight onto dataList indexes because the list has no
                        // header and the footer is last.
                        intent.putExtra("id", dataList[position].getIds())
                        this@UserLaunchCarTransferActivity.startActivity(intent)
                    } else {
                        PopWindows().IsNotLogin(this@UserLaunchCarTransferActivity, "1")
                    }
                }
            }
        })
        //先判断网络状况,提示网络不给力
        if (NetConnect.netConnectState(this) != 0) {
            // Startup load: with a connection, firstLoad requests page 1; the adapter is assigned
            // below before its response can run.
            noNet!!.setVisibility(View.GONE)
            isRefreshing = true
            firstLoad()
        } else {
            // Offline at start: nothing is requested and the list stays empty until a
            // pull-to-refresh succeeds.
            noNet!!.setVisibility(View.VISIBLE)
        }
        // firstLoad's Retrofit callback runs later on the main thread, so this adapter already
        // exists when the response calls notifyDataSetChanged.
        adapter = UserLaunchCar_TransferAdapter(this@UserLaunchCarTransferActivity,
                dataList, data_list, object : UserLaunchCar_TransferAdapter.RefreshClickListener {
            override fun onRefreshClick(v: View, position: Int) {
                // Each row action turns its position into the row's id from dataList and passes it
                // on with the type "3".
                PopWindows().refresh(this@UserLaunchCarTransferActivity, "3", dataList[position].getIds())
            }
        }, object : UserLaunchCar_TransferAdapter.SetTopClickListener {
            override fun onSetTopClick(v: View, position: Int) {
                PopWindows().popSetTopWindow(this@UserLaunchCarTransferActivity, "3", dataList[position].getIds())
            }
        }, object : UserLaunchCar_TransferAdapter.DeleteClickListener {
            override fun onDeleteClick(v: View, position: Int) {
                // Passes this activity as ac, so the popup, loading dialog and toasts all use this
                // screen.
                delete(this@UserLaunchCarTransferActivity, "3", dataList[position].getIds())
            }
        }, object : UserLaunchCar_TransferAdapter.UpdateClickListener {
            override fun onUpdateClick(v: View, position: Int) {
                val intent = Intent(this@UserLaunchCarTransferActivity,
                        UpdateCar_TransferActivity::class.java)
                intent.putExtra("id", dataList[position].getIds())
                this@UserLaunchCarTransferActivity.startActivity(intent)
            }
        })
        data_list!!.setAdapter(adapter)
        // Draws the list, empty at first unless data has already arrived.
        adapter!!.notifyDataSetChanged()

    }

    /**
     * 第一次进入页面的加载
     */
    internal fun firstLoad() {
        // The footer spinner stays hidden on page 1; only LoadMore shows it. This request always
        // asks for page 1 and leaves pageNum unchanged.
        pBar!!.setVisibility(View.GONE)
        val call = RestClient.getInstance().getUserLaunchs(3,1)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.setVisibility(View.GONE)
                try {
                    val respone = response.body()
                    Log.e("responerespone", "respone=" + respone)
                    // Bodies equal to "", "[]" or "null" skip parsing and go to requestError;
                    // anything else must be a JSON object with returncode, message and data.
                    if (null != respone && "" != respone && "[]" != respone && "null" != respone) {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        // Only returncode "10000" counts as success; any other code shows the
                        // server's message and leaves the list unchanged.
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@UserLaunchCarTransferActivity, false,
                                    R.drawable.add_success, message)
                        } else {
                            val jsonArray = JSONArray(datas)
                            val len = jsonArray.length()
                            // Page 1 replaces any rows already shown, e.g. after a delete triggers
                            // another firstLoad.
                            if (dataList.size != 0) {
                                dataList.clear()
                            }
                            // Page size is 10. For example, 7 items shows "没有更多了" and stops
                            // paging, while exactly 10 shows "上拉加载" and keeps paging on.
                            if (len < 10) {
                                loading!!.setVisibility(View.VISIBLE)
                                loading!!.setText("没有更多了")
                                isLoadMore = false
                            } else {
                                loading!!.setVisibility(View.VISIBLE)
                                loading!!.setText("上拉加载")
                                isLoadMore = true
                            }
                            for (i in 0 until len) {
                                val object1 = jsonArray.getJSONObject(i)
                                // Every key is required. A missing key or wrong type throws
                                // JSONException, which stops the loop and is caught below.
                                val ids = object1.getInt("id")
                                val address = object1.getString("area")
                                val examine = object1.getString("title")

                                val img = object1.getString("imagesUrl")
                                val typeId = object1.getString("type")
                                val modelId = object1.getString("type1")
                                val typeArr = object1.getString("type2")
                                val setyear = object1.getString("type3")
                                val created = object1.getString("createTime")
                                val impl = object1.getBoolean("isSelf")
                                val istop = object1.getBoolean("isTop")
                                // The model gets the id as a string, the image URL, the type
                                // fields and isTop; the other values read above are not passed on.
                                data = UserLaunchCar_TransferModel(ids.toString(), img,
                                        typeId, modelId, typeArr, setyear, istop)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                        }
                    } else {
                        // An empty-like body is reported through Utils().requestError.
                        Utils().requestError(this@UserLaunchCarTransferActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // Transport failure (no response at all) goes to Utils().NetFailed.
                Utils().NetFailed(this@UserLaunchCarTransferActivity)
            }
        })
    }


    /**
     * 刷新的时候，重新加载数据
     */
    private fun reFresh() {
        // Same page-1 request and parsing as firstLoad, used by pull-to-refresh; the list is
        // cleared and rebuilt only after a successful returncode.
        RestClient.getInstance().getUserLaunchs(3,1)
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        pBar!!.visibility = View.GONE
                        pullRefresh!!.setRefreshing(false)
                        try {
                            val re = response.body()
                            if (null != re && "" != re && "[]" != re && "null" != re) {
                                val jsonObject = JSONObject(re)
                                val returnCode = jsonObject.getString("returncode")
                                val message = jsonObject.getString("message")
                                val datas = jsonObject.getString("data")
                                // Any code other than "10000" shows the message.
                                if ("10000" != returnCode) {
                                    CustomToast.showToast(this@UserLaunchCarTransferActivity, false,
                                            R.drawable.add_success, message)
                                } else {
                                    val array = JSONArray(datas)
                                    pBar!!.visibility = View.GONE
                                    if (dataList.size != 0) {
                                        dataList.clear()
                                    }
                                    // Same rule of 10 per page as firstLoad: a shorter page ends
                                    // paging.
                                    if (array.length() < 10) {
                                        loading!!.setVisibility(View.VISIBLE)
                                        loading!!.setText("没有更多了")
                                        isLoadMore = false
                                    } else {
                                        loading!!.setVisibility(View.VISIBLE)
                                        loading!!.setText("上拉加载")
                                        isLoadMore = true
                                    }
                                    for (i in 0 until array.length()) {
                                        val `object` = array.getJSONObject(i)
                                        val ids = `object`.getInt("id")
                                        val address = `object`.getString("area")
                                        val examine = `object`.getString("title")
                                        val img = `object`.getString("imagesUrl")
                                        val typeId = `object`.getString("type")
                                        val modelId = `object`.getString("type1")
                                        val typeArr = `object`.getString("type2")
                                        val setyear = `object`.getString("type3")
                                        val created = `object`.getString("createTime")
                                        val impl = `object`.getBoolean("isSelf")
                                        val istop = `object`.getBoolean("isTop")
                                        data = UserLaunchCar_TransferModel(ids.toString(), img,
                                                typeId, modelId, typeArr, setyear, istop)
                                        dataList.add(data!!)
                                    }

                                    adapter!!.notifyDataSetChanged()
                                    // The swipe spinner is cleared here, on the success path after
                                    // the rows are rebuilt.
                                    pullRefresh!!.setRefreshing(false)
                                }
                            } else {
                                // Empty-like body goes to requestError.
                                Utils().requestError(this@UserLaunchCarTransferActivity)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {
                        pullRefresh!!.setRefreshing(false)
                        Utils().NetFailed(this@UserLaunchCarTransferActivity)
                    }
                })
    }

    /**
     * 上拉加载的的实现
     */
    private fun LoadMore() {
        // Cleared before the request so repeated idle scrolls can't start a duplicate; the
        // response sets it again from the page size.
        isLoadMore = false
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        // Footer shows the spinner and "加载中" while the page is loading.
        loading!!.text = "加载中"
        // Incremented before the request. After page 1 it becomes 2, so the second page is
        // fetched.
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

    /**
     * Appends the requested page to dataList without clearing it. Example: 23 postings arrive as
     * pages of 10, 10 and 3, and the third page sets "没有更多了" and stops paging.
     */
    private fun loadMore(pageNum: Int) {
        RestClient.getInstance().getUserLaunchs(3,pageNum)
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        // Hides the spinner that LoadMore showed, on any response.
                        pBar!!.setVisibility(View.GONE)
                        try {
                            val re = response.body()
                            if (null != re && "" != re && "[]" != re && "null" != re) {
                                val jsonObject = JSONObject(re)
                                val returnCode = jsonObject.getString("returncode")
                                val message = jsonObject.getString("message")
                                val datas = jsonObject.getString("data")
                                // If the code is not "10000", the body is empty or the call fails,
                                // resetLoadMore restores the footer, isLoadMore and pageNum so the
                                // same page can be requested again.
                                if ("10000" != returnCode) {
                                    CustomToast.showToast(this@UserLaunchCarTransferActivity, false,
                                            R.drawable.add_success, message)
                                    resetLoadMore(pageNum)
                                } else {
                                    val array = JSONArray(datas)
                                    if (array.length() < 10) {
                                        loading!!.setVisibility(View.VISIBLE)
                                        loading!!.setText("没有更多了")
                                        isLoadMore = false
                                    } else {
                                        loading!!.setVisibility(View.VISIBLE)
                                        loading!!.setText("上拉加载")
                                        isLoadMore = true
                                    }
                                    // Appends in server order after the rows already present.
                                    for (i in 0 until array.length()) {
                                        val `object` = array.getJSONObject(i)
                                        val ids = `object`.getInt("id")
                                        val address = `object`.getString("area")
                                        val examine = `object`.getString("title")
                                        val img = `object`.getString("imagesUrl")
                                        val typeId = `object`.getString("type")
                                        val modelId = `object`.getString("type1")
                                        val typeArr = `object`.getString("type2")
                                        val setyear = `object`.getString("type3")
                                        val created = `object`.getString("createTime")
                                        val impl = `object`.getBoolean("isSelf")
                                        val istop = `object`.getBoolean("isTop")
                                        data = UserLaunchCar_TransferModel(ids.toString(), img,
                                                typeId, modelId, typeArr, setyear, istop)
                                        dataList.add(data!!)
                                    }
                                    adapter!!.notifyDataSetChanged()
                                    // Also stops the swipe spinner in case a refresh was running
                                    // when this page came in.
                                    pullRefresh!!.setRefreshing(false)
                                }
                            } else {
                                Utils().requestError(this@UserLaunchCarTransferActivity)
                                resetLoadMore(pageNum)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }

                    // Network failure reported through NetFailed.
                    override fun onFailure(call: Call<String>, t: Throwable) {
                        Utils().NetFailed(this@UserLaunchCarTransferActivity)
                        resetLoadMore(pageNum)
                    }
                })
    }

    /**
     * 删除信息的确认弹窗
     */
    fun delete(ac: BaseActivity, type: String, id: String) {
        // 一个自定义的布局，作为显示的内容
        val popupWindowView = ac.layoutInflater.inflate(R.layout.custom_dialog_itle_view, null)
        // 创建PopupWindow实例 ,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT
        // 分别是宽度和高度
        mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // A ColorDrawable with zero alpha gives the popup a transparent background.
        val dw = ColorDrawable(0x00FFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        // The popup width is 70% of wh[0], e.g. 1080 gives 756.
        val wh = Utils().getWH(ac)
        // 设置弹出窗体的宽为屏幕宽度的70%
        mpopupWindow!!.setWidth((wh[0] * 0.7).toInt())

        // Inflated only to serve as the view passed to showAtLocation, which centers the popup.
        val v = ac.layoutInflater.inflate(R.layout.activity_user_info, null)
        // 设置弹出窗体的显示位置
        mpopupWindow!!.showAtLocation(v, Gravity.CENTER, 0, 0)
        // Dims the activity to half alpha; the dismiss listener below restores it to 1 whenever
        // the popup closes.
        Utils().BackgroudAlpha(0.5f, ac)
        // 窗口消失时恢复背景透明度
        mpopupWindow!!.setOnDismissListener(PopupWindow.OnDismissListener { Utils().BackgroudAlpha(1f, ac) })
        // Returning false lets touches reach the popup's own buttons.
        popupWindowView.setOnTouchListener { v, event -> false }
        //初始化布局
        hint_content = popupWindowView.findViewById<TextView>(R.id.hint_content)
        hint_content!!.setText("确定删除此条信息")
        hint_content!!.setTextSize(18f)
        // Text color comes from the application's resources.
        hint_content!!.setTextColor(ProjectApplication.instance!!.getResources().getColor(R.color.font_color))
        cancel = popupWindowView.findViewById<Button>(R.id.cancel)
        confirm = popupWindowView.findViewById<Button>(R.id.confirm)

        // Confirm closes the popup first, which restores the alpha, then shows the loading dialog
        // while deleteInfo(type, id) runs.
        confirm!!.setOnClickListener {
            mpopupWindow?.dismiss()
            ac.showLoadingDialog()
            RestClient.getInstance().deleteInfo(type, id).enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    ac.dismissLoadingDialog()
                    // The toast shows the server message for any non-empty body, whether or not
                    // the delete succeeded.
                    val re = response!!.body()
                    if ("" != re && null != re) {
                        val json = JSONObject(re)
                        val returnCode = json.getString("returncode")
                        val message = json.getString("message")
                        CustomToast.showToast(ac, false, R.mipmap.add_delete_pic, message)
                        // On "10000" the list is reloaded from page 1 if online. If offline, the
                        // list is hidden and the no-network layout is shown.
                        if ("10000" == returnCode) {
                            if (NetConnect.netConnectState(this@UserLaunchCarTransferActivity) != 0) {
                                pullRefresh!!.setVisibility(View.VISIBLE)
                                noNet!!.setVisibility(View.GONE)
                                isRefreshing = true
                                pageNum = 1
                                firstLoad()
                            } else {
                                noNet!!.setVisibility(View.VISIBLE)
                                pullRefresh!!.setVisibility(View.GONE)
                            }
                        }
                    } else {
                        // A null or empty body reports requestError and closes the loading dialog.
                        Utils().requestError(ac)
                        ac.dismissLoadingDialog()
                    }

                }

                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    // Failure uses requestError, not NetFailed, and also closes the loading
                    // dialog.
                    Utils().requestError(ac)
                    ac.dismissLoadingDialog()
                }
            })
        }
        cancel!!.setOnClickListener {
            // Cancel only closes the popup; the dismiss listener restores the background.
            mpopupWindow?.dismiss()
        }
    }
}

/*
 * Lists the cargo posts the user has launched in a ListView inside a pull-to-refresh layout, with
 * a footer that fetches the next page when the list is scrolled to the bottom. Page 1 is fetched
 * by firstLoad (from onStart and after a delete) and by reFresh (from pull-to-refresh). Both clear
 * the adapter and refill dataList, while loadMore appends later pages to it. All three parse the
 * same JSON shape into UserLaunchCargosModel rows and set isLoadMore from whether a full page of
 * 10 arrived, and that flag gates the scroll listener. onPause empties the adapter and resets
 * isFrist, so the next onStart reloads from page 1.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_fragment

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.Gravity
import android.view.LayoutInflater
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
 * Row actions cast activity to BaseFragmentActivity, so the host activity must be one of those.
 */
class UserLaunchCargosFragment : RxFragment() {
    /**
     * 数据
     */
    private var data: UserLaunchCargosModel? = null
    private var data_list: ListView? = null
    /**
     * 正在加载Veiw
     */
    private var loadMoreView: View? = null

    /**
     * ListView的加载中footer布局
     */
    private var pBar: ProgressBar? = null
    /**
     * Footer label whose text shows the paging state: pull up to load, loading, or no more.
     */
    private var loading: TextView? = null
    /**
     * 刷新控件
     */
    internal var pullRefresh: SwipeRefreshLayout? = null
    var noNet: LinearLayout? = null
    var isRefreshing = false

    /**
     * 弹窗
     */
    var mpopupWindow: PopupWindow? = null
    private var hint_content: TextView? = null
    private var cancel: Button? = null
    private var confirm: Button? = null

    /**
     * 当前可见的item的位置
     */
    private var visibleLastIndex = 0
    /**
     * 当前页数
     */
    private var pageNum = 1
    /**
     * 用于判断是否还有下一页
     */
    private var isLoadMore = true

    /**
     * listView适配器
     */
    private var adapter: UserLaunchCargosAdapter? = null
    /**
     * Backing list handed to the adapter; with no header views, a ListView position indexes
     * straight into it.
     */
    private val dataList = ArrayList<UserLaunchCargosModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarCompat.setStatusBarColor(activity, resources.getColor(R.color.white))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // container.
        val view = inflater.inflate(R.layout.fragment_home_news_display, null)
        pullRefresh = view.findViewById(R.id.pullRefresh)
        data_list = view.findViewById(R.id.data_list)
        noNet = view.findViewById(R.id.noNet)
        // Starts visible; onStart hides it once a connection is found.
        noNet!!.visibility = View.VISIBLE
        data_list!!.isVerticalScrollBarEnabled = false
        data_list!!.isFastScrollEnabled = false
        /**
         * 正在加载
         */
        loadMoreView = layoutInflater.inflate(R.layout.layout_tab, null)
        pBar = loadMoreView!!.findViewById(R.id.pBar)
        loading = loadMoreView!!.findViewById(R.id.loading)
        // Added before the adapter is set, which older platform versions require for footers.
        data_list!!.addFooterView(loadMoreView)
        pullRefresh!!.setOnRefreshListener {
            // Any connection state other than 0 is treated as online here and in every other check
            // in this class.
            if (NetConnect.netConnectState(activity) != 0) {
                noNet!!.visibility = View.GONE
                isRefreshing = true
                reFresh()
                // Resetting after reFresh is harmless because the request is asynchronous and its
                // response always uses page 1 rather than reading pageNum.
                pageNum = 1
            } else {
                Utils().NetFailed(activity)
                pullRefresh!!.isRefreshing = false
            }
        }
        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // The adapter count excludes the footer, so lastIndex is the footer's position:
                // with 20 rows, itemsLastIndex is 19 and lastIndex is 20.
                val itemsLastIndex = adapter!!.count - 1 //数据集最后一项的索引
                val lastIndex = itemsLastIndex + 1 //加上底部的loadMoreView项
                // Loads only when scrolling has stopped with the footer as the last visible item
                // and paging is still allowed.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isLoadMore) {
                    /**
                     * 滑动到底并加载下一页
                     */
                    if (NetConnect.netConnectState(activity) != 0) {
                        noNet!!.visibility = View.GONE
                        LoadMore()
                    } else {
                        CustomToast.showToast(activity, false, R.drawable.add_success, getString(R.string.noNet))
                    }
                }
            }

            override fun onScroll(
                    view: AbsListView,
                    firstVisibleItem: Int,
                    visibleItemCount: Int,
                    totalItemCount: Int
            ) {
                // For example, first visible 12 with 9 items on screen gives 20, which matches the
                // footer position when there are 20 rows.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }
        })
        data_list!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position + 1 equals the count only for the footer, so a tap on it is ignored;
                // with 20 rows the count is 21 and the footer sits at 20.
                if (data_list!!.count != position + 1) {
                    val intent = Intent(activity, CargosDetailsActivity::class.java)
                    intent.putExtra("id", dataList[position].ids)
                    // Passes the createTime already reformatted by the parser, not the raw server
                    // value.
                    intent.putExtra("time", dataList[position].createTime)
                    startActivity(intent)
                }
            }
        }
        /*
         * 设置适配器
         */
        adapter = UserLaunchCargosAdapter(activity, dataList, data_list, object : UserLaunchCargosAdapter.OrderClickListener {
            override fun onOrderClick(view: View, position: Int) {
                val intent = Intent(activity, CargosOrderActivity::class.java)
                intent.putExtra("id", dataList[position].ids)
                intent.putExtra("time", dataList[position].createTime)
                startActivity(intent)
            }
        }, object : UserLaunchCargosAdapter.RefreshClickListener {
            override fun onRefreshClick(view: View, position: Int) {
                PopWindows().refresh(activity as BaseFragmentActivity, "1", dataList[position].ids)
            }
        }, object : UserLaunchCargosAdapter.SetTopClickListener {
            override fun onSetTopClick(view: View, position: Int) {
                PopWindows().popSetTopWindow(activity as BaseFragmentActivity, "1", dataList[position].ids)
            }
        }, object : UserLaunchCargosAdapter.DeleteClickListener {
            override fun onDeleteClick(view: View, position: Int) {
                delete(activity as BaseFragmentActivity, "1", dataList[position].ids)
            }
        }, object : UserLaunchCargosAdapter.UpdateClickListener {
            override fun onUpdateClick(view: View, position: Int) {
                val mIntent = Intent(activity, UpdateCargosActivity::class.java)
                mIntent.putExtra("id", dataList[position].ids)
                startActivity(mIntent)
            }

        })
        data_list!!.adapter = adapter
        // Forces the adapter to redraw; dataList is still empty at this point, so only the footer
        // shows until a load completes.
        adapter!!.notifyDataSetChanged()
        return view
    }

    /**
     * 第一次加载

     */
    fun firstLoad() {
        // The first load always asks for page 1. It sets pageNum back to 1.
        pageNum = 1
        // The second argument is the page number, as loadMore's page parameter shows.
        RestClient.getInstance().getUserLaunchs(1, 1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The footer spinner is hidden as soon as any response arrives, before the body is
                // checked.
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    // A null or empty body, or the literal text [] or null, is treated as a
                    // request error rather than parsed.
                    if (respone != null && respone != "" && respone != "[]" && respone != "null") {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        // Any returncode other than the string 10000 shows the server message and
                        // returns, leaving the current list untouched.
                        if ("10000" != returncode) {
                            CustomToast.showToast(activity, false, R.drawable.add_success, message)
                            return
                        }
                        val jsonArray = JSONArray(datas)
                        // The ListView count includes the footer, so this holds once the footer is
                        // added and the adapter is cleared on every successful load.
                        if (data_list!!.count != 0) {
                            adapter!!.clear()
                        }
                        // Fewer than 10 items is taken as the last page; for example, 7 items set
                        // the label to no more and disable paging, while 10 allow another page.
                        if (jsonArray.length() < 10) {
                            loading!!.visibility = View.VISIBLE
                            loading!!.text = "没有更多了"
                            isLoadMore = false//不能再加载了
                        } else {
                            loading!!.visibility = View.VISIBLE
                            loading!!.text = "上拉加载"
                            isLoadMore = true
                        }
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject1 = jsonArray.getJSONObject(i)
                            val id = jsonObject1.getString("id")
                            val beginArea = jsonObject1.getString("beginArea")
                            val endArea = jsonObject1.getString("endArea")
                            val goodsName = jsonObject1.getString("goodsName")
                            // The count and type values are discarded, but getString still throws
                            // JSONException if either key is missing, so both must be present.
                            jsonObject1.getString("count")
                            val imagesUrl = jsonObject1.getString("imagesUrl")
                            val goodsInfo = jsonObject1.getString("goodsInfo")
                            jsonObject1.getString("type")
                            val ctime = jsonObject1.getString("createTime")
                            // A createTime shaped like YYYY-MM-DDThh:mm:ss splits on T into date
                            // and time; only hours and minutes are kept, giving YYYY-MM-DD hh:mm.
                            val ct = ctime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val isTop = jsonObject1.getBoolean("isTop")
                            var newTime: Array<String>?
                            newTime = ct[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val createTimeStr = ct[0] + " " + newTime[0] + ":" + newTime[1]
                            data = UserLaunchCargosModel(
                                    id, imagesUrl, goodsName, goodsInfo, beginArea, endArea, createTimeStr,
                                    isTop
                            )
                            dataList.add(data as UserLaunchCargosModel)
                        }
                        // Called once after the loop, so the list redraws a single time per page.
                        adapter!!.notifyDataSetChanged()
                    } else {
                        Utils().requestError(activity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Only reports the failure; the list and footer label keep their previous state.
            override fun onFailure(call: Call<String>, t: Throwable) {
                Utils().NetFailed(activity)
            }
        })
    }

    /**
     * 刷新

     */
    private fun reFresh() {
        // Same request and parsing as firstLoad, plus stopping the pull-to-refresh spinner.
        RestClient.getInstance().getUserLaunchs(1, 1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    if (respone != null && respone != "" && respone != "[]" && respone != "null") {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        if ("10000" != returncode) {
                            CustomToast.showToast(activity, false, R.drawable.add_success, message)
                            return
                        }
                        val jsonArray = JSONArray(datas)
                        pBar!!.visibility = View.GONE
                        if (data_list!!.count != 0) {
                            adapter!!.clear()
                        }
                        if (jsonArray.length() < 10) {
                            loading!!.visibility = View.VISIBLE
                            loading!!.text = "没有更多了"
                            isLoadMore = false//不能再加载了
                        } else {
                            loading!!.visibility = View.VISIBLE
                            loading!!.text = "上拉加载"
                            isLoadMore = true
                        }
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject1 = jsonArray.getJSONObject(i)
                            val id = jsonObject1.getString("id")
                            val beginArea = jsonObject1.getString("beginArea")
                            val endArea = jsonObject1.getString("endArea")
                            val goodsName = jsonObject1.getString("goodsName")
                            jsonObject1.getString("count")
                            val imagesUrl = jsonObject1.getString("imagesUrl")
                            val goodsInfo = jsonObject1.getString("goodsInfo")
                            jsonObject1.getString("type")
                            val ctime = jsonObject1.getString("createTime")
                            var ct: Array<String>
                            ct = ctime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            var newTime: Array<String>?
                            val isTop = jsonObject1.getBoolean("isTop")
                            newTime = ct[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val createTimeStr = ct[0] + " " + newTime[0] + ":" + newTime[1]
                            data = UserLaunchCargosModel(
                                    id, imagesUrl, goodsName, goodsInfo, beginArea, endArea, createTimeStr,
                                    isTop
                            )
                            dataList.add(data as UserLaunchCargosModel)
                        }
                        adapter!!.notifyDataSetChanged()
                        // The spinner is stopped here, and in the finally block below for a bad
                        // response or one that fails to parse.
                        pullRefresh!!.isRefreshing = false
                    } else {
                        Utils().requestError(activity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    // The finally block also runs on the early return taken after a bad
                    // returncode, so the spinner always stops.
                    pullRefresh!!.isRefreshing = false
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Utils().NetFailed(activity)
                // The finally block above does not cover this path, so the spinner is stopped here
                // as well.
                pullRefresh!!.isRefreshing = false
            }
        })
    }

    /**
     * 上滑加载更多

     */
    private fun LoadMore() {
        // Cleared before the request so that further idle scrolls at the footer do nothing until
        // the response sets it again.
        isLoadMore = false
        /**
         * 显示正在加载
         */
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        loading!!.text = "加载中"
        // Incremented before the request, and the new value travels as the page parameter so
        // handlers know which page failed; for example, 2 becomes 3 and loadMore(3) is sent.
        pageNum++
        loadMore(pageNum)
    }

    /**
     * 加载更多

     * @param i 页码
     */
    private fun loadMore(i: Int) {
        RestClient.getInstance().getUserLaunchs(1, i).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    if (respone != null && respone != "" && respone != "[]" && respone != "null") {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        if ("10000" != returncode) {
                            CustomToast.showToast(activity, false, R.drawable.add_success, message)
                            // Rolls the page counter back so the same page can be retried.
                            restoreLoadMore(i)
                            return
                        }
                        val jsonArray = JSONArray(datas)
                        // Same 10-item rule as on page 1, but rows are appended without clearing.
                        if (jsonArray.length() < 10) {
                            loading!!.visibility = View.VISIBLE
                            loading!!.text = "没有更多了"
                            isLoadMore = false
                        } else {
                            loading!!.visibility = View.VISIBLE
                            loading!!.text = "上拉加载"
                            isLoadMore = true
                        }
                        // This loop variable hides the page parameter i inside the loop; the
                        // restoreLoadMore calls are outside it and still get the page number.
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject1 = jsonArray.getJSONObject(i)
                            val id = jsonObject1.getString("id")
                            val beginArea = jsonObject1.getString("beginArea")
                            val endArea = jsonObject1.getString("endArea")
                            val goodsName = jsonObject1.getString("goodsName")
                            jsonObject1.getString("count")
                            val imagesUrl = jsonObject1.getString("imagesUrl")
                            val goodsInfo = jsonObject1.getString("goodsInfo")
                            jsonObject1.getString("type")
                            val ctime = jsonObject1.getString("createTime")
                            val ct = ctime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val isTop = jsonObject1.getBoolean("isTop")
                            var newTime: Array<String>?
                            newTime = ct[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val createTimeStr = ct[0] + " " + newTime[0] + ":" + newTime[1]
                            data = UserLaunchCargosModel(
                                    id, imagesUrl, goodsName, goodsInfo, beginArea, endArea, createTimeStr,
                                    isTop
                            )
                            dataList.add(data as UserLaunchCargosModel)
                        }
                        adapter!!.notifyDataSetChanged()
                        // Also stops a pull-to-refresh spinner in case one was started while this
                        // page was loading.
                        pullRefresh!!.isRefreshing = false
                    } else {
                        Utils().requestError(activity)
                        restoreLoadMore(i)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Utils().NetFailed(activity)
                // Restores paging so that scrolling back to the footer retries the same page.
                restoreLoadMore(i)
            }
        })
    }

    /**
     * Undoes a failed load-more only if no other load has changed pageNum since; if page 3 failed
     * after a refresh reset pageNum to 1, nothing changes.
     */
    private fun restoreLoadMore(i: Int) {
        if (pageNum == i) {
            pageNum--
            isLoadMore = true
            pBar!!.visibility = View.GONE
            loading!!.text = "上拉加载"
        }
    }

    /**
     * A value of 1 means the next onStart must load page 1, and 2 means it has already started
     * that load.
     */
    private var isFrist = 1

    override fun onPause() {
        super.onPause()
        // Because data_list's count includes the footer, this holds whenever the view exists, so
        // every pause clears the list and schedules a reload.
        if (data_list!!.count != 0) {
            adapter!!.clear()
            isFrist = 1
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs the initial load once per pause and start cycle; offline, it shows noNet and hides
        // the list instead.
        if (isFrist == 1) {
            isFrist = 2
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
    }

    /**
     * Shows a centered confirmation popup and, on confirm, sends deleteInfo with the given type
     * and id; on success it reloads page 1 through firstLoad.
     */
    fun delete(ac: BaseFragmentActivity, type: String, id: String) {
        val popupWindowView =
                ac.layoutInflater.inflate(R.layout.activity_user_take_cash, null)
        // Created focusable, which together with the background drawable lets a touch outside the
        // popup or the back key dismiss it.
        mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mpopupWindow!!.setBackgroundDrawable(ColorDrawable(0xffffff))
        val wh = Utils().getWH(ac)
        val width = wh[0]
        // The popup takes 70 percent of the first value from getWH; for example, 1080 gives 756.
        mpopupWindow!!.width = (width * 0.7).toInt()
        // 显示窗口
        mpopupWindow!!.showAtLocation(
                ac.layoutInflater.inflate(R.layout.activity_user_info, null),
                Gravity.CENTER, 0, 0
        )
        // Dims the host window to half opacity while the popup is open.
        Utils().BackgroudAlpha(0.5f,ac)
        // Restoring full opacity in onDismiss covers every way the popup closes: confirm, cancel,
        // an outside touch or back.
        mpopupWindow!!.setOnDismissListener(object:PopupWindow.OnDismissListener{
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f,ac)
            }
        })

        // Returns false, so touches are not consumed and still reach the popup's buttons.
        popupWindowView.setOnTouchListener { v, event ->
            false
        }

        hint_content = popupWindowView.findViewById<TextView>(R.id.hint_content)
        hint_content!!.text = "确定删除此条信息"
        hint_content!!.textSize = 18f
        // Reads the color through the application instance rather than the activity passed in.
        hint_content!!.setTextColor(ProjectApplication.instance!!.resources.getColor(R.color.font_color))
        cancel = popupWindowView.findViewById<Button>(R.id.cancel)
        confirm = popupWindowView.findViewById<Button>(R.id.confirm)
        // The popup is closed before the request, and the loading dialog covers the wait.
        confirm!!.setOnClickListener { v ->
            if (mpopupWindow != null) {
                mpopupWindow!!.dismiss()
            }
            ac.showLoadingDialog()
            RestClient.getInstance().deleteInfo(type, id).enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    Utils().requestError(ac)
                    ac.dismissLoadingDialog()
                }

                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    // The loading dialog is closed as soon as any response arrives.
                    ac.dismissLoadingDialog()
                    val re = response!!.body()
                    if ("" != re && null != re) {
                        val json = JSONObject(re)
                        val returncode = json.getString("returncode")
                        val message = json.getString("message")
                        // The server message is shown whether or not the delete succeeded.
                        CustomToast.showToast(ac, false, R.mipmap.add_delete_pic, message)
                        // Only a 10000 returncode reloads the list, and only when online; offline,
                        // it swaps to the noNet view instead.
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
                        // An empty or null body is reported as a request error.
                        Utils().requestError(ac)
                        ac.dismissLoadingDialog()
                    }
                }

            })
        }
        // Cancel only closes the popup, and the onDismiss listener restores the window opacity.
        cancel!!.setOnClickListener { v ->
            if (mpopupWindow != null) {
                mpopupWindow!!.dismiss()
            }
        }
    }
}

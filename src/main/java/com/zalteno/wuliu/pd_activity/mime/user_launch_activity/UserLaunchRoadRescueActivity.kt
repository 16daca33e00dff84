/*
 * Shows the signed-in user's own road-rescue posts as a paged list and lets the user edit, delete,
 * refresh or pin each one. Every list request calls getUserLaunchs with type 4 and a page number.
 * The JSON reply is parsed into UserLaunchRoad_RescueModel objects in dataList, and that same list
 * object backs the adapter. firstLoad and reFresh fetch page 1 and replace the rows, while
 * loadMore fetches the next page and appends. pageNum, isLoadMore and visibleLastIndex together
 * decide when scrolling triggers the next page. delete shows a confirmation popup, and a
 * successful delete reloads from page 1.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_activity

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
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
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter.UserLaunchRoad_RescueAdapter
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model.UserLaunchRoad_RescueModel
import com.zalteno.wuliu.pd_activity.road_rescue.Road_RescueDetailsActivity
import com.zalteno.wuliu.pd_activity.road_rescue.UpdateRoad_RescueActivity
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.Application.ProjectApplication

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserLaunchRoadRescueActivity : BaseActivity() {
    private var adapter: UserLaunchRoad_RescueAdapter? = null
    private var data_list: ListView? = null//listView

    /**
     * The only data store for the screen. The adapter gets this same list, so rows are added here
     * and then notifyDataSetChanged is called. Click handlers index into it by row position.
     */
    private val dataList = ArrayList<UserLaunchRoad_RescueModel>()
    private var data: UserLaunchRoad_RescueModel? = null
    /**
     * Page number of the last request. firstLoad and reFresh always ask for page 1, and LoadMore
     * pre-increments it, so the first paging request after a fresh load asks for page 2.
     */
    private var pageNum = 1
    /**
     * Position of the last visible row, footer included. onScroll keeps it current, and
     * onScrollStateChanged compares it with the footer's position.
     */
    private var visibleLastIndex = 0
    /**
     * Gate for paging. LoadMore sets it to false while a page is in flight. A reply with fewer
     * than 10 items leaves it false, and one with 10 or more sets it back to true.
     */
    private var isLoadMore = true
    /**
     * Footer row added under the data rows. The loading text and pBar inside it show the paging
     * state.
     */
    private var loadMoreView: View? = null//加载更多view
    private var loading: TextView? = null//加载更多
    private var pBar: ProgressBar? = null
    /**
     * Confirmation popup for delete, rebuilt on every delete call. hint_content, cancel and
     * confirm are likewise re-bound each time.
     */
    internal var mpopupWindow: PopupWindow? = null
    private var hint_content: TextView? = null
    private var cancel: Button? = null
    private var confirm: Button? = null
    internal var isRefreshing = false
    internal var pullRefresh: SwipeRefreshLayout? = null//刷新布局
    /**
     * Banner shown instead of data when the device reports no connection.
     */
    internal var noNet: LinearLayout? = null
    /**
     * Sets the layout, a white status bar and the back button with title, then hands over to
     * initData, which wires the list and starts the first load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_launch_road_rescue)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        val rl_back = findViewById(R.id.backImage) as RelativeLayout
        val tv_titlle = findViewById(R.id.title) as TextView
        back().backBtn(this,rl_back,tv_titlle,"我的发布-道路救援")
        initData()
    }

    /**
     * The footer is added before the adapter is set at the end of this method; older ListView
     * versions require that order. NetConnect.netConnectState returning 0 is treated as offline
     * throughout the file.
     */
    private fun initData() {
        noNet = findViewById(R.id.noNet) as LinearLayout
        noNet!!.visibility = View.GONE
        data_list = findViewById(R.id.data_list) as ListView
        data_list!!.isVerticalScrollBarEnabled = false
        data_list!!.isFastScrollEnabled = false
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        loadMoreView = layoutInflater.inflate(R.layout.loadmore, null)
        pBar = loadMoreView!!.findViewById(R.id.pBar) as ProgressBar
        loading = loadMoreView!!.findViewById(R.id.loading) as TextView
        data_list!!.addFooterView(loadMoreView)

        // Pull-to-refresh reloads page 1 through reFresh when online. When offline it shows a
        // toast and stops the spinner itself, because no request will stop it.
        pullRefresh!!.setOnRefreshListener({
            if (NetConnect.netConnectState(this) != 0) {
                noNet!!.visibility = View.GONE
                isRefreshing = true
                reFresh()
                // The reset runs right after the request is queued and before its reply arrives,
                // so the next LoadMore asks for page 2.
                pageNum = 1
            } else {
                CustomToast.showToast(this, false, R.drawable.add_success, getString(R.string.noNet))
                pullRefresh!!.isRefreshing = false
            }
        })

        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            //滚动监听
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // The footer sits right after the last data row, so lastIndex is the footer's
                // position. For example, with an adapter count of 10, itemsLastIndex is 9 and
                // lastIndex is 10.
                val itemsLastIndex = adapter!!.count - 1//数据集最后一项的索引
                val lastIndex = itemsLastIndex + 1//加上底部的loadMoreView项
                // Paging starts only when scrolling stops, the footer is the last visible row and
                // the gate is open. LoadMore closes the gate at once, so later idle events at the
                // bottom don't send duplicate requests.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isLoadMore) {
                    if (NetConnect.netConnectState(this@UserLaunchRoadRescueActivity) != 0) {
                        noNet!!.visibility = View.GONE
                        LoadMore()
                    } else {
                        CustomToast.showToast(this@UserLaunchRoadRescueActivity, false, R.drawable.add_success, getString(R.string.noNet))
                    }
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // For example, if firstVisibleItem is 5 and visibleItemCount is 6, the last
                // visible position is 10.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }
        })

        // login_flag is read once here, with "-1" as the default when the key is absent. Details
        // open only when the stored value is "1".
        val sp = this.getSharedPreferences("LOGIN_INFO", 0)
        val login_flag = sp.getString("login_flag", "-1")
        data_list!!.setOnItemClickListener { parent, view, position, id ->
            if (data_list!!.count != position + 1) {//跳过底部加载更多条目
                if ("1" == login_flag) {
                    val it = Intent(this@UserLaunchRoadRescueActivity, Road_RescueDetailsActivity::class.java)
                    it.putExtra("id", dataList[position].ids)
                    startActivity(it)
                } else {
                    PopWindows().IsNotLogin(this@UserLaunchRoadRescueActivity, "1")
                }
            }
        }
        // The first load happens only when online. Otherwise the banner shows and the list stays
        // empty until a pull-to-refresh.
        if (NetConnect.netConnectState(this) != 0) {
            noNet!!.visibility = View.GONE
            isRefreshing = true
            firstLoad()
        } else {
            noNet!!.visibility = View.VISIBLE
        }
        // The adapter is built after firstLoad is queued. Retrofit delivers the reply on the main
        // thread after this method returns, so adapter is set before onResponse dereferences it.
        adapter = UserLaunchRoad_RescueAdapter(this@UserLaunchRoadRescueActivity, dataList, data_list, object : UserLaunchRoad_RescueAdapter.RefreshClickListener {
            //刷新信息
            override fun onRefreshClick(view: View, i: Int) {
                // Each row callback receives the row index i and looks up that row's ids in
                // dataList. The same 4 used for list requests is passed as the type.
                PopWindows().refresh(this@UserLaunchRoadRescueActivity, "4", dataList[i].ids)
            }
        }, object : UserLaunchRoad_RescueAdapter.SetTopClickListener {
            //置顶
            override fun onSetTopClick(view: View, i: Int) {
                PopWindows().popSetTopWindow(this@UserLaunchRoadRescueActivity, "4", dataList[i].ids)
            }
        }, object : UserLaunchRoad_RescueAdapter.DeleteClickListener {
            //删除
            override fun onDeleteClick(view: View, i: Int) {
                // The delete request is sent only after the user confirms in the popup that delete
                // builds.
                delete(this@UserLaunchRoadRescueActivity, "4", dataList[i].ids)
            }
        }, object : UserLaunchRoad_RescueAdapter.UpdateClickListener {
            //修改
            override fun onUpdateClick(view: View, i: Int) {
                val it = Intent(this@UserLaunchRoadRescueActivity, UpdateRoad_RescueActivity::class.java)
                it.putExtra("id", dataList[i].ids)
                startActivity(it)
            }
        })
        data_list!!.adapter = adapter
        // At this point dataList is normally still empty, since the first reply has not arrived
        // yet.
        adapter!!.notifyDataSetChanged()
    }


    /**
     * Fetches page 1 and replaces the list contents; it runs at start-up and after a successful
     * delete. A reply body of "", "[]" or "null" counts as a request error. A returncode other
     * than "10000" shows the server's message. A JSONException is only printed, leaving whatever
     * rows were added before it.
     */
    internal fun firstLoad() {
        RestClient.getInstance().getUserLaunchs(4, 1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    Log.e("responerespone", "respone==" + respone)
                    if (null != respone && "" != respone && "[]" != respone && "null" != respone) {
                        val res = JSONObject(respone)
                        val returnCode = res.getString("returncode")
                        val msg = res.getString("message")
                        val datas =res.getString("data")
                        if ("10000" == returnCode) {//成功返回数据
                            val jsonArray = JSONArray(datas)
                            val len = jsonArray.length()
                            // data_list.count includes the footer row, so once the footer is
                            // attached this is nonzero and adapter.clear() runs on every
                            // successful load.
                            if (data_list!!.count != 0) {
                                adapter!!.clear()
                            }
                            // Pages hold up to 10 items. With 7 items the no-more text shows and
                            // paging stops. With exactly 10, paging stays on, and an empty next
                            // page then turns it off.
                            if (len < 10) {//<10条
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            for (i in 0 until jsonArray.length()) {
                                val content_list = jsonArray.getJSONObject(i)

                                val ids = content_list.getInt("Id")//Id
                                val area = content_list.getString("area")
                                val ct = content_list.getString("createTime")

                                // Keeps the date and the hours and minutes of createTime and drops
                                // the seconds. For example, "D" + "T08:05:30" gives "D 08:05".
                                // This needs a 'T' in createTime and a ':' after it.
                                val ctStr = ct.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val clockParts = ctStr[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val createTimeStr = ctStr[0] + " " + clockParts[0] + ":" + clockParts[1]

                                // Each getBoolean or getString throws JSONException when its key
                                // is missing, so all of these keys must be present for a row to be
                                // added.
                                val isSelfBool = content_list.getBoolean("isSelf")
                                //从服务器返回的数据中进行取相应的值
                                val isTopBool = content_list.getBoolean("isTop")//是否置顶
                                val content = content_list.getString("Content")
                                val name = content_list.getString("Name")
                                val Tel = content_list.getString("Tel")
                                //将取出的值赋予Model类
                                data = UserLaunchRoad_RescueModel(ids.toString(), area, createTimeStr, Tel, isTopBool)

                                dataList.add(data!!)
                            }
                            // Called once after the loop, so the list redraws a single time per
                            // reply.
                            adapter!!.notifyDataSetChanged()

                        } else {
                            CustomToast.showToast(this@UserLaunchRoadRescueActivity, false, R.drawable.add_success, msg)
                        }
                    } else {
                        Utils().requestError(this@UserLaunchRoadRescueActivity)
                    }


                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // A transport failure only shows a network message. The list and footer keep their
                // current state.
                Utils().NetFailed(this@UserLaunchRoadRescueActivity)
            }
        })
    }


    /**
     * Same request and parsing as firstLoad, used by pull-to-refresh. It also ends the refresh
     * spinner once any reply or failure arrives.
     */
    private fun reFresh() {
        RestClient.getInstance().getUserLaunchs(4, 1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    if (null != respone && "" != respone && "[]" != respone && "null" != respone) {
                        val res = JSONObject(respone)
                        val returnCode = res.getString("returncode")
                        val msg = res.getString("message")
                        val datas = res.getString("data")

                        if ("10000" == returnCode) {//成功返回数据
                            val jsonArray = JSONArray(datas)

                            pBar!!.visibility = View.GONE
                            if (data_list!!.count != 0) {
                                adapter!!.clear()
                            }
                            if (jsonArray.length() < 10) {//<10条
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            for (i in 0 until jsonArray.length()) {
                                val content_list = jsonArray.getJSONObject(i)

                                val ids = content_list.getInt("Id")//Id
                                val area = content_list.getString("area")
                                val ct = content_list.getString("createTime")

                                val ctStr = ct.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val clockParts = ctStr[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val createTimeStr = ctStr[0] + " " + clockParts[0] + ":" + clockParts[1]

                                val isSelfBool = content_list.getBoolean("isSelf")
                                //从服务器返回的数据中进行取相应的值
                                val isTopBool = content_list.getBoolean("isTop")//是否置顶
                                val content = content_list.getString("Content")
                                val name = content_list.getString("Name")
                                val Tel = content_list.getString("Tel")
                                //将取出的值赋予Model类
                                data = UserLaunchRoad_RescueModel(ids.toString(), area, createTimeStr, Tel, isTopBool)

                                dataList.add(data!!)
                            }

                            adapter!!.notifyDataSetChanged()
                            // On success the spinner is turned off here, after the rows
                            // are updated.
                            pullRefresh!!.isRefreshing = false
                        } else {
                            CustomToast.showToast(this@UserLaunchRoadRescueActivity, false, R.drawable.add_success, msg)
                        }
                    }else{
                        Utils().requestError(this@UserLaunchRoadRescueActivity)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    pullRefresh!!.isRefreshing = false
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Utils().NetFailed(this@UserLaunchRoadRescueActivity)
                pullRefresh!!.isRefreshing = false
            }
        })
    }

    /**
     * Closes the paging gate and shows the loading state in the footer before the request goes
     * out. pageNum is pre-incremented, so after a fresh load this requests page 2.
     */
    private fun LoadMore() {
        isLoadMore = false
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        loading!!.text = "加载中"
        loadMore(++pageNum)
    }

    /**
     * Appends page i to dataList without clearing it. The gate reopens only when this page holds
     * 10 items. A failure or an error reply steps pageNum back and reopens the gate.
     */
    private fun loadMore(i: Int) {
        RestClient.getInstance().getUserLaunchs(4, i).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    if (null != respone && "" != respone && "[]" != respone && "null" != respone) {
                        val res = JSONObject(respone)
                        val returnCode = res.getString("returncode")
                        val msg = res.getString("message")
                        val datas = res.getString("data")

                        if ("10000" == returnCode) {//成功返回数据
                            val jsonArray = JSONArray(datas)

                            // The same 10-item rule as the first page: a short page means the list
                            // has reached its end.
                            if (jsonArray.length() < 10) {//<10条
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }

                            for (i in 0 until jsonArray.length()) {
                                val content_list = jsonArray.getJSONObject(i)

                                val ids = content_list.getInt("Id")//Id
                                val area = content_list.getString("area")
                                val ct = content_list.getString("createTime")

                                val ctStr = ct.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val clockParts = ctStr[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val createTimeStr = ctStr[0] + " " + clockParts[0] + ":" + clockParts[1]

                                val isSelfBool = content_list.getBoolean("isSelf")
                                //从服务器返回的数据中进行取相应的值
                                val isTopBool = content_list.getBoolean("isTop")//是否置顶
                                val content = content_list.getString("Content")
                                val name = content_list.getString("Name")
                                val Tel = content_list.getString("Tel")
                                //将取出的值赋予Model类
                                data = UserLaunchRoad_RescueModel(ids.toString(), area, createTimeStr, Tel, isTopBool)

                                dataList.add(data!!)
                            }

                            adapter!!.notifyDataSetChanged()
                            pullRefresh!!.isRefreshing = false
                        } else {
                            CustomToast.showToast(this@UserLaunchRoadRescueActivity, false, R.drawable.add_success, msg)
                            resetLoadMore(i)
                        }
                    } else {
                        Utils().requestError(this@UserLaunchRoadRescueActivity)
                        resetLoadMore(i)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Utils().NetFailed(this@UserLaunchRoadRescueActivity)
                resetLoadMore(i)
            }
        })
    }

    private fun resetLoadMore(page: Int) {
        // A refresh since the request has set pageNum back to 1; only the failed page is undone.
        if (pageNum == page) pageNum--
        pBar!!.visibility = View.GONE
        loading!!.text = "上拉加载"
        isLoadMore = true
    }


    /**
     * Builds a confirmation popup for one item. Only a confirm click sends deleteInfo(type, id).
     * ac supplies the inflater, the loading dialog and the toast context.
     */
    fun delete(ac: BaseActivity, type: String, id: String) {
        val layout_instance = ac.layoutInflater.inflate(R.layout.custom_dialog_itle_view, null)
        mpopupWindow = PopupWindow(layout_instance, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // A fully transparent background, so only the dialog layout is visible.
        val dw = ColorDrawable(0x00ffffff)
        mpopupWindow!!.setBackgroundDrawable(dw)
        val wh = Utils().getWH(ac)
        val screenWidth = wh[0]
        // The popup is 70% of the first value from getWH; for example, 1080 gives a width of 756.
        mpopupWindow!!.width = (screenWidth * 0.7).toInt()
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_user_info, null), Gravity.CENTER, 0, 0)
        // Dims the screen to half alpha while the popup is shown. The dismiss listener restores
        // full alpha, whether the popup closes by confirm, cancel or any other dismissal.
        Utils().BackgroudAlpha(0.5f, ac)

        mpopupWindow!!.setOnDismissListener {
            Utils().BackgroudAlpha(1f, ac)
        }

        // Returns false, so touches on the dialog layout are not consumed here.
        layout_instance.setOnTouchListener { view, event -> false }

        hint_content = layout_instance.findViewById(R.id.hint_content) as TextView
        hint_content!!.text = "确定删除此条信息"//设置提示文字
        hint_content!!.textSize = 18f
        hint_content!!.setTextColor(ProjectApplication.instance!!.resources.getColor(R.color.font_color))

        cancel = layout_instance.findViewById(R.id.cancel) as Button
        confirm = layout_instance.findViewById(R.id.confirm) as Button
        // Closes the popup first, which also restores the screen alpha, then shows the loading
        // dialog for the duration of the request.
        confirm!!.setOnClickListener {
            if (mpopupWindow != null) {
                mpopupWindow!!.dismiss()
            }
            ac.showLoadingDialog()
            RestClient.getInstance().deleteInfo(type, id).enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    ac.dismissLoadingDialog()
                    val re = response!!.body()
                    // Unlike the list loads, this check also covers a null body. Any non-empty
                    // body is parsed as JSON.
                    if ("" != re && null != re) {
                        val json = JSONObject(re)
                        val code = json.getString("returncode")
                        val msg = json.getString("message")
                        // The server's message is shown whatever the return code.
                        CustomToast.showToast(ac, false, R.mipmap.add_delete_pic, msg)
                        // On success, page 1 is reloaded through firstLoad when online, which
                        // clears and refills the list without the deleted row. When offline, the
                        // list is hidden and the banner shown.
                        if ("10000" == code) {
                            if (NetConnect.netConnectState(this@UserLaunchRoadRescueActivity) != 0) {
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
                        // Both error paths close the loading dialog so the screen doesn't stay
                        // blocked.
                        Utils().requestError(ac)
                        ac.dismissLoadingDialog()
                    }
                }

                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    Utils().requestError(ac)
                    ac.dismissLoadingDialog()
                }
            })
        }

        // Cancel only closes the popup, and the dismiss listener restores the screen alpha.
        cancel!!.setOnClickListener {
            if (mpopupWindow != null) {
                mpopupWindow!!.dismiss()
            }
        }

    }

}

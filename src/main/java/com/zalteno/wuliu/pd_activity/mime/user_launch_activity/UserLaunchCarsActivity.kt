/*
 * Shows the signed-in user's own car postings as a paged list, fetched with getUserLaunchs(2,
 * page) and parsed into UserLaunchCarsModel rows in dataList, which the adapter renders. initData
 * wires the views and listeners, then starts firstLoad. Pull-to-refresh calls reFresh. Reaching
 * the footer row while isLoadMore is set calls LoadMore, which bumps pageNum and appends the next
 * page through loadMore. A page with fewer than 10 entries is treated as the last one and switches
 * the footer to its end text; row buttons open refresh, pin-to-top, edit or delete flows, and a
 * confirmed delete reloads page one through firstLoad.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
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

/**
 * Paging state is shared by firstLoad, reFresh and loadMore: pageNum, isLoadMore and dataList.
 * Each loader changes dataList and then calls notifyDataSetChanged so the adapter picks up the new
 * rows.
 */
class UserLaunchCarsActivity : BaseActivity() {

    private var noNet: LinearLayout? = null//无网络布局
    private var pBar: ProgressBar? = null
    private var loading: TextView? = null
    /**
     * Number of the last page requested. It starts at 1 because firstLoad and reFresh always fetch
     * page 1, and LoadMore increments it before each request, so the first scroll load asks for
     * page 2.
     */
    private var pageNum = 1
    private var loadMoreView: View? = null
    var mpopupWindow: PopupWindow? = null

    private var cancel: Button? = null
    private var confirm: Button? = null
    private var hint_content: TextView? = null
    private var data_list: ListView? = null
    /**
     * Backing list handed to the adapter by reference. firstLoad and reFresh clear and refill it,
     * loadMore appends to it, and the click handlers index into it by list position.
     */
    private val dataList = ArrayList<UserLaunchCarsModel>()
    var pullRefresh: SwipeRefreshLayout? = null
    var isRefreshing: Boolean = false
    /**
     * Gate for scroll loading. LoadMore clears it while a page is in flight so repeated idle
     * scroll events do not fire duplicate requests; it is then set from the size of the page that
     * comes back.
     */
    private var isLoadMore: Boolean = true
    /**
     * Adapter position of the last row on screen. onScroll writes it and onScrollStateChanged
     * compares it to detect that the footer is visible.
     */
    private var visibleLastIndex: Int = 0
    private var adapter: UserLaunchCarsAdapter? = null
    /**
     * Holds the last model built while parsing; each parsed item is assigned here and then added
     * to dataList.
     */
    private var data: UserLaunchCarsModel? = null
    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_launch_cars)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        val backImage = findViewById<RelativeLayout>(R.id.backImage)//返回
        val title = findViewById<TextView>(R.id.title)//标题title
        back().backBtn(this,backImage,title,"我的发布-车源信息")
        initData()

    }

    /***初始化布局**/
    private fun initData(){
        noNet = findViewById(R.id.noNet)//无网络布局
        // Hidden at start; only the offline branch below or a delete reload without network shows
        // it.
        noNet!!.visibility = View.GONE
        data_list = findViewById(R.id.data_list)
        data_list!!.isVerticalScrollBarEnabled = false
        data_list!!.isFastScrollEnabled = false
        pullRefresh = findViewById(R.id.pullRefresh)//下拉刷新布局
    /**添加上拉加载**/
        loadMoreView = layoutInflater.inflate(R.layout.loadmore, null)
        pBar = loadMoreView!!.findViewById(R.id.pBar)//上拉加载图片
        loading = loadMoreView!!.findViewById(R.id.loading)//上拉加载文本
        data_list!!.addFooterView(loadMoreView)
        pullRefresh!!.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // A value of 0 is the offline case; any other value is treated as connected.
                if (NetConnect.netConnectState(this@UserLaunchCarsActivity) != 0) {
                    noNet!!.visibility = View.GONE
                    isRefreshing = true
                    reFresh()
                    // Reset after reFresh is started. That request asks for page 1 itself, so this
                    // only makes the next LoadMore ask for page 2.
                    pageNum = 1
                } else {//无网状态
                    CustomToast.showToast(this@UserLaunchCarsActivity,false,R.drawable.add_success,getString(R.string.noNet))
                    pullRefresh!!.isRefreshing = false
                }
            }

        })
        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener{
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                val itemsLastIndex = adapter!!.count - 1
                // The footer sits right after the adapter's rows, so its position equals the
                // adapter count. Example: 10 rows put the footer at index 10; with
                // firstVisibleItem 5 and 6 rows on screen, visibleLastIndex is 10 and a load
                // starts once scrolling stops.
                val lastIndex = itemsLastIndex + 1
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLastIndex == lastIndex && isLoadMore) {
                    if (NetConnect.netConnectState(this@UserLaunchCarsActivity) != 0) {
                        noNet!!.visibility = View.GONE
                        LoadMore()
                    } else {//无网状态
                        CustomToast.showToast(this@UserLaunchCarsActivity,false,R.drawable.add_success,getString(R.string.noNet))
                    }
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Updated on every scroll frame so the idle check above reads the position at the
                // moment scrolling stops.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }

        })
        val sp = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE)
        // Read once while wiring the list, and the click listener below keeps this value. "-1" is
        // used when no flag was stored.
        val login_flag = sp.getString("login_flag","-1")
        data_list!!.setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                // The ListView count includes the footer, so a tapped position equal to count
                // minus one can only be the footer. Example: 10 rows give count 11, and the footer
                // at position 10 is ignored.
                if (data_list!!.count != position + 1) {
                // Only a flag of "1" opens the detail screen with the row id; anything else shows
                // the not-logged-in popup.
                if ("1" == login_flag){
                    val intent =Intent(this@UserLaunchCarsActivity,CarsDetailsActivity::class.java)
                        intent.putExtra("id",dataList[position].ids)
                    startActivity(intent)
                }else{
                    PopWindows().IsNotLogin(this@UserLaunchCarsActivity,"1")
                  }
                }
            }
        })
        // The first page is requested only when online. Offline, the no-network layout is shown
        // and nothing loads until a pull-to-refresh.
        if (NetConnect.netConnectState(this) != 0) {//有网状态
            noNet!!.visibility = View.GONE
            isRefreshing = true
            firstLoad()
        } else {//无网状态
            noNet!!.visibility = View.VISIBLE
        }
        // Each row button reports its list position, which is mapped to the model id in dataList.
        // Refresh and set-top hand off to PopWindows with type "2", delete opens the confirm popup
        // below, and update opens the edit screen.
        adapter = UserLaunchCarsAdapter(this@UserLaunchCarsActivity,dataList,data_list,UserLaunchCarsAdapter.RefreshClickListener{view, position ->
            PopWindows().refresh(this@UserLaunchCarsActivity,"2",dataList[position].ids)

        },UserLaunchCarsAdapter.SetTopClickListener{view, position ->
            PopWindows().popSetTopWindow(this@UserLaunchCarsActivity,"2",dataList[position].ids)

        },UserLaunchCarsAdapter.DeleteClickListener{view, position ->
            delete(this@UserLaunchCarsActivity,"2",dataList[position].ids)

        },UserLaunchCarsAdapter.UpdateClickListener { view, position ->
            val intent =Intent(this@UserLaunchCarsActivity,UpdateCarsActivity::class.java)
            intent.putExtra("id",dataList[position].ids)
            startActivity(intent)
        })
        data_list!!.adapter = adapter
        adapter!!.notifyDataSetChanged()
    }

    fun firstLoad(){
        // Always page 1. It is used on start and after a successful delete, and it replaces the
        // list contents instead of appending.
        val call =  RestClient.getInstance().getUserLaunchs(2,1)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    Log.e("responerespone", "respone=====" + respone)
                    // An empty body, null or the literal text "null" counts as a failed request
                    // and goes to requestError without touching the list.
                    if (respone != "" && respone != null && respone!="null") {
                        val json = JSONObject(respone)
                        val returncode = json.getString("returncode")//获取返回码
                        val message = json.getString("message")//获取消息
                        // Any return code other than "10000" shows the server message and leaves
                        // the current rows unchanged.
                        if ("10000" != returncode) {//code!=10000 请求错误 接口异常
                            CustomToast.showToast(this@UserLaunchCarsActivity,false,R.drawable.add_success,message)

                            return
                        } else {
                            val datas = json.getString("data")//获取数据
                            val jsonArray = JSONArray(datas)
                            val len = jsonArray.length()
                            // Cleared before filling so a reload replaces the rows rather than
                            // adding duplicates.
                            if (dataList.size != 0) {
                                dataList.clear()
                            }

                            // Pages hold up to 10 entries, so a shorter page means there is
                            // nothing after it. Example: 7 entries show the end text and disable
                            // scroll loading, while exactly 10 keep the pull-up hint and allow
                            // another load.
                            if (len < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text ="上拉加载"
                                isLoadMore = true
                            }
                            for (i in 0..jsonArray.length() - 1) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val ids = jsonObject.getInt("id")//ID
                                val area = jsonObject.getString("area")
                                val imagesUrl = jsonObject.getString("imagesUrl")//图片
                                var firstImageUrl = ""
                                if (imagesUrl !="" && imagesUrl != null && imagesUrl != "null"){
                                    // Only the first image is kept: the comma-separated list is
                                    // split and trailing empty pieces are dropped. Example:
                                    // "a.jpg,b.jpg," gives ["a.jpg","b.jpg"] and firstImageUrl becomes
                                    // "a.jpg"; an empty or "null" value leaves firstImageUrl as "".
                                    val imageUrls = imagesUrl.split ( ",".toRegex() ).dropLastWhile { it.isEmpty() }
                                    firstImageUrl = imageUrls .toTypedArray()[0]
                                }
                                val type = jsonObject.getString("type")//type
                                val type1 = jsonObject.getString("type1")//type1
                                val type2 = jsonObject.getString("type2")//type2
                                val type3 = jsonObject.getString("type3")//type3
                                val isTopBool = jsonObject.getBoolean("isTop")//置顶状态

                        // The numeric id is stored as a string, the form the click handlers pass
                        // on as the "id" extra and to PopWindows.
                        data = UserLaunchCarsModel(ids.toString(),firstImageUrl,type,type1,type2,type3,isTopBool)
                                dataList.add(data!!)
                            }
                                adapter!!.notifyDataSetChanged()
                        }//end if
                    } else {//end if
                        Utils().requestError(this@UserLaunchCarsActivity)
                    }
                } catch (e: JSONException) {
                    // A missing key or malformed JSON stops parsing here, and the error is only
                    // logged.
                    e.printStackTrace()
                }

            }//end onResponse

            override fun onFailure(call: Call<String>, t: Throwable) {
                Utils().NetFailed(this@UserLaunchCarsActivity)
            }
        })
    }
    //刷新
    private fun reFresh() {
        // Uses the same request and parsing as firstLoad, but also treats a body of "[]" as an
        // error, and it ends the swipe spinner on every response and on failure.
        RestClient.getInstance().getUserLaunchs(2, 1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                pullRefresh!!.isRefreshing = false
                try {
                    val respone = response.body()
                    if (respone != "" && respone != null && respone != "[]" && respone!="null") {
                        val json = JSONObject(respone)
                        val returncode = json.getString("returncode")//获取返回码
                        val message = json.getString("message")//获取消息
                        val datas = json.getString("data")//获取数据
                        if ("10000" != returncode) {//code!=10000 请求错误 接口异常
                            CustomToast.showToast(this@UserLaunchCarsActivity,false,R.drawable.add_success,message)
                            return
                        } else {

                            val jsonArray = JSONArray(datas)
                            pBar!!.visibility = View.GONE
                            if (dataList.size != 0) {
                                dataList.clear()
                            }

                            if (jsonArray.length() < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text ="上拉加载"
                                isLoadMore = true
                            }
                            for (i in 0..jsonArray.length() - 1) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val ids = jsonObject.getInt("id")//ID
                                val area = jsonObject.getString("area")
                                val imagesUrl = jsonObject.getString("imagesUrl")//图片
                                var firstImageUrl = ""
                                if (imagesUrl !="" && imagesUrl != null && imagesUrl != "null"){
                                    val imageUrls = imagesUrl.split ( ",".toRegex() ).dropLastWhile { it.isEmpty() }
                                    firstImageUrl = imageUrls .toTypedArray()[0]
                                }
                                val type = jsonObject.getString("type")//type
                                val type1 = jsonObject.getString("type1")//type1
                                val type2 = jsonObject.getString("type2")//type2
                                val type3 = jsonObject.getString("type3")//type3
                                val isTopBool = jsonObject.getBoolean("isTop")//置顶状态

                            data = UserLaunchCarsModel(ids.toString(),firstImageUrl,type,type1,type2,type3,isTopBool)
                                dataList.add(data!!)
                            }
                                adapter!!.notifyDataSetChanged()

                            // Turned off here once the new rows are in place.
                            pullRefresh!!.isRefreshing = false
                        }
                    } else {//end if
                        Utils().requestError(this@UserLaunchCarsActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }//end onResponse

            override fun onFailure(call: Call<String>, t: Throwable) {
                pullRefresh!!.isRefreshing = false
                Utils().NetFailed(this@UserLaunchCarsActivity)
            }
        })
    }

    //上拉加载更多
    private fun LoadMore() {
        // Cleared before the request so further idle scroll events at the footer are ignored until
        // the response sets it again.
        isLoadMore = false
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        loading!!.text = "加载中"
        // Incremented before the request, so pageNum names the page being fetched.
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

    //加载更多
    private fun loadMore(page: Int) {
        // Unlike the loaders above, this does not clear dataList; rows from the requested page are
        // appended after the existing ones.
        RestClient.getInstance().getUserLaunchs(2, page).enqueue(object : Callback<String> {
            override  fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body()
                    if (respone != "" && respone != null && respone != "[]" && respone!="null") {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")//获取返回码
                        val message = jsonObject.getString("message")//获取消息
                        val datas = jsonObject.getString("data")//获取数据
                        if ("10000" != returncode) {//code!=10000 请求错误/接口异常
                            CustomToast.showToast(this@UserLaunchCarsActivity,false,R.drawable.add_success,message)
                            resetLoadMore(page)
                            return
                        } else {

                            val jsonArray = JSONArray(datas)

                            // The same 10-entry threshold decides whether paging goes on. A full
                            // page re-enables isLoadMore; a short one leaves it off and shows the
                            // end text.
                            if (jsonArray.length() < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text ="上拉加载"
                                isLoadMore = true
                            }
                            for (i in 0..jsonArray.length() - 1) {
                                val order = jsonArray.getJSONObject(i)
                                val ids = order.getInt("id")//ID
                                val areas = order.getString("area")
                                val imagesUrl = order.getString("imagesUrl")//图片
                                var firstImageUrl = ""
                                if (imagesUrl !="" && imagesUrl != null && imagesUrl != "null"){
                                    val imageUrls = imagesUrl.split ( ",".toRegex() ).dropLastWhile { it.isEmpty() }
                                    firstImageUrl = imageUrls .toTypedArray()[0]
                                }
                                val type = order.getString("type")//type
                                val type1 = order.getString("type1")//type1
                                val type2 = order.getString("type2")//type2
                                val type3 = order.getString("type3")//type3
                                val isTopBool = order.getBoolean("isTop")//置顶状态

                                data = UserLaunchCarsModel(ids.toString(),firstImageUrl,type,type1,type2,type3,isTopBool)
                                dataList.add(data!!)

                            }
                                adapter!!.notifyDataSetChanged()
                            pullRefresh!!.isRefreshing = false
                        }
                    } else {//end if
                        Utils().requestError(this@UserLaunchCarsActivity)
                        resetLoadMore(page)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    resetLoadMore(page)
                }

            }//end onResponse

            override fun onFailure(call: Call<String>, t: Throwable) {
                Utils().NetFailed(this@UserLaunchCarsActivity)
                resetLoadMore(page)
            }
        })
    }

    @SuppressLint("InflateParams")
    fun delete(ac: BaseActivity,type: String, id: String) {

        val popupWindowView = ac.layoutInflater.inflate(R.layout.custom_dialog_itle_view, null)//获取popWindow布局对象的引用，以便做后续操作
        // -1 and -2 are the platform layout constants for match-parent and wrap-content, and true
        // makes the window focusable so it takes key and touch input.
        mpopupWindow = PopupWindow(popupWindowView, -1, -2, true)//popupWindow对象
        //设置透明背景
        val dw = ColorDrawable(0x00FFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        val screenWidth = Utils().getWH(ac)[0]
        // The width is replaced with 70% of the first value from getWH; for example, 1080 gives
        // 756.
        mpopupWindow!!.width = (screenWidth * 0.7).toInt()
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_user_info, null), Gravity.CENTER, 0, 0)//显示popuwindow
        // Dims the activity to half opacity while the dialog is open. The dismiss listener below
        // restores full opacity, so every close path, cancel and confirm included, undoes the
        // dimming.
        Utils().BackgroudAlpha(0.5f, ac)
        //消失监听方法
        mpopupWindow!!.setOnDismissListener(object :PopupWindow.OnDismissListener{
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, ac)
            }
        })
        //这里如果返回true的话，touch事件将被拦截，拦截后的PopupWindow就不会被dismiss，只能手动dismiss了
        popupWindowView.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return false
            }

        })
        hint_content = popupWindowView.findViewById(R.id.hint_content)
        hint_content!!.text = "确定删除此条信息"
        hint_content!!.textSize = 18f
        hint_content!!.setTextColor(ProjectApplication.instance!!.resources.getColor(R.color.font_color))
        cancel = popupWindowView.findViewById(R.id.cancel)
        confirm = popupWindowView.findViewById(R.id.confirm)
        //确定
        confirm!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View?) {
                // The dialog closes first, which also restores the background alpha, before the
                // loading dialog appears.
                if (mpopupWindow != null)
                mpopupWindow!!.dismiss()
                // Paired with dismissLoadingDialog in both response branches and in onFailure, so
                // every outcome of the request hides it.
                ac.showLoadingDialog()
                // type and id come from the delete button callback, where type is "2" and id is
                // the row's id string.
                RestClient.getInstance().deleteInfo(type, id).enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>?, response: Response<String>?) {
                        ac.dismissLoadingDialog()
                        val re = response!!.body()
                        if (re != "" && re != null) {
                            try {
                            val json = JSONObject(re)
                            val returncode = json.getString("returncode")
                            val message = json.getString("message")
                            // The server message is shown whatever the return code, so a rejected
                            // delete is reported too.
                            CustomToast.showToast(ac,false,R.mipmap.add_delete_pic,message)

                            // Only code "10000" reloads; page one is fetched fresh so the deleted
                            // row no longer appears.
                            if ("10000" == returncode) {
                                //有网状态
                                if (NetConnect.netConnectState(this@UserLaunchCarsActivity) != 0) {
                                    pullRefresh!!.visibility = View.VISIBLE
                                    noNet!!.visibility = View.GONE
                                    isRefreshing = true
                                    pageNum = 1
                                    firstLoad()//加载第一页数据
                                } else {//无网状态
                                    noNet!!.visibility = View.VISIBLE
                                    // When the device is offline after a successful delete, the
                                    // list is hidden and the no-network layout takes its place.
                                    pullRefresh!!.visibility = View.GONE
                                }
                            }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else {
                            Utils().requestError(ac)
                            ac.dismissLoadingDialog()
                        }
                    }

                    override fun onFailure(call: Call<String>?, t: Throwable?) {
                        // A network failure on delete reports a request error and hides the
                        // loading dialog.
                        Utils().requestError(ac)

                        ac.dismissLoadingDialog()
                    }
                })
            }
        })
        //取消
        cancel!!.setOnClickListener(object :View.OnClickListener{
            // Cancel only closes the dialog; no request is sent.
            override fun onClick(it: View?) {
                if (mpopupWindow != null)
                mpopupWindow!!.dismiss()
            }

        })
    }
}

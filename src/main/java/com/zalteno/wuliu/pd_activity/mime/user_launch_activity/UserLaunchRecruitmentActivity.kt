/*
 * Shows the signed-in user's own recruitment and job-seeking posts as a paged list, with
 * pull-to-refresh, scroll-to-bottom paging, and per-row refresh, pin, edit and delete actions.
 * onCreate builds the views and wires the listeners in initData. Each of firstLoad, reFresh and
 * loadMore requests one page from RestClient.getUserLaunchs and parses the JSON into
 * UserLaunchRecruitmentModel rows appended to dataList, which the adapter displays. A page shorter
 * than ten rows sets isLoadMore to false and the footer to "no more"; a full page re-enables
 * paging. A confirmed delete calls deleteInfo and then reloads the first page through firstLoad.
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
 * @describe：【个人中心】：代表【招聘求职】列表
 */
class UserLaunchRecruitmentActivity : BaseActivity() {
    /**
     * Created in initData only after firstLoad has been enqueued, so the callbacks that
     * dereference it with !! depend on Retrofit delivering responses on the main thread after
     * initData has returned.
     */
    private var adapter: UserLaunchRecruitmentAdapter? = null
    /**
     * Rows backing the adapter; list positions map straight to indexes here, which the click
     * listeners rely on when they read dataList[position].
     */
    private val dataList: ArrayList<UserLaunchRecruitmentModel> = ArrayList()
    private var data: UserLaunchRecruitmentModel? = null
    /**
     * Index of the last row currently visible, counting the footer, kept up to date by onScroll
     * and compared with the footer's index in onScrollStateChanged.
     */
    private var visibleLastIndex: Int = 0 //最后的可视项索引
    /**
     * Last page requested; LoadMore increments it before calling loadMore, and a pull-to-refresh
     * sets it back to 1.
     */
    private var pageNum = 1
    /**
     * Advanced by every page-1 load, so a pending load-more response from before it is ignored.
     */
    private var loadGeneration = 0
    private var loadMoreView: View? = null
    private var loading: TextView? = null
    private var pBar: ProgressBar? = null
    /**
     * Gates paging: it is cleared while a load-more request is in flight and after any page with
     * fewer than ten rows, and set again after a full page.
     */
    private var isLoadMore = true


    lateinit var noNet:LinearLayout
    var pullRefresh: SwipeRefreshLayout? = null
    /**
     * Set before each first-page or refresh request; nothing in this class reads it.
     */
    var isRefreshing=false


    /**
     * Code handed to the PopWindows refresh and pin dialogs, taken from the tapped row's jobType;
     * it is a field, so a jobType that matches none of the three texts reuses the code from the
     * previous click.
     */
    private var gzType = "0"
    private var data_list: ListView? = null
    var mpopupWindow: PopupWindow? = null
    private var confirm: Button? = null  //确定
    private var cancel: Button? = null   //取消
    private var hint_content: TextView? = null //显示内容
    /**
     * Sets the white status bar and the back button titled "My posts - recruitment" before
     * initData wires the list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_launch_recruitment)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        val  backImage= findViewById<RelativeLayout>(R.id.backImage)
        val title= findViewById<TextView>(R.id.title)
        back().backBtn(this, backImage,title,"我的发布-招聘求职")
        initData()
    }

    /**
     * Order matters here: the footer is added before the adapter is set, and the first request is
     * enqueued before the adapter exists.
     */
    private fun initData() {
        noNet=findViewById<LinearLayout>(R.id.noNet)
        noNet.visibility= View.GONE
        data_list = findViewById<ListView>(R.id.data_list)
        data_list!!.isVerticalScrollBarEnabled = false
        data_list!!.isFastScrollEnabled = false
        pullRefresh=findViewById<SwipeRefreshLayout>(R.id.pullRefresh)
        // The footer holds the progress bar and the status text that the three loaders switch
        // between "loading", "pull up to load" and "no more".
        loadMoreView = layoutInflater.inflate(R.layout.loadmore, null)
        pBar = loadMoreView!!.findViewById<ProgressBar>(R.id.pBar)
        loading = loadMoreView!!.findViewById<TextView>(R.id.loading)
        // Because of the footer, data_list.count is always one more than the number of rows, which
        // the item click check relies on.
        data_list!!.addFooterView(loadMoreView)
        // Pull-to-refresh only fires a request when NetConnect reports a connection (non-zero);
        // without one it shows the no-network toast and stops the spinner at once.
        pullRefresh!!.setOnRefreshListener {
        if (NetConnect.netConnectState(this@UserLaunchRecruitmentActivity) != 0) {
            noNet.visibility= View.GONE
            isRefreshing=true
            reFresh()
            // The page counter is reset after reFresh is enqueued; the request itself always asks
            // for page 1.
            pageNum=1
        } else {
            CustomToast.showToast(this@UserLaunchRecruitmentActivity, false, R.drawable.add_success, getString(R.string.noNet))
            pullRefresh!!.isRefreshing=false
        }
        }
        //设置滑动监听
        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Example: with 10 rows, itemsLastIndex is 9 and lastIndex is 10, which is the
                // footer's position in the list.
                val itemsLastIndex = adapter!!.count - 1  //数据集最后一项的索引
                val lastIndex = itemsLastIndex + 1  //加上底部的loadMoreView项
                // 根据滑动监听状态改变进滚轴图标或者底部加载更多布局
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isLoadMore) {
                    if (NetConnect.netConnectState(this@UserLaunchRecruitmentActivity) != 0) {
                        noNet.visibility= View.GONE
                        LoadMore()
                    } else {
                        CustomToast.showToast(this@UserLaunchRecruitmentActivity, false, R.drawable.add_success, getString(R.string.noNet))
                    }
                }
            }

            // Keeps the index of the last visible item, footer included, for the idle check above.
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1
            }
        })
        // The login flag is read once, when the screen is set up, so a change in login state is
        // not seen by the click handler until the activity is created again.
        val login=getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("login_flag", "-1")
        data_list!!.setOnItemClickListener { parent, view, position, id ->
            if (data_list!!.count != position + 1) {
                if("1"==login){ //已经登录  点击进入招聘信息内容
                    var intent=Intent(this@UserLaunchRecruitmentActivity,RecruitmentDetailsActivity::class.java)
                    intent.putExtra("id",dataList[position].ids)
                    startActivity(intent)
                }else{//未登录，提示去登录页登录
                    // A signed-out user gets the PopWindows login prompt instead of the details
                    // screen.
                    PopWindows().IsNotLogin(this, "1")
                }
            }
        }
        // With no connection the first load is skipped and the no-network layout stays visible
        // until a pull-to-refresh succeeds.
        if (NetConnect.netConnectState(this) != 0) {
            noNet.visibility= View.GONE
            isRefreshing=true
            firstLoad()
        }else{
            noNet.visibility= View.VISIBLE
        }
        // The adapter receives four row-button callbacks; each one resolves its row through
        // dataList[position].
        adapter = UserLaunchRecruitmentAdapter(this, dataList, data_list, object : UserLaunchRecruitmentAdapter.RefreshClickListener {
            override fun onRefreshClick(view: View, position: Int) {
                // Maps the row's jobType text (recruitment, job seeking or part-time) to the code
                // that PopWindows.refresh receives along with the row id.
                val TypeStr = dataList[position].jobType
                if ("招聘" == TypeStr) {
                    gzType = "51"
                } else if ("求职" == TypeStr) {
                    gzType = "52"
                } else if ("兼职" == TypeStr) {
                    gzType = "53"
                }
                PopWindows().refresh(this@UserLaunchRecruitmentActivity, gzType, dataList[position].ids)
            }

        }, object : UserLaunchRecruitmentAdapter.SetTopClickListener {//置顶
            override fun onSetTopClick(view: View, position: Int) {
                // Uses the same jobType-to-code mapping as the refresh callback, but opens the pin
                // dialog.
                val TypeStr = dataList[position].jobType
                if ("招聘" == TypeStr) {
                    gzType = "51"
                } else if ("求职" == TypeStr) {
                    gzType = "52"
                } else if ("兼职" == TypeStr) {
                    gzType = "53"
                }
                PopWindows().popSetTopWindow(this@UserLaunchRecruitmentActivity, gzType, dataList[position].ids)
            }

        }, object : UserLaunchRecruitmentAdapter.DeleteClickListener {
            override fun onDeleteClick(view: View, position: Int) {
                // Opens this class's confirmation popup; the list reloads only after the server
                // confirms the delete.
                delete(this@UserLaunchRecruitmentActivity, "5", dataList[position].ids)
            }
        }, object : UserLaunchRecruitmentAdapter.UpdateClickListener {
            override fun onUpdateClick(view: View, position: Int) {
                // Opens the edit screen for the row, identified by the same ids value that the
                // details screen receives.
                var intent=Intent(this@UserLaunchRecruitmentActivity,UpdateRecruitmentActivity::class.java)
                intent.putExtra("id",dataList[position].ids)
                startActivity(intent)
            }
        })
        data_list!!.adapter = adapter
        adapter!!.notifyDataSetChanged()
    }

/**首次加载**/
    fun firstLoad(){
        // Requests page 1, replaces dataList with the result and resets the footer; used both for
        // the first display and for reloading after a delete.
        loadGeneration++
        RestClient.instance.getUserLaunchs(5, 1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The footer spinner is hidden on every response, before parsing and whatever the
                // return code.
                pBar!!.visibility = View.GONE
                try {
                    val respone=response.body()
                    Log.e("responerespone","respone=="+respone)
                    // A missing body or one of "", "[]" or "null" is treated as a request error;
                    // anything else is parsed as an object with returncode, message and data.
                    if (null != respone && ""!= respone && "[]" != respone&&"null"!= respone) {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas=jsonObject.getString("data")
                        // Any returncode other than "10000" only shows the server's message, and
                        // dataList is left as it was.
                        if ("10000" != returncode) {
                           CustomToast.showToast(this@UserLaunchRecruitmentActivity, false, R.drawable.add_success, message)
                            Log.d("ddddddd", "ddd==ggg==")
                        } else {
                            val jsonArray = JSONArray(datas)
                            // Clearing before adding makes this a full replacement, so a reload
                            // after a delete does not duplicate rows.
                            if (dataList.size != 0) {
                                dataList.clear()
                            }
                            // Ten rows are treated as a full page: 7 rows show "no more" and stop
                            // paging, while exactly 10 allow another page request.
                            if (jsonArray!!.length() < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            var createTimeStr = ""
                            // Each element must carry Id, area, createTime, isSelf, isTop,
                            // Content, Name, Tel, Type and Jiazhao; a missing key throws
                            // JSONException, which ends the loop, and rows added before it stay in
                            // the list.
                            for (i in 0..jsonArray!!.length() - 1) {
                                Log.d("ddddddd", "ddd==gsssgg=cccc=")
                                var jsonObject1 = jsonArray!!.getJSONObject(i)
                                val ids = jsonObject1.getString("Id")
                                val areaStr = jsonObject1.getString("area")
                                val createTime = jsonObject1.getString("createTime")
                                // Keeps the text before the first "T" in createTime, so a value of
                                // the form "dayTtime" is shown as just "day".
                                val times = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                createTimeStr = times[0]
                                val isSelf = jsonObject1.getBoolean("isSelf")
                                val isTop = jsonObject1.getBoolean("isTop")
                                val Content: String = jsonObject1.getString("Content")
                                val Name: String = jsonObject1.getString("Name")
                                val Tel: String = jsonObject1.getString("Tel")
                                val TypeStr = jsonObject1.getString("Type")
                                val JiazhaoStr = jsonObject1.getString("Jiazhao")
                                Log.d("ddddddd", "ddd==gsssgg=cccc=")
                                 // Only id, Type, Jiazhao, area, the shortened time and isTop
                                 // reach the model; the other parsed fields are not stored.
                                 data=UserLaunchRecruitmentModel(ids,TypeStr,JiazhaoStr,areaStr,createTimeStr,isTop)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                        }
                    }else{
                    // Reached for the empty-body cases checked above, not for a non-success
                    // returncode.
                    Utils().requestError(this@UserLaunchRecruitmentActivity)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                // A transport failure only shows the network-failure notice; the spinner and the
                // list stay as they were.
                Utils().NetFailed(this@UserLaunchRecruitmentActivity)
            }
        })
    }
    /**下拉刷新**/
    private fun reFresh() {
        // Same request and parsing as firstLoad, but it empties the adapter instead of dataList
        // and also stops the swipe spinner on every response and on failure.
        loadGeneration++
        RestClient.instance.getUserLaunchs(5, 1).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                pullRefresh!!.isRefreshing = false
                try {
                    val respone=response.body()
                    if (null != respone && ""!= respone && "[]" != respone&&"null"!= respone) {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas=jsonObject.getString("data")
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@UserLaunchRecruitmentActivity, false, R.drawable.add_success, message)
                        } else {
                            val jsonArray = JSONArray(datas)
                                pBar!!.visibility = View.GONE
                                // The count includes the footer, so once the footer is attached
                                // this test is true even when there are no rows.
                                if (data_list!!.count != 0) {
                                    adapter!!.clear()
                                }
                                if (jsonArray!!.length() < 10) {
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "没有更多了"
                                    isLoadMore = false
                                } else {
                                    loading!!.visibility = View.VISIBLE
                                    loading!!.text = "上拉加载"
                                    isLoadMore = true
                                }
                                var createTimeStr = ""
                                for (i in 0..jsonArray!!.length() - 1) {
                                    var jsonObject1 = jsonArray!!.getJSONObject(i)
                                    val ids = jsonObject1.getString("Id")
                                    val areaStr = jsonObject1.getString("area")
                                    val createTime = jsonObject1.getString("createTime")
                                    val times = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    createTimeStr = times[0]
                                    val isSelf = jsonObject1.getBoolean("isSelf")
                                    val isTop = jsonObject1.getBoolean("isTop")
                                    val Content: String = jsonObject1.getString("Content")
                                    val Name: String = jsonObject1.getString("Name")
                                    val Tel: String = jsonObject1.getString("Tel")
                                    val TypeStr = jsonObject1.getString("Type")
                                    val JiazhaoStr = jsonObject1.getString("Jiazhao")
                                    data=UserLaunchRecruitmentModel(ids,TypeStr,JiazhaoStr,areaStr,createTimeStr,isTop)
                                    dataList.add(data!!)
                                }
                                adapter!!.notifyDataSetChanged()
                                // The swipe spinner is stopped on every response and on failure;
                                // this keeps it stopped after the list is filled.
                                pullRefresh!!.isRefreshing = false
                        }
                    }else{
                        Utils().requestError(this@UserLaunchRecruitmentActivity)

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                pullRefresh!!.isRefreshing = false
                Utils().NetFailed(this@UserLaunchRecruitmentActivity)
            }
        })
    }

    /**加载更多**/
    private fun LoadMore() {
        // Clearing the flag first keeps further idle scroll events from starting a second request
        // before this one returns.
        isLoadMore = false
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        loading!!.text = "加载中"
        // Advances to the next page before requesting it; resetLoadMore rolls the counter back if
        // the request fails.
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

    private fun loadMore(page: Int) {
        // Appends the requested page to dataList without clearing it, then recomputes isLoadMore
        // from that page's size.
        val gen = loadGeneration
        RestClient.instance.getUserLaunchs(5, page).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (gen != loadGeneration) return
                pBar!!.visibility = View.GONE
                try {
                    val respone=response.body()
                    if (null != respone && ""!= respone && "[]" != respone&&"null"!= respone) {
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas=jsonObject.getString("data")
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@UserLaunchRecruitmentActivity, false, R.drawable.add_success, message)
                            resetLoadMore(page)
                        } else {
                            val jsonArray = JSONArray(datas)
                            // A short final page, for example 4 rows, switches the footer to "no
                            // more" and stops paging until a refresh.
                            if (jsonArray!!.length() < 10) {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            } else {
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            var createTimeStr = ""
                            for (i in 0..jsonArray!!.length() - 1) {
                                var jsonObject1 = jsonArray!!.getJSONObject(i)
                                val ids = jsonObject1.getString("Id")
                                val areaStr = jsonObject1.getString("area")
                                val createTime = jsonObject1.getString("createTime")
                                val times = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                createTimeStr = times[0]
                                val isSelf = jsonObject1.getBoolean("isSelf")
                                val isTop = jsonObject1.getBoolean("isTop")
                                val Content: String = jsonObject1.getString("Content")
                                val Name: String = jsonObject1.getString("Name")
                                val Tel: String = jsonObject1.getString("Tel")
                                val TypeStr = jsonObject1.getString("Type")
                                val JiazhaoStr = jsonObject1.getString("Jiazhao")
                                data=UserLaunchRecruitmentModel(ids,TypeStr,JiazhaoStr,areaStr,createTimeStr,isTop)
                                dataList.add(data!!)
                            }
                            adapter!!.notifyDataSetChanged()
                            // Also stops the swipe spinner if it is still showing.
                            pullRefresh!!.isRefreshing=false
                        }
                    }else{
                        Utils().requestError(this@UserLaunchRecruitmentActivity)
                        resetLoadMore(page)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                if (gen != loadGeneration) return
                Utils().NetFailed(this@UserLaunchRecruitmentActivity)
                resetLoadMore(page)
            }
        })
    }
    /**
     * 【删除】
     */
    fun delete(ac: BaseActivity, type: String, id: String) {
        // Builds a confirm/cancel popup whose confirm button sends deleteInfo with the given type
        // and id, then reloads the first page on success.
        val popupWindowView = ac.layoutInflater.inflate(R.layout.custom_dialog_itle_view, null)  //加载弹出框的布局
        // The last argument makes the popup focusable, so it takes key and touch input while it is
        // open.
        this.mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) //建立弹出框
        val dw = ColorDrawable(0x00ffffff)  //设置背景
        this.mpopupWindow!!.setBackgroundDrawable(dw) //设置
        // The popup is 70% of the first value returned by getWH: with 1080 it becomes 756.
        var wh = Utils().getWH(ac) //获得屏幕...的尺寸
        var width = wh[0]
        // This overrides the MATCH_PARENT width given to the constructor.
        this.mpopupWindow!!.width = (width * 0.7).toInt() //设置弹出框在手机上的宽度
        val rootview = ac.layoutInflater.inflate(R.layout.activity_user_info, null) //加载弹出框所在所有的布局
        //显示弹出框
        this.mpopupWindow!!.showAtLocation(rootview, Gravity.CENTER, 0, 0)
        Utils().BackgroudAlpha(0.5f, ac) //设置透明度
        // Passes 1 to BackgroudAlpha on every dismissal, whether by confirm, cancel or an outside
        // touch, undoing the 0.5 set when the popup opened.
        this.mpopupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, ac) //设置透明度
            }
        })

        //设置点击popupwindow外面
        popupWindowView.setOnTouchListener(object : View.OnTouchListener {
            // Returning false leaves the touch unconsumed, so the buttons inside the popup still
            // get their clicks.
            override fun onTouch(v: View, event: MotionEvent): Boolean {

                return false
            }


        })
        //获取弹出框的元素
        hint_content = popupWindowView.findViewById(R.id.hint_content)
        // The prompt asks the user to confirm deleting this post.
        hint_content!!.text = "确定删除此条信息"
        hint_content!!.textSize = 18f
        hint_content!!.setTextColor(ProjectApplication.instance!!.resources.getColor(R.color.font_color))//也可以在此修改文字的样式
        cancel = popupWindowView.findViewById(R.id.cancel)
        confirm = popupWindowView.findViewById(R.id.confirm)

        //点击确定按钮后删除并执行页面刷新
        confirm!!.setOnClickListener {
            // Closes the popup before the request, so the loading dialog is the only thing shown
            // while deleteInfo runs.
            if (mpopupWindow != null) {
                mpopupWindow!!.dismiss()
            }
            // Each response branch below hides this loading dialog again.
            ac.showLoadingDialog()
            RestClient.instance.deleteInfo(type, id).enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    ac.dismissLoadingDialog()
                    var re = response!!.body()
                    // A null or empty body goes to the error branch; otherwise the server message
                    // is shown as a toast whether or not the delete succeeded.
                    if (re != "" && re != null) {
                        val json = JSONObject(re)
                        val returncode = json.getString("returncode")
                        val message = json.getString("message")
                        CustomToast.showToast(ac, false, R.mipmap.add_delete_pic, message)
                        //如果点击确定按钮后，删除操作成功，则重新请求网络并展示页面
                        if ("10000" == returncode) {
                            // Reloads only when NetConnect reports a connection; otherwise it
                            // swaps the list for the no-network layout.
                            if (NetConnect.netConnectState(this@UserLaunchRecruitmentActivity) != 0) {
                                pullRefresh!!.visibility=View.VISIBLE
                                noNet.visibility= View.GONE
                                isRefreshing=true
                                // firstLoad clears dataList and refills page 1, so the deleted row
                                // disappears; pageNum is reset so paging restarts from page 2.
                                pageNum=1
                                firstLoad()
                            }else{
                                noNet.visibility= View.VISIBLE
                                pullRefresh!!.visibility=View.GONE
                            }
                        }
                    } else {
                        // Both the empty-body case and a transport failure show the request-error
                        // notice and hide the loading dialog.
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
        // Cancel only closes the popup; the dismiss listener then restores the background alpha.
        cancel!!.setOnClickListener { if (mpopupWindow != null) {
            mpopupWindow!!.dismiss()
        } }

    }
}

/*
 * Shows a paged list of vehicle-transfer listings for the saved city, optionally narrowed to one
 * district, and opens a listing or dials its phone number. onCreate reads the city code, then
 * initData wires the views and fetches page 1 through firstLoad. Pull-to-refresh calls reFresh for
 * page 1 again, scrolling onto the footer calls LoadMore for the next page, and picking a district
 * in chooseArea sets areaid and reloads. All three fetch paths parse the same JSON shape into
 * dataList, which the adapter also holds. A page of fewer than 10 rows switches isLoadMore off,
 * and that ends paging.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.app.ActionBar
import android.content.Context
import android.content.Intent
import android.graphics.drawable.PaintDrawable
import android.net.Uri
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.area.cascade.activity.AreaActivity
import com.zalteno.wuliu.base.back_list
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.launch_adapters.interfaces
import com.zalteno.wuliu.launch_adapters.model.AloneChooseModel
import com.zalteno.wuliu.launch_adapters.model.Car_TransferModel
import com.zalteno.wuliu.launch_adapters.view_adapter.AloneChooseAdapter
import com.zalteno.wuliu.launch_adapters.view_adapter.Car_TransferAdapter
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Extends AreaActivity, which supplies the loading dialog and the province, city and district tree
 * (mProvinceDatas) that chooseArea reads.
 */
class Car_TransferActivity : AreaActivity() {
    private var data_list : ListView? = null
    private var loadMoreView : View? = null
    private var pBar : ProgressBar? = null
    private var loading : TextView? = null
    private var noNet : LinearLayout? = null
    private var pullRefresh : SwipeRefreshLayout? = null
    private var adapter : Car_TransferAdapter? = null
    /**
     * Backing list handed to Car_TransferAdapter, so every fetch path that adds rows here must
     * call notifyDataSetChanged afterwards.
     */
    private val dataList = ArrayList<Car_TransferModel>()
    /**
     * Gates the scroll-triggered fetch. LoadMore clears it before each request, and every
     * successful response sets it again from the page size.
     */
    private var isLoadMore = true
    private var isRefreshing : Boolean = false
    /**
     * Position of the last visible ListView row, footer included. onScroll updates it and
     * onScrollStateChanged compares it with the footer position.
     */
    private var visibleLastIndex = 0
    /**
     * Last page requested. LoadMore adds one to it before fetching, and the refresh listener and
     * firstLoad reset it to 1.
     */
    private var pageNum = 1
    private var data : Car_TransferModel? = null
    /**
     * City code used as a request filter. It is read once in onCreate and also matched against
     * city ids in chooseArea.
     */
    private var cityid = 0
    /**
     * District filter sent with every request, where 0 means no district restriction. Only the
     * chooseArea popup changes it.
     */
    private var areaid = 0
    private var choice : AloneChooseModel? = null
    private var choiceAdapter : AloneChooseAdapter? = null
    private var mPopupWindowChoice : PopupWindow? = null
    private var choiceList = ArrayList<AloneChooseModel>()
    private var area_choose : TextView? = null
    private var area_choose_layout : LinearLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pd_car_transfer)
        //染色状态栏
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        //返回上一页
        val backImage = findViewById<RelativeLayout>(R.id.backImage)
        val search = findViewById<RelativeLayout>(R.id.search)
        val title = findViewById<TextView>(R.id.title)
        back_list().backBtn(this@Car_TransferActivity,backImage,search,title,"车辆转让")
        // The stored code defaults to "0" when it is absent. toInt throws NumberFormatException if
        // the stored text is not numeric.
        cityid = getSharedPreferences("Address", Context.MODE_PRIVATE).getString("Code", "0").toInt()
        initData()
    }

    private fun initData() {
        area_choose_layout = findViewById(R.id.area_choose_layout)
        area_choose = findViewById(R.id.area_choose)
        area_choose_layout!!.setOnClickListener {
            //收起软键盘
            Utils().closeKeyBoard(this@Car_TransferActivity)
            chooseArea()
        }

        //无网
        noNet = findViewById(R.id.noNet)
        noNet!!.visibility = View.GONE
        data_list = findViewById(R.id.data_list)
        data_list!!.isVerticalScrollBarEnabled = false
        data_list!!.isFastScrollEnabled = false
        //刷新
        pullRefresh = findViewById(R.id.pullRefresh)

        // The footer shows the load-more state text and progress bar. It is added before the
        // adapter is assigned, which older ListView versions require for footers.
        loadMoreView = layoutInflater.inflate(R.layout.loadmore, null)
        pBar = loadMoreView!!.findViewById(R.id.pBar)
        loading = loadMoreView!!.findViewById(R.id.loading)
        data_list!!.addFooterView(loadMoreView)
        //刷新
        pullRefresh!!.setOnRefreshListener {
            // A result of 0 from netConnectState is treated as offline. In that case the spinner
            // is stopped right away, because no request will end it.
            if(NetConnect.netConnectState(this@Car_TransferActivity) != 0){
                noNet!!.visibility = View.GONE
                isRefreshing = true
                reFresh()
                // Resetting after enqueue is harmless because the response arrives later. The next
                // scroll-triggered fetch then asks for page 2 again.
                pageNum = 1
            }else{
                CustomToast.showToast(this@Car_TransferActivity, false, R.drawable.add_success,getString(R.string.noNet))
                pullRefresh!!.setRefreshing(false)
            }
        }
        //加载更多监听
        data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // The adapter count excludes the footer, so lastIndex is the footer's ListView
                // position. For example, 10 rows give itemsLastIndex 9 and lastIndex 10. A fetch
                // fires only when scrolling stops with row 10, the footer, as the last visible
                // row.
                val itemsLastIndex = adapter!!.count - 1
                //数据集最后一项的索引（含底部加载视图）
                val lastIndex = itemsLastIndex + 1
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
                    if (isLoadMore) {
                        if(NetConnect.netConnectState(this@Car_TransferActivity) != 0){
                            noNet!!.visibility = View.GONE
                            //滑动到底部自动加载更多
                            LoadMore()
                        }else{
                            CustomToast.showToast(this@Car_TransferActivity, false, R.drawable.add_success,getString(R.string.noNet))
                        }
                    }
                }
            }
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                //最后一个可见条目的索引
                visibleLastIndex = firstVisibleItem + visibleItemCount-1
            }
        })

        //--------------------------登录状态--------------------------------
        // Both click handlers read the flag again at tap time, so a later login is seen.
        var login_flag = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("login_flag","-1")
        //点击进入详情
        data_list!!.onItemClickListener= AdapterView.OnItemClickListener { _, _, position, _ ->
            if(data_list!!.count != position + 1){
                login_flag = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("login_flag","-1")
                if("1" == login_flag){
                    val intent= Intent(this@Car_TransferActivity, Car_TransferDetailsActivity::class.java)
                    intent.putExtra("id",dataList[position].ids)
                    startActivity(intent)
                }else{
                    PopWindows().IsNotLogin(this@Car_TransferActivity,"1")
                }
            }
        }
        // The first fetch runs only when online. Otherwise the no-network panel stays visible, and
        // only a pull-to-refresh can load data.
        if(NetConnect.netConnectState(this@Car_TransferActivity) != 0){
            noNet!!.visibility = View.GONE
            isRefreshing = true
            firstLoad()
        }else{
            noNet!!.visibility = View.VISIBLE
        }
        //-------------------adapter实例化---------------------------------
        adapter = Car_TransferAdapter(this,dataList,data_list,object : interfaces.CallListener{
            override fun onCallClick(view: View?, i: Int) {
                login_flag = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("login_flag","-1")
                if("1" == login_flag){
                    // ACTION_DIAL only opens the dialer with the number filled in and needs no
                    // call permission. i indexes dataList directly, so it must be a row position,
                    // not the footer.
                    val intent = Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + dataList[i].phoneNUm))
                    startActivity(intent)
                }else{
                    PopWindows().IsNotLogin(this@Car_TransferActivity,"1")
                }
            }
        })
        data_list!!.adapter = adapter
        //通知适配器视图内容改变
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Fetches page 1 behind the loading dialog and replaces dataList's contents. It is used for
     * the first load, after onRestart sees the deletion flag, and after a district is chosen.
     */
    private fun firstLoad(){
        showLoadingDialog()
        pageNum = 1
        val call = RestClient.getInstance().getCarTransfer(1,cityid,areaid)
        call.enqueue(object : Callback<String>{
            override fun onResponse(call: Call<String>, response: Response<String>) {
                dismissLoadingDialog()
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body().toString()
                    Log.d("responeresponerespone","respone==$respone")
                    // A body that is empty, "[]" or "null" is treated as a failed request instead
                    // of being parsed.
                    if("" != respone && "[]" != respone && "null" != respone && null != respone){
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        // Any returncode other than "10000" shows the server's message as a toast
                        // and leaves the list as it was.
                        if("10000" != returncode){
                            CustomToast.showToast(this@Car_TransferActivity, false, R.drawable.add_success,message)
                        }else{
                            val jsonArray= JSONArray(datas)
                            val dataSize = jsonArray.length()//返回数据的大小
                            //判断数据集是否等于0，不等于0就清空
                            if(dataList.size != 0){
                                dataList.clear()
                            }
                            // The server pages by 10, so a short page marks the end. For example,
                            // 23 listings arrive as 10, 10 and 3, and the page of 3 turns paging
                            // off. A total of exactly 20 needs one more, empty, page before the
                            // "没有更多了" text appears.
                            if(dataSize < 10){
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            }else{
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            for(i in 0..(jsonArray.length()-1)) {
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                val ids = jsonObject1.getInt("id")
                                // area, title and isSelf are read and discarded. A missing key
                                // still throws JSONException, which stops the loop and leaves the
                                // rows added so far.
                                jsonObject1.getString("area")
                                jsonObject1.getString("title")
                                val images = jsonObject1.getString("imagesUrl")
                                // Splits on commas and drops trailing empty pieces. "a.jpg,b.jpg,"
                                // becomes [a.jpg, b.jpg], and "" becomes an empty array, so the
                                // thumbnail falls back to "". Only the first URL reaches the
                                // model.
                                val imagesArr: Array<String> = images.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val type = jsonObject1.getString("type")
                                val type1 = jsonObject1.getString("type1")
                                val type2 = jsonObject1.getString("type2")
                                val type3 = jsonObject1.getString("type3")
                                val tel = jsonObject1.getString("phonenum")
                                jsonObject1.getBoolean("isSelf")
                                val isTopBool = jsonObject1.getBoolean("isTop")
                                data = Car_TransferModel(ids.toString(),if (imagesArr.isNotEmpty()) imagesArr[0] else "",type,type1,type2,type3,isTopBool,tel)
                                dataList.add(data!!)
                            }
                            //通知适配器视图内容改变
                            adapter!!.notifyDataSetChanged()
                            dismissLoadingDialog()
                        }
                    }else{
                        Utils().requestError(this@Car_TransferActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // On transport failure the dialog is closed and the list is left unchanged.
            override fun onFailure(call: Call<String>, t: Throwable) {
                dismissLoadingDialog()
                Utils().requestError(this@Car_TransferActivity)
            }
        })
    }

    //刷新
    private fun reFresh(){
        // Same request and parsing as firstLoad, but with no loading dialog. The pull-to-refresh
        // spinner is the progress indicator here, and every response or failure stops it.
        val call = RestClient.getInstance().getCarTransfer(1,cityid,areaid)
        call.enqueue(object : Callback<String>{
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                pullRefresh!!.setRefreshing(false)
                try {
                    val respone = response.body().toString()
                    if("" != respone && "[]" != respone && "null" != respone && null != respone){
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        if("10000" != returncode){
                            CustomToast.showToast(this@Car_TransferActivity, false, R.drawable.add_success,message)
                        }else{
                            val jsonArray= JSONArray(datas)
                            val dataSize = jsonArray.length()//返回数据的大小
                            pBar!!.visibility = View.GONE
                            //判断数据集是否等于0，不等于0就清空
                            if(data_list!!.count != 0){
                                adapter!!.clear()
                            }
                            if(dataSize < 10){
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            }else{
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            for(i in 0..(jsonArray.length()-1)) {
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                val ids = jsonObject1.getInt("id")
                                jsonObject1.getString("area")
                                jsonObject1.getString("title")
                                val images = jsonObject1.getString("imagesUrl")
                                val imagesArr: Array<String> = images.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val type = jsonObject1.getString("type")
                                val type1 = jsonObject1.getString("type1")
                                val type2 = jsonObject1.getString("type2")
                                val type3 = jsonObject1.getString("type3")
                                val tel = jsonObject1.getString("phonenum")
                                jsonObject1.getBoolean("isSelf")
                                val isTopBool = jsonObject1.getBoolean("isTop")
                                data = Car_TransferModel(ids.toString(),if (imagesArr.isNotEmpty()) imagesArr[0] else "",type,type1,type2,type3,isTopBool,tel)
                                dataList.add(data!!)
                            }
                            //通知适配器视图内容改变
                            adapter!!.notifyDataSetChanged()
                            // Stops the pull-to-refresh spinner once the new rows are shown.
                            pullRefresh!!.setRefreshing(false)
                        }
                    }else{
                        Utils().requestError(this@Car_TransferActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                pullRefresh!!.setRefreshing(false)
                Utils().requestError(this@Car_TransferActivity)
            }
        })
    }

    //加载更多
    private fun LoadMore(){
        // Cleared at once so that repeated idle scroll events at the footer cannot start a second
        // request. The response restores it according to the page size.
        isLoadMore = false
        loading!!.visibility = View.VISIBLE
        pBar!!.visibility = View.VISIBLE
        loading!!.text = "加载中"
        // Incremented before the request, so pageNum always holds the page just asked for.
        pageNum += 1
        loadMore(pageNum)
    }

    /**
     * Appends the requested page to dataList without clearing it. It follows the same page-size
     * rule as firstLoad for deciding whether more pages remain.
     */
    private fun loadMore(pageNums : Int){
        val call = RestClient.getInstance().getCarTransfer(pageNums,cityid,areaid)
        call.enqueue(object : Callback<String>{
            override fun onResponse(call: Call<String>, response: Response<String>) {
                pBar!!.visibility = View.GONE
                try {
                    val respone = response.body().toString()
                    if("" != respone && "[]" != respone && "null" != respone && null != respone){
                        val jsonObject = JSONObject(respone)
                        val returncode = jsonObject.getString("returncode")
                        val message = jsonObject.getString("message")
                        val datas = jsonObject.getString("data")
                        if("10000" != returncode){
                            CustomToast.showToast(this@Car_TransferActivity, false, R.drawable.add_success,message)
                            restoreLoadMore()
                        }else{
                            val jsonArray= JSONArray(datas)
                            val dataSize = jsonArray.length()//返回数据的大小
                            if(dataSize < 10){
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "没有更多了"
                                isLoadMore = false
                            }else{
                                loading!!.visibility = View.VISIBLE
                                loading!!.text = "上拉加载"
                                isLoadMore = true
                            }
                            for(i in 0..(jsonArray.length()-1)) {
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                val ids = jsonObject1.getInt("id")
                                jsonObject1.getString("area")
                                jsonObject1.getString("title")
                                val images = jsonObject1.getString("imagesUrl")
                                val imagesArr: Array<String> = images.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val type = jsonObject1.getString("type")
                                val type1 = jsonObject1.getString("type1")
                                val type2 = jsonObject1.getString("type2")
                                val type3 = jsonObject1.getString("type3")
                                val tel = jsonObject1.getString("phonenum")
                                jsonObject1.getBoolean("isSelf")
                                val isTopBool = jsonObject1.getBoolean("isTop")
                                data = Car_TransferModel(ids.toString(),if (imagesArr.isNotEmpty()) imagesArr[0] else "",type,type1,type2,type3,isTopBool,tel)
                                dataList.add(data!!)
                            }
                            //通知适配器视图内容改变
                            adapter!!.notifyDataSetChanged()
                            // No pull-to-refresh runs on this path, so this call only makes sure
                            // no spinner is left showing.
                            pullRefresh!!.setRefreshing(false)
                        }
                    }else{
                        restoreLoadMore()
                        Utils().requestError(this@Car_TransferActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                pBar!!.visibility = View.GONE
                restoreLoadMore()
                Utils().requestError(this@Car_TransferActivity)
            }
        })
    }

    /** A failed page load steps pageNum back and turns paging on again. */
    private fun restoreLoadMore() {
        pageNum -= 1
        loading!!.text = "上拉加载"
        isLoadMore = true
    }

    override fun onRestart() {
        super.onRestart()
        // The flag is read from the "del_flag" file under the key "del_falg". The value "1"
        // requests a full reload when this screen comes back into view.
        val flags = getSharedPreferences("del_flag", Context.MODE_PRIVATE).getString("del_falg","-1")
        if(flags == "1"){
            // The flag is reset to "-1" and written with commit, so one signal triggers exactly
            // one reload even if the screen is restarted again.
            val del_flag = getSharedPreferences("del_flag", Context.MODE_PRIVATE).edit()
            del_flag.putString("del_falg","-1")
            del_flag.commit()
            if(data_list!!.count != 0){
                adapter!!.clear()
            }
            if(NetConnect.netConnectState(this@Car_TransferActivity) != 0){
                showLoadingDialog()
                noNet!!.visibility = View.GONE
                isRefreshing = true
                firstLoad()
            }else{
                noNet!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds a district picker for the current city in a popup below top_v. Its first entry, "不限",
     * means no district. Picking an entry sets areaid and reloads page 1.
     */
    fun chooseArea() {
        //获取PopupWindow实例
        val pop_window_choose_car_type : View = layoutInflater.inflate(R.layout.pop_window_choose_car_type, null)
        val data1_list = pop_window_choose_car_type.findViewById<ListView> (R.id.data_list)
        // Passing true makes the popup focusable, so it takes the back key and touch events away
        // from the list beneath it.
        mPopupWindowChoice = PopupWindow(pop_window_choose_car_type, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true)
        // 设置允许在外点击消失
        mPopupWindowChoice!!.setBackgroundDrawable(PaintDrawable())
        //获取屏幕宽高
        val scrennWidth = Utils().getWH(this)
        val width = scrennWidth[0]
        val height = scrennWidth[1]
        // 设置宽度
        mPopupWindowChoice!!.width = width
        mPopupWindowChoice!!.showAsDropDown(findViewById<View>(R.id.top_v))
        //窗口消失时恢复背景透明度
        mPopupWindowChoice!!.setOnDismissListener {
            // Restores full opacity when the popup closes, in case the window was dimmed while it
            // was open.
            Utils().BackgroudAlpha(1.0f,this)
        }
        //设置触摸监听
        pop_window_choose_car_type.setOnTouchListener { _, _ ->
            false
        }
        // The list is rebuilt every time the popup opens, so clearing it first prevents duplicate
        // districts.
        if(choiceList.size != 0){
            choiceList.clear()
        }
        // Must run before the loop below, because it fills the mProvinceDatas tree that the loop
        // searches.
        initProvinceDatas()
        // The "不限" entry always sits at position 0 with id "0", which matches the meaning of
        // areaid 0.
        choice = AloneChooseModel("0","不限")
        choiceList.add(choice!!)
        // Scans every province for a city whose id equals cityid as text and adds that city's
        // districts in order. If no city matches, the list holds only "不限".
        for(i in 0..(mProvinceDatas.size-1)){
            for(j in 0..(mProvinceDatas[i].cityList.size - 1)){
                if(mProvinceDatas[i].cityList[j].id == cityid.toString()){
                    for(k in 0..(mProvinceDatas[i].cityList[j].districtList.size - 1)){
                        choice = AloneChooseModel(mProvinceDatas[i].cityList[j].districtList[k].id,mProvinceDatas[i].cityList[j].districtList[k].name)
                        choiceList.add(choice!!)
                    }
                }
            }
        }
        choiceAdapter = AloneChooseAdapter(this,choiceList,data1_list)
        data1_list.adapter = choiceAdapter
        //通知适配器视图内容改变
        choiceAdapter!!.notifyDataSetChanged()
        //点击事件
        data1_list.onItemClickListener= object : AdapterView.OnItemClickListener{
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The choice is decided by the visible name, so "不限" maps to areaid 0 and every
                // other entry parses its id with toInt.
                val areaName = choiceList[position].name
                if(areaName == "不限"){
                    areaid = 0
                }else{
                    areaid = choiceList[position].id.toInt()
                }
                area_choose!!.text = areaName
                mPopupWindowChoice!!.dismiss()
                // The area filter applies only to later requests, so page 1 is fetched again with
                // the new areaid.
                firstLoad()
            }
        }
    }
}

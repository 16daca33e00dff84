/*
 * Home screen fragment that shows a banner carousel, a road-news list, an unread-message badge and
 * an AMap map, and caches server fee amounts and the located place in shared preferences. initView
 * attaches the MapView, wires the click targets and calls init, which sets up pull-to-refresh, the
 * news adapter, four fee requests and the map. The fragment registers itself as the map's location
 * source, so enabling the location layer makes the map call activate, which starts periodic
 * location updates. onLocationChanged forwards each successful fix to the map, and on the first
 * call only it saves coordinates and resolves province and city through getCityId. onStart reloads
 * news, banners and the badge, and mCodeHandler pages the banner every five seconds until onStop
 * or onDestroy clears its queue.
 */
package com.zalteno.wuliu.Activity.Fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.MyLocationStyle
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zalteno.wuliu.Activity.Activity.Home.AreaActivity
import com.zalteno.wuliu.Activity.Activity.Home.MessgeActivity
import com.zalteno.wuliu.Activity.Activity.Main.CarTransferActivity
import com.zalteno.wuliu.Activity.Activity.Main.CarsSourceActivity
import com.zalteno.wuliu.Activity.Activity.Main.GoodsActivity
import com.zalteno.wuliu.Activity.Activity.Main.JobActivity
import com.zalteno.wuliu.Activity.Activity.Main.RoadNewsActivity
import com.zalteno.wuliu.Activity.Activity.Main.RoadNewsDetailsActivity
import com.zalteno.wuliu.Adapter.Adapter.HomeViewPagerAdapter
import com.zalteno.wuliu.Adapter.CityModel
import com.zalteno.wuliu.Adapter.HomeNewsAdapter
import com.zalteno.wuliu.Adapter.HomePageRoadNewsModel
import com.zalteno.wuliu.Adapter.ProvinceModel
import com.zalteno.wuliu.Api.ApiService.ApiName
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.BaseFragment
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.View.ZoomOutPageTransformer

import java.util.LinkedHashMap

// 首页
class FragmentHome : BaseFragment(), AMapLocationListener, LocationSource {

    /**
     * Created lazily in activate and stopped, destroyed and nulled in deactivate; a non-null value
     * means startLocation has already been called on it.
     */
    private var mlocationClient: AMapLocationClient? = null// 定时定位的类
    private var mLocationOption: AMapLocationClientOption? = null// 定位类的参数

    /**
     * Set by the map in activate and cleared in deactivate; onLocationChanged passes successful
     * fixes to it so the map can draw the position dot.
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null// 地图定位的回调
    /**
     * Cleared by the first location callback whether that fix succeeded or not, so getCityId runs
     * at most once per fragment instance; onStart also reads it before restoring the saved city
     * label.
     */
    private var isFirstLocation = true// 限定第一次进入
    private var aMap: AMap? = null
    /**
     * Holds the latest callback value, failed or null fixes included; deactivate resets it.
     */
    private var mAmapLocation: AMapLocation? = null// 定位的信息
    /**
     * Stays 0.0 until the first successful fix, which also saves it as a string under "latitude".
     */
    private var latitude = 0.0//纬度
    private var longitude = 0.0//经度
    private var mainView: View? = null

    private var homeNewsAdapter: HomeNewsAdapter? = null
    /**
     * Handed to HomeNewsAdapter in init; getHomePageRoadNews clears and refills this same list and
     * then notifies the adapter.
     */
    private var homePageRoadNewsModel = arrayListOf<HomePageRoadNewsModel>()// 首页路况新闻列表


    /**
     * Banner entries from getSlideShow; mCodeHandler compares the current page with the last index
     * of this list.
     */
    private var mPics = arrayListOf<String>()//轮播图数据
    /**
     * Carousel timer on the thread that creates the fragment. Message 1 advances one page and
     * posts 1 again after 5 s, or posts 2 when the new page is the last; message 2 returns to page
     * 0 and posts 1. With 3 pictures: page 0 to 1 (post 1), 1 to 2 = size - 1 (post 2), then back
     * to 0 (post 1).
     */
    val mCodeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                // Dropping any pending 1 first keeps a single advance timer queued when another
                // path has also posted 1.
                removeMessages(1)
                mainView!!.findViewById<ViewPager>(R.id.viewPager).currentItem = mainView!!.findViewById<ViewPager>(R.id.viewPager).currentItem + 1
                if (mainView!!.findViewById<ViewPager>(R.id.viewPager).currentItem == mPics.size - 1) { //播放到最后一张后回到第一张
                    sendEmptyMessageDelayed(2, 5000)
                } else {
                    sendEmptyMessageDelayed(1, 5000)
                }
            } else {
                // Every message other than 1 takes this branch and resets to the first page.
                removeMessages(2)
                mainView!!.findViewById<ViewPager>(R.id.viewPager).currentItem = 0
                sendEmptyMessageDelayed(1, 5000)
            }
        }
    }

    /**
     * Filled from the first successful fix; getCityId may replace city with the short prefecture
     * name.
     */
    private var province = ""
    private var city = ""
    private var district = ""
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }


    // 获取城市id
    private fun getCityId() {
        // Matches the located province against the bundled province.json list in both directions,
        // so a located "X省" matches an entry "X" and vice versa. The first matching entry wins,
        // and its name, not the located one, is saved as nowLocationProvince.
        val provinceJson = Utils.getJson(activity, "province.json")
        val province = JSON.parseArray(provinceJson, ProvinceModel::class.java)
        var provinceId = "";
        for (i in province.indices) {
            // The non-empty check is needed because String.contains with an empty argument is
            // always true.
            if (this.province != "" && (this.province.contains(province[i].name.toString()) || province[i].name.toString().contains(this.province))) {
                    SPUtils.setShareString("nowLocationProvince", province[i].name.toString())
                    provinceId = province[i].id.toString()
                break
            }
        }
        // With no province match, nothing is saved for the city and tv_area keeps whatever text it
        // already had.
        if(provinceId==""){
            return
        }

        val cityJson = Utils.getJson(activity, "city.json")
        // city.json is an object keyed by province id, and each value is a JSON array of that
        // province's cities.
        val map = JSON.parseObject(cityJson)
        val provinceCitiesJson = map.getString(provinceId)
        val city = JSON.parseArray(provinceCitiesJson, CityModel::class.java)
        var cityId = ""
        // The long prefecture name, or any part of it, is replaced by the short form before
        // matching, so the short form is what gets compared with city.json names.
        if (this.city.contains("克孜勒苏柯尔克孜自治州") || "克孜勒苏柯尔克孜自治州".contains(this.city)) {
            this.city = "克州"
        }
        for (i in city.indices) {
            // Same two-way substring test as for the province. The first hit saves cityId, city
            // and nowLocationCity and shows the name in tv_area. Without a hit the city is not
            // saved.
            if (this.city != "" && (city[i].name.toString().contains(this.city) || this.city.contains(city[i].name.toString())) ) {
                cityId = city[i].id.toString()

                SPUtils.setShareString("cityId", cityId)
                SPUtils.setShareString("city", city[i].name.toString())
                SPUtils.setShareString("nowLocationCity", city[i].name.toString())
                mainView!!.findViewById<TextView>(R.id.tv_area).text = city[i].name.toString()
                break
            }
        }
    }

    //  获取首页路况新闻列表
    private fun getHomePageRoadNews() {
        // The request sends no parameters.
        val params = LinkedHashMap<String, String>()
        NetRequest.request(ApiName.homePageRoadNews, params, object : NetRequest.NetCallBack {

            override fun success(data: String, message: String) {
                // json?.let leaves the list empty when parsing yields null, and the adapter is
                // still notified, so old rows are removed.
                val json = JSON.parseArray(data, HomePageRoadNewsModel::class.java)
                if (!homePageRoadNewsModel.isNullOrEmpty()) {
                    homePageRoadNewsModel.clear()
                }
                json?.let {
                    for (i in json.indices) {
                        homePageRoadNewsModel.add(json[i])
                    }
                }
                homeNewsAdapter!!.notifyDataSetChanged()
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

        })
    }


    //  获取轮播图
    private fun getSlideShow() {
        val params = LinkedHashMap<String, String>()
        NetRequest.request(ApiName.slideShow, params, object : NetRequest.NetCallBack {

            override fun success(data: String, message: String) {
                // Every element is cast to String, so the response array must contain only
                // strings.
                var json = JSON.parseArray(data)
                if (!mPics.isNullOrEmpty()) {
                    mPics.clear()
                }
                for (i in json) {
                    mPics.add(i as String)
                }
                // If the fragment is no longer attached, mPics is refilled but the pager and timer
                // are left untouched.
                val act = activity ?: return
                mainView!!.findViewById<ViewPager>(R.id.viewPager).adapter = HomeViewPagerAdapter(act, mPics)
                // A limit equal to the picture count keeps every banner page alive off-screen.
                mainView!!.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = mPics.size
                mainView!!.findViewById<ViewPager>(R.id.viewPager).setPageTransformer(true, ZoomOutPageTransformer())
                mainView!!.findViewById<ViewPager>(R.id.viewPager).currentItem = 0

                // Restarting the timer after each reload begins a fresh 5 s countdown from page 0
                // rather than stacking a second chain of message 1.
                mCodeHandler.removeMessages(1)
                mCodeHandler.sendEmptyMessageDelayed(1, 5000)
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

        })
    }


    /**
     * MapView.onCreate must get the saved state before initMap reads mapView.map.
     */
    override fun initView(baseView: View, savedInstanceState: Bundle?) {
        mainView = baseView
        mainView!!.findViewById<MapView>(R.id.mMapView).onCreate(savedInstanceState)// 此方法必须重写
        initOnclick()
        init()
    }

    private fun init() {
        // 设置下拉刷新
        mainView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)!!.setRefreshHeader(ClassicsHeader(activity!!).setDrawableArrowSize(20.0f))
        mainView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                getHomePageRoadNews()
                getSlideShow()
                messageType()
                // Closes the header after 1 s whether or not the three requests have finished.
                refreshlayout.finishRefresh(1000)

            }

        })

        // 首页路况新闻列表的适配器
        homeNewsAdapter = HomeNewsAdapter(activity!!, homePageRoadNewsModel, object : HomeNewsAdapter.OnClick {

            override fun onClick(position: Int) {
                val bundle = Bundle()
                // position indexes the same list the adapter displays, and its id, title and
                // createTime go to the details screen.
                bundle.putInt("id", homePageRoadNewsModel[position].id)
                bundle.putString("title", homePageRoadNewsModel[position].title)
                bundle.putString("time", homePageRoadNewsModel[position].createTime)
                showActivity(RoadNewsDetailsActivity::class.java, bundle)
            }
        })
        // Vertical linear list for the road-news rows.
        mainView!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LayoutManagerUtils.LinearLayout(activity!!, LinearLayout.VERTICAL)
        mainView!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = homeNewsAdapter
        homeNewsAdapter?.notifyDataSetChanged()

        // 刷新余额
        refreshMoney()
        // The four fee requests run once here, not on pull-to-refresh. Each caches the response's
        // "money" field under its own preference key, and a failure leaves the old value.
        pairMoney()
        // 置顶余额
        setTopMoney()
        // 发布余额
        releaseMoney()

        // 获取地图控件引用
        initMap()
    }

    //初始化AMap对象
    private fun initMap() {
        // Must run after MapView.onCreate in initView.
        val mapView = mainView!!.findViewById<MapView>(R.id.mMapView)
        //初始化地图控制器对象
        aMap = mapView.map
        //自定义系统定位蓝点
        val myLocationStyle = MyLocationStyle()
        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(14f))
        //设置定位监听
        aMap!!.setLocationSource(this)
        //设置默认定位按钮隐藏
        val ui = aMap!!.uiSettings
        // The same setting is applied again below without the null-safe call.
        ui?.isMyLocationButtonEnabled = false
        //是否可触发定位并显示定位层
        aMap!!.isMyLocationEnabled = true

        //设置默认按钮不显示
        aMap!!.uiSettings.isMyLocationButtonEnabled = false
        //比例开关，默认为true。
        aMap!!.uiSettings.isScaleControlsEnabled = true
        //指北针开关，默认为true。
        aMap!!.uiSettings.isCompassEnabled = true
        //倾斜手势开关，默认为true。
        aMap!!.uiSettings.isTiltGesturesEnabled = true
        //缩放控件，默认为true。
        aMap!!.uiSettings.isZoomControlsEnabled = false

        // Alpha 0 makes the accuracy circle's stroke and fill invisible, so only the position
        // marker shows.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        //设置定位蓝点的Style
        aMap!!.myLocationStyle = myLocationStyle
    }

    /**
     * Each tap target opens its screen with no extras; tv_area and iv_area both open AreaActivity.
     */
    private fun initOnclick() {
        // 首页路况新闻
        mainView!!.findViewById<TextView>(R.id.tv_more)!!.setOnClickListener {
            showActivity(RoadNewsActivity::class.java)
        }
        // 车辆转让
        mainView!!.findViewById<ImageView>(R.id.iv_zhuanrang)!!.setOnClickListener {
            showActivity(CarTransferActivity::class.java)
        }
        // 求职招聘
        mainView!!.findViewById<ImageView>(R.id.iv_qiuzhi)!!.setOnClickListener {
            showActivity(JobActivity::class.java)
        }
        // 车辆货源
        mainView!!.findViewById<ImageView>(R.id.iv_cheyuan)!!.setOnClickListener {
            showActivity(CarsSourceActivity::class.java)
        }
        // 货源信息
        mainView!!.findViewById<ImageView>(R.id.iv_huoyuan)!!.setOnClickListener {
            showActivity(GoodsActivity::class.java)
        }
        // 选择城市
        mainView!!.findViewById<TextView>(R.id.tv_area)!!.setOnClickListener {
            showActivity(AreaActivity::class.java)
        }
        mainView!!.findViewById<ImageView>(R.id.iv_area)!!.setOnClickListener {
            showActivity(AreaActivity::class.java)
        }
        // 消息列表
        mainView!!.findViewById<ImageView>(R.id.iv_messge)!!.setOnClickListener {
            showActivity(MessgeActivity::class.java)
        }
    }

    /**
     * Runs on both hide and show, so the badge is re-checked whenever tab visibility changes.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        messageType()
    }

    // 判断是否有未读消息
    private fun messageType() {
        // The request is sent only when personnelId is neither "" nor "-1"; otherwise the badge
        // keeps its current state.
        if (SPUtils.getShareString("personnelId") != "" && SPUtils.getShareString("personnelId") != "-1") {
            val params = mutableMapOf<String, String>()
            params["personnelId"] = SPUtils.getShareString("personnelId")
            NetRequest.request(ApiName.messageType, params, object : NetRequest.NetCallBack {
                override fun success(data: String, message: String) {
                    // The badge shows only when the response data is exactly "1". An error leaves
                    // it unchanged.
                    if (data == "1") {
                        mainView!!.findViewById<TextView>(R.id.tv_messge_hint).visibility = View.VISIBLE
                    } else {
                        mainView!!.findViewById<TextView>(R.id.tv_messge_hint).visibility = View.GONE
                    }
                }

                override fun error(errorMsg: String) {

                }

            })

        }

    }


    //  获取消息扣款信息
    private fun pairMoney() {
        val params = LinkedHashMap<String, String>()
        NetRequest.request(ApiName.pairMoney, params, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                // The response data must be a JSON object; its "money" string is cached as
                // pairMoney.
                val json = JSON.parseObject(data)
                val money = json.getString("money")
                SPUtils.setShareString("pairMoney", money)
            }

            override fun error(errorMsg: String) {
            }

        })
    }

    //  获取刷新扣款信息
    private fun refreshMoney() {
        val params = LinkedHashMap<String, String>()
        NetRequest.request(ApiName.refreshMoney, params, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                // Same shape as pairMoney, cached as refreshMoney.
                val json = JSON.parseObject(data)
                val money = json.getString("money")
                SPUtils.setShareString("refreshMoney", money)
            }

            override fun error(errorMsg: String) {
            }

        })
    }


    //  获取发布扣款信息
    private fun releaseMoney() {
        val params = LinkedHashMap<String, String>()
        NetRequest.request(ApiName.releaseMoney, params, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                // Same shape, cached as releaseMoney.
                val json = JSON.parseObject(data)
                val money = json.getString("money")
                SPUtils.setShareString("releaseMoney", money)
            }

            override fun error(errorMsg: String) {
            }

        })
    }

    //  获取置顶扣款信息
    private fun setTopMoney() {
        val params = LinkedHashMap<String, String>()
        NetRequest.request(ApiName.setTopMoney, params, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                // Same shape, cached as setTopMoney.
                val json = JSON.parseObject(data)
                val money = json.getString("money")
                SPUtils.setShareString("setTopMoney", money)
            }

            override fun error(errorMsg: String) {

            }

        })
    }

    /**
     * Called by the location client about every 5 minutes, as set in activate.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        Log.e("aMapLocation", "====" + aMapLocation)
        mAmapLocation = aMapLocation
        // Every successful fix, not only the first, goes to the map listener.
        if (aMapLocation != null && aMapLocation.errorCode == 0) {
            mListener?.onLocationChanged(aMapLocation)
        }
        // Only the first callback goes past here, and the flag is cleared before the result is
        // checked.
        if (isFirstLocation == false) {
            return
        }
        isFirstLocation = false

        //定位成功回调信息，设置相关消息
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation.errorCode == 0) {
                latitude = aMapLocation.latitude//获取纬度
                longitude = aMapLocation.longitude//获取经度
                province = aMapLocation.province
                city = aMapLocation.city
                district = aMapLocation.district

                SPUtils.setShareString("latitude", latitude.toString())
                SPUtils.setShareString("longitude", longitude.toString())


                SPUtils.setShareString("nowLocationDistrict", district)

                // A blank city shows the failure text, yet getCityId still runs and can still save
                // the province.
                if (city.isNullOrBlank()) {
                    mainView!!.findViewById<TextView>(R.id.tv_area).text = "定位失败"
                }

                getCityId()
            } else {
                // On a failed first fix, the seven location keys are set to empty strings and the
                // user is asked to pick a city by hand.
                mainView!!.findViewById<TextView>(R.id.tv_area).text = "定位失败"
                showToast("定位失败,请手动选择")
                mainView!!.findViewById<MapView>(R.id.mMapView).onResume()
                SPUtils.setShareString("city", "")
                SPUtils.setShareString("cityId", "")
                SPUtils.setShareString("latitude", "")
                SPUtils.setShareString("longitude", "")
                SPUtils.setShareString("nowLocationProvince", "")
                SPUtils.setShareString("nowLocationCity", "")
                SPUtils.setShareString("nowLocationDistrict", "")
            }
        }
    }


    /**
     * Reloads on every start. A failed banner reload leaves the carousel stopped after onStop.
     */
    override fun onStart() {
        super.onStart()
        getHomePageRoadNews()
        getSlideShow()
        messageType()
        // After the first fix, the label is restored from the saved city whenever one is stored.
        if (isFirstLocation == false && SPUtils.getShareString("city") != "") {
            mainView!!.findViewById<TextView>(R.id.tv_area).text = SPUtils.getShareString("city")
        }
    }

    override fun onResume() {
        super.onResume()
        // MapView needs its own lifecycle calls mirrored from the fragment.
        mainView!!.findViewById<MapView>(R.id.mMapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        mainView!!.findViewById<MapView>(R.id.mMapView).onPause()
    }

    override fun onStop() {
        super.onStop()
        // Stops the carousel. getSlideShow in onStart restarts it after a successful reload.
        mCodeHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        // deactivate stops location before the MapView is destroyed. The safe calls cover a view
        // that was never set.
        mCodeHandler.removeCallbacksAndMessages(null)
        deactivate()
        mainView?.findViewById<MapView>(R.id.mMapView)?.onDestroy()
        super.onDestroy()
    }


    /**
     * 方法必须重写
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the MapView store its state in the same bundle the fragment receives.
        mainView!!.findViewById<MapView>(R.id.mMapView).onSaveInstanceState(outState)
    }

    /**
     * 重新激活定位回调函数
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        // Only the first activation creates and starts a client; later calls just replace the
        // listener.
        mListener = listener
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = AMapLocationClient(activity!!)
            //初始化定位参数
            mLocationOption = AMapLocationClientOption()
            //设置定位回调监听
            mlocationClient!!.setLocationListener(this)
            //设置为高精度定位模式
            mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置定位参数
            mLocationOption!!.isOnceLocation = false
            //设置定位间隔
            mLocationOption!!.interval = 300000
            // Address data is needed for the province, city and district read in
            // onLocationChanged.
            mLocationOption!!.isNeedAddress = true
            mlocationClient!!.setLocationOption(mLocationOption)
            //启动定位
            mlocationClient!!.startLocation()
        }
    }

    /**
     * 停止定位的方法
     */
    override fun deactivate() {
        // After this, fixes are no longer forwarded to the map, and a later activate builds a new
        // client.
        mListener = null
        if (mlocationClient != null) {
            mlocationClient!!.stopLocation()
            mlocationClient!!.onDestroy()
        }
        mlocationClient = null
        mAmapLocation = null
    }


}

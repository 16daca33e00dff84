/*
 * Lets the user pick a location by panning the map under a marker pinned to the screen centre. The
 * chosen point is turned into an address, and confirming saves it to shared preferences. The map
 * calls activate, which starts a one-shot location fix; onLocationChanged moves the camera there.
 * Each camera move that settles calls geoAddress, and onRegeocodeSearched fills the address fields
 * and then starts a nearby POI search. The callbacks share searchLatlonPoint and two suppression
 * flags. mapView.onCreate must run before init, and initView must create the geocoder before the
 * first camera move finishes.
 */
package com.zalteno.wuliu.Activity.Activity.Home

import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Interpolator
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.LocationSource.OnLocationChangedListener
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.animation.TranslateAnimation
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.orhanobut.logger.Logger
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils

/**
 * Acts as the map's location source and as listener for location fixes, reverse-geocode results
 * and POI results, all delivered asynchronously.
 */
class ChooseLatLongActivity : BaseActivity(), LocationSource,
    AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    private var aMap: AMap? = null
    private var mapView: TextureMapView? = null
    private var mListener: OnLocationChangedListener? = null
    private var mlocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null

    private var geocoderSearch: GeocodeSearch? = null
    private var progDialog: ProgressDialog? = null


    private var query: PoiSearch.Query? = null
    private var poiSearch: PoiSearch? = null
    /**
     * Holds the POIs from the last search whose query matched the current query.
     */
    private var poiItems: List<PoiItem>? = null
    /**
     * The point under the map centre, or the latest location fix; both geocoding and POI search
     * use it, and it stays null until one of those arrives.
     */
    private var searchLatlonPoint: LatLonPoint? = null
    /**
     * Either flag being true skips geocoding on the next settled camera move; both are cleared
     * after every such move.
     */
    private var isItemClickAction: Boolean = false
    private var isInputKeySearch: Boolean = false
    /**
     * Pinned to screen pixels rather than a coordinate, so the map slides beneath it.
     */
    private var locationMarker: Marker? = null

    private var re: TextView? = null

    private var confirm: TextView? = null

    /**
     * Filled only by a successful reverse geocode; until then confirm saves empty strings and 0.0
     * coordinates.
     */
    var provineCityArea = ""
    var address = ""
    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()

    override fun getLayoutId(): Int =
        R.layout.activity_choose_lat_long

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "选择位置")
        this.mapView = findViewById(R.id.map) as TextureMapView
        re = findViewById(R.id.re) as TextView
        confirm = findViewById(R.id.confirm) as TextView
        confirm!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // Choosing "重选" does nothing, leaving the screen open so the user can keep
                // panning.
                PopUtils.popTwoBtn(this@ChooseLatLongActivity, true,
                        "提示", "您当前的定位是：$address", "重选", "确定", object : PopUtils.BtnCallBack {

                    override fun confirm() {

                        // Latitude comes first, e.g. 31.2 and 121.5 are saved as "31.2,121.5".
                        SPUtils.setShareString("longlat", latitude.toString() + "," + longitude)
                        SPUtils.setShareString("provineCityArea", provineCityArea)
                        SPUtils.setShareString("address", address)

                        finish()
                    }

                    override fun cancel() {
                    }
                })
            }
        })
        // Must run before init(), which reads the map from this view.
        mapView!!.onCreate(savedInstanceState)// 此方法必须重写
        init()
        initView()
    }

    /**
     * 初始化AMap对象
     */
    private fun init() {
        // The guard keeps setUpMap, and so the location-source wiring, to a single run.
        if (aMap == null) {
            aMap = mapView!!.getMap()
            setUpMap()
        }


        aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {

            }


            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {

                val changeLatLng = cameraPosition.target
                // The new centre is stored before geoAddress() runs, so the lookup resolves the
                // point the camera has just reached.
                searchLatlonPoint = LatLonPoint(changeLatLng.latitude, changeLatLng.longitude)
                // A settled move normally resolves the new centre and bounces the marker; a set
                // flag skips both for this one move.
                if (!isItemClickAction && !isInputKeySearch) {
                    geoAddress()
                    startJumpAnimation()
                }
                isInputKeySearch = false
                isItemClickAction = false
            }
        })

        // The marker is added only after the map has loaded, because it needs the projection to
        // turn the camera target into screen pixels.
        aMap!!.setOnMapLoadedListener(object : AMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                addMarkerInScreenCenter(null)
            }
        })
    }

    fun geoAddress() {
        // With no point yet, nothing is sent, so no loading dialog is shown either.
        if (searchLatlonPoint != null) {
            showLoadingDialog()
            // Looks for an address within 200 metres of the point; the reply arrives in
            // onRegeocodeSearched.
            val query = RegeocodeQuery(searchLatlonPoint!!, 200f,
                    GeocodeSearch.AMAP)// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            geocoderSearch!!.getFromLocationAsyn(query)// 设置异步逆地理编码请求
        }
    }

    /**
     * 对marker标注点进行动画
     */
    fun startJumpAnimation() {

        if (locationMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            val latLng = locationMarker!!.getPosition()
            val point = aMap!!.getProjection().toScreenLocation(latLng)
            // The target sits 125dp above the marker on screen; the animation moves toward it and
            // the interpolator brings it back.
            point.y -= Utils.dp2px(125f)
            val target = aMap!!.getProjection()
                    .fromScreenLocation(point)
            //使用TranslateAnimation,填写一个需要移动的目标点
            val animation = TranslateAnimation(target)
            // Traces a hop: the fraction is 0 at input 0, 0.375 at 0.25, a peak of 0.5 at 0.5,
            // about 0.067 at 0.75 (0.5 − √(0.25·0.75)) and 0 at 1. The marker rises halfway to the
            // target and lands where it started.
            animation.setInterpolator(object : Interpolator {
                override fun getInterpolation(input: Float): Float {
                    if (input <= 0.5) {
                        return (0.5f - 2 * (0.5 - input) * (0.5 - input)).toFloat()
                    } else {
                        return (0.5f - Math.sqrt(((input - 0.5f) * (1.5f - input)).toDouble())).toFloat()
                    }
                }
            })
            //整个移动所需要的时间
            animation.setDuration(600)
            //设置动画
            locationMarker!!.setAnimation(animation)
            //开始动画
            locationMarker!!.startAnimation()
            Log.e("latLnglatLnglatLng", "latLnglatLnglatLnglatLng===" + latLng)

        } else {
            Log.e("ama", "screenMarker is null")
        }
    }

    /**
     * 在地图中心添加marker
     */
    private fun addMarkerInScreenCenter(locationLatLng: LatLng?) {
        // The camera target is converted to pixels, so the marker starts exactly at the map
        // centre.
        val latLng = aMap!!.getCameraPosition().target
        val screenPosition = aMap!!.getProjection()
                .toScreenLocation(latLng)
        locationMarker = aMap!!.addMarker(MarkerOptions()
                .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.btn_back_b)))
        //设置Marker在屏幕上,不跟随地图移动
        locationMarker!!.setPositionByPixels(screenPosition.x, screenPosition.y)
        locationMarker!!.setZIndex(1f)
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, resultCode: Int) {

    }

    /**
     * 根据查询条件开始查询poi。
     */
    private fun doSearchQuery() {

        // Searches within 1000 metres of the current point; results come back in onPoiSearched.
        if (searchLatlonPoint != null) {
            poiSearch = PoiSearch(this, query)
            poiSearch!!.setOnPoiSearchListener(this)
            poiSearch!!.setBound(PoiSearch.SearchBound(searchLatlonPoint, 1000, true))
            poiSearch!!.searchPOIAsyn()
        }
    }

    /**
     * 设置一些amap的属性
     */
    private fun setUpMap() {
        // Hides the zoom and my-location buttons, so the only way to choose a point is by panning.
        val settings = aMap!!.getUiSettings()
        settings.setZoomControlsEnabled(false)
        aMap!!.setLocationSource(this)// 设置定位监听
        aMap!!.getUiSettings().setMyLocationButtonEnabled(false)// 设置默认定位按钮是否显示
        aMap!!.setMyLocationEnabled(true)// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        //去掉高德地图图标
        aMap!!.getUiSettings().setLogoBottomMargin(-60)
        // Both colours have zero alpha, which makes the accuracy circle invisible around the
        // location dot.
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))// 设置圆形的填充颜色

        aMap!!.setMyLocationStyle(myLocationStyle)
    }

    /**
     * 方法必须重写
     */
    override fun onResume() {
        super.onResume()
        mapView!!.onResume()


    }

    /**
     * 方法必须重写
     */
    override fun onPause() {
        super.onPause()
        mapView!!.onPause()
        // Stops and drops the location client, so after resume a new client is built if the map
        // calls activate again.
        deactivate()

    }

    /**
     * 方法必须重写
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView!!.onSaveInstanceState(outState)

    }

    /**
     * 方法必须重写
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView!!.onDestroy()
        // The client is usually already null here, because onPause's deactivate clears it.
        if (null != mlocationClient) {
            mlocationClient!!.onDestroy()
        }
    }

    /**
     * 激活定位
     */
    override fun activate(listener: OnLocationChangedListener) {
        mListener = listener
        // A client is built only when none exists; with once-location set, each start yields a
        // single fix.
        if (mlocationClient == null) {
            mlocationClient = AMapLocationClient(this)
            mLocationOption = AMapLocationClientOption()
            mlocationClient!!.setLocationListener(this)
            mLocationOption!!.setOnceLocation(true)
            mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            mlocationClient!!.setLocationOption(mLocationOption)
            mlocationClient!!.startLocation()
        }
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        mListener = null
        if (mlocationClient != null) {
            mlocationClient!!.stopLocation()

            mlocationClient!!.onDestroy()

        }
        mlocationClient = null
    }

    /**
     * 定位成功后回调函数
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        Log.e("amapLocation", "amapLocation===" + amapLocation!!)
        // Fixes are used only between activate and deactivate, while the map's listener is held.
        if (mListener != null) {
            if (amapLocation!!.errorCode == 0) {// 定位成功回调信息，设置相关消息
                mListener!!.onLocationChanged(amapLocation)// 显示系统小蓝点
                val locationLatLng = LatLng(amapLocation.latitude, amapLocation.longitude)
                searchLatlonPoint = LatLonPoint(locationLatLng.latitude, locationLatLng.longitude)
                // Moving the camera to zoom 16 raises onCameraChangeFinish, which reverse-geocodes
                // this point and updates the address.
                aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, 16f))

                isInputKeySearch = false
            } else {
                // 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapErr",
                        "定位失败," + amapLocation.errorCode + ": " + amapLocation.errorInfo)

            }
        }
    }

    /**
     * Results are kept only on success and when their query equals the current one. A null result
     * or an empty list shows a toast, and failure codes are dropped silently.
     */
    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.query != null) {// 搜索poi的结果
                if (result.query == query) {// 是否是同一条
                    poiItems = result.pois
                    if (poiItems != null && poiItems!!.size > 0) {
                    } else {
                        Toast.makeText(this, "无搜索结果", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Toast.makeText(this, "无搜索结果", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initView() {

        // Must exist before any settled camera move, since geoAddress dereferences it.
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch!!.setOnGeocodeSearchListener(this)

        progDialog = ProgressDialog(this)
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        // The dialog is dismissed first, so it closes on failure as well as success.
        dismissLoadingDialog()

        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null) {
                // The coordinates come from the query's point, which is the map centre that was
                // sent, not from the address found.
                latitude = result.getRegeocodeQuery().getPoint().getLatitude()
                longitude = result.getRegeocodeQuery().getPoint().getLongitude()
                val province = result.getRegeocodeAddress().getProvince()
                val city = result.getRegeocodeAddress().getCity()
                val district = result.getRegeocodeAddress().getDistrict()
                val address = result.getRegeocodeAddress().getFormatAddress()
                // Stored as "province,city,district" with plain commas and no spaces.
                this.provineCityArea = province + "," + city + "," + district
                this.address = address
                re!!.text = "当前位置：$address"
                Logger.e("latitude=======" + latitude + "====" + longitude + "==" + provineCityArea + "==" + address)

                // Each successful lookup starts a POI search around the same searchLatlonPoint.
                doSearchQuery()

            }
        } else {
            Toast.makeText(this, "error code is $rCode", Toast.LENGTH_SHORT).show()
        }

    }

    override fun onGeocodeSearched(geocodeResult: GeocodeResult, rCode: Int) {

    }
}

/*
 * Shows one vehicle listing: its text details, a horizontal photo strip, a map marker at its
 * position, and controls to save or unsave it, share it and phone the contact. initView starts the
 * MapView, wires the click handlers, then init attaches the photo adapter and calls getInfo.
 * getInfo's success callback fills the views and sets the fields the handlers read: coordinates,
 * phone, collectionId, isStar and the photo list. Only after that does it call initMap. Each
 * lifecycle override calls super and then forwards the same event to the MapView.
 */
package com.zalteno.wuliu.Activity.Activity.Main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.zalteno.wuliu.Adapter.CarSourceDetailsAdapter
import com.zalteno.wuliu.Adapter.CarSourceDetailsModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Glide.ImageLoad.ImageLoaderManager
import com.zalteno.wuliu.Utils.ImageSlideShow.ImageZoom
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils

class CarSourceDetailsActivity : BaseActivity() {
    private var aMap: AMap? = null
    /**
     * latitude and longitude start at 0.0 and are overwritten from the response before initMap
     * reads them, since initMap is called only from getInfo's success path.
     */
    var latitude = 0.00
    var longitude = 0.00
    private var carSourceDetailsAdapter: CarSourceDetailsAdapter? = null
    /**
     * Mirrors the saved state shown on screen; getInfo sets it true when the response reports the
     * item as saved, and the ll_star click flips it.
     */
    var isStar = false
    /**
     * The response's id, sent as collectionId by both save and unsave; it stays 0 until getInfo
     * succeeds.
     */
    var collectionId = 0
    /**
     * Sent unchanged as the type parameter of both the save and the unsave request.
     */
    val type = 2
    /**
     * Filled from the response; until then the call dialog and the tel: URI use an empty string.
     */
    var phone = ""
    /**
     * The same list object is handed to the adapter and to ImageZoom, so it is refilled in place
     * rather than reassigned, keeping both views of it current.
     */
    private var imgUrlsList: ArrayList<String> =ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_car_source_details
    }

    private fun getInfo() {
        val requestParams = mutableMapOf<String, String>()
        // Joined as "latitude,longitude" from stored preferences, e.g. "30.5" and "114.3" give
        // "30.5,114.3".
        val coordinates = SPUtils.getShareString("latitude") + "," + SPUtils.getShareString("longitude")
        requestParams["coordinates"] = coordinates
        // An absent id extra becomes an empty string, so the request map always carries an id key.
        val id: String = if (intent.getStringExtra("id") != null) {
            intent.getStringExtra("id")
        } else {
            ""
        }
        requestParams["id"] = id
        requestParams["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.carReleaseDetails, requestParams, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            @SuppressLint("SetTextI18n")
            override fun success(data: String, message: String) {
                val dataModel = JSON.parseObject(data, CarSourceDetailsModel::class.java)
                val tvCarName = findViewById<TextView>(R.id.tv_car_name)
                tvCarName.text = dataModel.carName
                Log.e("=---------------", dataModel.carName.toString())
                val tvArea = findViewById<TextView>(R.id.tv_area)
                tvArea.text = dataModel.placeName
                phone = dataModel.phone.toString()
                val tvDistance = findViewById<TextView>(R.id.tv_distance)
                tvDistance.text = "距离：" + dataModel.distance
                val tvUpdateTime = findViewById<TextView>(R.id.tv_update_time)
                tvUpdateTime.text = "更新时间：" + dataModel.updateTime
                val tvName = findViewById<TextView>(R.id.tv_name)
                tvName.text = dataModel.name.toString()
                ImageLoaderManager.loadCircleImage(this@CarSourceDetailsActivity, dataModel.userImgUrl.toString(), findViewById<ImageView>(R.id.iv_avatar))
                val tvCarInfo = findViewById<TextView>(R.id.tv_car_info)
                tvCarInfo.text = dataModel.attributes
                latitude = dataModel.latitude!!.toDouble()
                longitude = dataModel.longitude!!.toDouble()
                collectionId = dataModel.id
                // Clearing first means a later response replaces the photos instead of appending
                // to them.
                if (!imgUrlsList.isEmpty()) {
                    imgUrlsList.clear()
                }
                dataModel.imgUrls.forEach {
                    imgUrlsList.add(it)
                }
                // The adapter already exists because init creates it before calling getInfo.
                carSourceDetailsAdapter?.notifyDataSetChanged()
                // Only the saved case changes the views; when false, the label and icon keep their
                // layout defaults.
                if (dataModel.isCollection) {
                    val tvStar = findViewById<TextView>(R.id.tv_star)
                    tvStar.text = "已收藏"
                    val ivStar = findViewById<ImageView>(R.id.iv_star)
                    ivStar.setBackgroundResource(R.mipmap.light_star)
                    isStar = true
                }
                initMap()
            }

        })
    }

    private fun init() {
        // The tapped position indexes into imgUrlsList, which ImageZoom receives whole so it can
        // page through every photo.
        carSourceDetailsAdapter = CarSourceDetailsAdapter(this, imgUrlsList, object : CarSourceDetailsAdapter.OnClick {
            override fun onClick(position: Int) {
                ImageZoom.show(this@CarSourceDetailsActivity, position, imgUrlsList)
            }
        })
        val recyclerView1 = findViewById<RecyclerView>(R.id.iv_img)
        recyclerView1.layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayout.HORIZONTAL)
        val recyclerView = findViewById<RecyclerView>(R.id.iv_img)
        recyclerView.adapter = carSourceDetailsAdapter
        carSourceDetailsAdapter?.notifyDataSetChanged()
        // Called after the adapter is attached, so the notifyDataSetChanged in the success
        // callback reaches the RecyclerView.
        getInfo()
    }

    private fun initMap() {
        val mapView = findViewById<MapView>(R.id.mMapView)
        aMap = mapView.map
        // Moves the camera over 1000 ms to the listing's position at zoom 14, with tilt 0 and
        // bearing 0.
        aMap?.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(latitude, longitude), 14f, 0f, 0f)), 1000, null)
        point(latitude, longitude)
        //获取高德地图自带位置样式
        val myLocationStyle = MyLocationStyle()
        // The my-location layer and its button are switched off. The map therefore shows the
        // listing's marker without the device's own position.
        val uiSettings4Location = aMap!!.uiSettings
        uiSettings4Location?.setMyLocationButtonEnabled(false)
        aMap!!.isMyLocationEnabled = false
        //获取UI对象
        val mUiSettings = aMap!!.uiSettings!!
        //是否显示定位按钮
        mUiSettings.isMyLocationButtonEnabled = false
        //是否显示比例尺控件
        mUiSettings.isScaleControlsEnabled = true
        //是否允许拖动地图
        mUiSettings.isScrollGesturesEnabled = true
        //指南针
        mUiSettings.isCompassEnabled = false
        //倾斜
        mUiSettings.isTiltGesturesEnabled = false
        //缩放
        mUiSettings.isZoomGesturesEnabled = true
        //是否允许旋转手势
        mUiSettings.isRotateGesturesEnabled = false
        mUiSettings.isZoomControlsEnabled = false
        aMap!!.setMyLocationStyle(myLocationStyle)
    }

    private fun initOnclick() {
        val llStar = findViewById<LinearLayout>(R.id.ll_star)
        llStar.setOnClickListener {
            // The flag flips before the request is sent and is restored if the request fails.
            isStar = !isStar
            // isStar already holds the new state, so true here means the user is saving the item.
            if (isStar) {
                userCollection()
            } else {
                userCancelCollection()
            }
        }
        val ivRight = findViewById<ImageView>(R.id.iv_right)
        ivRight.setOnClickListener {
            PopUtils.popShare(this, "示例物流", "速运快运，就选示例物流！", Utils.carUrl + intent.getStringExtra("id"), object : PopUtils.ShareCallBack {
                override fun onShare() {

                }

            })
        }
        val tvCall = findViewById<TextView>(R.id.tv_call)
        tvCall.setOnClickListener {
            PopUtils.popTwoBtn(this, true, "确定拨打该电话吗？", phone, "取消", "确定", object : PopUtils.BtnCallBack {
                override fun cancel() {

                }

                override fun confirm() {
                    // Without CALL_PHONE this only requests it, with request code 0, and does not
                    // dial. Nothing in this class dials when the permission result arrives, so the
                    // call starts on a later confirm.
                    if (ContextCompat.checkSelfPermission(this@CarSourceDetailsActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this@CarSourceDetailsActivity, arrayOf(Manifest.permission.CALL_PHONE), 0)
                    } else {
                        // ACTION_CALL dials directly without the dialer confirming, which is why
                        // the permission check above precedes it.
                        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
                        startActivity(intent)
                    }
                }

            })

        }
    }


    // 在地图上添加位置标记
    private fun point(latitude: Double, longitude: Double) {
        // Uses aMap!!, so it must run after initMap has assigned aMap; initMap calls it right
        // after moving the camera.
        val markerOption = MarkerOptions()
        markerOption.position(LatLng(latitude, longitude))
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.point)))
        val markerClickListener = AMap.OnMarkerClickListener { true }
        aMap!!.addMarker(markerOption)

    }


    /**
     * Sends the same three parameters as userCollection to the cancel endpoint; on success it
     * restores the unsaved label and icon and shows the server's message.
     */
    private fun userCancelCollection() {
        val requestParams = mutableMapOf<String, String>()
        requestParams["personnelId"] = SPUtils.getShareString("personnelId")
        requestParams["collectionId"] = collectionId.toString()
        requestParams["type"] = type.toString()
        NetRequest.request(ApiService.ApiName.userCancelCollection, requestParams, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                // The click already flipped the flag to false before this request, so a failure
                // sets it back to true.
                isStar = true
                showToast(errorMsg)
            }

            @SuppressLint("SetTextI18n")
            override fun success(data: String, message: String) {
                val tvStar = findViewById<TextView>(R.id.tv_star)
                tvStar.text = "收藏"
                val ivStar = findViewById<ImageView>(R.id.iv_star)
                ivStar.setBackgroundResource(R.mipmap.star)
                showToast(message)
            }

        })
    }

    /**
     * On success shows the saved label and highlighted star along with the server's message.
     */
    private fun userCollection() {
        val requestParams = mutableMapOf<String, String>()
        requestParams["personnelId"] = SPUtils.getShareString("personnelId")
        requestParams["collectionId"] = collectionId.toString()
        requestParams["type"] = type.toString()
        NetRequest.request(ApiService.ApiName.userCollection, requestParams, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                // The click set the flag to true before sending, so a failure reverts it to false.
                isStar = false
                showToast(errorMsg)
            }

            @SuppressLint("SetTextI18n")
            override fun success(data: String, message: String) {
                val tvStar = findViewById<TextView>(R.id.tv_star)
                tvStar.text = "已收藏"
                val ivStar = findViewById<ImageView>(R.id.iv_star)
                ivStar.setBackgroundResource(R.mipmap.light_star)
                showToast(message)
            }

        })
    }

    /**
     * mapView.onCreate must receive the saved state before the map is used, so it precedes init,
     * whose request eventually calls initMap.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "车源详情")
        val mapView = findViewById<MapView>(R.id.mMapView)
        mapView.onCreate(savedInstanceState)

        initOnclick()
        init()
    }


    /**
     * The MapView is destroyed together with the activity, after super.onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        val mapView = findViewById<MapView>(R.id.mMapView)
        mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        val mapView = findViewById<MapView>(R.id.mMapView)
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        val mapView = findViewById<MapView>(R.id.mMapView)
        mapView.onResume()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val mapView = findViewById<MapView>(R.id.mMapView)
        mapView.onSaveInstanceState(outState)
    }
}

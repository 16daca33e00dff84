/*
 * Shows the signed-in user's own vehicle listing: photos, owner, update time, attributes and a map
 * pin at the listing's coordinates. From the same screen the user can delete, share, refresh or
 * pin the listing to the top. `initView` starts the map view and wires the buttons, then `init`
 * fires three independent requests: `getNeedPay`, `getData` and `leftNumber`. Two shared fields
 * set by those answers, `isNeedPay` and `releaseMethod`, decide whether refresh and pinning go
 * through a payment dialog first. Alipay results arrive in a callback, WeChat results through
 * `payEventMsg`, and balance payments chain into `refresh` or `setTop`; each success path reloads
 * the details.
 */
package com.zalteno.wuliu.Activity.Activity.Mine.Issue

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.zalteno.wuliu.Adapter.CarSourceDetailsAdapter
import com.zalteno.wuliu.Adapter.CarSourceDetailsModel
import com.zalteno.wuliu.Adapter.MessageEvent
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
import com.zalteno.wuliu.Utils.WeChatAliPayUtils.PayUtils
import com.zalteno.wuliu.extension.to2DigitsString
import kotlinx.android.synthetic.main.activity_my_car_source_details.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MyCarSourceDetailsActivity : BaseActivity() {
    /**
     * Built in `init` around `imgUrlsList`; `getData` refills that list and then calls
     * `notifyDataSetChanged` on this adapter.
     */
    private var carSourceDetailsAdapter: CarSourceDetailsAdapter? = null
    /**
     * The listing's own position, copied from the details response before `initMap` reads it; it
     * stays 0.0 until the first successful load.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var aMap: AMap? = null
    private var marker: Marker? = null
    /**
     * The same instance is given to the adapter and to `ImageZoom`, so `getData` refills it in
     * place rather than replacing it.
     */
    private var imgUrlsList = ArrayList<String>()
    /**
     * Written by `leftNumber`. It is sent as `refreshMethod`, and when it is non-zero the refresh
     * button may ask for payment; it stays 0 until that request answers.
     */
    var releaseMethod = 0 //释放方式 0免费 1收费
    /**
     * Last count returned by the remaining-hours request; 0 stops the pin dialog from opening.
     */
    var leftTopHours = 0//剩余置顶小时数
    /**
     * True only when `getNeedPay` receives exactly "1"; while that request is pending or has
     * failed, refresh and pinning are free.
     */
    var isNeedPay = false

    override fun getLayoutId() = R.layout.activity_my_car_source_details
    override fun initView(savedInstanceState: Bundle?) {
        //设置标题内容
        Back().tabBack(this, "车源详情")
        // The map view gets `onCreate` with the saved state before `init` starts the requests
        // whose answers end in `initMap` reading `mMapView.map`.
        mMapView.onCreate(savedInstanceState)
        initOnclick()
        init()
    }

    /**
     * 余额支付 type：3=刷新 4=置顶
     *
     */
    fun balancePayment(money: String, type: Int, hour: Int) {
        // The charge only moves money; on success the paid action itself follows: type 3 calls
        // `refresh()` and type 4 calls `setTop(hour)`. `hour` matters only for type 4, and the
        // refresh caller passes 0. Any other type does nothing after success, and a failure only
        // shows a toast.
        val params = LinkedHashMap<String, String>()
        params["money"] = money
        params["personnelId"] = SPUtils.getShareString("personnelId")
        // The current `releaseMethod` travels with the charge in the same way `refresh` sends it.
        params["refreshMethod"] = releaseMethod.toString()
        params["type"] = type.toString()
        NetRequest.request(ApiService.ApiName.getBalancePayment(), params, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                when (type) {
                    3 ->
                        refresh()
                    4 ->
                        setTop(hour)
                }
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    /**
     * 删除车源
     */
    fun deleteCarTransfer() {
        val params = LinkedHashMap<String, String>()
        params["id"] = if (intent.getStringExtra("id") == "") "" else intent.getStringExtra("id")
        params["personnelId"] = SPUtils.getShareString("personnelId")
        // The listing id comes from the intent extra; on success the screen closes, so nothing is
        // reloaded here.
        NetRequest.request(ApiService.ApiName.deleteMyCarRelease, params, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                showToast(message)
                finish()
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    /**
     * 获取详情数据
     */
    fun getData() {
        val params = LinkedHashMap<String, String>()
        // This is the user's stored current position as "lat,lng", not the listing's coordinates.
        params["coordinates"] = SPUtils.getShareString("latitude") + "," + SPUtils.getShareString("longitude") //坐标
        params["id"] = if (intent.getStringExtra("id") != null) intent.getStringExtra("id") else ""//车源id
        params["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.getMyCarReleaseDetails(), params, object : NetRequest.NetCallBack {
            @SuppressLint("SetTextI18n")
            override fun success(data: String, message: String) {
                // A successful answer fills the text views, stores the coordinates, swaps in the
                // new photo list and then moves the map.
                val carSourceDetailsModel = JSON.parseObject(data, CarSourceDetailsModel::class.java)
                tv_car_name.text = carSourceDetailsModel.carName
                tv_area.text = carSourceDetailsModel.placeName
                tv_update_time.text = "更新时间：${carSourceDetailsModel.updateTime}"
                tv_car_info.text = carSourceDetailsModel.attributes
                latitude = carSourceDetailsModel.latitude!!.toDouble()
                longitude = carSourceDetailsModel.longitude!!.toDouble()

                tv_name.text = "${carSourceDetailsModel.name}"
                ImageLoaderManager.loadCircleImage(this@MyCarSourceDetailsActivity, "${carSourceDetailsModel.userImgUrl}", iv_avatar)
                // Clearing first keeps photos from piling up, because this method runs again after
                // every refresh, pin or payment.
                if (imgUrlsList.isNotEmpty()) {
                    imgUrlsList.clear()
                }
                for (item in carSourceDetailsModel.imgUrls) {
                    imgUrlsList.add(item)
                }
                carSourceDetailsAdapter?.notifyDataSetChanged()
                // Each successful load re-centres the camera and replaces the single pin.
                initMap()
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    /**
     * Asks, with no parameters, whether refresh and pinning are charged; only the exact reply "1"
     * turns payment on.
     */
    private fun getNeedPay(){
        val params= LinkedHashMap<String,String>()
        NetRequest.request(ApiService.ApiName.getGetNeedPay(),params,object :NetRequest.NetCallBack{
            override fun success(data: String, message: String) {
                isNeedPay=data=="1"
            }
            override fun error(errorMsg: String) {
                // The loading dialog is dismissed only on this error path.
                dismissLoadingDialog()
                showToast(errorMsg)
            }

        })
    }

    private fun init() {
        // The three requests here run independently, and clicks made before they answer see the
        // defaults: `isNeedPay` false and `releaseMethod` 0.
        getNeedPay()
        carSourceDetailsAdapter = CarSourceDetailsAdapter(this, imgUrlsList, object :
                CarSourceDetailsAdapter.OnClick {
            override fun onClick(position: Int) {
                // Tapping photo N opens the zoom viewer at index N over the same list the strip
                // displays.
                ImageZoom.show(this@MyCarSourceDetailsActivity, position, imgUrlsList)
            }
        })
        // The adapter is attached before `getData` runs, so the refill after the response reaches
        // a bound list.
        iv_img.layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.HORIZONTAL)
        iv_img.adapter = carSourceDetailsAdapter
        carSourceDetailsAdapter?.notifyDataSetChanged()
        getData()
        leftNumber()
    }


    private fun initMap() {
        aMap = mMapView.map
        // Flies the camera to the listing at zoom 14 with no tilt or bearing over 1000 ms, then
        // drops the pin there.
        aMap?.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                        CameraPosition(LatLng(latitude, longitude),
                                14f, 0f, 0f)), 1000, null)

        point(latitude, longitude)

        // Location display and the location button are turned off, scroll and zoom gestures are
        // on, and rotate and tilt gestures are off, so the map can only be panned and zoomed
        // around the pin.
        val myLocationStyle = MyLocationStyle()
        aMap!!.uiSettings?.isMyLocationButtonEnabled = false
        aMap!!.isMyLocationEnabled = false
        aMap!!.uiSettings!!.run {
            isMyLocationButtonEnabled = false
            isScaleControlsEnabled = true
            isScrollGesturesEnabled = true//滑动手势
            isCompassEnabled = false//右上角添加指南针
            isTiltGesturesEnabled = false//倾斜手势
            isZoomGesturesEnabled = true//放大手势
            isRotateGesturesEnabled = false//旋转手势
            isZoomControlsEnabled = false/*加减号 显示与隐藏*/
        }
        aMap!!.myLocationStyle = myLocationStyle
    }

    private fun initOnclick() {
        tv_delete.setOnClickListener {
            // Deletion happens only on "确定"; cancelling does nothing.
            PopUtils.popTwoBtn(this@MyCarSourceDetailsActivity, true, "提示", "确定要删除吗？", "取消", "确定", object : PopUtils.BtnCallBack {
                override fun cancel() {
                }

                override fun confirm() {
                    deleteCarTransfer()
                }
            })
        }
        tv_refresh.setOnClickListener {
            // Payment is required only when both conditions hold: `releaseMethod` is 1 (no free
            // refreshes left) and `isNeedPay` is true. For example, with `releaseMethod` 1 and
            // `isNeedPay` false, the listing refreshes immediately for free.
            if (releaseMethod != 0 && isNeedPay) {
                // The price comes from the stored "refreshMoney"; WeChat maps to payType 2 and
                // Alipay to payType 1, as `refreshPayment` documents.
                PopUtils.popPayNew(this@MyCarSourceDetailsActivity, 1, SPUtils.getShareString("refreshMoney"), object : PopUtils.NewPayCallBack {
                    override fun onWechayPay() {
                        refreshPayment(2)
                    }

                    override fun onAliPay() {
                        refreshPayment(1)
                    }

                    override fun onBalancePay() {
                        // Location is checked before charging because `refresh()`, which runs
                        // after a balance payment, stops on the same five blank checks and would
                        // otherwise leave the charge without a refresh.
                        if (SPUtils.getShareString("nowLocationProvince").isBlank() || SPUtils.getShareString("nowLocationCity").isBlank() || SPUtils.getShareString("nowLocationDistrict").isBlank() || SPUtils.getShareString("latitude").isBlank() || SPUtils.getShareString("longitude").isBlank()) {
                            showToast("当前定位失败，请检查网络或GPS")
                            return
                        }
                        balancePayment(SPUtils.getShareString("refreshMoney"), 3, 0)
                    }

                })
            } else {
                refresh()
            }
        }
        iv_right.setOnClickListener {
            // The shared link is `Utils.carUrl` followed by this listing's id.
            PopUtils.popShare(this@MyCarSourceDetailsActivity, "飞驰物流", "速运快运，就选飞驰物流！", Utils.carUrl + intent.getStringExtra("id"), object : PopUtils.ShareCallBack {
                override fun onShare() {

                }
            })
        }
        tv_top.setOnClickListener {
            // Pinning always asks the server for the remaining hours first; the hour picker opens
            // only from that answer.
            leftTopHours()
        }
    }


    fun leftNumber() {
        val params = LinkedHashMap<String, String>()
        params["operationType"] = "2"
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["type"] = "2"
        NetRequest.request(ApiService.ApiName.getLeftNumber(), params, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                // fastjson's `getIntValue` returns 0 for a missing key, so a reply without
                // "leftNumber" is treated as "no free uses left" and sets paid mode.
                if (JSON.parseObject(data).getIntValue("leftNumber") == 0) {
                    //不免费则调接口
                    releaseMethod = 1
                } else {
                    releaseMethod = 0
                }
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    /**
     * 获取剩余置顶小时 type 1=货源 2=车源
     */
    private fun leftTopHours() {
        val params = LinkedHashMap<String, String>()
        params["id"] = if (intent.getStringExtra("id") == "") "" else intent.getStringExtra("id")
        params["type"] = "2"
        NetRequest.request(ApiService.ApiName.getLeftTopHours(), params, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                // A result of 0 ends here with a toast and no dialog.
                leftTopHours = JSON.parseObject(data).getIntValue("leftTopHours")
                if (leftTopHours == 0) {
                    showToast("当前置顶时间已满额")
                    return
                }
                // The picker is bounded by `leftTopHours`; `onSetTopPay` returns the number of
                // hours chosen.
                PopUtils.setTopNew(this@MyCarSourceDetailsActivity, leftTopHours, object : PopUtils.SetTopCallBack {
                    override fun onCancle() {
                        Utils().closeKeyBoard(this@MyCarSourceDetailsActivity)
                    }

                    override fun onSetTopPay(hour: Int) {
                        Utils().closeKeyBoard(this@MyCarSourceDetailsActivity)
                       if (isNeedPay) {
                           // Total = stored hourly price × hours, e.g. 2.5 × 3 = 7.5, formatted by
                           // `to2DigitsString`. "setTopMoney" must parse as a double or this
                           // throws.
                           val price = SPUtils.getShareString("setTopMoney").toDouble()
                           val money = (price * hour).to2DigitsString()
                           PopUtils.popPayNew(this@MyCarSourceDetailsActivity, 3, money, object : PopUtils.NewPayCallBack {
                               override fun onWechayPay() {
                                   // The same formatted `money` string is shown in the dialog and
                                   // sent with whichever method is chosen, so the amount charged
                                   // matches the amount displayed.
                                   setTopPayment(2, hour, money)
                               }

                               override fun onAliPay() {
                                   setTopPayment(1, hour, money)
                               }

                               override fun onBalancePay() {
                                   balancePayment(money, 4, hour)
                               }

                           })
                       }else{
                           // With payment off, the chosen hours are submitted directly.
                           setTop(hour)
                       }
                    }
                })
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }


    private fun point(lat: Double, lng: Double) {
        /*构造marker*/
        val markerOption = MarkerOptions().also {
            it.position(LatLng(lat, lng))
            it.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.point)))
        }

        val markerClickListener = object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                return true
            }
        }

        /*将Marker添加到地图上*/
        marker?.remove()
        marker = aMap!!.addMarker(markerOption)
    }


    /**
     * 刷新
     */
    fun refresh() {
        // All five stored location values must be non-blank. They become `placeName`
        // "province,city,district" and `coordinates` "lat,lng"; these locals shadow the listing's
        // latitude and longitude fields.
        val province = SPUtils.getShareString("nowLocationProvince")
        val city = SPUtils.getShareString("nowLocationCity")
        val district = SPUtils.getShareString("nowLocationDistrict")
        val latitude = SPUtils.getShareString("latitude")
        val longitude = SPUtils.getShareString("longitude")
        if (province.isBlank()||city.isBlank()||district.isBlank()||latitude.isBlank()||longitude.isBlank()){
            showToast("当前定位失败，请检查网络或GPS")
            return
        }
        val params = LinkedHashMap<String, String>()
        params["id"] = if (intent.getStringExtra("id") == "") "" else intent.getStringExtra("id")
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["refreshMethod"] = releaseMethod.toString()
        params["placeName"] = "$province,$city,$district"
        params["coordinates"] = "$latitude,$longitude"
        params["type"]="2"
        NetRequest.request(ApiService.ApiName.getRefresh(), params, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                // After a refresh, both the details and the free-use count are reloaded, since the
                // refresh may have used the last free one.
                getData()
                leftNumber()
                showToast(message)
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    /**
     * 刷新支付
     * type：类型1=支付宝 2=微信 3=余额
     */
    fun refreshPayment(type: Int) {
        // Creates a payment order for the stored refresh price; the returned "order" goes to the
        // Alipay SDK when type is 1 and to WeChat otherwise.
        val params = LinkedHashMap<String, String>()
        params["id"] = if (intent.getStringExtra("id") == "") "" else intent.getStringExtra("id")
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["money"] = SPUtils.getShareString("refreshMoney")
        params["type"] = "2"
        params["payType"] = type.toString()
        NetRequest.request(ApiService.ApiName.getRefreshPayment(), params, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                val order = JSONObject(data).getString("order")
                if (type == 1) {
                    PayUtils.aliPay(order, this@MyCarSourceDetailsActivity, object : PayUtils.AliPayCallBack {
                        // An Alipay success reloads the details and the free count here; a WeChat
                        // result arrives later through `payEventMsg` instead.
                        override fun onAliPaySuccess() {
                            showToast("支付成功")
                            getData()
                            leftNumber()
                        }

                        override fun onAliPayError(resultInfo: String, resultStatus: String, message: String) {
                            showToast(message)
                        }
                    })
                } else {
                    // Any type other than 1 takes this branch, so the callers' 2 goes to WeChat.
                    PayUtils.weChatPay(order, this@MyCarSourceDetailsActivity)
                }
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    /**
     * 置顶提交 topHours 置顶小时数
     */
    fun setTop(topHours: Int) {
        // Submits the chosen hours and reloads the details; the free-use count is not refreshed on
        // this path.
        val params = LinkedHashMap<String, String>()
        params["id"] = if (intent.getStringExtra("id") == "") "" else intent.getStringExtra("id")
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["topHours"] = topHours.toString()
        params["type"] = "2"
        NetRequest.request(ApiService.ApiName.getSetTop(), params, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                getData()
                showToast(message)
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    /**
     * 置顶支付
     * type：类型1=支付宝 2=微信 3=余额
     */
    fun setTopPayment(type: Int, topHours: Int, money: String) {
        // Mirrors `refreshPayment`, but uses the caller's computed `money` and also sends
        // `topHours`.
        val params = LinkedHashMap<String, String>()
        params["id"] = if (intent.getStringExtra("id") == "") "" else intent.getStringExtra("id")
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["money"] = money
        params["type"] = "2"
        params["payType"] = type.toString()
        params["topHours"] = topHours.toString()
        NetRequest.request(ApiService.ApiName.getSetTopPayment(), params, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                val order = JSONObject(data).getString("order")
                if (type == 1) {
                    PayUtils.aliPay(order, this@MyCarSourceDetailsActivity, object : PayUtils.AliPayCallBack {
                        override fun onAliPaySuccess() {
                            showToast("支付成功")
                            getData()
                            leftNumber()
                        }

                        override fun onAliPayError(resultInfo: String, resultStatus: String, message: String) {
                            showToast(message)
                        }
                    })
                } else {
                    PayUtils.weChatPay(order, this@MyCarSourceDetailsActivity)
                }
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }


    /**
     * Each lifecycle callback is forwarded to the map view, as the map widget needs.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEventMsg(messageEvent: MessageEvent) {
        // Only events whose `msgId` equals `Utils.WX_PAY_FLAG` are handled, on the main thread.
        // "0" reloads the details and free count, "-1" and "-2" only show a toast, and any other
        // content is ignored.
        if (messageEvent.msgId != null && messageEvent.msgId == Utils.WX_PAY_FLAG) {
            when (messageEvent.msgContent) {
                "0" -> {
                    showToast("支付成功")
                    getData()
                    leftNumber()
                }
                "-1" -> showToast("支付失败")
                "-2" -> showToast("支付取消")
            }
        }
    }
}

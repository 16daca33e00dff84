/*
 * Shows one vehicle-transfer listing and lets the user collect it, share it or call the seller.
 * Startup sets the titled back bar, attaches the click handlers and then requests the listing
 * detail by the "id" intent extra. The success callback fills the text views and stores the phone,
 * the listing id (as collectionId) and the collected state, then loads the images into a banner
 * that does not autoplay. The star button flips the shared isStar flag before choosing the collect
 * or cancel request. That request's error callback restores the flag, and its success callback
 * updates the star label and icon.
 */
package com.zalteno.wuliu.Activity.Activity.Main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.zalteno.wuliu.Adapter.CarsTransferDetailsModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Glide.GlideLoader.GlideImageLoader
import com.zalteno.wuliu.Utils.ImageSlideShow.ImageZoom
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.activity_cars_transfer_details.*

/**
 * 车辆转让详情
 */
class CarsTransferDetailsActivity : BaseActivity() {
    // Tracks whether the listing is collected. The detail response sets it, and each star tap
    // flips it before a request is sent.
    var isStar: Boolean = false
    // Set from model.id in the detail response. It stays 0 until that response arrives, so a star
    // tap before then sends "0".
    var collectionId: Int = 0
    // 收藏类型：3=车辆转让收藏
    val type: Int = 3
    // Filled by the detail response. Until then the call dialog shows an empty number and dialing
    // uses "tel:".
    var phone: String = ""
    override fun getLayoutId(): Int = R.layout.activity_cars_transfer_details
    // The banner and the zoom viewer share this image list, so a banner click position indexes
    // into it.
    private var mPics: ArrayList<String> = ArrayList()

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "车辆转让详情")
        initOnclick()
        init()
    }

    private fun getData() {
        val map: MutableMap<String, String> = LinkedHashMap()
        // Joins the stored latitude and longitude with a comma, for example "30.1" and "120.2"
        // become "30.1,120.2".
        map["coordinates"] = SPUtils?.getShareString("latitude") + "," +
                SPUtils?.getShareString("longitude")
        // The same id extra is appended to the share URL.
        map["id"] = if (intent.getStringExtra("id") != "") {
            intent.getStringExtra("id")
        } else {
            ""
        }
        map["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.carTransferDetails, map, object :
                NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            @SuppressLint("SetTextI18n")
            override fun success(data: String, message: String) {
                val model: CarsTransferDetailsModel? =
                        JSON.parseObject(data, CarsTransferDetailsModel::class.java)
                model?.let {
                    model.carName.also { tv_car_name.text = it }
                    // Joins three fields with " | ". A null field appears as "null" because string
                    // templates print null that way.
                    tv_car_info.text = "${model.productionTime}" +
                            " | " + "${model.mileage}" +
                            " | " + "${model.emissionStandards}"
                    tv_area.text = model.placeName
                    tv_distance.text = "距离：${model.distance}"
                    tv_update_time.text = "更新时间：${model.updateTime}"
                    tv_price.text = model.price
                    tv_content.text = model.carIntroduce
                    tv_name.text = "联系人：${model.name}"
                    phone = model.phone.toString()
                    // Only the collected case changes the view. Otherwise the star keeps the label
                    // and icon it already has, and isStar keeps its current value.
                    if (model.isCollection) {
                        tv_star.text = "已收藏"
                        iv_star.setBackgroundResource(R.mipmap.light_star)
                        isStar = true
                    }
                    collectionId = model.id
                    // Clears earlier URLs so a repeated response does not show duplicate images.
                    if (!mPics.isEmpty()) {
                        mPics.clear()
                    }
                    model.imgUrls?.forEach { mPics.add(it) }
                    // The banner is set up only when there is at least one image. start() must
                    // come after the other setters.
                    if (!mPics.isEmpty()) {
                        //设置指示器位置（指示器居右）
                        banner.setIndicatorGravity(BannerConfig.RIGHT)
                        //设置图片加载器
                        banner.setImageLoader(GlideImageLoader())
                        //设置图片集合
                        banner.setImages(mPics)
                        //关闭自动轮播
                        banner.isAutoPlay(false)
                        //banner设置方法全部调用完毕时最后调用
                        banner.start()
                    }
                }
            }
        })
    }

    private fun init() {
        getData()
    }
    private fun initOnclick() {
        ll_star.setOnClickListener {
            // The flag flips before the request is sent and is restored when the request fails,
            // so the next tap matches what the star icon shows.
            isStar = !isStar
            // After the flip, true means the user is adding the listing to the collection.
            if (isStar) {
                userCollection()
            } else {
                userCancelCollection()
            }
        }
        iv_right.setOnClickListener {
            // The share link is Utils.cartranUrl followed by the id extra. The share callback does
            // nothing.
            PopUtils.popShare(this@CarsTransferDetailsActivity, "速达网", "速运快运，就选速达网！",
                    "${Utils.cartranUrl}" + "${intent.getStringExtra("id")}"
                    , object : PopUtils.ShareCallBack {
                override fun onShare() {
                }
            })
        }
        ll_call.setOnClickListener {
            PopUtils.popTwoBtn(this@CarsTransferDetailsActivity, true, "确定拨打该电话吗？", "${phone}", "取消", "确定"
                    , object : PopUtils.BtnCallBack {
                override fun confirm() {
                    // Without CALL_PHONE permission this confirm only requests it, with request
                    // code 0. Dialing happens on a later confirm once the permission is granted.
                    if (ContextCompat.checkSelfPermission(this@CarsTransferDetailsActivity, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) { // 未授权
                        ActivityCompat.requestPermissions(this@CarsTransferDetailsActivity, arrayOf(Manifest.permission.CALL_PHONE), 0)
                    } else { // 已授权拨打电话
                        // 直接拨打该电话号码
                        val dialIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
                        // ACTION_CALL places the call at once instead of opening the dialer, which
                        // is why the permission check comes first.
                        startActivity(dialIntent)
                    }
                }

                override fun cancel() {
                }
            })
        }
        // Opens the zoom viewer at the tapped image's index within the same mPics list.
        banner.setOnBannerListener(OnBannerListener { position -> ImageZoom.show(this@CarsTransferDetailsActivity, position, mPics) })
    }

    /**
       ＊取消收藏
     */
    private fun userCancelCollection() {
        // Sends the same three parameters as userCollection. Only the endpoint differs.
        val map: MutableMap<String, String> = LinkedHashMap()
        map.put("personnelId", SPUtils.getShareString("personnelId"))
        map.put("collectionId", "" + collectionId)
        map.put("type", "" + type)
        NetRequest.request(ApiService.ApiName.userCancelCollection, map,
                object : NetRequest.NetCallBack {
                    override fun error(errorMsg: String) {
                        // The tap had already set the flag to false, so a failed cancel sets it
                        // back to collected.
                        isStar = true
                        showToast(errorMsg)
                    }

                    @SuppressLint("SetTextI18n")
                    override fun success(data: String, message: String) {
                        // The flag was already set by the tap, so success only updates the label
                        // and icon.
                        tv_star.text = "收藏"
                        iv_star.setBackgroundResource(R.mipmap.star)
                        showToast(message)
                    }
                })
    }

    /**
       ＊收藏
     */
    private fun userCollection() {
        // Uses collectionId from the detail response and type 3, which the type field's own
        // comment marks as the vehicle-transfer kind of collection.
        val map: MutableMap<String, String> = LinkedHashMap()
        map.put("personnelId", SPUtils.getShareString("personnelId"))
        map.put("collectionId", "" + collectionId)
        map.put("type", "" + type)
        NetRequest.request(ApiService.ApiName.userCollection, map,
                object : NetRequest.NetCallBack {
                    override fun error(errorMsg: String) {
                        // Undoes the tap's flip so the flag again matches the unchanged star icon.
                        isStar = false
                        showToast(errorMsg)
                    }

                    @SuppressLint("SetTextI18n")
                    override fun success(data: String, message: String) {
                        // Matches the collected look that the detail response applies when
                        // model.isCollection is true.
                        tv_star.text = "已收藏"
                        iv_star.setBackgroundResource(R.mipmap.light_star)
                        showToast(message)
                    }
                })
    }
}

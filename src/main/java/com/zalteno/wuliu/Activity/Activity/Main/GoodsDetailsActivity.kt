/*
 * Shows the details of one goods source. getInfo posts the "id" extra from the launching intent
 * and the stored personnel id, then fills the views from the parsed answer. It also saves the
 * phone number and collection id on the activity. The star, share and call handlers read that
 * saved state (phone, collectionId, isStar), so a tap made before the answer arrives uses the
 * start values. The collect and cancel calls send the same three parameters and differ only in
 * endpoint and in which isStar value an error puts back.
 */
package com.zalteno.wuliu.Activity.Activity.Main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.zalteno.wuliu.Adapter.GoodsDetailsModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Glide.ImageLoad.ImageLoaderManager
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils

class GoodsDetailsActivity : BaseActivity() {

    /**
     * Stays empty until the details answer arrives, so the call dialog and the tel: URI built from
     * it carry no number before then.
     */
    var phone =""

    private fun getInfo() {
        // The loading dialog is shown here and dismissed in both the error and success callbacks,
        // so it closes whichever way the request ends.
        showLoadingDialog()
        val map = mutableMapOf<String, String>()
        // A missing extra becomes an empty string because the map holds only non-null String
        // values.
        map["id"] =
            if (intent.getStringExtra("id") != null) intent.getStringExtra("id")!! else ""
        // Read from shared preferences; the same key is sent by the collect and cancel requests.
        map["personnelId"] =
            SPUtils.getShareString("personnelId")

        NetRequest.request(ApiService.ApiName.getGoodsSourceDetails(),
            map, object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    dismissLoadingDialog()
                    showToast(errorMsg)
                }

                @SuppressLint("SetTextI18n")
                override fun success(data: String, message: String) {
                    dismissLoadingDialog()
                    // The callback's data string is parsed as JSON into GoodsDetailsModel before
                    // any view is filled.
                    val model = JSON.parseObject(data, GoodsDetailsModel::class.java)
                    ImageLoaderManager.loadCircleImage(
                        this@GoodsDetailsActivity,
                        model.imgUrl, findViewById(R.id.iv_avtar)
                    )
                    findViewById<TextView>(R.id.tv_name).text = model.name.toString()
                    findViewById<TextView>(R.id.tv_update_time).text = "更新时间：" + model.updateTime
                    // A type of "2" picks the first label; any other value, null included, picks
                    // the second.
                    findViewById<TextView>(R.id.tv_car_info).text =
                        if (model.type == "2") "整车" else "配货"
                    findViewById<TextView>(R.id.tv_area_start).text = model.startArea
                    findViewById<TextView>(R.id.tv_province_start).text =
                        model.startProvince+" "+model.startCity
                    findViewById<TextView>(R.id.tv_area_end).text = model.endArea
                    findViewById<TextView>(R.id.tv_province_end).text =
                        model.endProvince+" "+model.endCity
                    findViewById<TextView>(R.id.tv_info).text = model.attributes
                    findViewById<TextView>(R.id.tv_time).text = model.departureTime+" 出发"
                    findViewById<TextView>(R.id.tv_money).text = "¥"+model.price
                    phone = model.phone.toString()
                    // A null id leaves collectionId at 0, the value the collect and cancel
                    // requests then send.
                    collectionId = model.id?.toInt() ?: 0
                    // Only a true flag changes the star; false or null leaves the unstarred view
                    // and isStar at its start value.
                    if (model.isCollection == true) {
                        isStar = true
                        findViewById<TextView>(R.id.tv_star).text = "已收藏"
                        findViewById<ImageView>(R.id.iv_star).setBackgroundResource(R.mipmap.light_star)
                    }

                }
            })
    }

    private fun init() {
        getInfo()
    }

    private fun initOnclick() {
        findViewById<ImageView>(R.id.iv_right).setOnClickListener {

        }
        findViewById<LinearLayout>(R.id.ll_star).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                // The flag flips before the request returns and is reverted on error, so after a
                // failed call the next tap sends the same request again, matching the shown state.
                isStar = !isStar
                // The request runs with the value just flipped: true collects, false cancels.
                if (isStar) userCollection() else userCancelCollection()
            }
        })
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                // The share link is Utils.goodsUrl followed by the same id extra that getInfo
                // sends.
                PopUtils.popShare(
                    this@GoodsDetailsActivity,
                    "速达网",
                    "速运快运，就选速达网！",
                    Utils.goodsUrl + intent.getStringExtra("id"),
                    object : PopUtils.ShareCallBack {
                        override fun onShare() {

                        }
                    })
            }
        })
        findViewById<TextView>(R.id.tv_call).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                PopUtils.popTwoBtn(this@GoodsDetailsActivity, true,
                    "确定拨打该电话吗？", phone, "取消", "确定", object : PopUtils.BtnCallBack {
                        override fun confirm() {
                            // ACTION_CALL dials without a dialer step and needs CALL_PHONE, so the
                            // permission is checked first.
                            if (ContextCompat.checkSelfPermission(
                                    this@GoodsDetailsActivity,
                                    Manifest.permission.CALL_PHONE
                                ) != PackageManager.PERMISSION_GRANTED
                            ) { // 未授予权限，申请权限
                                // This branch only asks for the permission with request code 0 and
                                // places no call itself.
                                ActivityCompat.requestPermissions(
                                    this@GoodsDetailsActivity,
                                    arrayOf(
                                        Manifest.permission.CALL_PHONE
                                    ),
                                    0
                                )
                            } else {
                                val intent =
                                    Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
                                startActivity(intent)
                            }
                        }

                        override fun cancel() {

                        }
                    })
            }
        })
    }

    private fun userCancelCollection() {
        val map = mutableMapOf<String, String>()
        map["personnelId"] =
            SPUtils.getShareString("personnelId")
        // collectionId stays 0 until the detail response sets it, so an earlier tap sends "0".
        map["collectionId"] = "" + collectionId
        // Always "1", since type is a fixed constant.
        map["type"] = "" + type

        NetRequest.request(ApiService.ApiName.getUserCancelCollection(),
            map, object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    // The tap had already set isStar to false; this puts it back, and the label
                    // and icon never changed because only success updates them.
                    isStar = true
                    showToast(errorMsg)
                }

                @SuppressLint("SetTextI18n")
                override fun success(data: String, message: String) {
                    // Resets the label and icon to the uncollected state; isStar was already set
                    // false by the tap.
                    findViewById<TextView>(R.id.tv_star).text = "收藏"
                    findViewById<ImageView>(R.id.iv_star).setBackgroundResource(R.mipmap.star)
                    showToast(message)
                }
            })
    }

    private fun userCollection() {
        val map = mutableMapOf<String, String>()
        map["personnelId"] =
            SPUtils.getShareString("personnelId")
        map["collectionId"] = "" + collectionId
        map["type"] = "" + type

        NetRequest.request(ApiService.ApiName.getUserCollection(),
            map, object : NetRequest.NetCallBack {
                override fun error(errorMsg: String) {
                    // Puts back the false value the tap replaced, matching the unchanged
                    // uncollected label and icon.
                    isStar = false
                    showToast(errorMsg)
                }

                @SuppressLint("SetTextI18n")
                override fun success(data: String, message: String) {
                    // Shows the collected state that the tap already recorded in isStar.
                    findViewById<TextView>(R.id.tv_star).text = "已收藏"
                    findViewById<ImageView>(R.id.iv_star)
                        .setBackgroundResource(R.mipmap.light_star)
                    showToast(message)
                }
            })
    }


    /**
     * Sent as the "type" parameter by both the collect and cancel requests.
     */
    private val type: Int = 1
    /**
     * Set from the details answer's id and sent as "collectionId" when collecting or cancelling.
     */
    private var collectionId = 0
    /**
     * Starts false; the details answer sets it when the goods are already collected.
     */
    private var isStar = false

    /**
     * Handlers are attached before the fetch starts, and the fetch returns later, so a tap can
     * come while phone is empty and collectionId is 0.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "货源详情")
        initOnclick()
        init()
    }

    /**
     * This layout must contain every view id looked up in this activity.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_goods_details_1
    }

}

/*
 * Shows the signed-in user's profile page and routes each menu row to its screen. initView stores
 * the root view first, then wires the click handlers and fetches the profile. onStart and onResume
 * fetch it again, so the page is refreshed each time it returns to the foreground. The fetch
 * callback fills in the avatar, phone, certification status and invite code. It also stores
 * certificationType in type, which the certification button reads later to pick the screen it
 * opens.
 */
package com.zalteno.wuliu.Activity.Fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.ClipboardManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.zalteno.wuliu.Activity.Activity.Mine.AboutUsActivity
import com.zalteno.wuliu.Activity.Activity.Mine.BalanceActivity
import com.zalteno.wuliu.Activity.Activity.Mine.CertificationActivity
import com.zalteno.wuliu.Activity.Activity.Mine.CompanyCertificateActivity
import com.zalteno.wuliu.Activity.Activity.Mine.ContactInfoActivity
import com.zalteno.wuliu.Activity.Activity.Mine.Issue.MyCarSourceActivity
import com.zalteno.wuliu.Activity.Activity.Mine.Issue.MyCarTranfersActivity
import com.zalteno.wuliu.Activity.Activity.Mine.Issue.MyGoodsActivity
import com.zalteno.wuliu.Activity.Activity.Mine.Issue.MyJobActivity
import com.zalteno.wuliu.Activity.Activity.Mine.MyFavoriteActivity
import com.zalteno.wuliu.Activity.Activity.Mine.MyTeamActivity
import com.zalteno.wuliu.Activity.Activity.Mine.PersonalCertificateActivity
import com.zalteno.wuliu.Activity.Activity.Mine.SavePersonalInfoActivity
import com.zalteno.wuliu.Activity.Activity.Mine.SettingActivity
import com.zalteno.wuliu.Adapter.UserInfoHomeModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.BaseFragment
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Glide.ImageLoad.ImageLoaderManager
import com.zalteno.wuliu.Utils.SPUtils

import java.util.LinkedHashMap

class FragmentMine :BaseFragment() {
    /**
     * Holds the certificationType from the last successful fetch. It stays 0 until one arrives, so
     * an early tap on the certification button opens CertificationActivity.
     */
    var type = 0
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }
    /**
     * Every later lookup goes through this field with !!, so it must be set before initOnclick or
     * getUserInfo runs.
     */
    private var mainView:View?=null
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Assigned first because both calls below dereference mainView.
        mainView=view
        initOnclick()
        getUserInfo()
    }

    override fun onResume() {
        super.onResume()
        getUserInfo()
    }

    override fun onStart() {
        super.onStart()
        getUserInfo()
    }

    //获取个人信息
    private fun getUserInfo() {
        // If the stored personnelId is empty or "-1", no request is sent and the views keep their
        // layout defaults.
        if(SPUtils.getShareString("personnelId")!="" && SPUtils.getShareString("personnelId")!="-1"){
        // Insertion order is kept, but only one parameter is sent.
        val map = LinkedHashMap<String, String>()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.getPersonnelHomePageInfo(), map, object : NetRequest.NetCallBack {
            @SuppressLint("SetTextI18n")
            override fun success(data: String, message: String) {
                // A null parse result skips every view update and the stored status write below.
                val model = JSON.parseObject(data, UserInfoHomeModel::class.java)
                if (model != null) {
                    // With an empty imgUrl the avatar keeps whatever the layout set; activity?.let
                    // skips loading when the fragment is no longer attached.
                    if(model.imgUrl!=""){
                        activity?.let { ImageLoaderManager.loadCircleImage(it,model.imgUrl,mainView!!.findViewById(R.id.iv_avtar)) }
                    }
                    // The name field is filled from the phone number.
                    mainView!!.findViewById<TextView>(R.id.tv_name).text = model.phone
                    type = model.certificationType
                    // Status 1 and 2 set their status text and show the certification button.
                    // Status 3 hides it. Any other value leaves both unchanged, but the status is
                    // still saved and the invite code still shown.
                    when (model.certificationStatus) {
                        1 -> {
                            mainView!!.findViewById<TextView>(R.id.tv_attestation_statu).text = "未认证"
                            mainView!!.findViewById<TextView>(R.id.tv_attestation).visibility = View.VISIBLE
                        }
                        2 -> {
                            mainView!!.findViewById<TextView>(R.id.tv_attestation_statu).text = "认证中"
                            mainView!!.findViewById<TextView>(R.id.tv_attestation).visibility = View.VISIBLE
                        }
                        3 -> {
                            // At status 3, certificationType 1 picks the first label; every other
                            // type, including 0, picks the second.
                            if(model.certificationType==1)
                            mainView!!.findViewById<TextView>(R.id.tv_attestation_statu).text = "个人认证"
                            else
                            mainView!!.findViewById<TextView>(R.id.tv_attestation_statu).text = "企业认证"
                            mainView!!.findViewById<TextView>(R.id.tv_attestation).visibility = View.GONE
                        }

                    }
                    // Saves the raw status to shared preferences even when the when matched no
                    // branch.
                    SPUtils.setShareInt("certificationStatus",model.certificationStatus)
                    // The label is part of the text. For inviteCode "AB12" the view shows the
                    // label followed by AB12.
                    mainView!!.findViewById<TextView>(R.id.tv_invitation).text = "邀请码：" + model.inviteCode
                }

            }

            // A failed request only shows a toast; the views keep their previous content.
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

        })
    }
    }

    //所有控件点击事件
    private fun initOnclick() {
        mainView!!.findViewById<LinearLayout>(R.id.ll_yue).setOnClickListener {
            showActivity(BalanceActivity::class.java)
        }


        mainView!!.findViewById<ImageView>(R.id.iv_avtar).setOnClickListener{
            showActivity(SavePersonalInfoActivity::class.java)
        }

        mainView!!.findViewById<LinearLayout>(R.id.ll_personal_info).setOnClickListener{
            showActivity(SavePersonalInfoActivity::class.java)
        }
        mainView!!.findViewById<TextView>(R.id.tv_attestation).setOnClickListener {
            // Reads type as set by the latest fetch. A value other than 0, 1 or 2 makes the tap do
            // nothing.
            when (type) {

                0 -> {
                    showActivity(CertificationActivity::class.java)
                }
                1 -> {
                    showActivity(PersonalCertificateActivity::class.java)
                }
                2 -> {
                    showActivity(CompanyCertificateActivity::class.java)
                }
            }
        }
        mainView!!.findViewById<LinearLayout>(R.id.ll_my_team).setOnClickListener{
            showActivity(MyTeamActivity::class.java)
        }
        mainView!!.findViewById<LinearLayout>(R.id.ll_setting).setOnClickListener{
            showActivity(SettingActivity::class.java)
        }
        mainView!!.findViewById<LinearLayout>(R.id.ll_phone).setOnClickListener{
            showActivity(ContactInfoActivity::class.java)
        }
        mainView!!.findViewById<LinearLayout>(R.id.ll_about_us).setOnClickListener{
            showActivity(AboutUsActivity::class.java)
        }


        mainView!!.findViewById<LinearLayout>(R.id.ll_collect).setOnClickListener {
            showActivity(MyFavoriteActivity::class.java)
        }
        mainView!!.findViewById<LinearLayout>(R.id.ll_cheyuan).setOnClickListener {
            showActivity(MyCarSourceActivity::class.java)
        }
        mainView!!.findViewById<LinearLayout>(R.id.ll_huoyuan).setOnClickListener {
            showActivity(MyGoodsActivity::class.java)
        }
        mainView!!.findViewById<LinearLayout>(R.id.ll_zhuanrang).setOnClickListener {
            showActivity(MyCarTranfersActivity::class.java)
        }
        mainView!!.findViewById<LinearLayout>(R.id.ll_qiuzhi).setOnClickListener {
            showActivity(MyJobActivity::class.java)
        }



        // Copies the whole invitation TextView, so the pasted text includes the label prefix as
        // well as the code.
        mainView!!.findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            // Uses the android.text ClipboardManager, whose text property sets the plain-text
            // clip; activity!! assumes the fragment is attached when tapped.
            val cmb = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            cmb!!.text =mainView!!.findViewById<TextView>(R.id.tv_invitation).text
            showToast("复制成功")

        }

    }
}

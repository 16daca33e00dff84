/*
 * Menu that offers personal or company certification. Either choice opens the matching screen and
 * finishes this one, so pressing Back there does not return to this menu.
 */
package com.zalteno.wuliu.Activity.Activity.Mine

import android.os.Bundle

import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import kotlinx.android.synthetic.main.activity_certification.*

/**
 * 认证
 */
class CertificationActivity : BaseActivity() {


    private fun initOnClick() {
        ll_grzz.setOnClickListener {
            showActivity(PersonalCertificateActivity::class.java)
            finish()

        }
        ll_qyrz.setOnClickListener {
            showActivity(CompanyCertificateActivity::class.java)
            finish()
        }
    }


    // Empty, though initView still calls it after wiring the click handlers.
    private fun init() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "认证")
        initOnClick()
        init()

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_certification
    }
}

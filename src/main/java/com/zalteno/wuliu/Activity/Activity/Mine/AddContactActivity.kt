/*
 * Collects a contact's name and phone number, plus a default flag from a switch, and posts them
 * with the stored personnelId to the save-contact endpoint. Both text fields must be filled before
 * the request goes out. A loading dialog covers the request, and the screen closes on success.
 */
package com.zalteno.wuliu.Activity.Activity.Mine

import android.os.Bundle

import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.SPUtils
import kotlinx.android.synthetic.main.activity_add_contact.*

import java.util.LinkedHashMap

/**
 *联系电话
 */
class AddContactActivity : BaseActivity() {
    /**
     * Sent as the request's type field. It is "1" when the switch is checked and "2" otherwise,
     * and "2" is also its starting value.
     */
    var isDefault = "2"


    private fun initOnclick() {

        sw_default.setOnClickListener {
            if (sw_default.isChecked) {
                isDefault = "1"
            } else {
                sw_default.isChecked = false
                isDefault = "2"
            }
        }
        btn_add.setOnClickListener {
            saveContact()
        }
    }


    /**
     * 添加联系人
     */
    private fun saveContact() {
        // Each empty-field check shows a toast and returns before the loading dialog appears, so
        // invalid input never leaves a dialog open.
        et_name.let {
            if (et_name.text.isNullOrEmpty()) {
                showToast("请填写姓名！")
                return
            }
        }
        et_phone.let {
            if (et_phone.text.isNullOrEmpty()) {
                showToast("请填写电话号码！")
                return
            }
        }
        showLoadingDialog()
        val map = LinkedHashMap<String, String>()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["name"] = et_name.text.toString()
        map["type"] = isDefault
        map["phone"] = et_phone.text.toString()
        NetRequest.request(ApiService.ApiName.getSavePersonnelContact(), map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                // Both callbacks dismiss the dialog first, so it is closed whether the request
                // fails or succeeds.
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast("添加成功")
                finish()
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "添加联系人")
        initOnclick()

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_add_contact
    }
}

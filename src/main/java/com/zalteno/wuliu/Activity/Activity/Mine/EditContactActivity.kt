/*
 * Edits or deletes one contact whose id, name, phone and type arrive as intent extras, in the form
 * ContactInfoActivity sends them. init fills in the name and phone fields and sets the default
 * switch from type, and the switch's click listener turns its state into isDefault. Saving first
 * checks that both fields are filled. It then posts personnelId, id, name, phone and isDefault (as
 * type) to getEditPersonnelContact. Deleting asks for confirmation and posts only the id. Either
 * call closes the screen on success, and ContactInfoActivity then reloads its list in onRestart.
 */
package com.zalteno.wuliu.Activity.Activity.Mine

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch

import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils

class EditContactActivity : BaseActivity() {

    /**
     * Sent as the type field on save. Each click on the switch sets it to "1" if the switch is now
     * checked, or "2" if it is now unchecked.
     */
    var isDefault = "0"

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_contact
    }

    override fun initView(savedInstanceState: Bundle?) {

        Back().tabBack(this, "编辑")

        initOnclick()
        init()

    }

    private fun initOnclick() {

        findViewById<Switch>(R.id.st_normal).setOnClickListener(View.OnClickListener {

            if (findViewById<Switch>(R.id.st_normal).isChecked == true){

                this.isDefault = "1"
            } else {

                findViewById<Switch>(R.id.st_normal).isChecked = false
                this.isDefault = "2"
            }

            Log.e("------", this.isDefault)
        })

        findViewById<Button>(R.id.btn_delete).setOnClickListener {

            // The delete request runs only after confirm is pressed. Cancel does nothing, and the
            // dialog shows an empty title.
            PopUtils.popTwoBtn(this, false, "", "确定要删除此联系人吗？", "取消", "确定", object : PopUtils.BtnCallBack{
                override fun cancel() {
                }

                override fun confirm() {

                    deleteContact()
                }

            })
        }

        findViewById<Button>(R.id.btn_save).setOnClickListener(View.OnClickListener {
            
            // The name is checked before the phone, so an empty name is reported first. Text made
            // only of spaces still passes.
            if (findViewById<EditText>(R.id.et_name).text.isNullOrEmpty()){
                
                showToast("请填写姓名！")
                return@OnClickListener
            }

            if (findViewById<EditText>(R.id.et_phone).text.isNullOrEmpty()){

                showToast("请填写电话号码！")
                return@OnClickListener
            }

            saveContact()
        })
    }

    private fun saveContact() {

        var map = LinkedHashMap<String, String>()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        // A missing id extra is sent as an empty string.
        map["id"] = if (intent.getStringExtra("id") != null) intent.getStringExtra("id").toString() else ""
        map["name"] = findViewById<EditText>(R.id.et_name).text.toString()
        map["type"] = this.isDefault
        map["phone"] = findViewById<EditText>(R.id.et_phone).text.toString()

        NetRequest.request(ApiService.ApiName.getEditPersonnelContact(), map, object : NetRequest.NetCallBack{
            override fun error(errorMsg: String) {

                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {

                showToast("保存成功")
                finish()
            }

        })
    }

    fun deleteContact(){

        var map = LinkedHashMap<String, String>()
        // The delete request sends only the contact id; a missing extra becomes an empty string.
        map["id"] = if (intent.getStringExtra("id") != null) intent.getStringExtra("id").toString() else ""

        NetRequest.request(ApiService.ApiName.getDeletePersonnelContact(), map, object : NetRequest.NetCallBack{
            override fun error(errorMsg: String) {

                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {

                showToast("删除成功")
                finish()
            }

        })
    }

    private fun init() {

        findViewById<EditText>(R.id.et_name).setText(if (intent.getStringExtra("name") != null) intent.getStringExtra("name").toString() else "")
        findViewById<EditText>(R.id.et_phone).setText(if (intent.getStringExtra("phone") != null) intent.getStringExtra("phone").toString() else "")
        // A missing type extra defaults to 2, which leaves the switch off; only 1 turns it on.
        val type = intent.getIntExtra("type", 2)

        findViewById<Switch>(R.id.st_normal).isChecked = type == 1


    }
}

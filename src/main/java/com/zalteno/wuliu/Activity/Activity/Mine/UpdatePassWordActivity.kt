/*
 * Checks the three fields in order when confirm is tapped and stops at the first failing check
 * with a toast. Only input that passes every check reaches updatePassword. That method checks the
 * network, shows a loading dialog and posts the stored personnelId with both passwords hashed by
 * MD5Util. Both NetRequest callbacks dismiss the dialog. On success the login screen is started
 * with NEW_TASK and CLEAR_TASK.
 */
package com.zalteno.wuliu.Activity.Activity.Mine

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import com.zalteno.wuliu.Activity.Activity.Account.LoginActivity
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.utils.MD5Util

import java.util.LinkedHashMap

/**
 * 修改密码: the old password and the new one twice; both are sent as MD5. After a change the user
 * logs in again, so every screen is closed and LoginActivity opened.
 */
class UpdatePassWordActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_update_pass_word
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "修改密码")
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            val oldPassword = findViewById<EditText>(R.id.et_old_password).text.toString()
            val newPassword = findViewById<EditText>(R.id.et_new_password).text.toString()
            val confirmPassword = findViewById<EditText>(R.id.et_confirm_password).text.toString()
            if (oldPassword.isEmpty()) {
                showToast("请输入旧密码")
                return@setOnClickListener
            }
            if (newPassword.isEmpty()) {
                showToast("请输入新密码")
                return@setOnClickListener
            }
            if (confirmPassword.isEmpty()) {
                showToast("请输入确认密码")
                return@setOnClickListener
            }
            // Reached only once all three fields are non-empty. The comparison is exact, so "abc "
            // and "abc" do not match.
            if (newPassword != confirmPassword) {
                showToast("两次输入密码不匹配")
                return@setOnClickListener
            }
            updatePassword(oldPassword, newPassword)
        }
    }

    private fun updatePassword(oldPassword: String, newPassword: String) {
        // Returns before the loading dialog is shown, so a failed network check leaves no dialog
        // to dismiss.
        if (!checkNetToast()) {
            return
        }
        showLoadingDialog()
        val params = LinkedHashMap<String, String>()
        // Read from shared preferences each time a request is sent, not cached by the screen.
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["oldPassword"] = MD5Util.get32MD5String(oldPassword)
        params["newPassword"] = MD5Util.get32MD5String(newPassword)
        NetRequest.request(ApiService.ApiName.updatePassword, params, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast("密码修改成功，请重新登录！")
                val intent = Intent(this@UpdatePassWordActivity, LoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }

            // The screen stays open with the fields as typed, so the user can correct them and
            // confirm again.
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }
        })
    }
}

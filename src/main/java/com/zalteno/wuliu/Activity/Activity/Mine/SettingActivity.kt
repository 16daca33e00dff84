/*
 * Settings screen offering a password change, logout, an update check and the label returned by
 * Utils.getAppName. Logout asks for confirmation first. It then opens the login screen and closes
 * both MainActivity, through its static reference, and this activity.
 */
package com.zalteno.wuliu.Activity.Activity.Mine

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.zalteno.wuliu.Activity.Activity.Account.LoginActivity
import com.zalteno.wuliu.Activity.MainActivity
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.UpdateAppUtils.UpdateAppUtils
import com.zalteno.wuliu.Utils.Utils

class SettingActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    private fun initOnclick() {

        findViewById<LinearLayout>(R.id.ll_change_password).setOnClickListener {
            showActivity(UpdatePassWordActivity::class.java)
        }

        findViewById<Button>(R.id.btn_sign_out).setOnClickListener {
            // The confirm button is "确定" and the cancel button is "取消". Cancel does nothing, so
            // the dialog just closes and the session stays.
            PopUtils.popTwoBtn(this, false, "", "确定要退出登录吗？", "取消", "确定", object : PopUtils.BtnCallBack {
                override fun confirm() {
                    // The login screen is started before MainActivity and this screen finish. The
                    // safe call skips MainActivity when no instance is stored.
                    showActivity(LoginActivity::class.java)
                    MainActivity.mainActivity?.finish()
                    finish()
                }

                override fun cancel() {

                }
            })
        }

        findViewById<LinearLayout>(R.id.ll_update_app).setOnClickListener {
            // The toast appears only when UpdateAppUtils calls onEnd, which is why it reads as an
            // already-latest-version notice.
            UpdateAppUtils.appUpdate(this, object : UpdateAppUtils.onEndCallBack {
                override fun onEnd() {
                    showToast("已经是最新版本了")
                }
            })
        }

        findViewById<TextView>(R.id.tv_version_app).text = Utils.getAppName()
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "设置")
        initOnclick()
    }
}

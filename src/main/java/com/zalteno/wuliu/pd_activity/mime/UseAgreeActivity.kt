/*
 * Shows the static usage-agreement layout with a white status bar and a back header titled "使用协议".
 * It keeps no state, makes no network calls, and is opened from SetActivity's agreement link.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.base.back

class UseAgreeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_use_agree)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white));

        val back_btn = findViewById<RelativeLayout>(R.id.backImage)
        val title_name = findViewById<TextView>(R.id.title)
        back().backBtn(this, back_btn, title_name, "使用协议")
    }
}

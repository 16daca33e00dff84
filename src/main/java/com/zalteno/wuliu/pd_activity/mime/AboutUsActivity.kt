/*
 * Shows the about screen with a white status bar, a back button titled 关于我们, and the app's version
 * name read from the package manager.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.widget.RelativeLayout
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.Application.ProjectApplication

/*
* 关于我们
* */
class AboutUsActivity : BaseActivity() {

    private lateinit var appv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pd_about_us)

        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))

        back().backBtn(this as AppCompatActivity, findViewById(R.id.backImage) as RelativeLayout, findViewById(R.id.title) as TextView, "关于我们")

        appv = findViewById(R.id.appv)

        // 版本号
        val manager = ProjectApplication.instance!!.packageManager
        // Flags 0 requests only basic package info, which includes versionName;
        // ProjectApplication.instance must already be set or the !! on it throws.
        val appinfo = manager.getPackageInfo(ProjectApplication.instance!!.packageName, 0)
        val appversion = appinfo.versionName
        // A version name of 1.2 is shown as "V 1.2".
        appv.text = "V " + appversion
    }

}

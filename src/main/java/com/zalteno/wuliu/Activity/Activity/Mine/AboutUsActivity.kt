/*
 * Displays the page at Utils.aboutUsUrl in an embedded AgentWeb view and keeps that view in step
 * with the activity lifecycle. initView builds the web view, and onPause, onResume and onDestroy
 * then forward to it.
 */
package com.zalteno.wuliu.Activity.Activity.Mine

import android.os.Bundle
import android.widget.LinearLayout

import com.just.agentweb.AgentWeb
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Utils
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {
    // lateinit: the lifecycle overrides below read it, so they depend on init having already run.
    private lateinit var mAgentWeb: AgentWeb


    private fun init() {
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(container, LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(Utils.aboutUsUrl)
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "关于我们")
        init()

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_about_us

    }

    //清除AgentWeb并销毁
    override fun onDestroy() {
        mAgentWeb.clearWebCache()
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause() //暂停应用内所有WebView ， 调用mWebView.resumeTimers();/mAgentWeb.getWebLifeCycle().onResume(); 恢复
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }
}

/*
 * Shows the service agreement in an embedded AgentWeb browser: initView sets the title bar, then
 * init attaches the web view to container and loads Utils.agreeUrl. The activity's pause, resume
 * and destroy callbacks are passed on to the web view's lifecycle, so init must run before any of
 * them.
 */
package com.zalteno.wuliu.Activity.Activity.Account

import android.os.Bundle
import android.widget.LinearLayout

import com.just.agentweb.AgentWeb
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Utils
import kotlinx.android.synthetic.main.activity_argree.*

class AgreeActivity : BaseActivity() {
    private lateinit var mAgentWeb: AgentWeb
    override fun getLayoutId(): Int {
        return R.layout.activity_argree

    }

    private fun init() {
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(container, LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(Utils.agreeUrl)

    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "服务协议")
        init()
    }

    override fun onDestroy() {
        mAgentWeb.clearWebCache()
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }
}

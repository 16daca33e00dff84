/*
 * Shows the privacy-policy page from Utils.privacyUrl in an AgentWeb view that fills the container
 * layout, under a back bar with the policy title. The web view follows the activity's lifecycle:
 * onPause, onResume and onDestroy are forwarded to webLifeCycle.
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

class PrivacyActivity : BaseActivity() {
    // Assigned in init during initView, so the lifecycle overrides depend on initView having run
    // first.
    private lateinit var mAgentWeb: AgentWeb
    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "隐私政策")
        init()
    }

    private fun init() {
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                container,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(Utils.privacyUrl)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_argree
    }


    override fun onDestroy() {
        // The web cache is cleared before webLifeCycle.onDestroy tears down the view.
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

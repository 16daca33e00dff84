/*
 * Shows one road news item: the title and time come from intent extras, and the body is loaded
 * into an AgentWeb view inside ll_content from Utils.newsUrl, with the id as a query parameter.
 * The lifecycle overrides pass pause, resume and destroy on to that web view.
 */
package com.zalteno.wuliu.Activity.Activity.Main

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.just.agentweb.AgentWeb
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Utils

class RoadNewsDetailsActivity : BaseActivity() {
    private lateinit var mAgentWeb: AgentWeb
    override fun getLayoutId(): Int {
        return R.layout.activity_road_news_details
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this,"道路实时路况详情")
        init()
    }
    var id=0
    private fun init(){
        // Defaults to 0 when no "id" extra was passed.
        id=intent.getIntExtra("id",0)
        findViewById<TextView>(R.id.tv_title_main).text=intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_time).text=intent.getStringExtra("time")
        // LayoutParams(-1, -1) is MATCH_PARENT in both directions.
        mAgentWeb=AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.ll_content), LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件。
            .useDefaultIndicator()// 使用默认进度条
            .createAgentWeb()
            .ready()
            .go(Utils.newsUrl+"?id="+id)
    }
    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause();
        super.onPause()
    }


    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume();
        super.onResume()
    }

    /**
     * The web cache is cleared before the web view's own destroy runs.
     */
    override fun onDestroy() {
        mAgentWeb.clearWebCache()
        mAgentWeb.webLifeCycle.onDestroy();
        super.onDestroy()
    }
}

/*
 * Shows a paged list of road news, ten items per request, and opens a detail screen when an item
 * is tapped. Pull-to-refresh resets page to 1 and load-more increments it; both then call getData,
 * which writes into newsListModel, the same list the adapter displays. listGeneration lets a reply
 * from an older refresh cycle be dropped, so it cannot mix into the current list.
 */
package com.zalteno.wuliu.Activity.Activity.Main

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zalteno.wuliu.Adapter.NewsListAdapter
import com.zalteno.wuliu.Adapter.NewsListModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import java.util.ArrayList

class RoadNewsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_road_news
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this,"道路实时路况")
        init()
    }
    private var newsListModel= ArrayList<NewsListModel>()
    /**
     * Next page to request, starting at 1.
     */
    var page=1
    /**
     * Incremented each time page 1 is requested; each request captures the value current when it
     * was sent.
     */
    private var listGeneration=0
    private fun getData(){
        val map= mutableMapOf<String,String>().apply {
            put("limit","10")
            put("page",page.toString())
        }
        // Captured so the reply is handled for the page it asked for, even if page changes before
        // the reply arrives.
        val requestPage=page
        if (requestPage==1) listGeneration++
        val generation=listGeneration
        NetRequest.request(ApiService.ApiName.getRoadNews(),map,object :NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                // Rolls back a failed load-more so the next one asks for the same page again; for
                // example, a failed page 3 leaves page at 2, and the next load-more requests 3.
                // Page 1 is never decremented.
                if (page>1){
                    page--
                }
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // Ignores replies from before the latest page-1 request, for example a page-2
                // reply that arrives after a refresh.
                if (generation!=listGeneration) return
                val model=JSON.parseArray(data,NewsListModel::class.java)
                // A page-1 reply replaces the list instead of appending to it.
                if (newsListModel.isNotEmpty()&&requestPage==1){
                    newsListModel.clear()
                }
                if (model!=null){
                    for (i in model.indices){
                        newsListModel.add(model[i])
                    }
                }
                // The adapter is created in init before the first getData call, so it is set here.
                newsListAdapter!!.notifyDataSetChanged()
                // Fewer than 10 items, or a null parse, means no further pages; for example, 7
                // items turn load-more off.
                findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setLoadmoreFinished((model==null||model.size<10))
            }
        })
    }
    private var newsListAdapter:NewsListAdapter?=null
    private fun init(){
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                //下拉刷新
                page=1
                getData()
                // The header closes after 1000 ms whether or not the reply has arrived.
                refreshlayout.finishRefresh(1000)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20f))
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                //上拉加载
                page++
                getData()
                refreshlayout.finishLoadMore(1000)
            }
        })
        findViewById<RecyclerView>(R.id.rv_list).setLayoutManager(LayoutManagerUtils.LinearLayout(this,LinearLayoutManager.VERTICAL))
        // The adapter is given newsListModel itself, so the clear and add calls in getData show up
        // after notifyDataSetChanged.
        newsListAdapter = NewsListAdapter(this,newsListModel,object : NewsListAdapter.OnClick{
            override fun onClick(position: Int) {
                val bundle = Bundle().apply {
                    // position is the clicked row's index in newsListModel.
                    putInt("id",newsListModel[position].id)
                    putString("title",newsListModel[position].title)
                    putString("time",newsListModel[position].createTime)
                }
                showActivity(RoadNewsDetailsActivity::class.java,bundle)
            }
        })
        findViewById<RecyclerView>(R.id.rv_list).setAdapter(newsListAdapter)
        newsListAdapter?.notifyDataSetChanged()
        getData()
    }

}

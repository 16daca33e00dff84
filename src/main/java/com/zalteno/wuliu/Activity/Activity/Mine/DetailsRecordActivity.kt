/*
 * Shows the signed-in personnel's balance detail records from getBalanceDetailsList, ten per page.
 * Pull-to-refresh starts again at page 1, and load-more asks for the next page. page holds the
 * next page to request, and listGeneration counts page-1 requests. getInfo saves both before
 * sending, so its callback knows which page and which refresh round a response belongs to. A
 * page-1 response replaces the list and later pages are added to the end, always in the same
 * ArrayList the adapter holds.
 */
package com.zalteno.wuliu.Activity.Activity.Mine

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
import com.zalteno.wuliu.Adapter.DetailsRecordAdapter
import com.zalteno.wuliu.Adapter.RechargeRecordModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import com.zalteno.wuliu.Utils.SPUtils

class DetailsRecordActivity : BaseActivity() {

    var page = 1
    /**
     * Goes up by one on each page-1 request, and a response whose saved generation differs is
     * thrown away. Example: load-more sends page 3 under generation 1, then a pull-to-refresh
     * sends page 1 under generation 2. When page 3 arrives late it is dropped, so it cannot add
     * old rows to the fresh list.
     */
    private var listGeneration = 0

    private var rechargeRecordModel = ArrayList<RechargeRecordModel>()
    private var detailsRecordAdapter: DetailsRecordAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_details_record;
    }

    override fun initView(savedInstanceState: Bundle?) {

        Back().tabBack(this, "明细记录")
        init()
    }

    private fun init() {

        val mSmartRefreshLayout: SmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout)

        mSmartRefreshLayout.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))
        mSmartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

                // Resetting page to 1 makes getInfo start a new generation and clear the list when
                // the answer arrives.
                page = 1
                getInfo()

                refreshLayout.finishRefresh(1000)
            }
        })

        mSmartRefreshLayout.setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20f))
        mSmartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

                // Incremented before the request; a failed load-more steps it back so the next
                // attempt asks for the same page again.
                page = page + 1
                getInfo()

                // Like the header, the footer closes after 1000 ms, whatever state the request is
                // in.
                refreshLayout.finishLoadMore(1000)
            }
        })


        detailsRecordAdapter = DetailsRecordAdapter(this, rechargeRecordModel)
        findViewById<RecyclerView>(R.id.rv_detailed_record_list).layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_detailed_record_list).adapter = detailsRecordAdapter
        detailsRecordAdapter?.notifyDataSetChanged()



        getInfo()
    }

    private fun getInfo() {

        var map = LinkedHashMap<String, String>()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["page"] = page.toString()
        map["limit"] = "10"
        // Saved so the callback uses the page this request asked for, even if page changes before
        // the response comes back.
        val requestPage = page
        if (requestPage == 1) listGeneration++
        val generation = listGeneration

        NetRequest.request(ApiService.ApiName.getBalanceDetailsList(), map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {

                if (page > 1) {
                    page = page - 1
                }
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {

                if (generation != listGeneration) return
                val list = JSON.parseArray(data, RechargeRecordModel::class.java) ?: emptyList()
                val iterator = list.iterator()

                // Only a page-1 answer clears the list; answers for later pages are added after
                // the rows already shown.
                if (!rechargeRecordModel.isEmpty() && requestPage == 1) {

                    rechargeRecordModel.clear()
                }

                while (iterator.hasNext()) {

                    rechargeRecordModel.add(iterator.next())
                }

                detailsRecordAdapter?.notifyDataSetChanged()


                // A page shorter than the limit of 10 counts as the last one and turns off
                // load-more. For example, 7 rows turn it off. Exactly 10 rows leave it on, so the
                // next request is what finally comes back short.
                findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setLoadmoreFinished(list.size < 10)

            }
        })

    }
}

/*
 * Shows a paged list of team members in a pull-to-refresh RecyclerView. initView sets the title
 * bar and calls init, which wires refresh and load-more to getData and then makes the first
 * request. getData sends the current page with the stored personnelId and a page size of 10, then
 * appends the parsed rows to the list that the adapter shares. A generation counter goes up on
 * each first-page request, so replies that belong to an older list can be dropped.
 */
package com.zalteno.wuliu.Activity.Activity.Mine

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.zalteno.wuliu.Adapter.MyTeamAdapter
import com.zalteno.wuliu.Adapter.MyTeamListModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import com.zalteno.wuliu.Utils.SPUtils

class MyTeamActivity : BaseActivity() {

    private var myTeamAdapter: MyTeamAdapter? = null
    private var myTeamListModel: ArrayList<MyTeamListModel> = ArrayList()

    var page = 1
    /**
     * Goes up whenever page 1 is requested. Each request captures its value so a reply sent before
     * the latest refresh can be recognized.
     */
    private var listGeneration = 0

    private fun getData() {
        val params = LinkedHashMap<String, String>()
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["page"] = page.toString()
        params["limit"] = "10"
        // Captured so the callback knows which page it answered, even if page changes meanwhile.
        val requestPage = page
        if (requestPage == 1) listGeneration++
        val generation = listGeneration

        NetRequest.request(ApiService.ApiName.getMyTeamList(), params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                // A failed load-more rolls page back so the next pull asks for the same page
                // again; e.g. page 3 fails, page returns to 2, and the next pull requests 3.
                if (page > 1) page--
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // Skips replies that belong to an earlier list, e.g. page 2 arriving after a
                // refresh restarted at page 1.
                if (generation != listGeneration) return
                val dataList = JSON.parseArray(data, MyTeamListModel::class.java)

                // The first page replaces whatever was loaded before
                if (myTeamListModel.isNotEmpty() && requestPage == 1) {
                    myTeamListModel.clear()
                }

                // The adapter holds this same list, so adding in place and then notifying updates
                // the view.
                for (item in dataList) {
                    myTeamListModel.add(item)
                }

                myTeamAdapter?.notifyDataSetChanged()

                // Fewer items than the page size means there is nothing more to load
                findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).isLoadmoreFinished = dataList.size < 10
            }

        })
    }

    private fun init() {
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setRefreshHeader(
            ClassicsHeader(this).setDrawableArrowSize(20f)
        )
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener {
            page = 1
            getData()
            // Ends the refresh animation after a delay without waiting for the reply.
            it.finishRefresh(1000)
        }
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setRefreshFooter(
            ClassicsFooter(this).setDrawableArrowSize(20f)
        )
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnLoadMoreListener {
            page++
            getData()
            it.finishLoadMore(1000)
        }

        // Built with the shared list before any data arrives; getData fills that list later.
        myTeamAdapter = MyTeamAdapter(this, myTeamListModel)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LayoutManagerUtils.LinearLayout(
            this,
            LinearLayoutManager.VERTICAL
        )
        findViewById<RecyclerView>(R.id.rv_list).adapter = myTeamAdapter
        myTeamAdapter?.notifyDataSetChanged()

        getData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "我的团队")

        init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_team
    }
}

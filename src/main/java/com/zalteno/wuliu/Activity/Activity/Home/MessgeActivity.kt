/*
 * Shows the signed-in person's messages as a paged list, 10 per page, with pull to refresh and
 * load more, and lets the user delete a message through a dialog. initView sets the title bar and
 * calls init, which wires the refresh layout, builds the adapter over the shared list and loads
 * page 1. getData sends the page held in page, along with the personnelId read from shared
 * preferences. A reply to page 1 replaces the list and later pages append to it. A successful
 * delete reloads from page 1.
 */
package com.zalteno.wuliu.Activity.Activity.Home

import android.app.AlertDialog
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.zalteno.wuliu.Adapter.MessgeAdapter
import com.zalteno.wuliu.Adapter.MessgeModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import com.zalteno.wuliu.Utils.SPUtils
import kotlinx.android.synthetic.main.activity_messge.*

//消息
class MessgeActivity:BaseActivity() {
    // init creates it before its first getData call, and the !! in the success callback relies on
    // that order.
    private var messgeAdapter : MessgeAdapter?=null
    // The adapter is given this same instance, so adding to or clearing it here is what the rows
    // show after notifyDataSetChanged.
    private var messgeModelList = ArrayList<MessgeModel>()
    // Options for the dialog opened by an item click; index 0 is the delete action.
    val items = arrayOf("删除")
    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this,"消息")
        init()
    }

    // Page sent with the next request. Refresh and delete reset it to 1, load-more raises it
    // before asking, and a failed request lowers it again.
    var page :Int = 1
    // Each page-1 request starts a new generation, and success replies from an older generation
    // are dropped.
    private var listGeneration = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_messge
    }

    private fun init(){
        mSmartRefreshLayout.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20.0f))
        mSmartRefreshLayout.setOnRefreshListener {
            page = 1
            getData()
            // The header closes after 1000 ms, not when the reply arrives.
            it.finishRefresh(1000)
        }

        mSmartRefreshLayout.setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20.0f))
        mSmartRefreshLayout.setOnLoadMoreListener {
            // Raised before the request, so it asks for the next page; for example, after pages 1
            // and 2 have loaded it asks for 3.
            page++
            getData()
            it.finishLoadMore(1000)
        }

        messgeAdapter = MessgeAdapter(this@MessgeActivity,messgeModelList,object :MessgeAdapter.OnClick{
            override fun onClick(position: Int) {
                val builder = AlertDialog.Builder(this@MessgeActivity)
                // position was captured at click time, and the list is read when the option is
                // chosen.
                builder.setItems(items) { _, i ->
                    when(i){
                        0 ->{
                            deleteMessge(messgeModelList[position].id)
                        }
                    }

                }
                builder.show()
            }

        })

        rv_list.layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.VERTICAL)
        rv_list.adapter = messgeAdapter
        // The list is still empty here; rows appear once getData's reply arrives.
        messgeAdapter?.notifyDataSetChanged()
        getData()
    }

    private fun getData(){
        val requestParams = LinkedHashMap<String, String>()
        requestParams["limit"] = "10"
        requestParams["page"] = page.toString()
        requestParams["personnelId"] = SPUtils.getShareString("personnelId")
        // page can change before the reply arrives, so success uses this snapshot to decide
        // between replacing and appending.
        val requestPage = page
        if (requestPage == 1) listGeneration++
        val generation = listGeneration
        NetRequest.request(ApiService.ApiName.messageDetails, requestParams, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                // Stepping back makes the next load-more repeat the failed page; page 1 stays as
                // it is.
                if (page>1){
                    page--
                }
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                if (generation != listGeneration) return
                val data = JSON.parseArray(data,MessgeModel::class.java)
                if (!messgeModelList.isEmpty()&&requestPage ==1){
                    messgeModelList.clear()
                }
                data?.forEach {
                    messgeModelList.add(it)
                }
                messgeAdapter!!.notifyDataSetChanged()
                // Fewer than 10 items, matching the limit sent, marks the last page and stops
                // load-more; a null reply counts as 0.
                mSmartRefreshLayout.setLoadmoreFinished((data?.size ?: 0) < 10)
            }

        })
    }

    // Asks the server to delete the message with this id; on failure it shows the error and the
    // list stays unchanged.
    fun deleteMessge(id :Int){
        val requestParams = LinkedHashMap<String, String>()
        requestParams["id"] = id.toString()
        NetRequest.request(ApiService.ApiName.messageDelete, requestParams, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // After a delete the list is reloaded from page 1, so it is rebuilt from the start.
                page = 1
                getData()
            }

        })
    }
}

/*
 * Shows a paged, filterable list of goods-source entries and lets the user open an entry's details
 * or phone its contact. The filter pickers, the search box and the refresh and load-more gestures
 * each set fields (carType, endPlaceName, goodsType, keyword, page) and then call getData. getData
 * sends those fields, plus the city stored through SPUtils, to the goods-source list endpoint.
 * Replies are written into goodsSourceListModel, the list handed to the adapter, and the adapter
 * is then notified. A generation counter that rises on every page-1 request makes replies from
 * superseded searches get dropped. init builds the adapter before its first getData call, and the
 * success callback relies on that adapter existing.
 */
package com.zalteno.wuliu.Activity.Activity.Main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.zalteno.wuliu.Adapter.GoodsSourceListAdapter
import com.zalteno.wuliu.Adapter.GoodsSourceListModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils

import kotlinx.android.synthetic.main.activity_goods.*

class GoodsActivity : BaseActivity() {

    // This same list instance is handed to the adapter, and click handlers index into it by
    // position, so the code fills and clears it in place.
    var goodsSourceListModel= arrayListOf<GoodsSourceListModel>()
    private var goodsSourceListAdapter: GoodsSourceListAdapter? = null
    private var keyword= ""
    var carType= ""
    var endPlaceName= ""
    var goodsType= ""
    // The 1-based page sent with each request: every filter change and refresh resets it to 1, and
    // load-more increments it.
    var page= 1
    // Counts page-1 requests. If search A is sent with gen 1 and search B with gen 2, A's late
    // reply compares 1 with 2 and is ignored.
    private var requestGen = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_goods
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this,"货源")
        initOnclick()
        init()
    }

    fun getData(){
        val map = mutableMapOf<String, String>()
        // The page size of 10 is what the "fewer than 10" end-of-list check in the success handler
        // relies on.
        map["limit"] = "10"
        map["coordinates"] = ""
        map["carType"] = carType
        map["distance"] = ""
        map["endPlaceName"] = endPlaceName
        map["startPlaceName"] = SPUtils.getShareString("city")
        map["type"] = goodsType
        map["keyword"] = keyword
        map["page"] = page.toString()
        // Captured now because page may be incremented or reset before the reply arrives.
        val requestPage = page
        // Only a fresh first page starts a new generation, so load-more replies stay valid unless
        // a new search begins meanwhile.
        if (requestPage == 1) requestGen += 1
        val gen = requestGen
        NetRequest.request(ApiService.ApiName.getGoodsSourceList(), map, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                if(gen != requestGen){
                    return
                }
                var modelList = JSON.parseArray(data,
                    GoodsSourceListModel::class.java)
                // Clearing happens only for a page-1 reply, so refresh and filter results replace
                // the list while later pages append to it.
                if(!goodsSourceListModel.isEmpty() && requestPage==1){
                    goodsSourceListModel.clear()
                }
                if(modelList != null){
                    for(model in modelList){
                        goodsSourceListModel.add(model)
                    }
                }
                goodsSourceListAdapter!!.notifyDataSetChanged()
                // A null reply or a short page ends paging; for example, 7 items on page 3 turns
                // load-more off.
                mSmartRefreshLayout.setLoadmoreFinished(modelList == null || modelList.size< 10)
            }

            override fun error(errorMsg: String) {
                // Undoes the load-more increment so the next swipe retries the same page (3 fails,
                // back to 2). When a newer search has started, page already belongs to that search
                // and is left alone.
                if(page> 1 && gen == requestGen){
                    page--
                }
                showToast(errorMsg)
            }
        })
    }

    private fun init(){
        mSmartRefreshLayout!!.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f)); //设置 Header
        mSmartRefreshLayout!!.setOnRefreshListener {
            page=1
            getData()
            // The header closes after a fixed delay whether or not the request has returned.
            it.finishRefresh(1000)
        }
        mSmartRefreshLayout!!.setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20f)); //设置 Footer
        mSmartRefreshLayout!!.setOnLoadMoreListener {

            // Incremented before the request; the error handler reverts it if the request fails.
            page++
            getData()
            it.finishLoadMore(1000)
        }
        goodsSourceListAdapter = GoodsSourceListAdapter(this@GoodsActivity,goodsSourceListModel,
            object : GoodsSourceListAdapter.OnClick{
                override fun onClick(position: Int) {
                    val bundle = Bundle()
                    // The id is passed as a string under the key "id" for the details screen.
                    bundle.putString("id",goodsSourceListModel[position].id.toString())
                    showActivity(GoodsDetailsActivity::class.java,bundle)
                }

                override fun onPhoneClick(position: Int) {
                    PopUtils.popTwoBtn(this@GoodsActivity,true,"确定拨打该电话吗？",goodsSourceListModel[position].phone.toString(),"取消","确定",object :
                        PopUtils.BtnCallBack {
                        override fun cancel() {
                        }

                        override fun confirm() {
                            // Without CALL_PHONE this tap only asks for the permission and places
                            // no call, so the user must confirm again after granting it.
                            if (ContextCompat.checkSelfPermission(this@GoodsActivity,
                                    Manifest.permission
                                        .CALL_PHONE
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                ActivityCompat.requestPermissions(
                                    this@GoodsActivity,
                                    arrayOf(Manifest.permission.CALL_PHONE), 0
                                )

                            } else {
                                // ACTION_CALL dials straight away instead of opening the dialer,
                                // which is why the permission is required.
                                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + goodsSourceListModel[position].phone.toString()))
                                startActivity(intent)
                            }
                        }
                    })
                }
            })
        rv_list.layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayout.VERTICAL)
        rv_list.adapter = this@GoodsActivity.goodsSourceListAdapter
        if (null != this@GoodsActivity.goodsSourceListAdapter) {
            goodsSourceListAdapter!!.notifyDataSetChanged()
        }
        // Loads the first page as soon as the screen is set up.
        getData()
    }

    private fun initOnclick(){
        ll_car_type.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                PopUtils.popTypeChoose(this@GoodsActivity,1,object : PopUtils.TypeCallBack{
                    override fun type(type: String) {

                        tv_car_type.text = type
                        // Picking any car type also forces goods type "2" and sets the type label
                        // to 整车, so the two filters stay consistent.
                        this@GoodsActivity.goodsType="2"
                        tv_type.text = "整车"
                        // 全部 sends an empty carType instead of the label text.
                        if(type.equals("全部")){
                            carType= ""
                            page=1
                            getData()
                        }else{
                            carType= type
                            page=1
                            getData()
                        }

                    }
                })
            }
        })

        ll_terminus.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                PopUtils.popProVinceCityAreaChoose(this@GoodsActivity,1,object : PopUtils.ProVinceCityAreaCallBack{
                    override fun proVinceCityArea(
                        province: String,
                        city: String,
                        area: String
                    ) {
                        tv_terminus.text = area
                        // Built as city and area joined by a space, so city "X" with area "Y"
                        // gives "X Y"; choosing 全部 clears it to an empty string.
                        endPlaceName = city+" "+area
                        if(area.equals("全部")){
                            endPlaceName = ""
                        }
                        page=1
                        getData()
                    }
                })
            }
        })


        ll_type.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                PopUtils.popTypeChoose(this@GoodsActivity,5,object : PopUtils.TypeCallBack{
                    override fun type(type: String) {

                        tv_type.text = type
                        tv_type.setTextColor(resources.getColor(R.color.text_ff333333))
                        // 配货 maps to "1" and also clears the car-type filter and its label, 整车
                        // maps to "2" in green, and 全部 maps to an empty string. Any other value
                        // leaves goodsType unchanged but still reloads.
                        when(type){
                            "配货"->{
                                this@GoodsActivity.goodsType="1"
                                carType= ""
                                tv_car_type.text = "车型"
                            }
                            "整车"->{
                                tv_type.setTextColor(resources.getColor(R.color.green))
                                this@GoodsActivity.goodsType="2"
                            }
                            "全部"->{
                                this@GoodsActivity.goodsType=""
                            }
                        }
                        page=1
                        getData()
                    }
                })
            }
        })

        iv_search.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The keyword is read only when search is triggered, not while the user types.
                keyword = et_search.text.toString()
                page=1
                getData()
            }
        })

        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                Utils().closeKeyBoard(this@GoodsActivity)
                if (actionId == 3) {

                    // search是键盘搜索键的ID值
                    keyword = et_search.text.toString()
                    page=1
                    getData()
                    return true
                }
                // The keyboard is closed for every editor action, but only the search action
                // reloads the list; returning false passes the other actions on to default
                // handling.
                return false
            }
        })
    }
}

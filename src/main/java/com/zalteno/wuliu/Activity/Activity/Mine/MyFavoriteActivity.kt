/*
 * Shows the user's saved items in four tabbed lists: goods sources, car sources, vehicle transfers
 * and job postings. Each list is a RecyclerView inside its own pull-to-refresh layout. Tab clicks,
 * pull-to-refresh, load-more and every resume all call getInfo. getInfo posts the user id, the
 * stored coordinates, the page and the type to the collection endpoint. Its callback then appends
 * to or replaces the matching list and notifies that list's adapter. The four lists share one page
 * counter and one selected-type field, init must create the adapters before the first getInfo call
 * because the callback dereferences them with !!, and setCheckedColor decides which of the four
 * layouts is visible.
 */
package com.zalteno.wuliu.Activity.Activity.Mine

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.zalteno.wuliu.Activity.Activity.Main.CarSourceDetailsActivity
import com.zalteno.wuliu.Activity.Activity.Main.CarsTransferDetailsActivity
import com.zalteno.wuliu.Activity.Activity.Main.GoodsDetailsActivity
import com.zalteno.wuliu.Activity.Activity.Main.JobsDetailsActivity
import com.zalteno.wuliu.Adapter.CarSourceListAdapter
import com.zalteno.wuliu.Adapter.CarSourceListModel
import com.zalteno.wuliu.Adapter.CarTransferListAdapter
import com.zalteno.wuliu.Adapter.CarTransferListModel
import com.zalteno.wuliu.Adapter.GoodsSourceListAdapter
import com.zalteno.wuliu.Adapter.GoodsSourceListModel
import com.zalteno.wuliu.Adapter.JobListAdapter
import com.zalteno.wuliu.Adapter.JobListModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils

import kotlinx.android.synthetic.main.activity_my_favorite.*

class MyFavoriteActivity : BaseActivity() {
    // Backing list for the goods tab. getInfo fills and clears it in place rather than assigning a
    // new list. The same object is handed to GoodsSourceListAdapter in init, and the click
    // handlers index into it by adapter position.
    private var goodsSourceListModel: ArrayList<GoodsSourceListModel> = arrayListOf()
    // Null until init creates it. The getInfo callback uses !! on it, so no response may be
    // handled before init has run.
    private var goodsSourceListAdapter: GoodsSourceListAdapter? = null
    // Car-source tab (type 2), same in-place pattern as the goods list.
    private var carSourceListModel: ArrayList<CarSourceListModel> = arrayListOf()
    private var carSourceListAdapter: CarSourceListAdapter? = null
    // Job tab (type 4), same in-place pattern as the goods list.
    private var jobListModel: ArrayList<JobListModel> = arrayListOf()
    private var jobListAdapter: JobListAdapter? = null
    // Vehicle-transfer tab (type 3), same in-place pattern as the goods list.
    private var carTransferListModel: ArrayList<CarTransferListModel> = arrayListOf()
    private var carTransferListAdapter: CarTransferListAdapter? = null
    // One page counter is shared by all four tabs; a pull-to-refresh and a tab click reset it to 1.
    var page = 1
    // Type of the tab the user last chose, from 1 to 4 with the meanings listed at getInfo.
    // onResume reads it to reload that tab. It starts at 1 to match the goods tab that init
    // selects.
    var type = 1

    // type：1 货源，2 车源，3 车辆转让，4 招聘
    private fun getInfo(type: Int) {
        // Every value is sent as a string. The coordinates are joined as "latitude,longitude" from
        // shared preferences. The limit is fixed at 10, which is also the threshold the callback
        // uses to decide whether another page exists.
        val params = mutableMapOf<String, String>()
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["coordinates"] = SPUtils.getShareString("latitude") + "," + SPUtils.getShareString("longitude")
        params["limit"] = 10.toString()
        params["page"] = page.toString()
        // The page is captured now because the shared counter can change before the response
        // arrives, through another load-more, a tab switch or onResume. The callback must judge
        // "first page or not" by the page this request actually asked for.
        val requestPage = page
        params["type"] = type.toString()



        // Inside the callback, `type` is the method parameter, which shadows the field of the same
        // name. Each response is therefore routed to the list it was requested for, even if the
        // user has switched tabs since.
        NetRequest.request(ApiService.ApiName.getMyCollection(), params, object : NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                // Undoes the increment made by load-more, so the next attempt asks for the same
                // page again. Example: page 2, load more makes it 3, the failure brings it back to
                // 2. At page 1 nothing is undone, so this step never takes it below 1.
                if (page > 1)
                    page--
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // The four branches repeat the same steps, each with its own model class, list,
                // adapter and refresh layout.
                when(type){
                    1 -> {
                        // A null parse result is treated as an empty page: nothing is added and
                        // load-more is switched off.
                        val favourites = JSON.parseArray(data, GoodsSourceListModel::class.java)
                        // A first-page response replaces the list instead of appending to it, so a
                        // repeated refresh, tab switch or resume does not duplicate rows. The
                        // clear is skipped only when there is nothing to clear.
                        if (!goodsSourceListModel.isNullOrEmpty() && requestPage == 1)
                            goodsSourceListModel.clear()
                        if (null != favourites) {
                            for (item in favourites) {
                                goodsSourceListModel.add(item)
                            }
                        }
                        goodsSourceListAdapter!!.notifyDataSetChanged()

                        // Fewer than 10 rows means there is no further page, so load-more is
                        // disabled. A full page passes false and re-enables it after an earlier
                        // short page. Example: page 1 returns 10 rows, giving false; page 2
                        // returns 4 rows, giving true.
                        mSmartRefreshLayout_goods_list.setLoadmoreFinished(favourites == null || favourites.size < 10)
                    }
                    2 -> {
                        val favourites = JSON.parseArray(data, CarSourceListModel::class.java)
                        if (!carSourceListModel.isNullOrEmpty() && requestPage == 1)
                            carSourceListModel.clear()
                        if (null != favourites) {
                            for (item in favourites) {
                                carSourceListModel.add(item)
                            }
                        }
                        carSourceListAdapter!!.notifyDataSetChanged()

                        mSmartRefreshLayout_car_list.setLoadmoreFinished(favourites == null || favourites.size < 10)
                    }
                    3 -> {
                        val favourites = JSON.parseArray(data, CarTransferListModel::class.java)
                        if (!carTransferListModel.isNullOrEmpty() && requestPage == 1)
                            carTransferListModel.clear()
                        if (null != favourites) {
                            for (item in favourites) {
                                carTransferListModel.add(item)
                            }
                        }
                        carTransferListAdapter!!.notifyDataSetChanged()

                        mSmartRefreshLayout_car_transfer.setLoadmoreFinished(favourites == null || favourites.size < 10)
                    }
                    4 -> {
                        val favourites = JSON.parseArray(data, JobListModel::class.java)
                        if (!jobListModel.isNullOrEmpty() && requestPage == 1)
                            jobListModel.clear()
                        if (null != favourites) {
                            for (item in favourites) {
                                jobListModel.add(item)
                            }
                        }
                        jobListAdapter!!.notifyDataSetChanged()

                        mSmartRefreshLayout_job.setLoadmoreFinished(favourites == null || favourites.size < 10)
                    }
                }
            }
        })

    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "我的收藏")

        // Tab listeners are attached first. init still runs inside initView, so the adapters exist
        // before any user tap can start a request.
        initOnclick()
        init()
    }


    private fun init() {
        // The four refresh layouts get the same header, footer and pair of listeners, differing
        // only in the type passed to getInfo.
        mSmartRefreshLayout_goods_list.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20.0f)) //设置列表刷新布局
        mSmartRefreshLayout_goods_list.setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20.0f))//设置列表加载布局
        mSmartRefreshLayout_goods_list.setOnRefreshListener {
            // Resetting the shared counter makes the response count as page 1, so it replaces the
            // list.
            page = 1
            getInfo(1)
            // The spinner closes after a fixed 1000 ms delay, whenever or whether the request
            // answers. The list only changes when the callback runs.
            it.finishRefresh(1000)
        }
        mSmartRefreshLayout_goods_list.setOnLoadMoreListener {
            // The counter is incremented before the request. getInfo's error callback rolls it
            // back if the request fails.
            page++
            getInfo(1)
            it.finishLoadMore(1000)
        }

        mSmartRefreshLayout_car_list.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20.0f)) //设置列表刷新布局
        mSmartRefreshLayout_car_list.setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20.0f))//设置列表加载布局
        mSmartRefreshLayout_car_list.setOnRefreshListener {
            page = 1
            getInfo(2)
            it.finishRefresh(1000)
        }
        mSmartRefreshLayout_car_list.setOnLoadMoreListener {
            page++
            getInfo(2)
            it.finishLoadMore(1000)
        }

        mSmartRefreshLayout_car_transfer.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20.0f)) //设置列表刷新布局
        mSmartRefreshLayout_car_transfer.setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20.0f))//设置列表加载布局
        mSmartRefreshLayout_car_transfer.setOnRefreshListener {
            page = 1
            getInfo(3)
            it.finishRefresh(1000)
        }
        mSmartRefreshLayout_car_transfer.setOnLoadMoreListener {
            page++
            getInfo(3)
            it.finishLoadMore(1000)
        }

        mSmartRefreshLayout_job.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20.0f)) //设置列表刷新布局
        mSmartRefreshLayout_job.setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20.0f))//设置列表加载布局
        mSmartRefreshLayout_job.setOnRefreshListener {
            page = 1
            getInfo(4)
            it.finishRefresh(1000)
        }
        mSmartRefreshLayout_job.setOnLoadMoreListener {
            page++
            getInfo(4)
            it.finishLoadMore(1000)
        }

        // Row clicks open the goods detail screen with the item id, as a string under the key
        // "id". The position indexes the backing list directly.
        goodsSourceListAdapter = GoodsSourceListAdapter(this, goodsSourceListModel, object : GoodsSourceListAdapter.OnClick{
            override fun onClick(position: Int) {
                val bundle = Bundle()
                bundle.putString("id", goodsSourceListModel[position].id.toString())
                showActivity(GoodsDetailsActivity::class.java, bundle)

            }

            override fun onPhoneClick(position: Int) {
                // Phone clicks first show a two-button confirmation dialog with the number. Only
                // the confirm callback leads toward a call.
                PopUtils.popTwoBtn(
                    this@MyFavoriteActivity,
                    true,
                    "确定拨打该电话吗？",
                    goodsSourceListModel[position].phone.toString(),
                    "取消",
                    "确定",
                    object : PopUtils.BtnCallBack {
                        override fun confirm() {
                            // If CALL_PHONE is not granted, confirm only requests the permission
                            // with request code 0, and this handler places no call in that pass.
                            // If it is granted, ACTION_CALL dials the number directly instead of
                            // opening the dialer.
                            if (ContextCompat.checkSelfPermission(
                                    this@MyFavoriteActivity,
                                    Manifest.permission.CALL_PHONE
                                )!= PackageManager.PERMISSION_GRANTED
                            )
                                ActivityCompat.requestPermissions(
                                    this@MyFavoriteActivity,
                                    arrayOf(Manifest.permission.CALL_PHONE),
                                    0
                                )
                            else{
                                val intent =
                                    Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + goodsSourceListModel[position].phone))
                                startActivity(intent)
                            }
                        }

                        override fun cancel() {

                        }
                    })
            }
        })
        // The adapter is attached and notified while its list is still empty. Rows appear only
        // after the first successful getInfo for this type.
        rv_goods_list.layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.VERTICAL)
        rv_goods_list.adapter = goodsSourceListAdapter
        goodsSourceListAdapter?.notifyDataSetChanged()

        // The car-source adapter follows the same click, confirmation and permission flow as the
        // goods adapter, but opens the car-source detail screen.
        carSourceListAdapter = CarSourceListAdapter(this, carSourceListModel, object : CarSourceListAdapter.OnClick{
            override fun onClick(position: Int) {
                val bundle = Bundle()
                bundle.putString("id", carSourceListModel[position].id.toString())
                showActivity(CarSourceDetailsActivity::class.java, bundle)

            }

            override fun onPhoneClick(position: Int) {
                PopUtils.popTwoBtn(
                    this@MyFavoriteActivity,
                    true,
                    "确定拨打该电话吗？",
                    carSourceListModel[position].phone.toString(),
                    "取消",
                    "确定",
                    object : PopUtils.BtnCallBack {
                        override fun confirm() {
                            if (ContextCompat.checkSelfPermission(
                                    this@MyFavoriteActivity,
                                    Manifest.permission.CALL_PHONE
                                )!= PackageManager.PERMISSION_GRANTED
                            )
                                ActivityCompat.requestPermissions(
                                    this@MyFavoriteActivity,
                                    arrayOf(Manifest.permission.CALL_PHONE),
                                    0
                                )
                            else{
                                val intent =
                                    Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + carSourceListModel[position].phone))
                                startActivity(intent)
                            }
                        }

                        override fun cancel() {

                        }
                    })
            }
        })
        rv_car_list.layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.VERTICAL)
        rv_car_list.adapter = carSourceListAdapter
        carSourceListAdapter?.notifyDataSetChanged()


        // The transfer adapter uses the same flow and opens the vehicle-transfer detail screen.
        carTransferListAdapter = CarTransferListAdapter(this, carTransferListModel, object : CarTransferListAdapter.OnClick{
            override fun onClick(position: Int) {
                val bundle = Bundle()
                bundle.putString("id", carTransferListModel[position].id.toString())
                showActivity(CarsTransferDetailsActivity::class.java, bundle)
            }

            override fun onPhoneClick(position: Int) {
                PopUtils.popTwoBtn(
                    this@MyFavoriteActivity,
                    true,
                    "确定拨打该电话吗？",
                    carTransferListModel[position].phone.toString(),
                    "取消",
                    "确定",
                    object : PopUtils.BtnCallBack {
                        override fun confirm() {
                            if (ContextCompat.checkSelfPermission(
                                    this@MyFavoriteActivity,
                                    Manifest.permission.CALL_PHONE
                                )!= PackageManager.PERMISSION_GRANTED
                            )
                                ActivityCompat.requestPermissions(
                                    this@MyFavoriteActivity,
                                    arrayOf(Manifest.permission.CALL_PHONE),
                                    0
                                )
                            else{
                                val intent =
                                    Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + carTransferListModel[position].phone))
                                startActivity(intent)
                            }
                        }

                        override fun cancel() {

                        }
                    })
            }
        })
        rv_car_transfer_list.layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.VERTICAL)
        rv_car_transfer_list.adapter = carTransferListAdapter
        carTransferListAdapter?.notifyDataSetChanged()

        // The job adapter uses the same flow and opens the job detail screen.
        jobListAdapter = JobListAdapter(this, jobListModel, object : JobListAdapter.OnClick{
            override fun onClick(position: Int) {
                val bundle = Bundle()
                bundle.putString("id", jobListModel[position].id.toString())
                showActivity(JobsDetailsActivity::class.java, bundle)
            }

            override fun onPhoneClick(position: Int) {
                PopUtils.popTwoBtn(
                    this@MyFavoriteActivity,
                    true,
                    "确定拨打该电话吗？",
                    jobListModel[position].phone.toString(),
                    "取消",
                    "确定",
                    object : PopUtils.BtnCallBack {
                        override fun confirm() {
                            if (ContextCompat.checkSelfPermission(
                                    this@MyFavoriteActivity,
                                    Manifest.permission.CALL_PHONE
                                )!= PackageManager.PERMISSION_GRANTED
                            )
                                ActivityCompat.requestPermissions(
                                    this@MyFavoriteActivity,
                                    arrayOf(Manifest.permission.CALL_PHONE),
                                    0
                                )
                            else{
                                val intent =
                                    Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + jobListModel[position].phone))
                                startActivity(intent)
                            }
                        }

                        override fun cancel() {

                        }
                    })
            }
        })
        rv_job_list.layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.VERTICAL)
        rv_job_list.adapter = jobListAdapter
        jobListAdapter?.notifyDataSetChanged()

        // The initial load is for the goods tab, and tab index 0 is selected to match. The visible
        // layout therefore agrees with the default type of 1.
        getInfo(1)
        setCheckedColor(0)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_favorite
    }

    // Reloads the tab named by type from page 1 each time the activity resumes. If initView has
    // already requested the goods list, startup sends two page-1 requests, and the
    // replace-on-page-1 rule keeps the rows from doubling.
    override fun onResume() {
        page = 1
        getInfo(type)
        super.onResume()
    }

    private fun initOnclick(){
        // The tab index passed to setCheckedColor (0 to 3) is always one less than the request
        // type (1 to 4).
        tv_goods.setOnClickListener {
            setCheckedColor(0)
            // Switching tabs reloads the tab's list from page 1, as a pull-to-refresh does.
            page = 1
            getInfo(1)
            // The field is set after the request. That order does not affect this call, because
            // getInfo takes the type as an argument, but onResume later reads the field.
            type = 1
        }
        tv_car.setOnClickListener {
            setCheckedColor(1)
            page = 1
            getInfo(2)
            type = 2
        }

        tv_car_transfer.setOnClickListener {
            setCheckedColor(2)
            page = 1
            getInfo(3)
            type = 3
        }

        tv_job.setOnClickListener {
            setCheckedColor(3)
            page = 1
            getInfo(4)
            type = 4
        }
    }

    // Resets every tab to its unselected state: indicator gone, title in text_title, list layout
    // gone.
    private fun setCheckedColor(whichFlag: Int){
        v_goods.visibility = View.GONE
        v_car.visibility = View.GONE
        v_car_transfer.visibility = View.GONE
        v_job.visibility = View.GONE

        tv_goods.setTextColor(resources.getColor(R.color.text_title))
        tv_car.setTextColor(resources.getColor(R.color.text_title))
        tv_car_transfer.setTextColor(resources.getColor(R.color.text_title))
        tv_job.setTextColor(resources.getColor(R.color.text_title))

        mSmartRefreshLayout_goods_list.visibility = View.GONE
        mSmartRefreshLayout_car_list.visibility = View.GONE
        mSmartRefreshLayout_car_transfer.visibility = View.GONE
        mSmartRefreshLayout_job.visibility = View.GONE


        // Then highlights only the chosen tab, so exactly one layout is visible for values 0 to 3.
        // Any other value leaves all four hidden.
        when(whichFlag){
            0 -> {
                v_goods.visibility = View.VISIBLE
                tv_goods.setTextColor(resources.getColor(R.color.mainorige))
                mSmartRefreshLayout_goods_list.visibility = View.VISIBLE
            }
            1 -> {
                v_car.visibility = View.VISIBLE
                tv_car.setTextColor(resources.getColor(R.color.mainorige))
                mSmartRefreshLayout_car_list.visibility = View.VISIBLE
            }
            2 -> {
                v_car_transfer.visibility = View.VISIBLE
                tv_car_transfer.setTextColor(resources.getColor(R.color.mainorige))
                mSmartRefreshLayout_car_transfer.visibility = View.VISIBLE
            }
            3 -> {
                v_job.visibility = View.VISIBLE
                tv_job.setTextColor(resources.getColor(R.color.mainorige))
                mSmartRefreshLayout_job.visibility = View.VISIBLE
            }
        }
    }
}

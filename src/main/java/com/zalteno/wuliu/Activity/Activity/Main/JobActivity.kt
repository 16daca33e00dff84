/*
 * Shows a paged list of job posts fetched from the jobs endpoint, filtered by job type, distance
 * ordering, a search keyword and the location saved in shared preferences. initView sets the title
 * and filter handlers, then init wires the refresh layout and adapter and loads page 1. Every
 * handler first changes the shared filter fields or the page counter, then calls getData, which
 * reads them all when it builds a request. Results go into one list that the adapter displays, and
 * a generation counter makes sure responses to outdated queries are ignored.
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
import com.zalteno.wuliu.Utils.Utils

import kotlinx.android.synthetic.main.activity_job.*

class JobActivity : BaseActivity() {
    // Handed to the adapter in init and only changed in place: cleared for page 1, appended for
    // later pages, then notifyDataSetChanged.
    var jobListModel = ArrayList<JobListModel>()
    var keyword: String = ""
    // An empty string sends no type filter; the type picker sets "1", "2" or "3" for the other
    // choices.
    var jobType: String = ""
    // "0" and "1" select the two distance orderings; an empty string keeps the default order.
    var distance: String = ""
    var page: Int = 1
    // Increased once for each page-1 request, so a response whose captured value no longer matches
    // belongs to an older query.
    private var listGeneration = 0

    override fun getLayoutId(): Int = R.layout.activity_job

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "招聘求职")
        initOnclick()
        init()
    }

    // Requires init to have run first, because success dereferences jobListAdapter with !!.
    fun getData() {
        val map = LinkedHashMap<String, String>()
        map["limit"] = "10"
        // Sent as "latitude,longitude" using values saved in shared preferences.
        map["coordinates"] =
            SPUtils.getShareString("latitude") + "," + SPUtils.getShareString("longitude")
        map["jobType"] = jobType
        map["distance"] = distance
        map["region"] = SPUtils.getShareString("city")
        map["keyword"] = keyword
        map["page"] = page.toString()
        // Captured because page can change while this request is in flight, and success must know
        // which page it answers.
        val requestPage = page
        if (requestPage == 1) listGeneration++
        val generation = listGeneration
        NetRequest.request(ApiService.ApiName.getJobsList(),
            map,
            object : NetRequest.NetCallBack {
                // The error path does not check the generation, so a failing stale request still
                // rolls back the current page counter.
                override fun error(errorMsg: String) {
                    // Undoes the load-more increment so the next load-more asks for the same page
                    // again; page 1 is left alone.
                    if (page > 1)
                        page--
                    showToast(errorMsg)
                }

                override fun success(data: String, message: String) {
                    // For example, page 3 is loading with generation 2 when the user changes a
                    // filter, which raises the counter to 3; the late page-3 reply is then
                    // dropped.
                    if (generation != listGeneration) return
                    val jsonData: List<JobListModel>? = JSON.parseArray(
                        data,
                        JobListModel::class.java
                    )

                    // Only page-1 replies replace the list; later pages are appended after the
                    // rows already shown.
                    if (!jobListModel.isEmpty() && requestPage == 1) {
                        jobListModel.clear()
                    }
                    if (jsonData != null) {
                        for (model in jsonData) {
                            jobListModel.add(model)
                        }
                    }
                    jobListAdapter!!.notifyDataSetChanged()
                    // A reply with fewer than the requested limit of 10 rows marks the end; 7 rows
                    // stops further load-more, and a null parse counts as 0.
                    mSmartRefreshLayout.isLoadmoreFinished = (jsonData?.size ?: 0) < 10
                }
            })
    }

    private var jobListAdapter: JobListAdapter? = null
    private fun init() {
        mSmartRefreshLayout.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))
        mSmartRefreshLayout.setOnRefreshListener {
            page = 1
            getData()
            // The indicator closes after a fixed 1000 ms whether or not the reply has arrived.
            it.finishRefresh(1000)
        }
        mSmartRefreshLayout.setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20f))
        mSmartRefreshLayout.setOnLoadMoreListener {
            // Increased before the request; error rolls it back if the request fails.
            page++
            getData()
            it.finishLoadMore(1000)
        }
        jobListAdapter = JobListAdapter(this, jobListModel, object : JobListAdapter.OnClick {
            override fun onClick(position: Int) {
                val bundle = Bundle()
                // The detail screen receives the post id as a string under the key "id".
                bundle.putString("id", jobListModel[position].id.toString())
                showActivity(JobsDetailsActivity::class.java, bundle)
            }

            override fun onPhoneClick(position: Int) {
                PopUtils.popTwoBtn(
                    this@JobActivity,
                    true,
                    "确定拨打该电话吗？",
                    jobListModel[position].phone.toString(),
                    "取消",
                    "确定",
                    object : PopUtils.BtnCallBack {
                        override fun confirm() {
                            // If permission is missing, the code only asks for it with request
                            // code 0 and places no call, so the user must confirm again after
                            // granting it.
                            if (ContextCompat.checkSelfPermission(
                                    this@JobActivity,
                                    Manifest.permission.CALL_PHONE
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                ActivityCompat.requestPermissions(
                                    this@JobActivity,
                                    arrayOf(Manifest.permission.CALL_PHONE),
                                    0
                                );
                            } else {
                                // ACTION_CALL dials immediately, with no dialer confirmation,
                                // which is why this needs the CALL_PHONE permission checked above.
                                val intent = Intent(
                                    Intent.ACTION_CALL,
                                    Uri.parse("tel:${jobListModel[position].phone}")
                                )
                                startActivity(intent)
                            }
                        }

                        override fun cancel() {
                        }
                    })
            }
        })
        rv_list.layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayout.VERTICAL)
        rv_list.adapter = jobListAdapter
        jobListAdapter?.notifyDataSetChanged()
        // Starts from page 1 so the first reply replaces the list and raises the generation.
        page = 1
        getData()
    }

    private fun initOnclick() {
        ll_job_type.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PopUtils.popTypeChoose(this@JobActivity, 3, object : PopUtils.TypeCallBack {
                    override fun type(type: String) {
                        tv_job_type.setText(type)
                        // Any label not listed leaves jobType unchanged, but the label text is
                        // still shown and the list still reloads.
                        when (type) {
                            "全部" -> {
                                jobType = ""
                            }
                            "招聘" -> {
                                jobType = "1"
                            }
                            "顶班" -> {
                                jobType = "2"
                            }
                            "求职" -> {
                                jobType = "3"
                            }
                        }
                        page = 1
                        getData()
                    }
                })
            }
        })
        ll_distance.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PopUtils.popTypeChoose(this@JobActivity, 2, object : PopUtils.TypeCallBack {
                    override fun type(type: String) {
                        tv_distance.setText(type)
                        when (type) {
                            "由近到远" -> distance = "0"
                            "由远到近" -> distance = "1"
                            "默认排序" -> distance = ""
                        }
                        page = 1
                        getData()
                    }
                })
            }
        })
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The keyboard closes for every editor action, including ones that do not start a
                // search.
                Utils().closeKeyBoard(this@JobActivity)
                // Only action code 3 runs a search and consumes the event; other codes return
                // false.
                return if (actionId == 3) {
                    keyword = et_search.text.toString()
                    page = 1
                    getData()
                    true
                } else
                    false
            }

        })
        iv_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same as the editor action: the current text becomes the keyword and the list
                // reloads from page 1.
                keyword = et_search.text.toString()
                page = 1
                getData()
            }
        })
    }
}

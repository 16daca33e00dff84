/*
 * Lets the user pick one of their saved contacts from a paged list, 10 per page, with pull to
 * refresh and load more. Picking a row stores its id, name and phone in shared preferences under
 * contactId, contactName and contactPhone, then closes the screen, so the choice is handed back
 * through those keys. The edit button opens EditContactActivity with the row's fields in a Bundle.
 * The right title-bar button opens AddContactActivity. getData replaces the list on page 1 and
 * appends later pages, and drops stale replies by comparing list generations.
 */
package com.zalteno.wuliu.Activity.Activity.Issue

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.zalteno.wuliu.Activity.Activity.Mine.AddContactActivity
import com.zalteno.wuliu.Activity.Activity.Mine.EditContactActivity
import com.zalteno.wuliu.Adapter.ChooseContactListAdapter
import com.zalteno.wuliu.Adapter.PersonnelContactListModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import com.zalteno.wuliu.Utils.SPUtils
import kotlinx.android.synthetic.main.activity_contact.*

//常用联系方式选择
class ContactActivity:BaseActivity() {
    // Built in init, which also binds it to rv_list; the callbacks use ?. so they tolerate its
    // absence.
    private var chooseContactListAdapter : ChooseContactListAdapter?=null
    // The adapter is given this same instance, so adding to or clearing it here is what the rows
    // show after notifyDataSetChanged.
    private var personnelContactListModel = ArrayList<PersonnelContactListModel>()
    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this,"常用联系方式")
        init()
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads on return, for example from the add or edit screens, from page 1, so the list is
        // rebuilt from the start.
        page = 1
        getData()
    }

    // Page sent with the next request. It starts at 1, is reset to 1 on refresh and onRestart, is
    // raised before each load-more and is lowered after a failed one.
    var page =1
    // Raised by each page-1 request. A success reply carrying an older value is ignored, so a slow
    // load-more reply cannot append onto a list that a refresh or onRestart has since rebuilt.
    private var listGeneration = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_contact
    }


    private fun getData(){
        val requestParams = LinkedHashMap<String, String>()
        requestParams["personnelId"] = SPUtils.getShareString("personnelId")
        requestParams["page"] = page.toString()
        requestParams["limit"] = "10"
        // page can change while the request is in flight, so this snapshot decides whether the
        // reply clears the list.
        val requestPage = page
        if (requestPage == 1) listGeneration++
        val generation = listGeneration
        NetRequest.request(ApiService.ApiName.personnelContactList, requestParams, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                // Like the message list, a failed load-more steps page back, so the next load-more
                // asks for the page that failed again.
                if (page > 1) page--
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // For example, page 2 is requested under generation 3, then onRestart asks for
                // page 1 and moves the generation to 4: page 2's reply sees 3 ≠ 4 and returns, so
                // only page 1's reply fills the list.
                if (generation != listGeneration) return
                // Page 1 replaces the list and later pages append; a null parse result (an empty
                // reply) is null-checked and adds nothing.
                val contacts = JSON.parseArray(data,PersonnelContactListModel::class.java)
                if (!personnelContactListModel.isEmpty()&&requestPage==1){
                    personnelContactListModel.clear()
                }
                contacts?.forEachIndexed { _, contact ->
                    this@ContactActivity.personnelContactListModel.add(contact)
                }
                chooseContactListAdapter?.notifyDataSetChanged()
                // 10 matches the limit sent. A page of 7 contacts, or a null reply counted as 0,
                // marks the end and stops load-more.
                mSmartRefreshLayout.setLoadmoreFinished((contacts?.size ?: 0) < 10)
            }

        })
    }

    private fun init(){
        // The title-bar button becomes an add button; a new contact appears when onRestart reloads
        // page 1.
        tv_right.visibility = View.VISIBLE
        tv_right.text = "添加"
        tv_right.setOnClickListener {
            showActivity(AddContactActivity::class.java)
        }

        mSmartRefreshLayout.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20.0f))
        mSmartRefreshLayout.setOnRefreshListener {
            page = 1
            getData()
            // The header closes after 1000 ms, whether or not the reply has arrived.
            it.finishRefresh(1000)
        }

        mSmartRefreshLayout.setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20.0f))
        mSmartRefreshLayout.setOnLoadMoreListener {
            // Raised before the request, so the request asks for the page after the last one
            // loaded.
            page++
            getData()
            it.finishLoadMore(1000)
        }

        chooseContactListAdapter = ChooseContactListAdapter(this@ContactActivity,personnelContactListModel,object :ChooseContactListAdapter.OnClick{
            override fun onClick(position: Int) {
                // The chosen row is handed back through these three shared-preference keys,
                // overwriting any earlier choice, and finish then closes the screen.
                SPUtils.setShareString("contactId",personnelContactListModel[position].id.toString())
                SPUtils.setShareString("contactName",personnelContactListModel[position].name.toString())
                SPUtils.setShareString("contactPhone",personnelContactListModel[position].phone.toString())
                finish()
            }

            override fun onEditClick(position: Int) {
                val mBundle = Bundle()
                // id, name and phone go as strings and type as an Int; edits show when onRestart
                // reloads on return.
                mBundle.putString("id",personnelContactListModel[position].id.toString())
                mBundle.putString("name",personnelContactListModel[position].name.toString())
                mBundle.putString("phone",personnelContactListModel[position].phone.toString())
                mBundle.putInt("type",personnelContactListModel[position].type)
                showActivity(EditContactActivity::class.java,mBundle)
            }

        })
        rv_list.layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.VERTICAL)
        rv_list.adapter = chooseContactListAdapter
        // The list is still empty at this point; rows arrive through getData.
        chooseContactListAdapter?.notifyDataSetChanged()
        getData()
    }
}

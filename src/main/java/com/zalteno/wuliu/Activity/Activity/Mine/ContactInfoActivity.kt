/*
 * Shows the signed-in personnel's saved contacts in a pull-to-refresh list. A header button opens
 * AddContactActivity, and tapping a row opens EditContactActivity filled in with that row's
 * values. getData fetches the contacts from the getPersonnelContactList endpoint, using the
 * personnelId stored in SPUtils, and loads them into one ArrayList that the adapter also holds.
 * getData runs when the screen is built, on each pull-to-refresh and in onRestart, so coming back
 * from the add or edit screen shows the server's current list.
 */
package com.zalteno.wuliu.Activity.Activity.Mine

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zalteno.wuliu.Adapter.PersonnelContactListAdapter
import com.zalteno.wuliu.Adapter.PersonnelContactListModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import com.zalteno.wuliu.Utils.SPUtils

class ContactInfoActivity : BaseActivity() {

    /**
     * The adapter holds this same list object. getData refills it in place, so assigning a new
     * list here would leave the adapter showing the old rows.
     */
    private var personnelContactListModel = ArrayList<PersonnelContactListModel>()
    private var personnelContactListAdapter: PersonnelContactListAdapter? = null

    override fun getLayoutId(): Int {

        return R.layout.activity_contact_info
    }

    override fun initView(savedInstanceState: Bundle?) {

        Back().tabBack(this, "常用联系方式")
        init()
    }

    private fun init() {
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "添加"
        findViewById<TextView>(R.id.tv_right).setOnClickListener {

            showActivity(AddContactActivity::class.java)
        }

        val mSmartRefreshLayout: SmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout)

        mSmartRefreshLayout.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))
        mSmartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {

                getData()

                // The header closes after a fixed 1000 ms delay, whether or not the request has
                // answered yet.
                refreshLayout.finishRefresh(1000)
            }
        })

        personnelContactListAdapter = PersonnelContactListAdapter(this, personnelContactListModel, object : PersonnelContactListAdapter.OnClick {

            override fun onClick(position: Int) {

                // These keys match what EditContactActivity reads: id, name and phone as strings,
                // and type as an int that turns its default switch on only when it equals 1.
                var bundle = Bundle()
                bundle.putString("id", personnelContactListModel[position].id.toString())
                bundle.putString("name", personnelContactListModel[position].name.toString())
                bundle.putString("phone", personnelContactListModel[position].phone.toString())
                bundle.putInt("type", personnelContactListModel[position].type)


                showActivity(EditContactActivity::class.java, bundle)
            }

        })
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_list).adapter = personnelContactListAdapter
        personnelContactListAdapter?.notifyDataSetChanged()

        getData()
    }

    override fun onRestart() {
        super.onRestart()

        getData()
    }

    private fun getData() {

        showLoadingDialog()

        var map = LinkedHashMap<String, String>()
        // The request is limited to the personnelId stored in SPUtils.
        map["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.getPersonnelContactList(), map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {

                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {

                dismissLoadingDialog()

                // A null parse result becomes an empty list, so an empty or null payload clears
                // every row instead of throwing.
                val iterator: Iterator<*> = (JSON.parseArray(data, PersonnelContactListModel::class.java) ?: emptyList()).iterator()

                // Clearing before adding makes each successful response replace the list rather
                // than extend it, so repeated refreshes never duplicate rows.
                if (!personnelContactListModel.isEmpty()) {

                    personnelContactListModel.clear()
                }
                while (iterator.hasNext()) {

                    personnelContactListModel.add(iterator.next() as PersonnelContactListModel)
                }
                personnelContactListAdapter?.notifyDataSetChanged()
            }

        })

    }
}

/*
 * Wires each of the four rows in the publish tab's layout to its own publish screen through
 * BaseFragment.showActivity. The fragment keeps no state of its own.
 */
package com.zalteno.wuliu.Activity.Fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.zalteno.wuliu.Activity.Activity.Issue.CarSourceIssueActivity
import com.zalteno.wuliu.Activity.Activity.Issue.CarTransferIssueActivity
import com.zalteno.wuliu.Activity.Activity.Issue.GoodsIssueActivity
import com.zalteno.wuliu.Activity.Activity.Issue.JobsInssueActivity
import com.zalteno.wuliu.Base.BaseFragment
import com.zalteno.wuliu.R

// 发布: the middle tab, one entry per publish screen
class FragmentIssue : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_issue
    }

    /**
     * The rows are looked up on the inflated view passed in, so each id must exist in
     * fragment_issue, or setting its listener fails.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<LinearLayout>(R.id.ll_issue_cheyuan).setOnClickListener {
            showActivity(CarSourceIssueActivity::class.java)
        }
        view.findViewById<LinearLayout>(R.id.ll_issue_huoyuan).setOnClickListener {
            showActivity(GoodsIssueActivity::class.java)
        }
        view.findViewById<LinearLayout>(R.id.ll_issue_zhuanrang).setOnClickListener {
            showActivity(CarTransferIssueActivity::class.java)
        }
        view.findViewById<LinearLayout>(R.id.ll_issue_qiuzhi).setOnClickListener {
            showActivity(JobsInssueActivity::class.java)
        }
    }
}

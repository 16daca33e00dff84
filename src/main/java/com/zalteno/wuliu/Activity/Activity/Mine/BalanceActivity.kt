/*
 * Shows the user's balance, fetched from the balance endpoint by personnelId, and links to the
 * recharge and detailed-record screens. The fetch runs once from initView and again in onRestart,
 * so the figure is refreshed after the user comes back from either linked screen.
 */
package com.zalteno.wuliu.Activity.Activity.Mine

import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.zalteno.wuliu.Adapter.BalanceModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.SPUtils
import kotlinx.android.synthetic.main.activity_balance.*

import java.util.LinkedHashMap

/**
 * 余额
 */
class BalanceActivity : BaseActivity() {
    private fun getNetData() {
        val map = LinkedHashMap<String, String>()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.getBalance(), map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // A null parse result leaves the current text unchanged. On error, only a toast is
                // shown.
                val model = JSON.parseObject(data, BalanceModel::class.java)
                if (model != null) {
                    tv_balance.text = model.balance
                }
            }
        })
    }

    private fun init() {
        getNetData()
    }

    /**
     * onRestart fires when the activity returns from being stopped, for example after a recharge,
     * so the balance reflects any change made there.
     */
    override fun onRestart() {
        super.onRestart()
        getNetData()
    }

    private fun initOnClick() {
        ll_recharge.setOnClickListener {
            showActivity(RechargeActivity::class.java)

        }
        ll_detailed_record.setOnClickListener {
            showActivity(DetailsRecordActivity::class.java)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "余额")
        initOnClick()
        init()

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_balance
    }
}

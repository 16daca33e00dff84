/*
 * Empty activity shell: it supplies only the activity_base layout, and initView calls the empty
 * click-binding and setup hooks in that order.
 */
package com.zalteno.wuliu.Activity.Activity.Account

import android.os.Bundle

import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R

class BaseActivityModel : BaseActivity() {


    override fun getLayoutId(): Int {
      return R.layout.activity_base
    }

    override fun initView(savedInstanceState: Bundle?) {
        initOnClick()
        init()
    }



    private fun initOnClick() {

    }

    private fun init() {

    }
}

/*
 * Shows the current text length against 500 after each edit, while the other two callbacks do
 * nothing.
 */
package com.zalteno.wuliu.pd_activity.cargos

import android.text.Editable
import android.text.TextWatcher

/**
 * 介绍：文本改变监听类
 */
class CountTextWatcher(private val activity:UpdateCargosActivity) : TextWatcher {
    /**
     * 文本改变触发函数
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * 文本改变前触发函数
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * 文本改变后触发函数，更新字数显示
     */
    override fun afterTextChanged(s: Editable?) {
        // For example, 12 characters display "12/500". This only updates the label and does not
        // limit input.
        activity.count!!.text = "${s!!.length}/500"
    }
}

/*
 * Copies the unit spinner's selected item text into the activity's unitStr on each selection.
 * Clearing the selection leaves unitStr unchanged.
 */
package com.zalteno.wuliu.pd_activity.cargos

import android.view.View
import android.widget.AdapterView

/**
 * 介绍：下拉列表选择后触发事件
 */
class UnitSpinnerListener(activity:UpdateCargosActivity):AdapterView.OnItemSelectedListener {
    private val activity = activity

    /**
     * 选择所要触发函数
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // This reads the spinner's own current selection rather than position, so both always
        // agree.
        activity.unitStr = activity.unit!!.selectedItem.toString()
    }

    /**
     * 未选择时触发函数
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

}

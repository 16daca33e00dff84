/*
 * Keeps the activity's vehicle-type rows in step with the carType1 spinner, and stores the chosen
 * text in type1Str. A choice of "20吨" or "25吨" shows the carType2 row, fills it from
 * outer.carType2Adapter and attaches a listener that records type2Str. A choice of "其他" shows the
 * free-entry carType3 row, labelled for tonnage. Any other value hides both rows.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.view.View
import android.widget.AdapterView

//给车辆类型添加监听事件
class CarType1SelectedListener1 : AdapterView.OnItemSelectedListener{
    /**
     * Provides the activity whose views and fields are changed, and the adapter used for the
     * carType2 spinner.
     */
    private val outer:CarTypeSelectedListener

    constructor(outer: CarTypeSelectedListener){
        this.outer = outer
    }

    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        // Reads the item's text rather than using position p2, so the string checks below depend
        // on the exact spinner labels; the !! throws if carType1 is null.
        outer.activity.type1Str = outer.activity.carType1!!.selectedItem.toString()
        if (outer.activity.type1Str == "20吨" || outer.activity.type1Str == "25吨") {
            outer.activity.carType2Layout!!.visibility = View.VISIBLE
            outer.activity.carType3Layout!!.visibility = View.GONE
            // The adapter and the nested listener are set again on every qualifying selection,
            // which replaces whatever listener carType2 had before.
            outer.activity.carType2!!.adapter = outer.carType2Adapter
            //给车辆类型添加监听事件
            outer.activity.carType2!!.onItemSelectedListener=object : AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(p0: AdapterView<*>?) {
                }

                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                    // Nothing in this class clears type2Str when carType1 later changes, so its
                    // last value stays.
                    outer.activity.type2Str = outer.activity.carType2!!.selectedItem.toString()
                }
            }
        } else {
            // Any other value (the 请选择 placeholder) hides both rows.
            if (outer.activity.type1Str == "其他") {
                outer.activity.carType2Layout!!.visibility = View.GONE
                outer.activity.carType3Layout!!.visibility = View.VISIBLE
                // The title, hint and unit label are all set for tonnage here, because the same
                // carType3 row is shared with other uses.
                outer.activity.tvType3Title!!.text = "吨位："
                outer.activity.carType3?.hint = "输入车辆吨位"
                outer.activity.tvType3DanweiLifang!!.text = "吨位"
                outer.activity.tvType3DanweiLifang!!.visibility = View.VISIBLE
            } else {
                outer.activity.carType2Layout!!.visibility = View.GONE
                outer.activity.carType3Layout!!.visibility = View.GONE
            }
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
    }
}

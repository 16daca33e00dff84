/*
 * Reacts to the first car-type spinner by storing its text in activity.type1Str and choosing which
 * follow-up input is shown. "20吨" or "25吨" shows the second spinner, backed by outer's
 * carType2Adapter; "其他" shows the typed-entry layout and sets its labels; any other value hides
 * both layouts.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.view.View
import android.widget.AdapterView

//监听器-车型第一项的选择
class CarTypeSelectListener(private val outer: CarTypeItemSelectedListener) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
        val activity = outer.activity
        activity.type1Str = activity.carType1!!.selectedItem.toString() //选择的第一项
        if (activity.type1Str == "20吨" || activity.type1Str == "25吨") {
            activity.carType2Layout!!.visibility = View.VISIBLE
            activity.carType3Layout!!.visibility = View.GONE
            // Each matching selection reattaches the adapter and a fresh listener.
            activity.carType2!!.adapter = outer.carType2Adapter
            activity.carType2!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    i: Int,
                    l: Long
                ) {
                    // type2Str is not cleared when a later first choice hides this layout, so it
                    // keeps its last value.
                    activity.type2Str = activity.carType2!!.selectedItem.toString() //选择的第二项
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            }
        } else if (activity.type1Str == "其他") {
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.VISIBLE
            // The title, hint and unit are set again on each "其他" selection.
            activity.tvType3Title!!.text = "吨位："
            activity.carType3?.hint = "输入车辆吨位"
            activity.tvType3DanweiLifang!!.text = "吨位"
            activity.tvType3DanweiLifang!!.visibility = View.VISIBLE
        } else {
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}
}

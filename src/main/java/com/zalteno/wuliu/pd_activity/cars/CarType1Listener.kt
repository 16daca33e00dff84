/*
 * Reacts to the first car-type spinner of the activity reached through outer: it stores the chosen
 * text in type1Str and shows or hides the second and third type layouts. "20吨" and "25吨" reveal a
 * second spinner, "其他" reveals a free-entry tonnage field, and any other choice hides both.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.view.View
import android.widget.AdapterView

/**
 * 选择车型1
 */
class CarType1Listener(private val outer: CarTypeItemSelectedListener): AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The spinner's item text is read, not the position, so the branches depend on the exact
        // item strings.
        outer.activity.type1Str = outer.activity.carType1!!.selectedItem.toString()
        if (outer.activity.type1Str == "20吨" || outer.activity.type1Str == "25吨"){
            outer.activity.carType2Layout!!.visibility = View.VISIBLE
            outer.activity.carType3Layout!!.visibility = View.GONE
            // The adapter and inner listener are attached again on each matching selection; the
            // inner listener only copies the second spinner's text into type2Str.
            outer.activity.carType2!!.adapter = outer.carType2Adapter
            outer.activity.carType2!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    outer.activity.type2Str = outer.activity.carType2!!.selectedItem.toString()
                }

            }
        }else if (outer.activity.type1Str == "其他"){
            outer.activity.carType2Layout!!.visibility = View.GONE
            outer.activity.carType3Layout!!.visibility = View.VISIBLE
            // The shared third layout is relabelled for tonnage input each time this branch runs.
            outer.activity.tvType3Title!!.text = "吨位："
            outer.activity.carType3?.hint = "输入车辆吨位"
            outer.activity.tvType3DanweiLifang!!.text = "吨位"
            outer.activity.tvType3DanweiLifang!!.visibility = View.VISIBLE

        }else{
            // Only visibility changes here; type2Str keeps whatever was selected before.
            outer.activity.carType2Layout!!.visibility = View.GONE
            outer.activity.carType3Layout!!.visibility = View.GONE
        }
    }
}

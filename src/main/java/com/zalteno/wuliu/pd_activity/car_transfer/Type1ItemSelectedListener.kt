/*
 * Handles the carType1 spinner by storing its selected text in the activity's type1Str and then
 * choosing between a second spinner and a free tonnage field based on that text.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.view.View
import android.widget.AdapterView

class Type1ItemSelectedListener(val parent: CarTypeItemSelectedListener
                                ) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(p0: AdapterView<*>?) {

    }

    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        parent.activity.type1Str = parent.activity.carType1!!.selectedItem.toString()
        // For 20吨 or 25吨 the free field is hidden and carType2 gets parent.carType2Adapter plus a
        // new Type2ItemSelectedListener; any value other than these and 其他 changes nothing.
        if (parent.activity.type1Str == "20吨" || parent.activity.type1Str == "25吨") {
            parent.activity.carType3Layout!!.visibility = View.GONE
            parent.activity.carType2Layout!!.visibility = View.VISIBLE
            parent.activity.carType2!!.adapter = parent.carType2Adapter
            parent.activity.carType2!!.onItemSelectedListener = Type2ItemSelectedListener(this)
        } else if (parent.activity.type1Str == "其他") {
            parent.activity.carType2Layout!!.visibility = View.GONE
            parent.activity.carType3Layout!!.visibility = View.VISIBLE
            parent.activity.tvType3Title!!.text = "吨位："
            parent.activity.carType3?.hint = "输入车辆吨位"
            parent.activity.tvType3DanweiLifang!!.text = "吨位"
        }
    }
}

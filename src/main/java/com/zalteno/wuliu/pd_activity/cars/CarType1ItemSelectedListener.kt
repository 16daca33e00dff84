/*
 * Handles a pick in the first car-type spinner by copying its text into outer.outer's type1Str and
 * letting that value decide which follow-up input is shown. The views on outer.outer and outer's
 * carType2Adapter must already exist when a pick arrives, because the code dereferences them with
 * !!.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener

internal class CarType1ItemSelectedListener(val outer: CarTypeSelectionListener) : OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        outer.outer.type1Str = outer.outer.carType1!!.selectedItem.toString()

        // Only these exact labels match. Any other value changes no view, so the layouts stay as
        // an earlier pick left them.
        if (outer.outer.type1Str == "20吨" || outer.outer.type1Str == "25吨") {
            outer.outer.carType2Layout!!.visibility = View.VISIBLE
            outer.outer.carType2!!.adapter = outer.carType2Adapter
            // A fresh listener is attached on every matching pick. It holds this instance so it
            // can reach type2Str.
            outer.outer.carType2!!.onItemSelectedListener = CarType2ItemSelectedListener(this)
        } else if (outer.outer.type1Str == "其他") {
            outer.outer.carType2Layout!!.visibility = View.GONE
            outer.outer.carType3Layout!!.visibility = View.VISIBLE
            outer.outer.tvType3Title!!.text = "吨位："
            outer.outer.carType3?.hint = "输入车辆吨位"
            outer.outer.tvType3DanweiLifang!!.text = "吨位"
        }

    }
}

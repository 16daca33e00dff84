/*
 * On every selection, the text of carType1's selected item is stored in activity.type1Str; the
 * position and view arguments are not used.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.view.View
import android.widget.AdapterView

//监听器-记录选择的第一项
class Type1SelectListenerC(private val outer: CarTypeItemSelectedListener) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
        val activity = outer.activity
        activity.type1Str = activity.carType1!!.selectedItem.toString() //选择的第一项
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}
}

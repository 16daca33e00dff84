/*
 * Same behaviour as Type1SelectedListener2: each selection in carType1 stores its text in
 * activity.type1Str, and no other field or view changes.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.view.View
import android.widget.AdapterView

class Type1SelectedListener5(private val outer: InitDataItemSelectedListener): AdapterView.OnItemSelectedListener{

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        outer.activity.type1Str = outer.activity.carType1!!.selectedItem.toString()
    }
}

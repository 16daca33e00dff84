/*
 * Keeps type1Str equal to the currently selected text of the activity's carType1 spinner; no
 * layouts change, and losing the selection leaves the last value.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.view.View
import android.widget.AdapterView

class CarType1Listener4(private val outer: CarTypeItemSelectedListener): AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        outer.activity.type1Str = outer.activity.carType1!!.selectedItem.toString()
    }
}

/*
 * Copies the selected carType1 item's text into type1Str and leaves the layout as it is; the
 * onNothingSelected callback has no effect.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.view.View
import android.widget.AdapterView

class CarType1SelectedListener3 : AdapterView.OnItemSelectedListener {
    private val outer:CarTypeSelectedListener

    constructor(outer: CarTypeSelectedListener){
        this.outer = outer
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
    }

    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        // selectedItem is read from the spinner itself, so the p2 and p3 arguments are ignored.
        outer.activity.type1Str = outer.activity.carType1!!.selectedItem.toString()
    }

}

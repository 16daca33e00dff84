/*
 * Copies the text of each pick in the second car-type spinner into type2Str. It reaches the field
 * through three outer links: the first-spinner listener, its CarTypeSelectionListener, then that
 * one's outer. Clearing the selection changes nothing.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener

internal class CarType2ItemSelectedListener(private val outer: CarType1ItemSelectedListener) : OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        outer.outer.outer.type2Str = outer.outer.outer.carType2!!.selectedItem.toString()
    }
}

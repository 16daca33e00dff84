/*
 * Copies the carType2 selection into activity.type2Str. It reaches the activity through the
 * TypeOneItemSelectedListener that created it.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.view.View
import android.widget.AdapterView

class TypeTwoItemSelectedListener(val type1Listener: TypeOneItemSelectedListener):AdapterView.OnItemSelectedListener{

    override fun onNothingSelected(p0: AdapterView<*>?) {
        return
    }

    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        type1Listener.activity.type2Str = type1Listener.activity.carType2!!.selectedItem.toString()
    }
}

/*
 * Records the carType2 spinner's selected text into the activity's type2Str, reaching the activity
 * through the two parent listeners; it changes no views.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.view.View
import android.widget.AdapterView

class Type2ItemSelectedListener(private val parent: Type1ItemSelectedListener
                                ) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(p0: AdapterView<*>?) {

    }

    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        parent.parent.activity.type2Str = parent.parent.activity.carType2!!.selectedItem.toString()
    }
}

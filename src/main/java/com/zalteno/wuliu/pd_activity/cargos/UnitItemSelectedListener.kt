/*
 * Copies the text of the spinner's selected item into the activity's unitStr on every selection.
 * When nothing is selected, the earlier value stays.
 */
package com.zalteno.wuliu.pd_activity.cargos

import android.view.View
import android.widget.AdapterView

class UnitItemSelectedListener(private val activity: LaunchCargosActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
        activity.unitStr = activity.unit!!.selectedItem.toString()
    }

    override fun onNothingSelected(adapterView: AdapterView<*>) {
        //ignore
    }

}

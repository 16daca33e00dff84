/*
 * Reacts to a new choice in the first vehicle-type spinner by storing its text in
 * activity.type1Str and adjusting the dependent inputs. "20吨" or "25吨" shows the second spinner
 * and gives it outer.carType2Adapter, plus a listener that keeps type2Str in step. "其他" hides that
 * spinner and shows the free-text tonnage field with its labels. Any other choice changes only
 * type1Str.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.view.View
import android.widget.AdapterView

class Type1SelectedListener(private val outer: InitDataItemSelectedListener): AdapterView.OnItemSelectedListener{

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        outer.activity.type1Str = outer.activity.carType1!!.selectedItem.toString()
        if ("20吨" == outer.activity.type1Str|| "25吨" == outer.activity.type1Str) {
            outer.activity.carType2Layout!!.visibility = View.VISIBLE
            outer.activity.carType2!!.adapter = outer.carType2Adapter
            // Each matching selection sets a fresh listener, which replaces the previous one on
            // carType2.
            outer.activity.carType2!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    outer.activity.type2Str = outer.activity.carType2!!.selectedItem.toString()
                }
            }
        } else if ("其他" == outer.activity.type1Str) {
            outer.activity.carType2Layout!!.visibility = View.GONE
            outer.activity.carType3Layout!!.visibility = View.VISIBLE
            outer.activity.tvType3Title!!.text = "吨位："
            outer.activity.carType3?.hint = "输入车辆吨位"
            outer.activity.tvType3DanweiLifang!!.text = "吨位"
            outer.activity.tvType3DanweiLifang!!.visibility = View.VISIBLE
        }
    }
}

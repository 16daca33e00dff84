/*
 * Reacts to picks in the activity's carType1 sub-type spinner and stores the label in
 * activity.type1Str. "20吨" and "25吨" show the carType2 spinner with its adapter and a
 * TypeTwoItemSelectedListener that wraps this object. "其他" hides that spinner and switches the
 * carType3 row to tonnage entry.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.view.View
import android.widget.AdapterView

import com.zalteno.wuliu.custom_view.Custom_SipnnerAdapter

class TypeOneItemSelectedListener(val activity: LaunchCarsActivity,
                                  private val carType2Adapter: Custom_SipnnerAdapter
                                ):AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(p0: AdapterView<*>?) {
        return
    }

    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        activity.type1Str = activity.carType1!!.selectedItem.toString()
        if (activity.type1Str == "20吨" || activity.type1Str == "25吨") {
            activity.carType2Layout!!.visibility = View.VISIBLE
            activity.carType2!!.adapter = carType2Adapter
            activity.carType2!!.onItemSelectedListener = TypeTwoItemSelectedListener(this)
        }else if(activity.type1Str == "其他"){
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.VISIBLE

            activity.tvType3Title!!.text = "吨位："
            activity.carType3?.let {
                it.hint = "输入车辆吨位"
            }
            // Only the unit text is set here. The label's visibility stays as the earlier car-type
            // pick left it.
            activity.tvType3DanweiLifang!!.text = "吨位"
        }
    }
}

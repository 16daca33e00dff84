/*
 * Reacts to a choice in the car-type spinner of UpdateCarsActivity by deciding which input groups
 * the form shows. Depending on the type, it either shows the sub-type spinner carType1, or the
 * single free-text field carType3 with a matching title, hint and unit label, and it also shows or
 * hides the length/width group. The chosen type is written to activity.carTypeStr, and nested
 * listeners write the chosen sub-type to activity.type1Str. All state lives on the activity; this
 * class only holds the adapters it can put on carType1.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.view.View
import android.widget.AdapterView
import com.zalteno.wuliu.custom_view.Custom_SipnnerAdapter

/**
 * Each adapter is a prepared option list for carType1, used by one vehicle-type branch of
 * onItemSelected. The activity must have inflated all the views this listener touches, because
 * every access uses !!.
 */
class CarTypeItemSelectedListener(private val activity: UpdateCarsActivity,private val carType1Adapter: Custom_SipnnerAdapter,private val carType2Adapter: Custom_SipnnerAdapter,
private val carType3Adapter: Custom_SipnnerAdapter,
private val carType4Adapter: Custom_SipnnerAdapter,
private val carType5Adapter: Custom_SipnnerAdapter):
        AdapterView.OnItemSelectedListener {

    /**
     * Matching is done on the exact display text of the selected item, not on its position. If the
     * spinner entries change wording, the branches stop matching, and the layout stays as the
     * previous selection left it.
     */
    override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        activity.carTypeStr = activity.carType!!.selectedItem.toString()
        // An ordinary vehicle has no sub-type or extra field; only length and width are entered.
        if (activity.carTypeStr == "普通车") {
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            // carsWide is shown again here because the mini, medium and tractor branches hide it.
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            activity.carsLong!!.visibility = View.VISIBLE
            activity.carsWide!!.visibility = View.VISIBLE
        } else if (activity.carTypeStr == "吊车") {
            // A crane gets a sub-type spinner but no length/width group.
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.GONE
            // The adapter is swapped before the listener is attached. Each branch replaces the
            // listener left by an earlier selection, so type1Str always comes from the list
            // currently shown.
            activity.carType1!!.adapter = carType1Adapter
            activity.carType1!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    activity.type1Str = activity.carType1!!.selectedItem.toString()
                }
            }
        } else if (activity.carTypeStr == "微型车") {
            // A mini vehicle shows its sub-type spinner and the length field, but not the width
            // field.
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            activity.carsWide!!.visibility = View.GONE
            // This branch uses carType3Adapter on carType1, so the adapter number does not follow
            // the layout number.
            activity.carType1!!.adapter = carType3Adapter
            activity.carType1!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    activity.type1Str = activity.carType1!!.selectedItem.toString()
                }
            }
        } else if (activity.carTypeStr == "中型车") {
            // A medium vehicle has the same layout as a mini vehicle, with carType4Adapter as the
            // sub-type list.
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            activity.carsWide!!.visibility = View.GONE
            activity.carType1!!.adapter = carType4Adapter
            activity.carType1!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    activity.type1Str = activity.carType1!!.selectedItem.toString()
                }
            }
        } else if (activity.carTypeStr == "牵引车") {
            // A tractor also shows sub-type and length only, with carType5Adapter as its list.
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            activity.carsWide!!.visibility = View.GONE
            activity.carType1!!.adapter = carType5Adapter
            activity.carType1!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    activity.type1Str = activity.carType1!!.selectedItem.toString()
                }
            }
        }else if (activity.carTypeStr == "铲车" || activity.carTypeStr == "挖机" ||activity.carTypeStr == "平地机"){
            // These three machine types take a free-text model in carType3, so the unit label is
            // hidden.
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.VISIBLE
            activity.tvType3Title!!.text = "型号："
            activity.carType3?.hint = "输入车辆型号"
            activity.tvType3DanweiLifang!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.GONE
        }else if (activity.carTypeStr == "自卸吊" || activity.carTypeStr == "压路机"){
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.VISIBLE
            activity.tvType3Title!!.text = "吨位："
            activity.carType3?.hint = "输入车辆吨位"
            // This branch sets the unit text and shows the label, since an earlier type may have
            // hidden it.
            activity.tvType3DanweiLifang!!.text = "吨位"
            activity.tvType3DanweiLifang!!.visibility = View.VISIBLE
            activity.carLongWideLayout!!.visibility = View.GONE
        }else if (activity.carTypeStr == "洒水车"){
            // A sprinkler truck enters a volume, so the unit label is shown with the cubic-metre
            // text.
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.VISIBLE
            activity.tvType3Title!!.text = "立方："
            activity.carType3?.hint = "输入车辆立方"
            activity.tvType3DanweiLifang!!.text = "立方米"
            activity.tvType3DanweiLifang!!.visibility = View.VISIBLE
            activity.carLongWideLayout!!.visibility = View.GONE
        }
    }

    /**
     * Nothing is reset when the selection clears; the last layout and carTypeStr stay in place.
     */
    override fun onNothingSelected(adapterView: AdapterView<*>) {
    }

}

/*
 * Reacts to the vehicle-type spinner on LaunchCar_TransferActivity by reading its selected text
 * and switching which input rows are visible. Where a branch uses the carType1 spinner, it also
 * gives that spinner one of the held adapters and a matching sub-listener. Each sub-listener is
 * built with this object, so deeper levels such as Type1ItemSelectedListener and
 * Type2ItemSelectedListener reach the activity and the adapters through it. All state lives in the
 * activity, and its view fields are dereferenced with !!, so they must be bound before any
 * selection event arrives.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.text.InputType
import android.view.View
import android.widget.AdapterView

import com.zalteno.wuliu.custom_view.Custom_SipnnerAdapter

/**
 * The adapters are only held for assignment to the activity's spinners; carType2Adapter is not
 * used in this class but is read by Type1ItemSelectedListener through its parent reference.
 */
class CarTypeItemSelectedListener(
    val activity: LaunchCar_TransferActivity,
    val carType1Adapter : Custom_SipnnerAdapter,
    val carType2Adapter : Custom_SipnnerAdapter,
    val carType3Adapter : Custom_SipnnerAdapter,
    val carType4Adapter : Custom_SipnnerAdapter,
    val carType5Adapter : Custom_SipnnerAdapter,
    val carType6Adapter : Custom_SipnnerAdapter
    ) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The branch is chosen by exact string equality on the selected item's text, so a value
        // matching none of the literals below leaves every view as the previous selection left it.
        activity.carTypeStr = activity.carType!!.selectedItem.toString()
        // Only this branch shows carsLong; the other branches hide carsWide or the whole long/wide
        // row but never touch carsLong, so after switching from here to 微型车 the length field stays
        // visible and the width field is hidden.
        if (activity.carTypeStr == "普通车" || activity.carTypeStr == "翻斗车") {
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            activity.carsWide!!.visibility = View.VISIBLE
            activity.carsLong!!.visibility = View.VISIBLE

        } else if (activity.carTypeStr == "吊车") {
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.GONE
            // The adapter is replaced before the listener is attached, and a fresh listener
            // wrapping this is created on every selection rather than reused.
            activity.carType1!!.adapter = carType1Adapter
            activity.carType1!!.onItemSelectedListener = CarTypeSelectListener(this)

        } else if (activity.carTypeStr == "微型车") {
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            activity.carsWide!!.visibility = View.GONE
            // 微型车, 中型车 and 牵引车 differ only in the adapter (carType3Adapter, carType4Adapter,
            // carType5Adapter) and the listener class given to carType1.
            activity.carType1!!.adapter = carType3Adapter
            activity.carType1!!.onItemSelectedListener = Type1SelectListenerA(this)

        } else if (activity.carTypeStr == "中型车") {
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            activity.carsWide!!.visibility = View.GONE
            activity.carType1!!.adapter = carType4Adapter
            activity.carType1!!.onItemSelectedListener = Type1SelectListenerB(this)

        } else if (activity.carTypeStr == "牵引车") {
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            activity.carsWide!!.visibility = View.GONE
            activity.carType1!!.adapter = carType5Adapter
            activity.carType1!!.onItemSelectedListener = Type1SelectListenerC(this)

        } else if (activity.carTypeStr == "压路机") {
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            // Unlike the other spinner branches, this one also shows the free-entry row,
            // relabelled for tonnage, alongside the carType1 spinner.
            activity.carType3Layout!!.visibility = View.VISIBLE
            activity.carLongWideLayout!!.visibility = View.GONE
            activity.carsWide!!.visibility = View.GONE
            activity.carType1!!.adapter = carType6Adapter
            activity.carType1!!.onItemSelectedListener = Type1SelectListenerD(
                this
            )
            activity.tvType3Title!!.text = "吨位："
            activity.carType3?.hint = "输入车辆吨位"
            activity.tvType3DanweiLifang!!.text = "吨"
            activity.tvType3DanweiLifang!!.visibility = View.VISIBLE
            activity.carLongWideLayout!!.visibility = View.GONE

        } else if (activity.carTypeStr == "铲车" || activity.carTypeStr == "挖机" || activity.carTypeStr == "平地机") {
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.VISIBLE
            activity.tvType3Title!!.text = "型号："
            activity.carType3?.hint = "输入车辆型号"
            // Only this branch sets inputType and none of the others resets it, so carType3 keeps
            // plain text input after switching to a tonnage or volume type.
            activity.carType3!!.inputType = InputType.TYPE_CLASS_TEXT
            // The unit label is hidden here; the tonnage and volume branches make it visible
            // again.
            activity.tvType3DanweiLifang!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.GONE

        } else if (activity.carTypeStr == "自卸吊") {
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.VISIBLE
            activity.tvType3Title!!.text = "吨位："
            activity.carType3?.hint = "输入车辆吨位"
            activity.tvType3DanweiLifang!!.text = "吨位"
            activity.tvType3DanweiLifang!!.visibility = View.VISIBLE
            activity.carLongWideLayout!!.visibility = View.GONE
            
        } else if (activity.carTypeStr == "洒水车") {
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
     * Does nothing, so the visibility and adapters set by the last selection stay in place.
     */
    override fun onNothingSelected(adapterView: AdapterView<*>) {


    }
}

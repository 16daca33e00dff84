/*
 * Reshapes the car form of UpdateCarsActivity each time its carType spinner changes. The chosen
 * name goes into carTypeStr. Each known type then sets which of the three type rows and the
 * length/width row are visible. Spinner-based types also load one of the given adapters into
 * carType1, together with a matching listener. Each branch touches only the views it names, so
 * views it skips keep whatever an earlier choice left. carType2Layout is hidden in every branch.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import com.zalteno.wuliu.custom_view.Custom_SipnnerAdapter

/**
 * The adapters are only selected among here, never changed: carType1Adapter for 吊车,
 * carType3Adapter for 微型车, carType4Adapter for 中型车, carType5Adapter for 牵引车 and carType6Adapter
 * for 压路机.
 */
class InitDataItemSelectedListener(val activity: UpdateCarsActivity, 
                                           private val carType1Adapter: Custom_SipnnerAdapter,
                                           val carType2Adapter: Custom_SipnnerAdapter,
                                           private val carType3Adapter: Custom_SipnnerAdapter,
                                           private val carType4Adapter: Custom_SipnnerAdapter,
                                           private val carType5Adapter: Custom_SipnnerAdapter,
                                           private val carType6Adapter: Custom_SipnnerAdapter) : OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Every branch compares this text with fixed names, so it must match the spinner's entries
        // exactly. A name that matches none leaves the form as the previous choice set it.
        activity.carTypeStr = activity.carType!!.selectedItem.toString()
        // This is the only branch that makes carsLong and carsWide visible. So after 微型车, 中型车, 牵引车
        // or 压路机 has hidden the width field, choosing 普通车 or 翻斗车 brings it back.
        if (activity.carTypeStr == "普通车" || activity.carTypeStr == "翻斗车") {
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE

            activity.carLongWideLayout!!.visibility = View.VISIBLE //长宽跨
            activity.carsLong!!.visibility = View.VISIBLE
            activity.carsWide!!.visibility = View.VISIBLE
        } else if (activity.carTypeStr == "吊车") {
            activity.carType1Layout!!.visibility = View.VISIBLE //设备吨位
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            //长宽跨
            activity.carLongWideLayout!!.visibility = View.GONE
            //加载设备吨位数据
            activity.carType1!!.adapter = carType1Adapter
            // The adapter and the item listener are swapped together. The listener receives this
            // listener rather than the activity, so it can reach the activity through it.
            activity.carType1!!.onItemSelectedListener = Type1SelectedListener(this)
        } else if (activity.carTypeStr == "微型车") {
            activity.carType1Layout!!.visibility = View.VISIBLE //设备吨位
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            //长宽跨
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            // 微型车, 中型车 and 牵引车 show the dimension row but hide the width field. The length field
            // stays as earlier choices left it.
            activity.carsWide!!.visibility = View.GONE
            //加载设备吨位数据
            activity.carType1!!.adapter = carType3Adapter
            activity.carType1!!.onItemSelectedListener = Type1SelectedListener2(this)
        } else if (activity.carTypeStr == "中型车") {
            activity.carType1Layout!!.visibility = View.VISIBLE //设备吨位
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            //长宽跨
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            activity.carsWide!!.visibility = View.GONE
            //加载设备吨位数据
            activity.carType1!!.adapter = carType4Adapter
            activity.carType1!!.onItemSelectedListener = Type1SelectedListener3(this)
        } else if (activity.carTypeStr == "牵引车") {
            activity.carType1Layout!!.visibility = View.VISIBLE //设备吨位
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            //长宽跨
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            activity.carsWide!!.visibility = View.GONE
            //加载设备吨位数据
            activity.carType1!!.adapter = carType5Adapter
            activity.carType1!!.onItemSelectedListener = Type1SelectedListener4(this)
        } else if (activity.carTypeStr == "铲车" || activity.carTypeStr == "挖机" || activity.carTypeStr == "平地机") {
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            //型号
            activity.carType3Layout!!.visibility = View.VISIBLE
            // 铲车, 挖机 and 平地机 reuse the carType3 row for a typed model. Its title and hint are
            // relabelled and its unit label is hidden.
            activity.tvType3Title!!.text = "型号："
            activity.carType3?.hint = "输入车辆型号"
            activity.tvType3DanweiLifang!!.visibility = View.GONE
            //长宽跨
            activity.carLongWideLayout!!.visibility = View.GONE
        } else if (activity.carTypeStr == "自卸吊") {
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            //吨位
            activity.carType3Layout!!.visibility = View.VISIBLE
            activity.tvType3Title!!.text = "吨位："
            activity.carType3?.hint = "输入车辆吨位"
            // The unit label is set here and shown again, since an earlier choice of 铲车, 挖机 or
            // 平地机 hides it.
            activity.tvType3DanweiLifang!!.text = "吨位"
            // 洒水车 and 压路机 also set and show this label, each with its own unit text.
            activity.tvType3DanweiLifang!!.visibility = View.VISIBLE
            //长宽跨
            activity.carLongWideLayout!!.visibility = View.GONE
        } else if (activity.carTypeStr == "洒水车") {
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            //容量
            activity.carType3Layout!!.visibility = View.VISIBLE
            activity.tvType3Title!!.text = "立方："
            activity.carType3?.hint = "输入车辆立方"
            activity.tvType3DanweiLifang!!.text = "立方米"
            activity.tvType3DanweiLifang!!.visibility = View.VISIBLE
            //长宽跨
            activity.carLongWideLayout!!.visibility = View.GONE
        } else if (activity.carTypeStr == "压路机") {
            //设备重量
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            // 压路机 is the only type that shows both the carType1 spinner and the typed carType3
            // row. It pairs carType6Adapter with a typed tonnage in 吨.
            activity.carType3Layout!!.visibility = View.VISIBLE
            //长宽跨
            activity.carLongWideLayout!!.visibility = View.GONE
            activity.carsWide!!.visibility = View.GONE
            //设备重量数据
            activity.carType1!!.adapter = carType6Adapter
            activity.carType1!!.onItemSelectedListener = Type1SelectedListener5(this)
            activity.tvType3Title!!.text = "吨位："
            activity.carType3?.hint = "输入车辆吨位"
            activity.tvType3DanweiLifang!!.text = "吨"
            activity.tvType3DanweiLifang!!.visibility = View.VISIBLE
        }
    }

    /**
     * Nothing is reset when the selection clears, so the form keeps the last type's layout.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {

    }
}

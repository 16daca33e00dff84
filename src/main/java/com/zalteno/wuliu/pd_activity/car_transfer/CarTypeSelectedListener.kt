/*
 * Reacts to the vehicle-type spinner on UpdateCar_TransferActivity by reading the chosen label
 * into activity.carTypeStr and reshaping the form to match it. Each branch toggles the activity's
 * type rows and size fields, and five of them also rebind the shared carType1 spinner to an
 * injected adapter plus a CarType1SelectedListener that is given this object. Branches that show
 * carType3Layout rewrite its title, hint or unit text instead. Most activity views are
 * dereferenced with !!, so the activity must have bound them before the spinner fires. A label
 * that matches no branch leaves the form as it was.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.view.View
import android.widget.AdapterView
import com.zalteno.wuliu.custom_view.Custom_SipnnerAdapter

// 车载类型选择回调
class CarTypeSelectedListener(
    val activity: UpdateCar_TransferActivity,
    private val carType1Adapter: Custom_SipnnerAdapter,
    val carType2Adapter: Custom_SipnnerAdapter,
    private val carType3Adapter: Custom_SipnnerAdapter,
    private val carType4Adapter: Custom_SipnnerAdapter,
    private val carType5Adapter: Custom_SipnnerAdapter,
    private val carType6Adapter: Custom_SipnnerAdapter
) : AdapterView.OnItemSelectedListener {

    /**
     * Position and id are ignored: the label is re-read from activity.carType and compared as
     * exact display text, so renaming an entry in that adapter makes it fall through every branch.
     */
    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {

        activity.carTypeStr = activity.carType!!.selectedItem.toString()
        // Plain branch: all three type rows hide, and only the length/width group and carsWide
        // show.
        if (activity.carTypeStr == "普通车" || activity.carTypeStr == "翻斗车") {
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            activity.carsWide!!.visibility = View.VISIBLE
        } else if (activity.carTypeStr == "吊车") {
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.GONE
            // The sub-listener receives this object, whose only public properties are activity and
            // carType2Adapter.
            activity.carType1!!.adapter = carType1Adapter
            activity.carType1!!.onItemSelectedListener = CarType1SelectedListener1(this)
        } else if (activity.carTypeStr == "微型车") {
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            // Only this branch and the three below hide carsWide; the plain-car branch shows
            // it again after switching back.
            activity.carsWide!!.visibility = View.GONE
            // carType1 is shared by five types; each branch pairs its own adapter with a matching
            // CarType1SelectedListener (1 to 5), and the two must change together.
            activity.carType1!!.adapter = carType3Adapter
            activity.carType1!!.onItemSelectedListener = CarType1SelectedListener2(this)
        } else if (activity.carTypeStr == "中型车") {
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.GONE
            activity.carsWide!!.visibility = View.GONE
            activity.carType1!!.adapter = carType4Adapter
            // The adapter is set before the listener, so the listener is in place for the
            // selection that follows.
            activity.carType1!!.onItemSelectedListener = CarType1SelectedListener3(this)
        } else if (activity.carTypeStr == "牵引车") {
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.GONE
            activity.carsWide!!.visibility = View.GONE
            activity.carType1!!.adapter = carType5Adapter
            activity.carType1!!.onItemSelectedListener = CarType1SelectedListener4(this)
        } else if (activity.carTypeStr == "铲车" || activity.carTypeStr == "挖机" || activity.carTypeStr == "平地机" ) {

            // Free-text model entry: carType3 becomes a model field with no unit label, and type
            // rows 1 and 2 stay hidden.
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.VISIBLE
            activity.tvType3Title!!.text = "型号："
            activity.carType3?.hint = "输入车辆型号"
            // Hidden here; the tonnage and volume branches make it visible again and set its
            // text.
            activity.tvType3DanweiLifang!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.GONE
        } else if (activity.carTypeStr == "自卸吊") {
            // 自卸吊 and 洒水车 differ only in their title, hint and unit text (吨位 versus 立方米).
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.VISIBLE
            // 吨位
            activity.tvType3Title!!.text = "吨位："
            activity.carType3?.hint = "输入车辆吨位"
            activity.tvType3DanweiLifang!!.text = "吨位"
            activity.tvType3DanweiLifang!!.visibility = View.VISIBLE
            activity.carLongWideLayout!!.visibility = View.GONE
        } else if (activity.carTypeStr == "洒水车") {
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.VISIBLE
            // 立方
            activity.tvType3Title!!.text = "立方："
            activity.carType3?.hint = "输入车辆立方"
            activity.tvType3DanweiLifang!!.text = "立方米"
            activity.tvType3DanweiLifang!!.visibility = View.VISIBLE
            activity.carLongWideLayout!!.visibility = View.GONE
        } else if (activity.carTypeStr == "压路机") {
            // 压路机 is the only case that shows carType1 and carType3 together, with 吨位 as the unit.
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.VISIBLE
            activity.tvType3DanweiLifang!!.text = "吨位"
            activity.tvType3DanweiLifang!!.visibility = View.VISIBLE

            activity.carLongWideLayout!!.visibility = View.GONE
            activity.carsWide!!.visibility = View.GONE
            activity.carType1!!.adapter = carType6Adapter
            activity.carType1!!.onItemSelectedListener = CarType1SelectedListener5(this)
        }
    }

    /**
     * Clearing the selection leaves the form unchanged.
     */
    override fun onNothingSelected(adapterView: AdapterView<*>) {}
}

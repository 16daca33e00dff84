/*
 * Reacts to a choice in the activity's car type spinner by switching which input groups on
 * LaunchCar_TransferActivity are visible and, for some types, loading the secondary carType1
 * spinner with one of the adapters passed in. Each recognised type string selects one branch. The
 * activity's views and string fields are shared state: they are written here and read elsewhere in
 * the activity. The listener must be attached to activity.carType, and the activity's views must
 * already be bound, since every access except carType3 uses !!.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.view.View
import android.widget.AdapterView
import com.zalteno.wuliu.custom_view.Custom_SipnnerAdapter

// Shows the input fields that fit the selected car type.
class CarTypeItemSelectedListener(
    private val activity: LaunchCar_TransferActivity,
    private val carType1Adapter: Custom_SipnnerAdapter,
    private val carType2Adapter: Custom_SipnnerAdapter,
    private val carType3Adapter: Custom_SipnnerAdapter,
    private val carType4Adapter: Custom_SipnnerAdapter,
    private val carType5Adapter: Custom_SipnnerAdapter
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The value is read from activity.carType, not from the adapterView argument, and stored
        // in carTypeStr before branching, so the when below and any later reader see the same
        // string.
        activity.carTypeStr = activity.carType!!.selectedItem.toString()
        // Each branch compares the text exactly, and a string matching none of them leaves every
        // view as the previous selection set it; every branch hides carType2Layout.
        when {
            activity.carTypeStr == "普通车" -> {
                activity.carType1Layout!!.visibility = View.GONE
                activity.carType2Layout!!.visibility = View.GONE
                activity.carType3Layout!!.visibility = View.GONE
                // carsWide is turned back on here because the three branches that keep the
                // length/width group open hide it; without this, switching from one of them back
                // here would leave width hidden.
                activity.carLongWideLayout!!.visibility = View.VISIBLE
                activity.carsWide!!.visibility = View.VISIBLE
                activity.carsLong!!.visibility = View.VISIBLE
            }
            activity.carTypeStr == "吊车" -> {
                activity.carType1Layout!!.visibility = View.VISIBLE
                activity.carType2Layout!!.visibility = View.GONE
                activity.carType3Layout!!.visibility = View.GONE
                // The whole length/width group is hidden, but carsWide and carsLong keep their own
                // visibility for when another type reopens the group.
                activity.carLongWideLayout!!.visibility = View.GONE
                // This is the only branch that hands the carType1 choice to a
                // CarType1ItemSelectedListener built with this listener instead of an inline one.
                activity.carType1!!.adapter = carType1Adapter
                activity.carType1!!.onItemSelectedListener =
                    CarType1ItemSelectedListener(this)
            }
            activity.carTypeStr == "微型车"-> {
                activity.carType1Layout!!.visibility = View.VISIBLE
                activity.carType2Layout!!.visibility = View.GONE
                activity.carType3Layout!!.visibility = View.GONE
                activity.carLongWideLayout!!.visibility = View.VISIBLE
                // Length stays in the open group while width is hidden; carsLong is not set here,
                // so it keeps whatever visibility it last had.
                activity.carsWide!!.visibility = View.GONE
                // Swapping the adapter changes the options carType1 offers, and the inline
                // listener copies each pick into activity.type1Str for the activity to read.
                activity.carType1!!.adapter = carType3Adapter
                activity.carType1!!.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        activity.type1Str = activity.carType1!!.selectedItem.toString()

                    }
                }
            }
            activity.carTypeStr == "中型车" -> {
                activity.carType1Layout!!.visibility = View.VISIBLE
                activity.carType2Layout!!.visibility = View.GONE
                activity.carType3Layout!!.visibility = View.GONE
                activity.carLongWideLayout!!.visibility = View.VISIBLE
                activity.carsWide!!.visibility = View.GONE
                // Same layout as the "微型车" branch; only the adapter differs, carType4Adapter here.
                activity.carType1!!.adapter = carType4Adapter
                activity.carType1!!.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        activity.type1Str = activity.carType1!!.selectedItem.toString()
                    }

                }
            }
            activity.carTypeStr == "牵引车" -> {
                activity.carType1Layout!!.visibility = View.VISIBLE
                activity.carType2Layout!!.visibility = View.GONE
                activity.carType3Layout!!.visibility = View.GONE
                activity.carLongWideLayout!!.visibility = View.VISIBLE
                activity.carsWide!!.visibility = View.GONE
                // Same layout again, with carType5Adapter.
                activity.carType1!!.adapter = carType5Adapter
                activity.carType1!!.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        activity.type1Str = activity.carType1!!.selectedItem.toString()
                    }

                }
            }
            activity.carTypeStr == "铲车" || activity.carTypeStr == "挖机"
                    || activity.carTypeStr == "平地机" -> {
                // These three types share one free-text field for a model, so the unit label
                // beside it is hidden.
                activity.carType1Layout!!.visibility = View.GONE
                activity.carType2Layout!!.visibility = View.GONE
                activity.carType3Layout!!.visibility = View.VISIBLE
                activity.tvType3Title!!.text = "型号："
                // The ?. means a null carType3 skips only the hint, unlike the !! accesses around
                // it.
                activity.carType3?.hint = "输入车辆型号"
                activity.tvType3DanweiLifang!!.visibility = View.GONE
                activity.carLongWideLayout!!.visibility = View.GONE
            }
            // These two reuse the carType3 field for tonnage with a unit label; title, hint and
            // label are all rewritten because another branch may have left different text in them.
            activity.carTypeStr == "自卸吊" || activity.carTypeStr == "压路机" -> {
                activity.carType1Layout!!.visibility = View.GONE
                activity.carType2Layout!!.visibility = View.GONE
                activity.carType3Layout!!.visibility = View.VISIBLE
                activity.tvType3Title!!.text = "吨位："
                activity.carType3?.hint = "输入车辆吨位"
                activity.tvType3DanweiLifang!!.text = "吨位"
                activity.tvType3DanweiLifang!!.visibility = View.VISIBLE
                activity.carLongWideLayout!!.visibility = View.GONE
            }
            // Same field once more, now for a volume with a cubic-metre unit label.
            activity.carTypeStr == "洒水车" -> {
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
    }

    /**
     * Having nothing selected leaves the current layout as it is.
     */
    override fun onNothingSelected(adapterView: AdapterView<*>) {

    }
}

/*
 * Picks which vehicle detail inputs LaunchCarsActivity shows whenever a car type is chosen in its
 * carType spinner. The chosen label is copied into activity.carTypeStr and compared against fixed
 * strings; each matching branch sets the visibility of the sub-type spinner layouts, the
 * length/width layout and the carType3 entry row. Some branches also give carType1 one of the
 * injected adapters together with a new listener that receives this object. Every view is reached
 * with !!, so the activity must have bound its views before the first selection arrives.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.text.InputType
import android.view.View
import android.widget.AdapterView

import com.zalteno.wuliu.custom_view.Custom_SipnnerAdapter

// Shows the input fields and sub-type spinner that fit the selected car type.
class CarTypeItemSelectedListener(val activity: LaunchCarsActivity,
                                  private val carType1Adapter: Custom_SipnnerAdapter,
                                  val carType2Adapter: Custom_SipnnerAdapter,
                                  private val carType3Adapter: Custom_SipnnerAdapter,
                                  private val carType4Adapter: Custom_SipnnerAdapter,
                                  private val carType5Adapter: Custom_SipnnerAdapter,
                                  private val carType6Adapter: Custom_SipnnerAdapter
                                    ): AdapterView.OnItemSelectedListener {
    /**
     * The text is read from activity.carType, not from the position argument. A label that matches
     * no branch updates carTypeStr and leaves every view as it was.
     */
    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
        activity.carTypeStr = activity.carType!!.selectedItem.toString()
        // "普通车" and "翻斗车" use no sub-type spinner and show both length and width. carsWide is set
        // visible again here because the spinner branches below hide it.
        if(activity.carTypeStr == "普通车" || activity.carTypeStr == "翻斗车"){
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            activity.carsLong!!.visibility = View.VISIBLE
            activity.carsWide!!.visibility = View.VISIBLE
        }else if(activity.carTypeStr == "吊车"){
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.GONE
            activity.carType1!!.adapter = carType1Adapter
            // Each time a car type is picked, a new listener object replaces the one left by the
            // previous pick.
            activity.carType1!!.onItemSelectedListener = CarType1Listener(this)
        }else if(activity.carTypeStr == "微型车"){
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            activity.carsWide!!.visibility = View.GONE

            activity.carType1!!.adapter = carType3Adapter
            activity.carType1!!.onItemSelectedListener = CarType1Listener2(this)
        }else if(activity.carTypeStr == "中型车"){
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            activity.carsWide!!.visibility = View.GONE

            activity.carType1!!.adapter = carType4Adapter
            activity.carType1!!.onItemSelectedListener = CarType1Listener3(this)
        }else if(activity.carTypeStr == "牵引车"){
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.VISIBLE
            activity.carsWide!!.visibility = View.GONE

            activity.carType1!!.adapter = carType5Adapter
            activity.carType1!!.onItemSelectedListener = CarType1Listener4(this)
        }else if (activity.carTypeStr == "压路机"){
            activity.carType1Layout!!.visibility = View.VISIBLE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.VISIBLE
            activity.carLongWideLayout!!.visibility = View.GONE
            activity.carsWide!!.visibility = View.GONE

            activity.carType1!!.adapter = carType6Adapter
            activity.carType1!!.onItemSelectedListener = CarType1Listener5(this)
            activity.tvType3Title!!.text = "吨位："
            // The hint is set through ?.let, so a null carType3 is skipped instead of throwing as
            // the !! calls around it would.
            activity.carType3?.let {
                it.hint = "输入车辆吨位"
            }
            activity.tvType3DanweiLifang!!.text = "吨"
            activity.tvType3DanweiLifang!!.visibility = View.VISIBLE
        }else if (activity.carTypeStr == "铲车" || activity.carTypeStr == "挖机" || activity.carTypeStr == "平地机"){
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.VISIBLE
            activity.tvType3Title!!.text = "型号："
            // TYPE_CLASS_TEXT lets the model entry take letters as well as digits. The other
            // branches leave inputType unchanged, so it carries over to later picks.
            activity.carType3!!.inputType = InputType.TYPE_CLASS_TEXT
            activity.carType3?.let {
                it.hint = "输入车辆型号"
            }
            // The unit label is hidden here. The types that show a unit make it visible again
            // when they are picked.
            activity.tvType3DanweiLifang!!.visibility = View.GONE
            activity.carLongWideLayout!!.visibility = View.GONE

        } else if (activity.carTypeStr == "自卸吊"){
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.VISIBLE
            activity.tvType3Title!!.text = "吨位："
            activity.carType3?.let {
                it.hint = "输入车辆吨位"
            }
            activity.tvType3DanweiLifang!!.text = "吨位"
            activity.tvType3DanweiLifang!!.visibility = View.VISIBLE

            activity.carLongWideLayout!!.visibility = View.GONE
        }else if (activity.carTypeStr == "洒水车"){
            activity.carType1Layout!!.visibility = View.GONE
            activity.carType2Layout!!.visibility = View.GONE
            activity.carType3Layout!!.visibility = View.VISIBLE
            activity.tvType3Title!!.text = "立方："
            activity.carType3?.let {
                it.hint = "输入车辆立方"
            }
            activity.tvType3DanweiLifang!!.text = "立方米"
            activity.tvType3DanweiLifang!!.visibility = View.VISIBLE
            activity.carLongWideLayout!!.visibility = View.GONE
        }
    }

    /**
     * Nothing is reset when the selection clears, so the views keep the state of the last pick.
     */
    override fun onNothingSelected(adapterView: AdapterView<*>) {
        return
    }

}

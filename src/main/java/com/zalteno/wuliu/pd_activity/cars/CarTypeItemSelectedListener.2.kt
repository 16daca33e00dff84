/*
 * Reacts to a choice in LaunchCarsActivity's main vehicle-category spinner (carType) by storing
 * its text in activity.carTypeStr and reshaping the form around it. Depending on the category, it
 * shows or hides the sub-type, length/width and free-text layouts. It may also load one of the
 * injected adapters into carType1 and attach a listener that copies the sub-type choice into
 * type1Str, or relabel the carType3 input with a new title, hint and unit. The activity's views
 * must already be assigned when the first selection arrives, since every branch dereferences them
 * with !!.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.view.View
import android.widget.AdapterView

import com.zalteno.wuliu.custom_view.Custom_SipnnerAdapter

/**
 * The adapters are only stored; which one carType1 receives is decided per category inside
 * onItemSelected.
 */
class CarTypeItemSelectedListener(private val activity: LaunchCarsActivity,
                                  private val carType1Adapter: Custom_SipnnerAdapter,
                                  private val carType2Adapter: Custom_SipnnerAdapter,
                                  private val carType3Adapter: Custom_SipnnerAdapter,
                                  private val carType4Adapter: Custom_SipnnerAdapter,
                                  private val carType5Adapter: Custom_SipnnerAdapter): AdapterView.OnItemSelectedListener{
    override fun onNothingSelected(adapterView: AdapterView<*>) {
    }
    /**
     * Branches match on exact string equality, so a category matching none of them leaves every
     * layout as the previous selection left it. For example, picking "吊车" after "普通车" shows
     * carType1Layout and hides carLongWideLayout.
     */
    override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
        // The label comes from the spinner's selectedItem rather than from the position i, and
        // every branch below compares this text.
        activity.carTypeStr=activity.carType!!.selectedItem.toString()
        if(activity.carTypeStr=="普通车"){//车型大类
            activity.carType1Layout!!.visibility= View.GONE
            activity.carType2Layout!!.visibility=View.GONE
            activity.carType3Layout!!.visibility=View.GONE
            activity.carLongWideLayout!!.visibility=View.VISIBLE
            activity.carsWide!!.visibility=View.VISIBLE//宽在普通车时显示，其余隐藏
            // Setting both fields visible here also restores them after a mini, medium or tractor
            // choice has hidden the width.
            activity.carsLong!!.visibility= View.VISIBLE
        }else if(activity.carTypeStr=="吊车"){
            activity.carType1Layout!!.visibility=View.VISIBLE
            activity.carType2Layout!!.visibility=View.GONE
            activity.carType3Layout!!.visibility=View.GONE
            activity.carLongWideLayout!!.visibility=View.GONE
            // Unlike the mini, medium and tractor branches, this sub-type list gets a separate
            // CarType1ItemSelectedListener built from this listener rather than an inline one.
            activity.carType1!!.adapter=carType1Adapter// 重新加载子车型列表
            // 设置spinner的事件监听
            activity.carType1!!.onItemSelectedListener=CarType1ItemSelectedListener(this)
        }else if(activity.carTypeStr=="微型车"){
            activity.carType1Layout!!.visibility=View.VISIBLE
            activity.carType2Layout!!.visibility=View.GONE
            activity.carType3Layout!!.visibility=View.GONE
            activity.carLongWideLayout!!.visibility=View.VISIBLE
            activity.carsWide!!.visibility=View.GONE//宽在微型，中型，牵引车时隐藏
            activity.carType1!!.adapter=carType3Adapter// 重新加载子车型列表
            // The listener is attached after the adapter and replaces whatever listener an earlier
            // category left on carType1; from then on each carType1 choice is copied into
            // type1Str.
            activity.carType1!!.onItemSelectedListener=object :AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    activity.type1Str=activity.carType1!!.selectedItem.toString()
                }

            }
        }else if(activity.carTypeStr=="中型车"){
            activity.carType1Layout!!.visibility=View.VISIBLE
            activity.carType2Layout!!.visibility=View.GONE
            activity.carType3Layout!!.visibility=View.GONE
            activity.carLongWideLayout!!.visibility=View.VISIBLE
            activity.carsWide!!.visibility=View.GONE//宽在微型，中型，牵引车时隐藏
            // Same pattern as the mini branch, with carType4Adapter feeding the sub-type list.
            activity.carType1!!.adapter=carType4Adapter// 重新加载子车型列表
            activity.carType1!!.onItemSelectedListener=object :AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    activity.type1Str=activity.carType1!!.selectedItem.toString()
                }

            }
        }else if(activity.carTypeStr=="牵引车"){
            activity.carType1Layout!!.visibility=View.VISIBLE
            activity.carType2Layout!!.visibility=View.GONE
            activity.carType3Layout!!.visibility=View.GONE
            activity.carLongWideLayout!!.visibility=View.VISIBLE
            activity.carsWide!!.visibility=View.GONE//宽在微型，中型，牵引车时隐藏
            // Same pattern again, with carType5Adapter as the sub-type list.
            activity.carType1!!.adapter=carType5Adapter// 重新加载子车型列表
            activity.carType1!!.onItemSelectedListener=object :AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    activity.type1Str=activity.carType1!!.selectedItem.toString()
                }

            }
        }else if(activity.carTypeStr=="铲车"||activity.carTypeStr=="挖机"||activity.carTypeStr=="平地机"){
            // These three categories swap the sub-type spinners for the free-text carType3 field;
            // its title and hint are rewritten on each selection because the tonnage and volume
            // branches below reuse the same views.
            activity.carType1Layout!!.visibility=View.GONE
            activity.carType2Layout!!.visibility=View.GONE
            activity.carType3Layout!!.visibility= View.VISIBLE
            activity.tvType3Title!!.text="型号："
            activity.carType3?.hint="输入车辆型号"
            activity.tvType3DanweiLifang!!.visibility= View.GONE//型号时后单位不显示
            activity.carLongWideLayout!!.visibility=View.GONE

        }else if(activity.carTypeStr=="自卸吊"||activity.carTypeStr=="压路机"){
            activity.carType1Layout!!.visibility=View.GONE
            activity.carType2Layout!!.visibility=View.GONE
            activity.carType3Layout!!.visibility= View.VISIBLE
            // Same field as above, now labelled for tonnage; the unit label is rewritten and shown
            // again, since a model branch may have hidden it.
            activity.tvType3Title!!.text="吨位："
            activity.carType3?.hint="输入车辆吨位"
            activity.tvType3DanweiLifang!!.text="吨位"//依据对应车型显示单位
            activity.tvType3DanweiLifang!!.visibility= View.VISIBLE
            activity.carLongWideLayout!!.visibility=View.GONE

        }else if(activity.carTypeStr=="洒水车"){
            activity.carType1Layout!!.visibility=View.GONE
            activity.carType2Layout!!.visibility=View.GONE
            activity.carType3Layout!!.visibility= View.VISIBLE
            // Volume is entered in cubic metres; as with tonnage, both the unit label's text and
            // its visibility are reset.
            activity.tvType3Title!!.text="立方："
            activity.carType3?.hint="输入车辆立方"
            activity.tvType3DanweiLifang!!.text="立方米"
            activity.tvType3DanweiLifang!!.visibility= View.VISIBLE
            activity.carLongWideLayout!!.visibility=View.GONE
        }
    }
}

/*
 * Click listener that closes the popup, then reads the current position of each of the three
 * shared PopUtils wheels. It turns each position into the string at that index of the matching
 * shared array and hands all three strings to the callback in one call.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

class PopProVinceCityAreaChoose4 : View.OnClickListener {

    private var mPopupWindow : PopupWindow ?= null
    private var callBack : PopUtils.ProVinceCityAreaCallBack ?= null

    constructor(mPopupWindow: PopupWindow, callBack: PopUtils.ProVinceCityAreaCallBack){
        this.mPopupWindow = mPopupWindow
        this.callBack = callBack
    }

    override fun onClick(view: View?) {
        mPopupWindow!!.dismiss()

        // Each wheel position indexes the array with the same number, so both must hold the same
        // items or the lookup throws.
        val provinceIndex = PopUtils.data_1!!.currentItemPosition
        val province = PopUtils.Arraydata_1[provinceIndex]
        val cityIndex = PopUtils.data_2!!.currentItemPosition
        val city = PopUtils.Arraydata_2[cityIndex]
        val areaIndex = PopUtils.data_3!!.currentItemPosition
        val area = PopUtils.Arraydata_3[areaIndex]

        // The values are sent in wheel order: province (data_1), then city (data_2), then area (data_3).
        callBack!!.proVinceCityArea(province,city,area)

    }
}

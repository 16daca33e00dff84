/*
 * Click listener that closes the popup and reads year, month and day labels from the three shared
 * PopUtils wheels and arrays. It sends them to the callback as one hyphen-joined string.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

class PopYMD4 : View.OnClickListener {

    private var mPopupWindow : PopupWindow ?= null
    private var callBack : PopUtils.TimeCallBack ?= null

    constructor(mPopupWindow: PopupWindow, callBack: PopUtils.TimeCallBack){
        this.mPopupWindow = mPopupWindow
        this.callBack = callBack
    }

    override fun onClick(view: View?) {
        mPopupWindow!!.dismiss()

        val yearIndex = PopUtils.data_1!!.currentItemPosition
        val yearText = PopUtils.Arraydata_1[yearIndex]
        val monthIndex = PopUtils.data_2!!.currentItemPosition
        val monthText = PopUtils.Arraydata_2[monthIndex]
        val dayIndex = PopUtils.data_3!!.currentItemPosition
        val dayText = PopUtils.Arraydata_3[dayIndex]

        // Each label is split on its unit character and only the text before it is kept; for
        // example, "3月" gives "3".
        val yearParts = yearText.split("年")
        val monthParts = monthText.split("月")
        val dayParts = dayText.split("日")

        var month = monthParts[0]
        var day = dayParts[0]
        // Values up to 9 get a leading zero, so "3" becomes "03" while "12" stays; a part that is
        // not an integer makes toInt throw.
        if(monthParts[0].toInt()<=9){
            month = "0"+ monthParts[0]
        }
        if(dayParts[0].toInt() <= 9){
            day = "0"+ dayParts[0]
        }

        var date = yearParts[0] + "-" + month + "-" + day

        callBack!!.confrim(date)
    }
}

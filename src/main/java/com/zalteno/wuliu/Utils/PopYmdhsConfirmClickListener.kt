/*
 * Handles the confirm button of a five-wheel date and time popup. It closes the popup, then reads
 * the selected label from each shared PopUtils wheel, strips the unit character and passes one
 * zero-padded "year-MM-dd HH:mm" string to the callback.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

class PopYmdhsConfirmClickListener(private val mPopupWindow: PopupWindow, private val callBack: PopUtils.TimeCallBack): View.OnClickListener{
    override fun onClick(v: View?) {
        mPopupWindow.dismiss()

        val year = PopUtils.Arraydata_1[PopUtils.data_1!!.currentItemPosition]
        val month = PopUtils.Arraydata_2[PopUtils.data_2!!.currentItemPosition]
        val day= PopUtils.Arraydata_3[PopUtils.data_3!!.currentItemPosition]
        val hour = PopUtils.Arraydata_4[PopUtils.data_4!!.currentItemPosition]
        val minute = PopUtils.Arraydata_5[PopUtils.data_5!!.currentItemPosition]
        // split keeps the text before the unit character, so a label such as "3月" gives ["3", ""],
        // and index 0 holds the bare number.
        val year_= year.split("年")
        val month_ = month.split("月")
        val day_ = day.split("日")
        val hour_ = hour.split("时")
        val minute_ = minute.split("分")

        var monthStr = month_[0]
        var dayStr = day_[0]
        var hourStr = hour_[0]
        var minuteStr = minute_[0]

        // pad single-digit values with a leading zero
        if( month_[0].toInt()<=9){
            monthStr = "0"+month_[0]
        }

        if( day_[0].toInt()<=9){
            dayStr = "0"+day_[0]
        }

        if( hour_[0].toInt()<=9){
            hourStr = "0"+hour_[0]
        }

        if( minute_[0].toInt()<=9){
            minuteStr = "0"+minute_[0]
        }

        // For example, month 3, day 7, hour 9 and minute 15 become 03, 07, 09 and 15, giving
        // "year-03-07 09:15"; the year is used unpadded.
        callBack.confrim(year_[0]+"-"+monthStr+"-"+dayStr+" "+hourStr+":"+minuteStr)
    }
}

package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

internal class TimeChooseConfirmListener(private val mPopupWindow: PopupWindow, private val callBack: PopUtils.TimeCallBack):View.OnClickListener{
    override fun onClick(view: View?) {
        mPopupWindow.dismiss()
        val position_1 = PopUtils.data_1!!.currentItemPosition
        val hour: String = PopUtils.Arraydata_1[position_1]
        val position_2 = PopUtils.data_2!!.currentItemPosition
        val minute: String = PopUtils.Arraydata_2[position_2]
        // Items look like "9时" and "5分"; the number before the unit suffix is kept.
        val strings_1 = hour.split("时")
        val strings_2 = minute.split("分")
        val hour_temp = strings_1[0]
        val minute_temp = strings_2[0]
        // Zero-pads single digits, so 9时 and 5分 become "09:05"; a non-numeric prefix makes toInt
        // throw.
        val hour_ = if (strings_1[0].toInt() <= 9) {
            "0" + strings_1[0]
        } else {
            hour_temp
        }
        val minute_ = if (strings_2[0].toInt() <= 9) {
            "0" + strings_2[0]
        } else {
            minute_temp
        }
        callBack.confrim(hour_ + ":" + minute_)

    }

}

/*
 * Confirm handler for an hour/minute picker. It closes the popup, reads both wheel indexes from
 * PopUtils' shared fields and lists, and hands a zero-padded "HH:MM" string to `confrim`.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

internal class TimeChooseConfirmListener(private val mPopupWindow: PopupWindow, private val callBack: PopUtils.TimeCallBack):View.OnClickListener{
    override fun onClick(view: View?) {
        mPopupWindow.dismiss()
        // Both data_1 and data_2 must be set before a click, or the `!!` throws.
        val hourPosition = PopUtils.data_1!!.currentItemPosition
        val hour: String = PopUtils.Arraydata_1[hourPosition]
        val minutePosition = PopUtils.data_2!!.currentItemPosition
        val minute: String = PopUtils.Arraydata_2[minutePosition]
        // Each label is split on its suffix character, and the leading part must parse as an
        // integer or `toInt` throws.
        val hourParts = hour.split("时")
        val minuteParts = minute.split("分")
        val hourNumber = hourParts[0]
        val minuteNumber = minuteParts[0]
        // Values 0 to 9 get a leading "0". For example, "7时" and "30分" give "07" and "30", so the
        // result is "07:30".
        val paddedHour = if (hourParts[0].toInt() <= 9) {
            "0" + hourParts[0]
        } else {
            hourNumber
        }
        val paddedMinute = if (minuteParts[0].toInt() <= 9) {
            "0" + minuteParts[0]
        } else {
            minuteNumber
        }
        callBack.confrim(paddedHour + ":" + paddedMinute)

    }

}

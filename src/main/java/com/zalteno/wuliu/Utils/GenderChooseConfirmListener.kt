/*
 * Confirm-button handler for a single-wheel picker. It closes the popup, takes the entry at the
 * wheel's current index, and hands that string to `sex`.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

import com.itheima.wheelpicker.WheelPicker

internal class GenderChooseConfirmListener(private val mPopupWindow: PopupWindow,
                                           private val wlGender: WheelPicker,
                                           private val arrayWlGender:ArrayList<*>,
                                           private val callBack: PopUtils.SexCallBack):View.OnClickListener{
    override fun onClick(view: View?) {
        mPopupWindow.dismiss()
        val position = wlGender.currentItemPosition
        // The list is untyped, so this cast throws if the selected entry is not a String.
        val gender = arrayWlGender[position] as String
        callBack.sex(gender)
    }

}

/*
 * Confirm-button handler for an area picker. It closes the popup, reads the wheel's current index,
 * and passes the city given at construction plus the entry at that index to `area`.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

import com.itheima.wheelpicker.WheelPicker

internal class AreaChooseConfirmListener(private val mPopupWindow: PopupWindow,
                                         private val wlGender: WheelPicker,
                                         private val arrayWlGender:ArrayList<*>,
                                         private val callBack: PopUtils.AreaCallBack,
                                         private val city:String):View.OnClickListener{
    override fun onClick(view: View?) {
        mPopupWindow.dismiss()
        val position = wlGender.currentItemPosition
        // The list is untyped, so this cast throws if the entry at that index is not a String.
        val gender = arrayWlGender[position] as String
        callBack.area(city, gender)
    }

}

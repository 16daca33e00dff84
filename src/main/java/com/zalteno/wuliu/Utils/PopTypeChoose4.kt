/*
 * Click listener that closes the popup, then passes the option string at the wheel's current
 * position to the type method of the callback.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow
import com.itheima.wheelpicker.WheelPicker

class PopTypeChoose4 : View.OnClickListener {

    private var mPopupWindow : PopupWindow ?= null
    private var typeWheel : WheelPicker? = null
    private var typeOptions : ArrayList<String>? = null
    private var callBack : PopUtils.TypeCallBack ?= null

    constructor(mPopupWindow: PopupWindow, typeWheel:WheelPicker, typeOptions:ArrayList<String>, callBack: PopUtils.TypeCallBack){
        this.mPopupWindow = mPopupWindow
        this.typeWheel = typeWheel
        this.typeOptions = typeOptions
        this.callBack = callBack
    }

    override fun onClick(view: View?) {
        mPopupWindow!!.dismiss()

        // For example, with options [A, B, C] and the wheel on position 1, the callback receives
        // B.
        val selectedIndex = typeWheel!!.currentItemPosition

        // The index must lie within typeOptions, so the wheel and the list must have the same
        // items.
        val selectedType = typeOptions!![selectedIndex]

        callBack!!.type(selectedType)
    }
}

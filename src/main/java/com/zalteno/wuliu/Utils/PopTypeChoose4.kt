package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow
import com.itheima.wheelpicker.WheelPicker

class PopTypeChoose4 : View.OnClickListener {

    private var mPopupWindow : PopupWindow ?= null
    private var wlGender : WheelPicker? = null
    private var ArraywlGender : ArrayList<String>? = null
    private var callBack : PopUtils.TypeCallBack ?= null

    constructor(mPopupWindow: PopupWindow, wlGender:WheelPicker, ArrWl:ArrayList<String>, callBack: PopUtils.TypeCallBack){
        this.mPopupWindow = mPopupWindow
        this.wlGender = wlGender
        this.ArraywlGender = ArrWl
        this.callBack = callBack
    }

    /**
     * Dismisses the popup, then passes the currently selected wheel entry to type().
     */
    override fun onClick(view: View?) {
        mPopupWindow!!.dismiss()

        val index1 = wlGender!!.currentItemPosition

        // The index must lie within ArraywlGender, so the wheel and the list must have the same
        // items.
        val value1 = ArraywlGender!![index1]

        callBack!!.type(value1)
    }
}

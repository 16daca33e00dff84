/*
 * Click listener that closes the popup, reads the wheel's current position, and sends the label
 * and the id at that same index of two parallel lists to the callback.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow
import com.itheima.wheelpicker.WheelPicker

class PopStandard4 : View.OnClickListener {

    private var mPopupWindow : PopupWindow ?= null
    private var wlGender : WheelPicker? = null
    private var list : ArrayList<String>? = null
    private var idList : ArrayList<String>? = null
    private var callBack : PopUtils.ListCallBack ?= null

    constructor(mPopupWindow: PopupWindow, wlGender:WheelPicker, list:ArrayList<String>, idList:ArrayList<String>, callBack: PopUtils.ListCallBack){
        this.mPopupWindow = mPopupWindow
        this.wlGender = wlGender
        this.list = list
        this.idList = idList
        this.callBack = callBack
    }

    override fun onClick(view: View?) {
        mPopupWindow!!.dismiss()

        // list and idList are parallel: for example, position 2 yields list[2] and idList[2], so
        // both lists must be at least as long as the wheel's item count.
        val index = wlGender!!.currentItemPosition
        val value = list!![index]
        val id = idList!![index]

        callBack!!.data(value,id)
    }
}

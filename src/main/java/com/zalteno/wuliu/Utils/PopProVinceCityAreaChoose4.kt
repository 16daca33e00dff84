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

    /**
     * The popup is dismissed first, then the three wheels are read and passed to the callback.
     */
    override fun onClick(view: View?) {
        mPopupWindow!!.dismiss()

        // Each index comes from the shared PopUtils wheel and picks from the matching shared
        // array, so each wheel and array must stay aligned.
        val index1 = PopUtils.data_1!!.currentItemPosition
        val value1 = PopUtils.Arraydata_1[index1]
        val index2 = PopUtils.data_2!!.currentItemPosition
        val value2 = PopUtils.Arraydata_2[index2]
        val index3 = PopUtils.data_3!!.currentItemPosition
        val value3 = PopUtils.Arraydata_3[index3]

        // The values are sent in wheel order: data_1, then data_2, then data_3.
        callBack!!.proVinceCityArea(value1,value2,value3)

    }
}

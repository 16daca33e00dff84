/*
 * Click listener that closes the popup and reports a fixed choice without reading any wheel: an
 * empty province, an empty city and the literal "全部" as the area.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

class PopProVinceCityAreaChoose5 : View.OnClickListener {

    private var mPopupWindow : PopupWindow ?= null
    private var callBack : PopUtils.ProVinceCityAreaCallBack ?= null

    constructor(mPopupWindow: PopupWindow, callBack: PopUtils.ProVinceCityAreaCallBack){
        this.mPopupWindow = mPopupWindow
        this.callBack = callBack
    }

    override fun onClick(view: View?) {
        mPopupWindow!!.dismiss()

        callBack!!.proVinceCityArea("","","全部")

    }
}

/*
 * Click listener that only closes the given popup; it reads no wheel and calls no callback.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

class PopProVinceCityAreaChoose3 : View.OnClickListener {

    private var mPopupWindow : PopupWindow ?= null

    constructor(mPopupWindow: PopupWindow){
        this.mPopupWindow = mPopupWindow
    }

    override fun onClick(view: View?) {
        mPopupWindow!!.dismiss()
    }
}

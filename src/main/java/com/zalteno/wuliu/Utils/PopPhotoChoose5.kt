/*
 * Click listener that only closes the given popup and reports nothing to any callback.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

class PopPhotoChoose5 : View.OnClickListener {

    private var mPopupWindow : PopupWindow ?= null

    constructor(mPopupWindow: PopupWindow){
        this.mPopupWindow = mPopupWindow
    }
    override fun onClick(view: View?) {
        mPopupWindow!!.dismiss()
    }
}

/*
 * Click listener that only closes the given popup and starts no share.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

class PopShare3 : View.OnClickListener {
    private var mpopupWindow : PopupWindow ?= null

    constructor(mpopupWindow: PopupWindow){
        this.mpopupWindow = mpopupWindow
    }

    override fun onClick(view: View?) {
        mpopupWindow!!.dismiss()
    }
}

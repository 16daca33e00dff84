/*
 * Handles cancel on the set-top popup: it dismisses the popup, calls onCancle when a callback
 * exists, then closes the keyboard.
 */
package com.zalteno.wuliu.Utils

import android.app.Activity
import android.view.View
import android.widget.PopupWindow

class SetTopCancelClickListener(
    val mpopupWindow: PopupWindow, val callBack: PopUtils.SetTopCallBack?, val ac: Activity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        mpopupWindow.dismiss()

        if (callBack != null) {
            callBack.onCancle()
        }

        Utils().closeKeyBoard(ac)
    }

}

/*
 * Single-button confirm handler that dismisses the popup first, then calls `confirm` on the
 * callback with no arguments.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

internal class OneBtnConfirmListener(private val mPopupWindow: PopupWindow,
                                     private val callBack: PopUtils.BtnCallBack):View.OnClickListener{
    override fun onClick(view: View?) {
        mPopupWindow.dismiss()
        callBack.confirm()

    }

}

/*
 * Handler for the Ali pay button that dismisses the popup, then calls `onAliPay` if a callback was
 * supplied; with a null callback it only dismisses.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

internal class PayAliListener(private val mpopupWindow: PopupWindow,
                                        private val callBack: PopUtils.PayCallBack?):View.OnClickListener{
    override fun onClick(view: View?) {
        mpopupWindow.dismiss()
        if (callBack != null) {
            callBack.onAliPay()
        }

    }

}

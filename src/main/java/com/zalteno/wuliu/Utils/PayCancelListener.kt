/*
 * Click handler for a cancel button that only dismisses its popup and reports nothing back.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

internal class PayCancelListener(private val mpopupWindow: PopupWindow):View.OnClickListener{
    override fun onClick(view: View?) {
        mpopupWindow.dismiss()
    }

}

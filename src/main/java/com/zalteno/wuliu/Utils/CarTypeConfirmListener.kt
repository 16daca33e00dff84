/*
 * Confirm-button handler for a two-wheel car picker. It closes the popup, reads each wheel's index
 * from PopUtils' shared fields, and passes the type and sub-type strings to `car`.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

internal class CarTypeConfirmListener(private val mPopupWindow: PopupWindow,
                                      private val callBack: PopUtils.CarCallBack):View.OnClickListener{
    override fun onClick(view: View?) {
        mPopupWindow.dismiss()
        // PopUtils.data_1 must be set before any click, or the `!!` throws.
        val typePosition = PopUtils.data_1!!.currentItemPosition
        val caratype: String = PopUtils.Arraydata_1[typePosition]
        var subType = ""
        // An empty second list means no sub-type wheel; subType stays an empty string.
        if (PopUtils.Arraydata_2.isNotEmpty()) {
            // Here data_2 must also be non-null, since the second list is non-empty.
            val subTypePosition = PopUtils.data_2!!.currentItemPosition
            subType = PopUtils.Arraydata_2[subTypePosition]
        }
        callBack.car(caratype, subType)

    }

}

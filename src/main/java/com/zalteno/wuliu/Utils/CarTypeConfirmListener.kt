package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

/**
 * Reads the shared wheels held on PopUtils, so they must be set before this click fires.
 */
internal class CarTypeConfirmListener(private val mPopupWindow: PopupWindow,
                                      private val callBack: PopUtils.CarCallBack):View.OnClickListener{
    override fun onClick(view: View?) {
        mPopupWindow.dismiss()
        val position_1 = PopUtils.data_1!!.currentItemPosition
        val caratype: String = PopUtils.Arraydata_1[position_1]
        var carnumber = ""
        // An empty second list means no number wheel; carnumber stays an empty string.
        if (PopUtils.Arraydata_2.isNotEmpty()) {
            val position_2 = PopUtils.data_2!!.currentItemPosition
            carnumber = PopUtils.Arraydata_2[position_2]
        }
        callBack.car(caratype, carnumber)

    }

}

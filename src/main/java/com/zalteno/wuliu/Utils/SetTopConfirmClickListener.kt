/*
 * Handles confirm on the set-top popup. If the hours field is empty, it only shows a toast and
 * leaves the popup open. Otherwise it dismisses the popup, closes the keyboard and passes the
 * entered hours as an Int to the optional callback.
 */
package com.zalteno.wuliu.Utils

import android.app.Activity
import android.view.View
import android.widget.PopupWindow
import android.widget.Toast
import com.zalteno.wuliu.View.DeleteEditView

class SetTopConfirmClickListener(
    val et_top_hours: DeleteEditView,
    val mpopupWindow: PopupWindow,
    val ac: Activity,
    val callBack: PopUtils.SetTopCallBack?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (et_top_hours.text == null || et_top_hours.text.toString() == "") {
            Toast.makeText(ac, " 请输入需要置顶的时间！", Toast.LENGTH_SHORT).show()
        } else {
            mpopupWindow.dismiss()
            Utils().closeKeyBoard(ac)

            if (callBack != null) {
                callBack.onSetTopPay(et_top_hours.text.toString().toInt())
            }
        }

    }

}

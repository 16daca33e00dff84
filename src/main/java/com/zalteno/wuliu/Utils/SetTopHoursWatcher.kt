/*
 * After each edit of the hours field, sets the displayed price to the entered hours times the
 * setTopMoney value stored in SPUtils. It also resets the field to leftTopHours or to 1 when the
 * entry falls outside that range.
 */
package com.zalteno.wuliu.Utils

import android.app.Activity
import android.text.Editable
import android.widget.TextView
import android.widget.Toast
import com.zalteno.wuliu.View.DeleteEditView
import com.zalteno.wuliu.extension.to2DigitsString

class SetTopHoursWatcher(
    val et_top_hours: DeleteEditView,
    val tv_price: TextView,
    val leftTopHours: Int,
    val ac: Activity
) : DeleteEditView.CustomTextWatcher {

    override fun afterTextChanged(s: Editable?) {
        if (et_top_hours.text != null && et_top_hours.text.toString() != "") {
            // The price uses the text before any reset; for example, 3 hours at a stored rate of
            // 2.5 gives 7.5 before to2DigitsString formats it.
            tv_price.text = (et_top_hours.text.toString().toInt() * SPUtils.getShareString("setTopMoney")
                .toDouble()).to2DigitsString()
            if (et_top_hours.text.toString().toInt() > leftTopHours) {
                et_top_hours.setText(leftTopHours.toString())
                Toast.makeText(ac, "当前最多置顶" + leftTopHours + "小时！", Toast.LENGTH_SHORT)
                    .show()
            }

            if (et_top_hours.text.toString().toInt() < 1) {
                et_top_hours.setText("1")
                Toast.makeText(ac, "单次置顶至少1小时！", Toast.LENGTH_SHORT).show()
            }


        } else {
            // An empty field shows a price of "0" and is not reset to 1.
            tv_price.text = "0"
        }
    }

}

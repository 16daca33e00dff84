package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

class PopYMD4 : View.OnClickListener {

    private var mPopupWindow : PopupWindow ?= null
    private var callBack : PopUtils.TimeCallBack ?= null

    constructor(mPopupWindow: PopupWindow, callBack: PopUtils.TimeCallBack){
        this.mPopupWindow = mPopupWindow
        this.callBack = callBack
    }

    /**
     * Builds a yyyy-MM-dd string from the three shared PopUtils wheels.
     */
    override fun onClick(view: View?) {
        mPopupWindow!!.dismiss()

        val index1 = PopUtils.data_1!!.currentItemPosition
        val value1 = PopUtils.Arraydata_1[index1]
        val index2 = PopUtils.data_2!!.currentItemPosition
        val value2 = PopUtils.Arraydata_2[index2]
        val index3 = PopUtils.data_3!!.currentItemPosition
        val value3 = PopUtils.Arraydata_3[index3]

        // Each value is taken as the text before its unit: "2024年" gives "2024", "3月" gives "3",
        // "5日" gives "5".
        val btRealyTime1 = value1.split("年")
        val btRealyTime2 = value2.split("月")
        val btRealyTime3 = value3.split("日")

        var mon = btRealyTime2[0]
        var day = btRealyTime3[0]
        // toInt() throws if the text before the unit is not a plain number. Values of 9 or less
        // get a leading zero, so "3" becomes "03".
        if(btRealyTime2[0].toInt()<=9){
            mon = "0"+ btRealyTime2[0]
        }
        if(btRealyTime3[0].toInt() <= 9){
            day = "0"+ btRealyTime3[0]
        }

        // For example, "2024年", "3月" and "5日" produce "2024-03-05".
        var dd = btRealyTime1[0].toString() + "-" + mon + "-" + day

        callBack!!.confrim(dd)
    }
}

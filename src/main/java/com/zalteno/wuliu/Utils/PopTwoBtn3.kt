/*
 * Confirm-button listener that closes the popup, then calls confirm on the callback, so the popup
 * is gone before the caller's action runs.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

class PopTwoBtn3 : View.OnClickListener {

    private var mPopupWindow : PopupWindow ?= null

    private var callBack : PopUtils.BtnCallBack ?= null

    //创建接口对象用于回调的时候获取值
    constructor(mPopupWindow: PopupWindow, callBack: PopUtils.BtnCallBack){
        this.mPopupWindow = mPopupWindow
        this.callBack = callBack
    }
    override fun onClick(view: View?) {
        mPopupWindow!!.dismiss()
        callBack!!.confirm()
    }
}

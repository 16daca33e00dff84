/*
 * Click listener that closes the given popup, then calls Camera on the image callback.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow

class PopPhotoChoose4 : View.OnClickListener {

    private var mPopupWindow : PopupWindow ?= null

    private var callBack : PopUtils.ImageCallBack ?= null

    //创建接口对象用于回调的时候获取值
    constructor(mPopupWindow: PopupWindow, callBack: PopUtils.ImageCallBack){
        this.mPopupWindow = mPopupWindow
        this.callBack = callBack
    }
    override fun onClick(view: View?) {
        mPopupWindow!!.dismiss()
        // Runs after dismiss, so the camera flow starts with the popup already closed.
        callBack!!.Camera()
    }
}

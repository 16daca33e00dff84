/*
 * Dismiss listener that passes 1f and the stored activity to Utils().BackgroudAlpha whenever the
 * popup closes.
 */
package com.zalteno.wuliu.Utils

import android.app.Activity
import android.widget.PopupWindow

class PopYMD1 : PopupWindow.OnDismissListener {

    private var ac: Activity? = null

    constructor(ac:Activity){
        this.ac = ac
    }

    override fun onDismiss() {
        Utils().BackgroudAlpha(1f, ac!!)
    }
}

/*
 * Dismiss listener that passes 1f and the stored activity to Utils().BackgroudAlpha whenever the
 * popup closes, by any route.
 */
package com.zalteno.wuliu.Utils

import android.widget.PopupWindow
import com.zalteno.wuliu.Base.BaseActivity

class PopShare1 : PopupWindow.OnDismissListener{

    private var ac : BaseActivity?= null

    constructor(ac : BaseActivity){
        this.ac = ac
    }

    override fun onDismiss() {
        Utils().BackgroudAlpha(1f, ac!!)
    }

}

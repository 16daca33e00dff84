/*
 * Click listener that matches PopShare4 except that it passes 1 as the second argument of
 * ShareUtils.share. On a click it restores the alpha to 1f, closes the popup, then shares the
 * stored title, content and link.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow
import com.zalteno.wuliu.Base.BaseActivity

class PopShare5 : View.OnClickListener {

    private var mpopupWindow : PopupWindow ?= null
    private var ac : BaseActivity?= null
    private var title : String ?= null
    private var content : String ?= null
    private var url : String ?= null


    constructor(ac:BaseActivity,mpopupWindow: PopupWindow,
                title : String, content : String, url : String){
        this.mpopupWindow = mpopupWindow
        this.ac = ac
        this.title = title
        this.content = content
        this.url = url
    }

    override fun onClick(view: View?) {
        Utils().BackgroudAlpha(1f, ac!!)
        mpopupWindow!!.dismiss()
        // The !! checks hold because the constructor accepts only non-null values and nothing here
        // reassigns the fields.
        ShareUtils.share(ac!!, 1, title!!, content!!,Utils.logoUrl,url!!)
    }
}

/*
 * Click listener that holds a share title, content and link. On a click it restores the background
 * alpha to 1f, closes the popup and calls ShareUtils.share with 0 as its second argument and
 * Utils.logoUrl as the image.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.PopupWindow
import com.zalteno.wuliu.Base.BaseActivity

class PopShare4 : View.OnClickListener {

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
        ShareUtils.share(ac!!, 0, title!!, content!!,Utils.logoUrl,url!!)
    }
}

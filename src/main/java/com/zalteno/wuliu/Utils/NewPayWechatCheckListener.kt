/*
 * Click handler for the WeChat radio button. When that button is checked it stores 0 in the shared
 * payType holder, and it always unchecks the Ali and balance buttons.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.RadioButton

import kotlin.jvm.internal.Ref

internal class NewPayWechatCheckListener(private val rb_ll_wechat_pay:RadioButton,
                                  private val payType: Ref.IntRef,
                                  private val rb_ll_ali_pay:RadioButton,
                                         private val rb_balance_pay:RadioButton
                                  ):View.OnClickListener{
    override fun onClick(view: View?) {
        // If the button is unchecked, payType keeps whatever another listener stored.
        if (rb_ll_wechat_pay.isChecked){
            payType.element = 0
        }
        rb_ll_ali_pay.isChecked = false
        rb_balance_pay.isChecked = false
    }

}

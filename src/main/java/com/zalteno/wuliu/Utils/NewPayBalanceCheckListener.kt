/*
 * Click handler for the balance radio button. When that button is checked it stores 2 in the
 * shared payType holder, and it always unchecks the Ali and WeChat buttons.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.RadioButton

import kotlin.jvm.internal.Ref

internal class NewPayBalanceCheckListener(private val rb_balance_pay:RadioButton,
                                  private val payType: Ref.IntRef,
                                  private val rb_ll_ali_pay:RadioButton,
                                          private val rb_ll_wechat_pay:RadioButton
                                  ):View.OnClickListener{
    override fun onClick(view: View?) {
        // An unchecked button leaves payType as it was; for example, 0 from the WeChat listener
        // stays in place.
        if (rb_balance_pay.isChecked){
            payType.element = 2
        }
        rb_ll_ali_pay.isChecked = false
        rb_ll_wechat_pay.isChecked = false
    }

}

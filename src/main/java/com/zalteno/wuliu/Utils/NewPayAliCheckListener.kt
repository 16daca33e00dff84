/*
 * Click handler for one of three payment radio buttons. When the Ali button is checked it writes 1
 * into the shared payType holder, and it always unchecks the other two buttons.
 */
package com.zalteno.wuliu.Utils

import android.view.View
import android.widget.RadioButton

import kotlin.jvm.internal.Ref

internal class NewPayAliCheckListener(private val rb_ll_ali_pay:RadioButton,
                                      private val payType: Ref.IntRef,
                                      private val rb_ll_wechat_pay:RadioButton,
                                      private val rb_balance_pay:RadioButton
):View.OnClickListener {
    override fun onClick(view: View?) {
        // If the button is not checked, payType keeps its previous value.
        if (rb_ll_ali_pay.isChecked){
            payType.element = 1
        }
        rb_ll_wechat_pay.isChecked = false
        rb_balance_pay.isChecked = false
    }

}

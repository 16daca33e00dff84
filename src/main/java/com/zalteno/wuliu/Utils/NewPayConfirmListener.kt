/*
 * Confirm handler for the payment popup. It dismisses the popup, closes the keyboard, then
 * dispatches on the payType value that the three check listeners write into the same holder.
 */
package com.zalteno.wuliu.Utils

import android.app.Activity
import android.view.View
import android.widget.PopupWindow

import kotlin.jvm.internal.Ref

internal class NewPayConfirmListener(private  val mpopupWindow: PopupWindow,
                                       private val ac:Activity,
                                       private val payType: Ref.IntRef,
                                       private val callBack: PopUtils.NewPayCallBack?):View.OnClickListener{
    override fun onClick(view: View?) {
        mpopupWindow.dismiss()
        //关闭软键盘
        Utils().closeKeyBoard(ac)
        // Values 0, 1 and 2 call `onWechayPay`, `onAliPay` and `onBalancePay` respectively. Any
        // other value, or a null callBack, makes no call; for example, 2 set by the balance
        // listener calls `onBalancePay`.
        when(payType.element){
            0->{
                if (callBack != null) {
                    callBack.onWechayPay()
                }
            }
            1->{
                if (callBack != null) {
                    callBack.onAliPay()
                }
            }
            2->{
                if (callBack != null) {
                    callBack.onBalancePay()
                }
            }
        }

    }

}

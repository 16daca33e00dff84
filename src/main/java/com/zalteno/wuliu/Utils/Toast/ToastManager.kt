package com.zalteno.wuliu.Utils.Toast

import com.hjq.toast.ToastUtils

/**
 * Short toasts through hjq ToastUtils, which ProjectApplication initialises at start.
 */
object ToastManager {
    @JvmStatic
    fun showShortToast(message: String) {
        ToastUtils.show(message)
    }
}

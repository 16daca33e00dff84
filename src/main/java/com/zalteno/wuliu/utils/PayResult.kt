package com.zalteno.wuliu.utils

import android.text.TextUtils

/**
 * The map that Alipay's PayTask.payV2 returns: resultStatus ("9000" means paid), result (the
 * signed reply to check) and memo (the reason shown to the user).
 */
class PayResult(rawResult: Map<String, String>?) {
    var resultStatus: String? = null
        private set
    var result: String? = null
        private set
    var memo: String? = null
        private set

    init {
        if (rawResult != null) {
            for (key in rawResult.keys) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult[key]
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult[key]
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult[key]
                }
            }
        }
    }
}

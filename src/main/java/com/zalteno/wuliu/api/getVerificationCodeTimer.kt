package com.zalteno.wuliu.api

import android.os.CountDownTimer
import android.os.Handler

/**
 * The resend countdown of the register and find-password screens. Each second it posts
 * IN_RUNNING with the seconds left as the button text; at the end it posts END_RUNNING with the
 * button's own text, and the screen enables the button again.
 */
class getVerificationCodeTimer(millisInFuture: Long, countDownInterval: Long, private val handler: Handler?) :
        CountDownTimer(millisInFuture, countDownInterval) {

    companion object {
        const val IN_RUNNING = 1001
        const val END_RUNNING = 1002
    }

    override fun onTick(millisUntilFinished: Long) {
        handler?.obtainMessage(IN_RUNNING, "${millisUntilFinished / 1000}秒后重发")?.sendToTarget()
    }

    override fun onFinish() {
        handler?.obtainMessage(END_RUNNING, "获取验证码")?.sendToTarget()
    }
}

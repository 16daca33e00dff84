package com.zalteno.wuliu.api

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder

/**
 * Runs the one-minute resend countdown once a code has been sent. The screen hands in its
 * Handler first (setHandler) and starts the service; stopping the service stops the countdown.
 */
class getVerificationCodeService : Service() {

    companion object {
        private var mHandler: Handler? = null

        fun setHandler(handler: Handler) {
            mHandler = handler
        }
    }

    private var mCodeTimer: getVerificationCodeTimer? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mCodeTimer?.cancel()
        mCodeTimer = getVerificationCodeTimer(60 * 1000L, 1000L, mHandler)
        mCodeTimer!!.start()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        mCodeTimer?.cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}

/*
 * Service that returns START_STICKY from every start command, so the system may recreate it after
 * killing it; onBind returns null, so it cannot be bound.
 */
package com.zalteno.wuliu.Utils.Keep

import android.app.Service
import android.content.Intent
import android.os.IBinder

class KeepService : Service() {
    companion object {
        private const val ALARM_INTERVAL = 2 * 60 * 1000
        //前台服务的通知 ID 为 273
        var FORE_SERVICE_ID = 0x111
            private set

        val WAKE_REQUEST_CODE = 0
    }
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return Service.START_STICKY
    }
}

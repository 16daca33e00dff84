package com.zalteno.wuliu.Utils.DeviceIdUtils.SecondWay

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager

/**
 * The telephony device id (IMEI/MEID). Needs READ_PHONE_STATE; throws when the system refuses it
 * or has none.
 */
object SecondDeviceIdUtils {

    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telephonyManager.deviceId ?: throw IllegalStateException("no device id")
    }
}

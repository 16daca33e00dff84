package com.zalteno.wuliu.Utils.DeviceIdUtils.FirstWay

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

import java.util.UUID

/**
 * A stable id for this device and app signer: a name-based UUID of Settings.Secure.ANDROID_ID.
 * Throws when the system gives no ANDROID_ID.
 */
object FirstDeviceIdUtils {

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getUUID(context: Context): UUID {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: throw IllegalStateException("ANDROID_ID is not available")
        return UUID.nameUUIDFromBytes(androidId.toByteArray(Charsets.UTF_8))
    }
}

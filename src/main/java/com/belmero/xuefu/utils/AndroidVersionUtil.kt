/*
 * Reads the device's API level once and exposes one Boolean per listed Android release, true when
 * the running system is that release or newer, so callers test a flag instead of comparing
 * SDK_INT.
 */
package com.belmero.xuefu.utils

import android.os.Build

object AndroidVersionUtil {

    val HAS_SDKVERSION_8: Boolean
    val HAS_SDKVERSION_9: Boolean
    val HAS_SDKVERSION_11: Boolean
    val HAS_SDKVERSION_14: Boolean
    val HAS_SDKVERSION_16: Boolean
    val HAS_SDKVERSION_17: Boolean
    val HAS_SDKVERSION_18: Boolean
    val HAS_SDKVERSION_19: Boolean
    val HAS_SDKVERSION_21: Boolean
    val HAS_SDKVERSION_23: Boolean
    val HAS_SDKVERSION_24: Boolean

    /**
     * Runs once, on first access to the object, so every flag stays fixed for the process's
     * lifetime.
     */
    init {
        val curVersion = android.os.Build.VERSION.SDK_INT

        // Each flag is a minimum check: on an API 23 device, HAS_SDKVERSION_23 and all lower flags
        // are true, and HAS_SDKVERSION_24 is false.
        HAS_SDKVERSION_8 = curVersion >= Build.VERSION_CODES.FROYO
        HAS_SDKVERSION_9 = curVersion >= Build.VERSION_CODES.GINGERBREAD
        HAS_SDKVERSION_11 = curVersion >= Build.VERSION_CODES.HONEYCOMB
        HAS_SDKVERSION_14 = curVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
        HAS_SDKVERSION_16 = curVersion >= Build.VERSION_CODES.JELLY_BEAN
        HAS_SDKVERSION_17 = curVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1
        HAS_SDKVERSION_18 = curVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2
        HAS_SDKVERSION_19 = curVersion >= Build.VERSION_CODES.KITKAT
        HAS_SDKVERSION_21 = curVersion >= Build.VERSION_CODES.LOLLIPOP
        HAS_SDKVERSION_23 = curVersion >= Build.VERSION_CODES.M
        HAS_SDKVERSION_24 = curVersion >= Build.VERSION_CODES.N
    }

}

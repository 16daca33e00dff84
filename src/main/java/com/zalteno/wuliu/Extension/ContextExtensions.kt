/*
 * Android Context helpers for reading the status bar height, opening this app's store page and
 * starting activities with a configured Intent.
 */
package com.zalteno.wuliu.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

public fun Context.getStatusBarHeight(): Int {
    var result = 0

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        val resourceId = this.resources.getIdentifier("status_bar_height", "dimen", "android")
        // An id of 0 means the dimension wasn't found, so 0 is returned.
        if (resourceId > 0) {
            result = this.resources.getDimensionPixelSize(resourceId)
        }
    }

    return result
}

public fun Context.gotoMarket() {
    // Failures such as no app handling the market scheme are caught and printed.
    try {
        val uri = Uri.parse("market://details?id=" + this.packageName)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        this.startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

public inline fun Context.intentTo(cls: Class<*>,
                                   rerequstCode: Int = -1,
                                   func: Intent.() -> Unit) {
    var isActivity = true
    val intent = Intent(this, cls)

    // A non-Activity context needs NEW_TASK to start an activity; the caller's block runs
    // afterwards, so it can change the flags.
    if (!(this is Activity)) {
        isActivity = false
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    func(intent)
    // A code of -1 or a non-Activity context starts without a result.
    if (rerequstCode != -1 && isActivity) {
        (this as Activity).startActivityForResult(intent, rerequstCode)
    } else {
        this.startActivity(intent)
    }
}

package com.zalteno.wuliu.APKUpdate

import android.app.Activity
import com.zalteno.wuliu.Base.DownLoadUtils

/**
 * The optional app update of the pd screens: downloads the apk with DUtil and hands it to the
 * package installer through the app's file provider (DownLoadUtils does both).
 */
object UpdateService {
    @JvmStatic
    fun startUpdate(activity: Activity, url: String, fileName: String) {
        DownLoadUtils().download(activity, url, fileName.removeSuffix(".apk"), "com.zalteno.wuliu.file.provider")
    }
}

/*
 * Sets up the app process: it starts Fresco and records the application context in a static field
 * during onCreate.
 */
package com.zalteno.wuliu.utils.WLApplication

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.multidex.MultiDexApplication
import com.facebook.drawee.backends.pipeline.Fresco

class WLApplication : MultiDexApplication() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        var instance: Context? = null
    }

    /**
     * This is a per-object field, so getInstance needs an existing reference to the application.
     */
    var mInstance: WLApplication? = null


    override fun onCreate() {
        //fresco对安卓4.0以下没做兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Fresco.initialize(applicationContext)
        }

        super.onCreate()
        instance = applicationContext
        mInstance = this
    }

    fun getInstance(): WLApplication? {
        return mInstance
    }
}

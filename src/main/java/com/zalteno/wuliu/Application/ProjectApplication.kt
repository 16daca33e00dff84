/*
 * Sets up process-wide libraries once when the app process starts: image loading, logging, toasts,
 * status pages, crash reporting, the DbFlow database and the Mob SDK. onCreate initialises them in
 * sequence and stores the application context in the companion instance, so code without a Context
 * of its own can reach one.
 */
package com.zalteno.wuliu.Application

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

import androidx.multidex.MultiDexApplication

import com.facebook.drawee.backends.pipeline.Fresco
import com.hjq.toast.ToastUtils
import com.kingja.loadsir.core.LoadSir
import com.mob.MobSDK
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowLog
import com.raizlabs.android.dbflow.config.FlowManager
import com.tencent.bugly.crashreport.CrashReport
import com.zalteno.wuliu.Utils.Loadsir.ErrorCallback
import com.zalteno.wuliu.Utils.Loadsir.LoadingCallback
import com.zalteno.wuliu.Utils.Loadsir.TimeoutOrNoNetCallback

class ProjectApplication : MultiDexApplication() {
    @SuppressLint("ObsoleteSdkInt")
    override fun onCreate() {
        if (Build.VERSION.SDK_INT > 13) {
            Fresco.initialize(applicationContext)
        }
        super.onCreate()
        // instance stays null until this line runs, so callers outside onCreate must handle null.
        instance = applicationContext
        Logger.addLogAdapter(AndroidLogAdapter()) //初始化log打印
        //初始化ToastUtils
        ToastUtils.init(this)
        // Registers the three status pages for the whole app; a view registered later with LoadSir
        // shows LoadingCallback first.
        LoadSir.beginBuilder()
            .addCallback(ErrorCallback())//添加各种状态页
            .addCallback(LoadingCallback())
            .addCallback(TimeoutOrNoNetCallback())
            .setDefaultCallback(LoadingCallback::class.java)//设置默认状态页
            .commit();
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        initDbflow();
        MobSDK.init(this);

    }

    /**
     * 初始化Dbflow
     */
    private fun initDbflow() {
        // DbFlow has to be initialised before any of its models or queries are used, which is why
        // this runs inside onCreate.
        FlowManager.init(FlowConfig.Builder(this).build())
        //增强版的sql日志信息被打印
        FlowLog.setMinimumLoggingLevel(FlowLog.Level.V)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        var instance: Context? = null
    }
}

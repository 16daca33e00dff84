/*
 * Downloads an APK into a folder on external storage with DUtil, reports progress to an optional
 * ProgressBar, and on completion hides an optional view and starts installation. On Android O and
 * later, install checks the unknown-sources permission. Without it, install opens the settings
 * screen and registers lifecycle callbacks so that installation resumes when the same activity
 * comes back. installApk builds a view intent, using a FileProvider content URI from N on and a
 * plain file URI before that. CustomDownloadCallback turns DUtil's nullable callbacks into three
 * non-null abstract ones.
 */
package com.zalteno.wuliu.Base

import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar

import androidx.core.content.FileProvider

import com.othershe.dutil.DUtil
import com.othershe.dutil.callback.DownloadCallback
import com.zalteno.wuliu.Utils.Toast.ToastManager

import java.io.File

class DownLoadUtils {

    /**
     * provider is the FileProvider authority that installApk passes to getUriForFile.
     */
    private fun install(ac: Activity, file: File, provider: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            //先获取是否有安装未知来源应用的权限
            val haveInstallPermission = ac.packageManager.canRequestPackageInstalls()
            if (!haveInstallPermission) {//没有权限
                //弹窗，并去设置页面授权
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + ac.packageName))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ac.startActivity(intent)
                // Registered right after leaving for settings, so the next resume of ac is the
                // return from that screen.
                installWhenResumed(ac, file, provider)
            } else {//有权限
                //开始安装
                installApk(ac, file, provider)
            }

        } else {//8.0以下
            installApk(ac, file, provider)
        }
    }


    @TargetApi(Build.VERSION_CODES.O)
    private fun installWhenResumed(ac: Activity, file: File, provider: String) {
        ac.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // Resumes of other activities are ignored. The callback unregisters on the first
                // matching resume whether or not permission was granted, so refusing it ends this
                // install attempt.
                if (activity !== ac) return
                ac.application.unregisterActivityLifecycleCallbacks(this)
                if (ac.packageManager.canRequestPackageInstalls()) installApk(ac, file, provider)
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Unregisters if ac is destroyed before resuming, so the application no longer
                // holds this callback.
                if (activity === ac) ac.application.unregisterActivityLifecycleCallbacks(this)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    private fun installApk(ac: Activity, file: File, provider: String) {
        // A missing file ends the install with no intent and no message.
        if (!file.exists())
            return
        var intent = Intent(Intent.ACTION_VIEW)
        // setFlags replaces all flags; the read grant below is added afterwards with addFlags so
        // both are kept.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            val apkUri = FileProvider.getUriForFile(ac, provider, file)
            // Lets the installer read the content URI, which it could not open without this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        } else {
            val uri = Uri.fromFile(file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        }

        ac.startActivity(intent)
    }

    /**
     * For example, name "app" gives the folder <external storage>/app and the file app.apk inside
     * it.
     */
    fun download(ac: Activity, url: String, name: String,
                 provider: String, mProgressBar: ProgressBar? = null, llUpdate: View? = null) {
        val path = Environment.getExternalStorageDirectory().toString() + "/" + name
        var downloadDir = File(path)
        // mkdir makes only the last path level, under the external storage root.
        if (!downloadDir.exists()) {
            downloadDir.mkdir()
        }
        // Splits the download into 5 child tasks. The path here ends with a slash, but it names
        // the same folder created above.
        DUtil.init(ac)
                .url(url)
                .path(Environment.getExternalStorageDirectory().toString() + "/" + name + "/")
                .name(name + ".apk")
                .childTaskCount(5)
                .build()
                .start(object : CustomDownloadCallback() {
                    override fun onDownloadError(error: String) {
                        ToastManager.showShortToast(error)
                    }

                    override fun onDownloadProgress(progress: Float) {
                        // The Float is truncated toward zero, e.g. 42.9 becomes 42.
                        mProgressBar?.progress = progress.toInt()
                    }

                    override fun onDownloadFinish(file: File) {
                        // Hidden before install runs, so the view is gone even when installation
                        // first waits for permission.
                        llUpdate?.visibility = View.GONE
                        install(ac, file, provider)
                    }
                })
    }

    /**
     * Wait, cancel, pause and start are no-ops; only error, finish and progress reach subclasses.
     */
    abstract class CustomDownloadCallback : DownloadCallback {

        override fun onWait() {

        }

        override fun onError(error: String?) {
            // A null error is dropped, so onDownloadError never receives null.
            if (error != null) {
                onDownloadError(error)
            }
        }

        override fun onCancel() {

        }

        override fun onPause() {

        }

        override fun onStart(currentSize: Long, totalSize: Long, progress: Float) {

        }

        override fun onFinish(file: File?) {
            // Only a non-null file that exists reaches onDownloadFinish; any other finish is
            // ignored.
            if (null != file && file.exists()) {
                onDownloadFinish(file)
            }
        }

        override fun onProgress(currentSize: Long, totalSize: Long, progress: Float) {
            // Forwards only the progress value; currentSize and totalSize are discarded.
            onDownloadProgress(progress)
        }

        abstract fun onDownloadError(error: String)

        abstract fun onDownloadFinish(file: File)

        abstract fun onDownloadProgress(progress: Float)
    }
}

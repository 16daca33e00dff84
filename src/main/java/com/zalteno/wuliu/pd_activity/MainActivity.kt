/*
 * Hosts four fragments behind a bottom indicator, handles a double-press back exit, and asks the
 * server at startup whether the app needs updating. onCreate stores the instance in the companion,
 * shows the first fragment, binds the update panel's views, then starts the update check.
 * findViews must run before check_system because the network callback writes to those views. The
 * server's updateFlag is turned into APP_Flag, which the confirm button reads to download the
 * package in place with a progress bar, hand the URL to UpdateService, or hide the panel. Url and
 * APP_Flag are the state shared between the response callback and the click handler.
 */
package com.zalteno.wuliu.pd_activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.othershe.dutil.DUtil
import com.othershe.dutil.callback.DownloadCallback
import com.zalteno.wuliu.APKUpdate.UpdateService
import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.fragment.ViewIndicator
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import java.io.File

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : FragmentActivity(), ViewIndicator.OnIndicateListener {

    /**
     * Time of the last back press that showed the exit hint. It starts at zero, so the first press
     * always falls outside the interval.
     */
    private var mExitTime: Long = 0
    private lateinit var jindu_pb: ProgressBar
    private lateinit var jingdu_tv: TextView
    private lateinit var v: View
    /**
     * Chooses what confirm does: 0 hides the panel, 2 downloads in place and 3 delegates to
     * UpdateService. Because 0 is the default, a tap before any server answer only hides the
     * panel.
     */
    private var APP_Flag = 0
    /**
     * Download address taken from the server's data object. It stays empty until a successful
     * response arrives.
     */
    private var Url = ""
    private lateinit var cancel: Button
    private lateinit var confirm: Button
    private lateinit var update: LinearLayout
    private lateinit var content: TextView

    companion object {
        /**
         * Milliseconds within which a second back press exits.
         */
        private val INTERVAL = 2000
        /**
         * Filled by setFragmentIndicator with four fragments; indices 0 to 3 match the indicator
         * positions.
         */
        lateinit var mFragments: Array<Fragment>
        var mainActivity: MainActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pd_main)
        StatusBarCompat.setStatusBarColor(this@MainActivity, resources.getColor(R.color.white))

        mainActivity = this
        setFragmentIndicator(0)
        findViews()
        check_system()
    }

    /**
     * The activity's own listener does nothing; tab switching is handled by the anonymous listener
     * registered in setFragmentIndicator.
     */
    override fun onIndicate(v: View?, which: Int) {}

    private fun setFragmentIndicator(whichIsDefault: Int) {
        // Each lookup is forced non-null, so the layout must contain all four fragment ids or
        // onCreate throws.
        mFragments = arrayOf(
                supportFragmentManager.findFragmentById(R.id.fragment_home)!!,
                supportFragmentManager.findFragmentById(R.id.fragment_lanuch)!!,
                supportFragmentManager.findFragmentById(R.id.fragment_message)!!,
                supportFragmentManager.findFragmentById(R.id.fragment_mime)!!)
        // Hides all four and shows only the requested one in a single transaction. For example,
        // whichIsDefault 0 leaves only the home fragment visible, and an index outside 0..3
        // throws.
        supportFragmentManager.beginTransaction()
                .hide(mFragments[0])
                .hide(mFragments[1])
                .hide(mFragments[2])
                .hide(mFragments[3])
                .show(mFragments[whichIsDefault])
                .commit()
        val mIndicator = findViewById(R.id.indicator) as ViewIndicator
        // Sets the indicator's selected position through a static call so it matches the fragment
        // shown above.
        ViewIndicator.setIndicator(whichIsDefault)
        mIndicator.setOnIndicateListener(object : ViewIndicator.OnIndicateListener {
            override fun onIndicate(v: View?, which: Int) {
                // Uses the same hide-all-then-show pattern, with which coming from the tapped
                // indicator item.
                supportFragmentManager.beginTransaction()
                        .hide(mFragments[0])
                        .hide(mFragments[1])
                        .hide(mFragments[2])
                        .hide(mFragments[3])
                        .show(mFragments[which])
                        .commit()
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var using = false
        // Back is always consumed by exit and reported as false; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
        } else {
            using = super.onKeyDown(keyCode, event)
        }
        return using
    }

    fun exit() {
        // Presses at 10,000 ms and 11,500 ms differ by 1,500, which is not over 2,000, so the
        // second press exits. A press at 12,500 ms would instead show the hint again and restart
        // the window.
        if (System.currentTimeMillis() - mExitTime > INTERVAL) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            mExitTime = System.currentTimeMillis()
        } else {
            // After finishing the activity the process is killed outright; the exit call runs only
            // if killProcess returns.
            finish()
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
        }
    }

    private fun findViews() {
        update = findViewById(R.id.update) as LinearLayout
        // The update panel and progress views start hidden; check_system reveals them only when
        // the server reports an update.
        update.visibility = View.GONE

        content = findViewById(R.id.content) as TextView
        jingdu_tv = findViewById(R.id.jingdu_tv) as TextView
        jindu_pb = findViewById(R.id.jindu_pb) as ProgressBar
        jingdu_tv.visibility = View.GONE
        jindu_pb.visibility = View.GONE
        cancel = findViewById(R.id.cancel) as Button
        v = findViewById(R.id.v)
        confirm = findViewById(R.id.confirm) as Button

        cancel.setOnClickListener {
            update.visibility = View.GONE
        }
        // Receives download events for the in-place update; only progress, finish and error change
        // the UI.
        var callback = object : DownloadCallback {
            override fun onStart(currentSize: Long, totalSize: Long, progress: Float) {}

            override fun onProgress(currentSize: Long, totalSize: Long, progress: Float) {
                    Log.e("completecomplete", "complete==" + currentSize + "====total===" + totalSize)
                // Converts bytes to megabytes, so 5,242,880 bytes gives 5.0. The values are
                // printed without rounding.
                val currentMb = currentSize / 1024.0 / 1024.0
                val totalMb = totalSize / 1024.0 / 1024.0
                jingdu_tv.setText("(" + currentMb + "MB/" + totalMb + "MB)" + progress + "%")
                // progress is truncated for the bar, so 49.9 shows as 49.
                jindu_pb.setProgress(progress.toInt())
            }

            override fun onPause() {}

            override fun onCancel() {}

            override fun onFinish(file: File) {
                Log.e("completecomplete", "complete=ddd=" + file + "====total===" + file)
                var intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // A file URI with the package-archive type asks the system to install the
                // downloaded APK.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                startActivity(intent)
                update.visibility = View.GONE
            }

            override fun onWait() {}

            override fun onError(error: String) {
                // The error text replaces the status line and confirm reappears, so tapping it
                // starts the download again with the same URL.
                content.setText(error)
                confirm.visibility = View.VISIBLE
            }

        }
        confirm.setOnClickListener {
            if (APP_Flag == 0) {
                update.visibility = View.GONE
            } else if (APP_Flag == 1) {
                finish()
            } else if (APP_Flag == 2) {//强制更新
                // Switches the panel into download mode: progress is shown, while cancel, confirm
                // and the divider v are hidden, so the panel offers no way to dismiss it until
                // finish or error.
                update.visibility = View.VISIBLE
                jingdu_tv.visibility = View.VISIBLE
                jindu_pb.visibility = View.VISIBLE
                cancel.visibility = View.GONE
                content.visibility = View.VISIBLE
                content.setText("下载中...")
                v.visibility = View.GONE
                confirm.visibility = View.GONE
                // Files go to the sdw folder under the external storage root; the same path is
                // passed to DUtil with a trailing slash.
                val downloadDir = Environment.getExternalStorageDirectory().toString() + "/sdw"
                val folder = File(downloadDir)
                // create the download folder if it does not exist yet
                if (!folder.exists()) {
                    folder.mkdir()
                }
                // Downloads Url into sdw/wuliu.apk split across three child tasks, reporting
                // through callback.
                DUtil.init(this)
                        .url(Url)
                        .path(Environment.getExternalStorageDirectory().toString() + "/sdw/")
                        .name("wuliu.apk")
                        .childTaskCount(3)
                        .build()
                        .start(callback)
            } else if (APP_Flag == 3) {//普通更新
                // Shows a toast, hands the URL and file name to UpdateService and closes the panel
                // at once.
                CustomToast.showToast(this, false, R.mipmap.logo, "开始更新")
                UpdateService.startUpdate(this, Url, "wuliu.apk");
                update.visibility = View.GONE
            }
        }
    }

    /**
     * 判断网络链接
     */
    private fun JudeIsConnectNet() {
        val netflag = NetConnect.netConnectState(this)
        // A state of 0 counts as no connection; check_system still sends its request either way.
        if (netflag == 0) {
            Utils().NetFailed(this)
        }
    }

    /**
     * 检查更新,强制更新和并不是强制更新
     */
    private fun check_system() {
        JudeIsConnectNet()
        var restClient = RestClient()
        var call = restClient.appUpdate()
        // call is forced non-null, so a null from appUpdate throws here. The request runs
        // asynchronously.
        call!!.enqueue(object : Callback<String> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                var respone = response!!.body()
                Log.d("respone", "respone0+" + respone)
                // An empty or null body counts as a request error.
                if (respone == "" || respone == null) {
                    Utils().requestError(this@MainActivity)
                } else {
                    // Expects returncode, message and a data field holding a JSON string; a
                    // missing key makes getString throw. Only returncode 10000 is treated as
                    // success.
                    val json = JSONObject(respone)
                    val returncode = json.getString("returncode")
                    val msg = json.getString("message")
                    if (returncode == "10000") {
                        var data = JSONObject(json.getString("data"))
                        Url = data.getString("Url")
                        var updateFlag = data.getString("updateFlag")
                        // Server flag 2 becomes APP_Flag 3 and server flag 1 becomes APP_Flag 2,
                        // so the two numberings differ. Any other flag hides the panel and leaves
                        // APP_Flag unchanged.
                        if (updateFlag == "2") {//普通更新
                            StatusBarCompat.setStatusBarColor(this@MainActivity, resources.getColor(R.color.btm))
                            update.visibility = View.VISIBLE
                            jingdu_tv.visibility = View.GONE
                            jindu_pb.visibility = View.GONE
                            content.text = "检测到新本版本，去升级？"
                            cancel.text = "暂不更新"
                            confirm.text = "立即更新"
                            APP_Flag = 3
                        } else if (updateFlag == "1") {//强制更新
                            StatusBarCompat.setStatusBarColor(this@MainActivity, resources.getColor(R.color.btm))
                            update.visibility = View.VISIBLE
                            jingdu_tv.visibility = View.GONE
                            jindu_pb.visibility = View.GONE
                            // For a forced update, hiding cancel and the divider leaves confirm as
                            // the only choice.
                            cancel.visibility = View.GONE
                            v.visibility = View.GONE
                            content.text = "APP版本过旧，需要升级"
                            confirm.text = "立即更新"
                            APP_Flag = 2
                        } else {
                            update.visibility = View.GONE
                        }
                    } else {
                        // Non-success return codes only show the server's message.
                        CustomToast.showToast(this@MainActivity, false, R.mipmap.about_us, msg)
                    }
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                // Network failures also go to requestError; APP_Flag keeps its value, so at
                // startup confirm only hides the panel.
                Utils().requestError(this@MainActivity)
            }
        })
    }
}

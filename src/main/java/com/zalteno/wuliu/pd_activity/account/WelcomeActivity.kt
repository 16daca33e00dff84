/*
 * Shows a full-screen splash and waits three seconds on a background thread. On Lollipop and later
 * it then opens MainActivity; on older devices it shows a notice that the system is too old and
 * closes when that notice is confirmed. onDestroy interrupts the thread, so leaving during the
 * wait ends it through the caught InterruptedException and init never runs.
 */
package com.zalteno.wuliu.pd_activity.account

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.zalteno.wuliu.R
import com.zalteno.wuliu.pd_activity.MainActivity

class WelcomeActivity : AppCompatActivity() {

    private var main_layout: LinearLayout ?=null
    private var splashThread: Thread? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These flags hide the status bar and let the content draw beneath it; they need API level
        // 16.
        if (Build.VERSION.SDK_INT >= 16) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        }
        setContentView(R.layout.activity_welcome)

        // The thread is kept in a field so that onDestroy can interrupt it.
        splashThread = object : Thread() {
            override fun run() {
                try {
                    Thread.sleep(3000.toLong()) //3秒
                    init()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
        }.apply { start() }
    }

    override fun onDestroy() {
        splashThread?.interrupt()
        super.onDestroy()
    }

    private fun init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // init runs on the splash thread, which has no looper of its own. prepare gives it one
            // so the dialog can be built there, and loop then blocks that thread while it
            // dispatches the dialog's messages.
            Looper.prepare()
            val dlg = AlertDialog.Builder(this@WelcomeActivity).create()
            dlg.show()
            val window = dlg.window
            window!!.setContentView(R.layout.custom_dialog_itle_view)
            val hint_title = window.findViewById(R.id.hint_title) as TextView
            val hint_content = window.findViewById(R.id.hint_content) as TextView
            hint_title.text = "提示"
            hint_content.text = "系统版本过低，请升级后使用"
            val confirm = window.findViewById(R.id.confirm) as Button
            val cancel = window.findViewById(R.id.cancel) as Button
            cancel.visibility = View.GONE
            confirm.setOnClickListener{
                dlg.cancel()
                this@WelcomeActivity.finish()
            }
            Looper.loop()
        } else {
            // The splash finishes after starting the main screen, so pressing back does not return
            // to it.
            startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
            finish()
        }
    }
}

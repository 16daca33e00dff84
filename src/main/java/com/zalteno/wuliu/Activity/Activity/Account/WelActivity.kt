/*
 * Runs the launch screen, which checks the system, asks for permissions, asks for consent, then
 * counts down to the next screen. Below Lollipop it only shows a hint panel with a close button.
 * From M on, it requests any missing permissions from a fixed set of four. Once the request
 * returns, whatever the outcome, the privacy panel is shown. After consent is given, or if it was
 * stored on an earlier launch, a one-second Timer counts allTime down from 3. It then opens
 * MainActivity or LoginActivity depending on the stored isLogin flag. Tapping tv_time skips the
 * countdown.
 */
package com.zalteno.wuliu.Activity.Activity.Account

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.gyf.barlibrary.ImmersionBar
import com.zalteno.wuliu.Activity.MainActivity
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.SPUtils

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_wel.*

class WelActivity : BaseActivity() {


    // Ticks left before moving on. From 3, the label reads "（2）" after 1 s and "（1）" after 2 s,
    // and at 3 s the value reaches 0 and navigation runs.
    var allTime = 3
    var timer: Timer = Timer()

    // Timer calls run on its own background thread, so the body is posted to the UI thread, where
    // it changes views and starts activities.
    var task: TimerTask = object : TimerTask() {
        @SuppressLint("SetTextI18n")
        override fun run() {
            runOnUiThread {
                allTime--
                if (allTime <= 0) {
                    // Cancelled before navigating so no further ticks fire.
                    timer.cancel()
                    tv_time.text = "跳过"
                    inToActivity()
                } else {
                    tv_time.text = "跳过（" + allTime + "）"
                }
            }
        }
    }

    // Picks the next screen from the saved isLogin flag and finishes this one, so going back does
    // not return here.
    fun inToActivity(){
        if (SPUtils.getShareBoolean("isLogin")){
            showActivity(MainActivity::class.java)
            finish()
        }else{
            showActivity(LoginActivity::class.java)
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wel

    }

    @SuppressLint("ObsoleteSdkInt")
    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).transparentStatusBar().init()
        judeSDKInit()
        initOnClick()
    }

    private fun initOnClick() {
        tv_time.setOnClickListener {
            // stop the countdown so it does not open the next screen a second time
            timer.cancel()
            inToActivity()
            finish()
        }
    }

    private fun judeSDKInit() {
        // Below Lollipop the permission and consent steps are skipped. The hint panel only lets
        // the user close the screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ll_hint.visibility = VISIBLE
            tv_confirm.setOnClickListener {
                finish()
            }
        } else {
            ll_hint.visibility = GONE
            setPermission()
        }
    }

    private fun setPermission() {
        // Below M, permissions are granted at install, so the consent step follows directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showPrivacyProtocol()
            return
        }
        val READ_PHONE_STATE = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
        val WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val CAMERA = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        val ACCESS_COARSE_LOCATION = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)

        // Only permissions not yet granted are requested. If all four are granted, no dialog
        // appears.
        val permissionsList = ArrayList<String>()
        if (READ_PHONE_STATE != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.READ_PHONE_STATE)
        }
        if (WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (CAMERA != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA)
        }
        if (ACCESS_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        if (permissionsList.size != 0) {
            // Copies the list into the array form that requestPermissions takes.
            val strings = Array(permissionsList.size){ "" }
            for (i in 0 until permissionsList.size) {
                strings[i] = permissionsList[i]
            }
            // Request code 111 is matched in onRequestPermissionsResult, which continues to the
            // consent step.
            ActivityCompat.requestPermissions(this, strings, 111)
        } else {
            showPrivacyProtocol()
        }
    }


    private fun showPrivacyProtocol() {
        tv_refuse.setOnClickListener { finish() }
        tv_agree.setOnClickListener {
            // Storing consent makes later launches skip the panel and start the countdown at once.
            SPUtils.setShareBoolean("is_agree_protocol", true)
            ll_agree.visibility = GONE
            startCountTimer()

        }
        // The spans below use character offsets into this exact text, 81–87 and 88–94. Editing the
        // text shifts which characters become links.
        val protocolText = "1.请你务必审慎阅读,充分理解服务协议和隐私政策的各项条款。包括但不限于购买支付,会员中心等。\n2.你可以在个人资料中,查看,编辑,删除个人信息。\n3.你可以阅读《服务协议》和《隐私政策》了解详情。\n4.如同意,请点击''同意'' 开始接受我们的服务。"
        val spannableString = SpannableString(protocolText)
        // Tapping the first range opens AgreeActivity, and tapping the second range opens
        // PrivacyActivity.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showActivity(AgreeActivity::class.java)
            }
        }, 81, 87, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showActivity(PrivacyActivity::class.java)
            }
        }, 88, 94, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Color and underline cover the same two ranges as the click spans, so the styled text
        // matches the clickable text.
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.text_main_color)),
            81,
            87,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.text_main_color)),
            88,
            94,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(UnderlineSpan(), 81, 87, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(UnderlineSpan(), 88, 94, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agreement.text = spannableString
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        tv_agreement.movementMethod = LinkMovementMethod.getInstance()
        // Without stored consent the panel stays up and the countdown waits for tv_agree. With
        // consent it starts now.
        if (!SPUtils.getShareBoolean("is_agree_protocol")) {
            ll_agree.visibility = VISIBLE
        } else {
            ll_agree.visibility = GONE
            startCountTimer()

        }
    }

    private fun startCountTimer() {
        // The first tick runs after 1 s, then one runs each second.
        timer.schedule(task, 1000, 1000);
    }

    override fun onDestroy() {
        // Stops the timer so no tick runs after the screen is destroyed.
        timer.cancel()
        super.onDestroy()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The consent step follows for this request whatever grantResults contains, so a denied
        // permission does not block launch.
        if (requestCode == 111) {
            showPrivacyProtocol()
        }
    }


}

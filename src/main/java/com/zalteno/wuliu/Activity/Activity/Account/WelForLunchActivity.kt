/*
 * Shows a launch screen that collects runtime permissions, asks once for agreement to the service
 * protocol, then runs a three-second skippable countdown before routing onward. The flow is
 * initView → judeSDKInit → setPermission → (onRequestPermissionsResult) → showPrivacyProtocol →
 * startCountTimer → task ticks → inToActivity. The countdown state (allTime, task, timer) is
 * shared between the timer thread, the skip label and onDestroy. Routing reads an optional
 * deep-link URI and the saved login flag to pick the login, main or a detail screen.
 */
package com.zalteno.wuliu.Activity.Activity.Account

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.gyf.barlibrary.ImmersionBar
import com.zalteno.wuliu.Activity.Activity.Main.CarSourceDetailsActivity
import com.zalteno.wuliu.Activity.Activity.Main.CarsTransferDetailsActivity
import com.zalteno.wuliu.Activity.Activity.Main.GoodsDetailsActivity
import com.zalteno.wuliu.Activity.Activity.Main.JobsDetailsActivity
import com.zalteno.wuliu.Activity.MainActivity
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.SPUtils

import java.util.Timer
import java.util.TimerTask

class WelForLunchActivity : BaseActivity() {
    /**
     * Seconds left on the countdown. Each tick subtracts one, so 3 becomes 2 after one second, 1
     * after two seconds and 0 after three seconds, which triggers routing.
     */
    var allTime: Int = 3
    @SuppressLint("SetTextI18n")
    var task: TimerTask = object : TimerTask() {
        override fun run() {
            runOnUiThread {
                allTime--
                if (allTime <= 0) {
                    // Cancelling first stops further ticks, so inToActivity runs once from the
                    // countdown. A tap on the skip label cancels it too.
                    timer.cancel()
                    findViewById<TextView>(R.id.tv_time).text = "跳过"
                    inToActivity()
                } else {
                    findViewById<TextView>(R.id.tv_time).text = "跳过（$allTime）"
                }
            }
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_wel
    }




    /**
     * Resets stored credentials for a logged-out user, then chooses the next screen from the
     * launch Intent's data URI and finishes this activity.
     */
    fun inToActivity() {

        // For a logged-out user, the token is overwritten and personnelId is set to -1.
        if (!SPUtils.getShareBoolean("isLogin")) {
            SPUtils.setShareString("token","")
            SPUtils.setShareString("personnelId","-1")
        }




        try {
            val intent: Intent = intent
            val uri: Uri? = intent.data

            Log.e("uriuri", "uri==$uri")

            // Both query parameters must pass the boolean check before routing to a detail screen;
            // any other link, or none, opens the main screen when logged in, else the login screen.
            if (uri != null && uri.getBooleanQueryParameter("type", false) && uri.getBooleanQueryParameter("id", false)) {
                // Both parameters are known to be present here, so toString does not yield the
                // text "null".
                val type = uri.getQueryParameter("type").toString()
                val detailsId = uri.getQueryParameter("id").toString()



                val mainExtras = Bundle()
                mainExtras.putString("type", type)
                mainExtras.putString("detailsId", detailsId)

                val detailsExtras = Bundle()
                detailsExtras.putString("id", detailsId)

                // With MainActivity already alive, the matching detail screen opens directly. A
                // type outside 1 to 4 opens nothing, but this screen still finishes.
                if (MainActivity.mainActivity != null) {
                    when (type) {
                        "1" -> showActivity(CarSourceDetailsActivity::class.java, detailsExtras)
                        "2" -> showActivity(GoodsDetailsActivity::class.java, detailsExtras)
                        "3" -> showActivity(CarsTransferDetailsActivity::class.java, detailsExtras)
                        "4" -> showActivity(JobsDetailsActivity::class.java, detailsExtras)
                    }
                    finish()
                } else{
                    mainExtras.putString("type", type)
                    mainExtras.putString("detailsId", detailsId)
                    showActivity(MainActivity::class.java, mainExtras)
                    finish()
                }
            } else {
                showActivity(if (SPUtils.getShareBoolean("isLogin")) MainActivity::class.java else LoginActivity::class.java)
                finish()
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun initOnClick(){
        // Tapping the countdown label skips the remaining wait.
        findViewById<TextView>(R.id.tv_time).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Cancelling before routing stops a later tick from calling inToActivity a second
                // time.
                timer.cancel()
                inToActivity()
            }

        })
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .init()

        judeSDKInit()
        initOnClick()
    }
    /**
     * One Timer serves the whole activity. After cancel it cannot schedule again, so the countdown
     * cannot be restarted on this instance.
     */
    var timer: Timer = Timer()

    /**
     * Below API 21 only the hint panel is shown, and its confirm button closes the activity. No
     * permission, protocol or countdown step runs, so nothing routes onward.
     */
    private fun judeSDKInit(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById<LinearLayout>(R.id.ll_hint).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    finish()
                }

            })
        } else {
            findViewById<LinearLayout>(R.id.ll_hint).visibility = View.GONE
            setPermission()
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so the protocol step follows at once.
     */
    private fun setPermission() {
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
            showPrivacyProtocol()
        } else {

            val phoneStatePermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
            val storagePermission =
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            val cameraPermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            val locationPermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            // Collects only the permissions not yet granted, so the request asks for just those.
            val noGetPermission: MutableList<String> = ArrayList<String>()



            if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                noGetPermission.add(Manifest.permission.READ_PHONE_STATE)
            }
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                noGetPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                noGetPermission.add(Manifest.permission.CAMERA)
            }
            if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                noGetPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            }



            // The protocol step is shown directly when all four permissions are already granted.
            if (noGetPermission.size != 0) {

                // requestPermissions needs an array, so the list is copied element by element.
                val strings = Array<String>(noGetPermission.size) { i -> noGetPermission[i] }

                ActivityCompat.requestPermissions(this, strings, 111)

            } else {
                showPrivacyProtocol()
            }

        }
    }

    /**
     * Request code 111 matches the request above. After the result the protocol step follows,
     * whether or not every permission was granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 111){
            showPrivacyProtocol()
        }
    }

    /**
     * Wires the refuse and agree buttons, builds the linked protocol text, then either shows the
     * agreement panel or goes straight to the countdown.
     */
    private fun showPrivacyProtocol(){
        findViewById<TextView>(R.id.tv_refuse).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_agree).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The agreement is persisted, so later launches hide the panel and start counting
                // immediately.
                SPUtils.setShareBoolean("is_agree_protocol", true)
                findViewById<LinearLayout>(R.id.ll_agree).visibility = View.GONE
                startCountTimer()
            }
        })

        // The span offsets below are character indices into this exact literal, so any edit to the
        // text needs matching offset changes.
        val protocolText = SpannableString("1.请你务必审慎阅读,充分理解服务协议和隐私政策的各项条款。包括但不限于购买支付,会员中心等。\n2.你可以在个人资料中,查看,编辑,删除个人信息。\n3.你可以阅读《服务协议》和《隐私政策》了解详情。\n4.如同意,请点击''同意'' 开始接受我们的服务。")
        //设置文字点击事件
        protocolText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showActivity(AgreeActivity::class.java)
            }
        }, 81, 87, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The second clickable range opens the privacy screen, and the first opens the agreement
        // screen.
        protocolText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showActivity(PrivacyActivity::class.java)
            }
        }, 88, 94, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


        //设置字体颜色
        protocolText.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_main_color)), 81, 87, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_main_color)), 88, 94, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置下划线
        protocolText.setSpan(UnderlineSpan(), 81, 87, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        protocolText.setSpan(UnderlineSpan(), 88, 94, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val agreement = findViewById<TextView>(R.id.tv_agreement)
        agreement.text = protocolText
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        agreement.movementMethod = LinkMovementMethod.getInstance()




        // A missing flag reads as false, so the panel shows on first launch and the countdown
        // waits for the agree tap.
        if (!SPUtils.getShareBoolean("is_agree_protocol")) {
            findViewById<LinearLayout>(R.id.ll_agree).visibility = View.VISIBLE

        } else {
            findViewById<LinearLayout>(R.id.ll_agree).visibility = View.GONE
            startCountTimer()
        }
    }




    private fun startCountTimer() {
        // The first tick comes after one second and then one tick each second, so routing happens
        // about three seconds after the countdown starts.
        timer.schedule(task, 1000, 1000)
    }

    override fun onDestroy() {
        // Cancelling stops pending ticks from touching views or routing after the activity is
        // gone.
        timer.cancel()
        super.onDestroy()
    }
}

/*
 * Settings screen that offers password change, a usage-agreement link, logout and an app-update
 * check. The login_flag in the LOGIN_INFO preferences controls whether password change and logout
 * go ahead; findViews reads it, and onRestart reads it again. Tapping the version row runs
 * check_system, whose Retrofit callback stores the download Url and calls updateApp to show a
 * confirm popup that passes that Url to UpdateService. onCreate publishes the instance in a
 * companion field so that UpdatePasswordActivity can finish this screen.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.APKUpdate.UpdateService
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.Application.ProjectApplication

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetActivity : BaseActivity() {
    private var logout: Button? = null
    private var updatePassword: TextView? = null
    private var useAgree: TextView? = null
    /**
     * Points at the most recent instance. It is set in onCreate and never cleared in this class;
     * UpdatePasswordActivity finishes this screen through it after a successful password change.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        var setActivity: SetActivity? = null

    }

    private var appVersion: TextView? = null
    private var appVersion_layout: LinearLayout? = null
    private var hint_content: TextView? = null
    private var cancel: Button? = null
    private var confirm: Button? = null
    private var mpopupWindow: PopupWindow? = null
    /**
     * Download address from the last update check. It stays empty until a returncode "10000" reply
     * is parsed, and the popup's confirm button reads it later.
     */
    private var Url = ""


    /*1，绑定控件*/
    private fun findViews() {
        updatePassword = findViewById<TextView>(R.id.update_password)
        updatePassword!!.setOnClickListener {
            // The flag is read at tap time, so a login made after setup counts. Any value but "1",
            // including the "-1" default for a missing key, opens the PopWindows prompt with mode
            // "1" instead of UpdatePasswordActivity.
            val preferences = getSharedPreferences("LOGIN_INFO", Activity.MODE_PRIVATE)
            val login_flag = preferences.getString("login_flag", "-1")
            if ("1" != login_flag) {
                var popWindows =
                    PopWindows();
                popWindows.IsNotLogin(this@SetActivity, "1");
            } else {
                startActivity(Intent(this@SetActivity, UpdatePasswordActivity::class.java));
            }

        }

        useAgree = findViewById<TextView>(R.id.use_agree);
        useAgree!!.setOnClickListener {
            startActivity(Intent(this@SetActivity, UseAgreeActivity::class.java))
        }

        logout = findViewById<Button>(R.id.logout)
        // Logout reads the flag only once, at setup. If it is not "1", the button is dimmed to 60%
        // opacity and gets no listener; if it is "1", a tap opens the PopWindows prompt with mode
        // "2".
        val preferences = getSharedPreferences("LOGIN_INFO", Activity.MODE_PRIVATE)
        val login_flag = preferences.getString("login_flag", "-1")
        if ("1" != login_flag) {
            logout!!.setAlpha(0.6f);
            logout!!.setClickable(false);
        } else {
            logout!!.setOnClickListener {
                var popWindows =
                    PopWindows();
                popWindows.IsNotLogin(this@SetActivity, "2");

            }
        }
            appVersion_layout=findViewById<LinearLayout>(R.id.appVersion_layout);

            appVersion_layout!!.setOnClickListener{

                Log.d("respone", "respon0+");
                check_system()
            }

            appVersion = findViewById<TextView>(R.id.appVersion)
            // The label is "V" plus the installed versionName, so 2.1.0 shows as V2.1.0. The !!
            // means ProjectApplication.instance must already be set.
            val packageManager =
                ProjectApplication.instance!!.packageManager // getPackageManager()
            val appinfo =
                packageManager.getPackageInfo(ProjectApplication.instance!!.packageName, 0)
            appVersion!!.text = "V" + appinfo.versionName

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white));

        val back_btn = findViewById<RelativeLayout>(R.id.backImage)
        val title_name = findViewById<TextView>(R.id.title)
        back().backBtn(this, back_btn, title_name, "设置中心")
        setActivity = this
        findViews()
    }
    /**
     * Re-reads the flag on return, so a logout made elsewhere dims the button and makes it
     * non-clickable, even if findViews attached a listener. A login made meanwhile does not
     * re-enable the button here.
     */
    override fun onRestart() {
        super.onRestart()
        val preferences = getSharedPreferences("LOGIN_INFO", Activity.MODE_PRIVATE)
        val login_flag = preferences.getString("login_flag", "-1")
        if ("1" != login_flag) {
            logout!!.setAlpha(0.6f);
            logout!!.setClickable(false);
        }
    }
    private fun JudeIsConnectNet() {
        if (NetConnect.netConnectState(this) == 0) {
            Utils().NetFailed(this)
        }
    }

    private fun check_system() {
        JudeIsConnectNet()
        // The request is enqueued even when the check above reported no connection; transport
        // failures then arrive in onFailure.
        RestClient.getInstance().appUpdate()
            .enqueue(object : Callback<String> {

                @SuppressLint("SetTextI18n")
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val respone = response.body()
                    Log.d("respone", "respone0+" + respone)
                    // A null or empty body counts as a request error. Any other body must be a
                    // JSON object with returncode and message strings, or getString throws a
                    // JSONException.
                    if (respone != null && respone != "") {

                        val mainObject = JSONObject(respone);
                        val returncode = mainObject.getString("returncode")
                        val msg = mainObject.getString("message")
                        // Only returncode "10000" goes on to read data; any other code shows the
                        // server message as a toast.
                        if (returncode == "10000") {
                            val data = JSONObject(mainObject.getString("data"))
                            Url = data.getString("Url")
                            val Force = data.getString("updateFlag")
                            // updateFlag "1" and "2" open the same popup, and any other value
                            // shows the up-to-date toast. Url is stored first because the confirm
                            // button reads the field later.
                            if ("2" == Force || "1" == Force) {
                                updateApp(this@SetActivity)
                            } else {
                                CustomToast.showToast(
                                    this@SetActivity,
                                    false,
                                    R.mipmap.about_us,
                                    "已是最新版本"
                                );
                            }
                        } else {
                            CustomToast.showToast(this@SetActivity, false, R.mipmap.about_us, msg);

                        }
                    } else {
                        Utils().requestError(this@SetActivity)
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Utils().requestError(this@SetActivity)

                }


            })
    }

    fun updateApp(ac: Activity) {

        /*获取LayoutInflater实例*/
        val mLayoutInflater = ac.layoutInflater
        /*调用inflate方法加载布局*/
        val popupWindowView = mLayoutInflater.inflate(R.layout.custom_dialog_itle_view, null)
        /*创建PopupWindow实例*/
        mpopupWindow =
            PopupWindow(
                popupWindowView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            )
        mpopupWindow!!.setBackgroundDrawable(
            ColorDrawable(0xffffff)
        )
        val wh = Utils().getWH(ac)
        val width = wh[0]

        // The width is 70% of the first value from getWH, truncated to an int: 1080 gives 756.
        mpopupWindow!!.width = (width * 0.7).toInt()
        var parent = mLayoutInflater.inflate(R.layout.activity_user_info, null);
        mpopupWindow!!.showAtLocation(
            parent,
            Gravity.CENTER,
            0,
            0
        )

        /*设置背景颜色遮罩渐变*/
        Utils().BackgroudAlpha(0.5f, ac)
        /*popupWindow消失*/
        mpopupWindow!!.setOnDismissListener {
            // Restores the alpha that was lowered to 0.5 when the popup opened, however the popup
            // is closed.
            Utils().BackgroudAlpha(1f, ac)
        }
        /*设置触摸监听*/
        popupWindowView.setOnTouchListener { v, event -> false }

        hint_content = popupWindowView.findViewById<TextView>(R.id.hint_content);
        hint_content!!.setText("检测到新版，去升级？")
        cancel = popupWindowView.findViewById<Button>(R.id.cancel)
        confirm = popupWindowView.findViewById<Button>(R.id.confirm);
        // Confirm closes the popup and hands the stored Url to UpdateService with the file name
        // wuliu.apk. Cancel only closes it, which still runs the dismiss listener.
        confirm!!.setOnClickListener() {
                mpopupWindow?.dismiss();
                CustomToast.showToast(this, false, R.mipmap.logo, "开始更新");
            UpdateService.startUpdate(this, Url, "wuliu.apk");

        }
        cancel!!.setOnClickListener {
                mpopupWindow?.dismiss()
            }

        }

    }

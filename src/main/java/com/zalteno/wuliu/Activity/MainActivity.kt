/*
 * Runs the main screen. Three fragments from the layout are switched by a bottom indicator. Once
 * the app update check ends, the screen either opens a details page named by the launching
 * intent's "detailsId" and "type" extras, or checks whether the user should add a second contact
 * phone. On the detail path it shows a loading dialog and posts message 1 to mCodeHandler two
 * seconds later, which reads the extras again and starts the matching activity. Back must be
 * pressed twice within INTERVAL to end the process.
 */
package com.zalteno.wuliu.Activity

import android.annotation.SuppressLint
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Process
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSON
import com.orhanobut.logger.Logger
import com.zalteno.wuliu.Activity.Activity.Main.CarSourceDetailsActivity
import com.zalteno.wuliu.Activity.Activity.Main.CarsTransferDetailsActivity
import com.zalteno.wuliu.Activity.Activity.Main.GoodsDetailsActivity
import com.zalteno.wuliu.Activity.Activity.Main.JobsDetailsActivity
import com.zalteno.wuliu.Adapter.PersonnelContactListModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.DeviceIdUtils.FirstWay.FirstDeviceIdUtils
import com.zalteno.wuliu.Utils.DeviceIdUtils.SecondWay.SecondDeviceIdUtils
import com.zalteno.wuliu.Utils.NavigationUtils.ViewIndicator
import com.zalteno.wuliu.Utils.OSUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Toast.ToastManager
import com.zalteno.wuliu.Utils.UpdateAppUtils.UpdateAppUtils
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.View.CustomLinearLayout

import java.util.LinkedHashMap

class MainActivity : BaseActivity() {

    /**
     * Slots 0, 1 and 2 hold the home, issue and mine fragments in indicator order;
     * setFragmentIndicator fills them and its listener reads them.
     */
    var mFragments = arrayOfNulls<Fragment>(3)
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press only shows the hint.
     */
    private var mExitTime: Long = 0

    /**
     * Milliseconds within which a second back press exits.
     */
    private val INTERVAL = 2000

    /**
     * 设置Fragment指示器
     */
    private fun setFragmentIndicator(whichIsDefault: Int) {
        mFragments = arrayOfNulls(3)
        // The fragments are found by id in the layout, not created here; the !! below throws if
        // any of the three ids is missing.
        mFragments[0] = supportFragmentManager.findFragmentById(R.id.fragment_home)
        mFragments[1] = supportFragmentManager.findFragmentById(R.id.fragment_issue)
        mFragments[2] = supportFragmentManager.findFragmentById(R.id.fragment_mine)
        // Every switch hides all three fragments and then shows one, so exactly one is visible; an
        // index outside 0..2 throws.
        supportFragmentManager.beginTransaction()
                .hide(mFragments[0]!!)
                .hide(mFragments[1]!!)
                .hide(mFragments[2]!!)
                .show(mFragments[whichIsDefault]!!)
                .commit()  //设置默认显示效果
        // The indicator starts on the same index shown above, so the highlighted tab and the
        // visible fragment agree.
        val viewPagerIndicator = findViewById<ViewIndicator>(R.id.indicator)
        viewPagerIndicator.setIndicator(whichIsDefault)
        viewPagerIndicator.setOnIndicateListener(object : ViewIndicator.OnIndicateListener {
            override fun onIndicate(v: View, which: Int) {
                supportFragmentManager.beginTransaction()
                        .hide(mFragments[0]!!)
                        .hide(mFragments[1]!!)
                        .hide(mFragments[2]!!)
                        .show(mFragments[which]!!)
                        .commit()
            }
        })
    }

    /**
     * Built with the looper of the thread constructing the activity, so handleMessage runs on the
     * main thread where views and activity starts are allowed.
     */
    @SuppressLint("HandlerLeak")
    val mCodeHandler = object : Handler() {
        // Ignores the message contents and re-reads the extras from the intent as it stands when
        // the delay ends.
        override fun handleMessage(msg: Message) {
            try {
                val detailsId = if (intent.hasExtra("detailsId")) intent.getStringExtra("detailsId")else ""
                val type = if (intent.hasExtra("type")) intent.getStringExtra("type") else ""

                if (detailsId != "" && type != "") {
                    val bundle = Bundle()
                    bundle.putString("id", detailsId)
                    // Drops any other pending message 1 so a second delayed post cannot open the
                    // details page again.
                    removeMessages(1)
                    dismissLoadingDialog()
                    // Types "1" to "4" pick car source, goods, car transfer and jobs details. Any
                    // other value opens nothing, though the dialog is still dismissed. Example:
                    // type "3" with detailsId "42" opens CarsTransferDetailsActivity with bundle
                    // id "42".
                    when (type) {
                        "1" -> showActivity(CarSourceDetailsActivity::class.java, bundle)
                        "2" -> showActivity(GoodsDetailsActivity::class.java, bundle)
                        "3" -> showActivity(CarsTransferDetailsActivity::class.java, bundle)
                        "4" -> showActivity(JobsDetailsActivity::class.java, bundle)
                    }
                }
                // Both keys read in the checks above are cleared, so onEnd would not see them if it
                // ran again.
                intent.removeExtra("detailsId")
                intent.removeExtra("type")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 添加第二联系方式
     */
    private fun addPhone() {
        val name = findViewById<EditText>(R.id.et_name).text.toString()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        // Both fields are required; an empty one stops with a toast before any dialog or request.
        if (name.isEmpty()) {
            showToast("请填写姓名")
            return
        }
        if (phone.isEmpty()) {
            showToast("请填写备用联系方式")
            return
        }
        showLoadingDialog()
        val map = LinkedHashMap<String, String>()
        map["name"] = name
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["phone"] = phone
        // type is sent as the fixed string "1" alongside the personnelId stored in shared
        // preferences.
        map["type"] = "1"
        NetRequest.request(ApiService.ApiName.addContact, map, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                // On success the form is hidden and the keyboard closed; on error the form stays
                // so the user can try again.
                findViewById<CustomLinearLayout>(R.id.ll_second_phone).visibility = View.GONE
                showToast("保存成功")
                Utils().closeKeyBoard(this@MainActivity)
            }

            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }
        })
    }

    /**
     * 判断是否有第二联系方式
     */
    private fun getContactList() {
        // Hidden before the request so it only appears once the reply shows fewer than two
        // contacts; a failed request leaves it hidden.
        findViewById<CustomLinearLayout>(R.id.ll_second_phone).visibility = View.GONE
        val map = LinkedHashMap<String, String>()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.personnelContactList, map, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                val list = JSON.parseArray(data, PersonnelContactListModel::class.java)
                Logger.e("sd==" + list?.size)
                // Fewer than two contacts, including an empty list or an empty reply (null list),
                // shows the form for a second phone; two or more leaves it hidden.
                if (list == null || list.size < 2) {
                    findViewById<CustomLinearLayout>(R.id.ll_second_phone).visibility = View.VISIBLE
                }
            }

            override fun error(errorMsg: String) {}
        })
    }

    private fun exit() {
        // Example: presses at 10000 and 11500 differ by 1500, not more than 2000, so the second
        // press exits. Presses at 10000 and 13000 differ by 3000, so the hint shows again and
        // mExitTime becomes 13000.
        if (System.currentTimeMillis() - mExitTime > INTERVAL) {
            ToastManager.showShortToast("再按一次退出程序")
            mExitTime = System.currentTimeMillis()
        } else {
            // Finishes the activity and then ends the whole process, not just this screen.
            finish()
            Process.killProcess(Process.myPid())
            System.exit(0)
        }
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun postVersion() {
        try {
            // Fallback label kept only if both ID sources throw; the second source is tried only
            // when the first throws.
            var phoneId = OSUtils.getSystem() + "_android_phone_id_is_can_not_get"
            try {
                phoneId = FirstDeviceIdUtils.getUUID(this).toString()
            } catch (e: Exception) {
                try {
                    phoneId = SecondDeviceIdUtils.getDeviceId(this)
                } catch (e1: java.lang.Exception) {
                    e1.printStackTrace()
                }
                e.printStackTrace()
            }
            val packageManager: PackageManager = this.packageManager
            // Reads this app's own package info; any failure here or in the ID code above is
            // caught and logged, so the method never throws.
            val packageInfo: PackageInfo = packageManager.getPackageInfo(this.packageName, 0)
            val versionName = packageInfo.versionName
            Log.e("DEVICE_ID", "DEVICE_ID======" + phoneId)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Log.e("error", "error=========" + e.message)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Kept in a static field so other code can reach this activity; it is cleared in onDestroy.
        mainActivity = this
        // The home fragment, index 0, is shown first.
        setFragmentIndicator(0)
        UpdateAppUtils.appUpdate(this, object : UpdateAppUtils.onEndCallBack {
            override fun onEnd() {
                val detailsId = if (intent.hasExtra("detailsId")) intent.getStringExtra("detailsId")else ""
                val type = if (intent.hasExtra("type")) intent.getStringExtra("type") else ""
                // Both extras must be non-empty to take the detail path; if either is missing, the
                // contact check runs instead.
                if (detailsId == "" || type == "") {
                    getContactList()
                } else {
                    showLoadingDialog()
                    // The loading dialog stays up until mCodeHandler handles message 1 two seconds
                    // later.
                    mCodeHandler.sendEmptyMessageDelayed(1, 2000L)
                }
            }
        })

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            addPhone()
        }
        findViewById<ImageView>(R.id.iv_del).setOnClickListener {
            findViewById<CustomLinearLayout>(R.id.ll_second_phone).visibility = View.GONE
            Utils().closeKeyBoard(this)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            // The back key skips super.onKeyDown, so the press is handled by exit() rather than
            // the default back handling.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Removes the delayed message 1 so the handler cannot start a details page after the
        // activity is gone.
        mCodeHandler.removeCallbacksAndMessages(null)
        // Clears the static reference only if it still points here, so a newer MainActivity stored
        // by its own initView is kept.
        if (mainActivity === this) {
            mainActivity = null
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Holds the MainActivity set in initView until its onDestroy, otherwise null.
         */
        var mainActivity: MainActivity? = null
    }

}

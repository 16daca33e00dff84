/*
 * Builds the user's "mine" page: it hides the header back button, shows the avatar and name, and
 * wires rows that open account screens. The stored flag "login_flag" in the "LOGIN_INFO"
 * preferences sets isLogin, and most row listeners check it: they either start their activity or
 * call log() to show the not-logged-in popup. When online and logged in, init fetches user info
 * through RestClient and fills the avatar and name from the reply. init runs in onCreateView after
 * findViews and again in every onStart, so the page refreshes when the user returns from another
 * screen.
 */
package com.zalteno.wuliu.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseFragment
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.pd_activity.account.LoginActivity
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.mime.AboutUsActivity
import com.zalteno.wuliu.pd_activity.mime.SetActivity
import com.zalteno.wuliu.pd_activity.mime.UserBalanceActivity
import com.zalteno.wuliu.pd_activity.mime.UserInfoActivity
import com.zalteno.wuliu.pd_activity.mime.UserOrderActivity
import com.zalteno.wuliu.pd_activity.mime.user_launch_activity.UserLaunchCarTransferActivity
import com.zalteno.wuliu.pd_activity.mime.user_launch_activity.UserLaunchCargosActivity
import com.zalteno.wuliu.pd_activity.mime.user_launch_activity.UserLaunchCarsActivity
import com.zalteno.wuliu.pd_activity.mime.user_launch_activity.UserLaunchRecruitmentActivity
import com.zalteno.wuliu.pd_activity.mime.user_launch_activity.UserLaunchRoadRescueActivity
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Fragment_Mime : BaseFragment(), View.OnClickListener {
    private var avatar: SimpleDraweeView? = null
    private var username: TextView? = null
    private var userLaunchs: TextView? = null
    private var userOrder: TextView? = null
    private var userBalance: TextView? = null
    private var userInfo: TextView? = null
    private var aboutUs: TextView? = null
    private var set: TextView? = null
    private var mpopupWindow: PopupWindow? = null
    private var cars: TextView? = null
    private var cargos: TextView? = null
    private var roadRescue: TextView? = null
    private var zpQz: TextView? = null
    private var carTransfer: TextView? = null
    /**
     * Stays true only until init runs; every login-gated click handler reads this value.
     */
    private var isLogin = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater!!.inflate(R.layout.fragment_mime, container, false)
        val backImage = view.findViewById<RelativeLayout>(R.id.backImage)
        val title = view.findViewById<TextView>(R.id.title)
        backImage.visibility = View.GONE
        title.text = "我的"
        // Must come before init, because init dereferences avatar and username with !!, which
        // would throw if they were still null.
        findViews(view)
        init()
        return view
    }

    private fun findViews(view: View) {
        avatar = view.findViewById(R.id.avatar)
        username = view.findViewById(R.id.username)
        userLaunchs = view.findViewById(R.id.user_launchs)
        userOrder = view.findViewById(R.id.user_order)
        userBalance = view.findViewById(R.id.user_balance)
        userInfo = view.findViewById(R.id.user_info)
        aboutUs = view.findViewById(R.id.about_us)
        set = view.findViewById(R.id.set)
        // Avatar and username share the fragment's onClick; every other row gets its own lambda
        // below.
        avatar!!.setOnClickListener(this)
        username!!.setOnClickListener(this)
        // The launches row opens the choose() popup instead of starting an activity directly.
        userLaunchs!!.setOnClickListener(View.OnClickListener {
            if (isLogin) {
                choose()
            } else {
                log()
            }
        })
        userOrder!!.setOnClickListener(View.OnClickListener {
            if (isLogin) {
                startActivity(Intent(activity, UserOrderActivity::class.java))
            } else {
                log()
            }
        })
        userBalance!!.setOnClickListener(View.OnClickListener {
            if (isLogin) {
                startActivity(Intent(activity, UserBalanceActivity::class.java))
            } else {
                log()
            }
        })
        userInfo!!.setOnClickListener(View.OnClickListener {
            if (isLogin) {
                startActivity(Intent(activity, UserInfoActivity::class.java))
            } else {
                log()
            }
        })
        // About-us is the only row that opens without a login check.
        aboutUs!!.setOnClickListener(View.OnClickListener { startActivity(Intent(activity, AboutUsActivity::class.java)) })
        set!!.setOnClickListener(View.OnClickListener {
            if (isLogin) {
                startActivity(Intent(activity, SetActivity::class.java))
            } else {
                log()
            }
        })
    }

    override fun onClick(v: View?) {
        if (v == avatar || v == username) {
            if (isLogin) { //是否登录
                startActivity(Intent(activity, UserInfoActivity::class.java))
            } else {
                // Unlike the rows, a logged-out tap on the avatar or name goes straight to
                // LoginActivity rather than the log() popup.
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
    }

    /**
     * 是否登录，初始化数据
     */
    private fun init() {
        // When there is no network, isLogin is taken from the stored login flag only, and the
        // avatar is reset to the default.
        if(NetConnect.netConnectState(activity) == 0)
        {
            Utils().NetFailed(activity)
            // Only the exact string "1" counts as logged in; a missing key falls back to "-1" and
            // gives false. The username text is left as it was.
            isLogin = "1" == activity!!.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("login_flag", "-1")
            avatar!!.setImageResource(R.mipmap.icon_avatar_def)
        }
        else{
            val sharedPreferences =
                    activity!!.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE)
            val login_flag = sharedPreferences.getString("login_flag", "-1")
            if ("1" == login_flag) { //登录了
                // This request is only made when the stored flag says logged in; its reply updates
                // only the views, never isLogin.
                val call = RestClient.getInstance().getUserInfo()
                call.enqueue(object : Callback<String?> {
                    override fun onResponse(call: Call<String?>?, response: Response<String?>?) {
                        try {
                        // Any exception from here on, such as a null or malformed body or a
                        // missing key, lands in the catch below and shows requestError.
                        var respone = response!!.body()
                        Log.d("respone", "respone===$respone")
                        val json = JSONObject(respone)
                        val returncode = json.getString("returncode")
                        val message = json.getString("message")
                        val data = json.getString("data")
                        // Only returncode "10000" counts as success; any other code, for example
                        // "10001", shows the server's message in a toast and leaves the views
                        // unchanged.
                        if ("10000" != returncode){
                            CustomToast.showToast(activity, false, R.mipmap.add_delete_pic, message)
                        }
                        else
                        {
                            // The "data" field is itself a JSON object in string form, so it is
                            // parsed a second time.
                            val jsonArray = JSONObject(data)
                            val Name = jsonArray.getString("Name")
                            val Head = jsonArray.getString("Head")
                            val Tel = jsonArray.getString("Tel")
                            // RegTime and Sex must be present, since getString throws
                            // JSONException for a missing key and sends the whole reply to the
                            // catch.
                            jsonArray.getString("RegTime")
                            jsonArray.getString("Sex")
                            // org.json returns the text "null" for a JSON null, hence that check.
                            // A relative path such as "/upload/a.png" lacks "http" and falls back
                            // to the default avatar.
                            if (Head != "" && Head != null && Head != "null" && Head.contains("http")) {
                                avatar!!.setImageURI(Head)
                            } else {
                                avatar!!.setImageResource(R.mipmap.icon_avatar_def)
                            }
                            // An empty or "null" name falls back to the phone number.
                            if(Name!="" && Name!=null && Name!="null")
                            {
                                username!!.text = Name
                            }else{
                                username!!.text = Tel
                            }
                        }
                        } catch (e: Exception) {
                            Utils().requestError(activity)
                        }
                    }

                    override fun onFailure(call: Call<String?>?, t: Throwable?) {
                        Utils().requestError(activity)
                    }
                })
                // Set at once, before the asynchronous reply arrives, so login-gated clicks depend
                // on the stored flag alone.
                isLogin = true
            }
            else {
                isLogin = false
                avatar!!.setImageResource(R.mipmap.icon_avatar_def)
                username!!.text = "点击登录"
                // Assigning flags replaces every existing paint flag with underline alone rather
                // than adding underline to them.
                username!!.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            }
        }
    }

    private fun log(){
        var window   = PopWindows()
        // Shows the shared not-logged-in popup over the host activity.
        window.IsNotLogin(activity!!,"1")
    }

    /**
     * 刷新
     */
    override fun onStart() {
        super.onStart()
        // On first display this runs after the init call in onCreateView, so a logged-in, online
        // user triggers two getUserInfo requests.
        init()
    }

    /**
     * 选择发布发布
     */
    fun choose() {
        // Each call inflates a fresh view and a new PopupWindow, replacing the previous
        // mpopupWindow reference; focusable is true so the popup takes input.
        val popupWindowView =
            activity!!.layoutInflater.inflate(R.layout.choose_user_luanchs, null)
        mpopupWindow = PopupWindow(popupWindowView, LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT, true
            )
        // This colour has a zero alpha byte, so the background is fully transparent.
        val dw = ColorDrawable(0xFFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        val wh = Utils().getWH(activity)
        val width = wh[0]
        // Uses the first value from getWH as the width: 1080 gives (1080 * 0.6).toInt() = 648
        // pixels.
        mpopupWindow!!.width = (width * 0.6).toInt()
        // Centred with zero offsets; the inflated layout passed here is used only as the anchor
        // argument.
        mpopupWindow!!.showAtLocation(activity!!.layoutInflater.inflate(R.layout.activity_user_info, null), Gravity.CENTER, 0, 0)
        // Dims the activity to half alpha while the popup is open; the dismiss listener restores
        // it to 1.
        Utils().BackgroudAlpha(0.5f, activity)
        mpopupWindow!!.setOnDismissListener { Utils().BackgroudAlpha(1f, activity) }
        // Returning false leaves every touch unconsumed, so the option views still receive their
        // clicks.
        popupWindowView.setOnTouchListener { v, event -> false }
        cars = popupWindowView.findViewById(R.id.cars)
        cargos = popupWindowView.findViewById(R.id.cargos)
        roadRescue = popupWindowView.findViewById(R.id.road_rescue)
        zpQz = popupWindowView.findViewById(R.id.zp_qz)
        carTransfer = popupWindowView.findViewById(R.id.car_transfer)

        // Each option starts its activity and then dismisses the popup, which also runs the
        // dismiss listener that restores the background alpha.
        cars!!.setOnClickListener(View.OnClickListener {
            startActivity(Intent(activity, UserLaunchCarsActivity::class.java))
            mpopupWindow!!.dismiss()
        })
        cargos!!.setOnClickListener(View.OnClickListener {
            startActivity(Intent(activity, UserLaunchCargosActivity::class.java))
            mpopupWindow!!.dismiss()
        })
        roadRescue!!.setOnClickListener(
                View.OnClickListener { startActivity(Intent(activity, UserLaunchRoadRescueActivity::class.java)); mpopupWindow!!.dismiss() })
        // Same pattern for the recruitment screen: open it, then dismiss.
        zpQz!!.setOnClickListener(
                View.OnClickListener {
                    startActivity(
                            Intent(
                                    activity,
                                    UserLaunchRecruitmentActivity::class.java
                            )
                    )
                    mpopupWindow!!.dismiss()
                })
        // Last option, the car transfer screen, follows the same pattern.
        carTransfer!!.setOnClickListener(View.OnClickListener {
            startActivity(
                    Intent(activity, UserLaunchCarTransferActivity::class.java)
            )
            mpopupWindow!!.dismiss()
        })
    }
}

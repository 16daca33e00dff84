/*
 * Builds and shows modal PopupWindow dialogs for posts and orders: choosing a pin duration with
 * its price, confirming a refresh or delete, prompting for login, confirming order actions, and
 * entering a supply car count. Each show method inflates a layout, sizes the window to a share of
 * getWH(ac)[0], shows it centered, dims through Utils().BackgroudAlpha, then rebinds the shared
 * view fields and wires confirm and cancel. Confirm either hands off to a dedicated click listener
 * class built with this instance, ac and the ids, or runs a network request directly. Because
 * every show method overwrites mpopupWindow, cancel and confirm, the fields describe only the most
 * recently shown popup of an instance.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity

import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.base.BaseFragmentActivity
import com.zalteno.wuliu.pd_activity.account.LoginActivity
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.Application.ProjectApplication

/**
 * The loading dialog of the pd screen behind ac, a BaseActivity or (the my-posts fragments' host)
 * a BaseFragmentActivity; refresh and popSetTopWindow serve both.
 */
internal fun FragmentActivity.showLoadingDialog() = if (this is BaseActivity) showLoadingDialog() else (this as BaseFragmentActivity).showLoadingDialog()
/**
 * Inside each branch the receiver is smart-cast, so the call resolves to the member function
 * rather than back to this extension, because Kotlin members win over extensions. A
 * FragmentActivity that is neither type fails the cast with ClassCastException.
 */
internal fun FragmentActivity.dismissLoadingDialog() = if (this is BaseActivity) dismissLoadingDialog() else (this as BaseFragmentActivity).dismissLoadingDialog()

/**
 * 常用的弹出框
 */
class PopWindows{
    //普通弹出框组件初始化
    private var hint_content:TextView?= null
    // Confirm and cancel buttons are rebound by every show method, so after a second popup they
    // refer only to that one.
    private var confirm: Button?= null
    // Cancel handlers dismiss whatever mpopupWindow holds at click time, which is the popup most
    // recently shown from this instance.
    private var cancel: Button?= null
    // Left non-private, unlike the other views, and assigned only by addOrder, so it stays null
    // until that popup has been shown.
    var can_suply_car:EditText?= null
    // Holds the popup most recently shown from this instance. Each show method replaces it without
    // dismissing the previous window, and every cancel handler, and the confirm handlers written
    // inline here, close through this field.
    internal var mpopupWindow:PopupWindow?=null

    //置顶专用组件
    private var self: TextView? = null
    private var choose: LinearLayout? = null
    private var edit: LinearLayout? = null
    private var hintTitle: TextView? = null
    // The number in each option's name is the price shown when it is tapped, not the hours. For
    // example, topOption240 is bound to R.id.d1 and sets 24 hours and "240元".
    private var topOption10: ImageView?= null
    private var topOption30: ImageView?= null
    private var topOption100: ImageView?= null
    private var topOption240: ImageView?= null
    private var topOption720: ImageView?= null
    // Free entry for a custom pin duration in hours, shown only after the self label switches the
    // dialog into edit mode.
    private var selfDh: EditText?= null
    private var userBalance: TextView?= null
    // Shows the price for the current choice. Presets and custom entry both use ten yuan per hour.
    private var needPay: TextView?= null

    // Pin-to-top dialog for any FragmentActivity. Presets or typed hours update the local
    // topTimeInt and the price label, and confirm passes a lambda that reads topTimeInt only when
    // tapped.
    fun popSetTopWindow(ac: FragmentActivity, type: String, id: String){
        // Duration in hours as a string. It stays "0" until a preset is tapped or digits are
        // typed, and it is what the confirm listener receives.
        var topTimeInt = "0"
        // Records which preset, 1 to 5, was tapped last.
        var idOkBtn = 1
        val popupWindowView = ac.layoutInflater.inflate(R.layout.pop_window_pd_set_top, null)
        // 创建PopupWindow实例
        mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true)
        //背景透明
        val dw = ColorDrawable(0xFFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        // Width is 70 percent of the first value from getWH, truncated. For example, 1080 × 0.7
        // gives 756.
        mpopupWindow!!.setWidth(((Utils().getWH(ac))[0] * 0.7).toInt())
        //在指定位置显示控件
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_user_info, null), Gravity
                .CENTER, 0, 0)
        // Dims the activity behind the popup. The dismiss listener set next is built with the same
        // ac.
        Utils().BackgroudAlpha(0.5f, ac)
        mpopupWindow!!.setOnDismissListener(PopSetTopDismissListener(ac))
        // The touch listener is set on the content view, not the PopupWindow, so it only sees
        // touches inside the dialog.
        popupWindowView.setOnTouchListener(PopSetTopTouchListener)
        //find control
        self = popupWindowView.findViewById(R.id.self) as TextView
        choose = popupWindowView.findViewById(R.id.choose) as LinearLayout
        edit = popupWindowView.findViewById(R.id.edit) as LinearLayout
        hintTitle = popupWindowView.findViewById(R.id.hint_title) as TextView
        topOption10 = popupWindowView.findViewById(R.id.h1) as ImageView
        topOption30 = popupWindowView.findViewById(R.id.h3) as ImageView
        topOption100 = popupWindowView.findViewById(R.id.h10) as ImageView
        topOption240 = popupWindowView.findViewById(R.id.d1) as ImageView
        topOption720 = popupWindowView.findViewById(R.id.d3) as ImageView
        selfDh = popupWindowView.findViewById(R.id.self_dh) as EditText
        userBalance = popupWindowView.findViewById(R.id.user_balance) as TextView
        needPay = popupWindowView.findViewById(R.id.need_pay) as TextView
        cancel = popupWindowView.findViewById(R.id.cancel) as Button
        confirm = popupWindowView.findViewById(R.id.confirm) as Button
        //初始化弹出框
        edit!!.visibility = View.GONE
        // Initial label before any tap. topTimeInt is still "0" at this point.
        needPay!!.text = "10.0元"
        //1H置顶
        topOption10!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                topOption10!!.setImageResource(R.mipmap.icon_account_checked)
                topOption30!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption100!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption240!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption720!!.setImageResource(R.mipmap.icon_account_un_check)
                // One hour costs 10 yuan, which fixes the rate the custom-entry watcher also
                // applies.
                topTimeInt = "1"
                needPay!!.text = "10元"
                idOkBtn = 1
            }
        })
        //3H置顶
        topOption30!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                topOption10!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption30!!.setImageResource(R.mipmap.icon_account_checked)
                topOption100!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption240!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption720!!.setImageResource(R.mipmap.icon_account_un_check)
                topTimeInt = "3"
                needPay!!.text = "30元"
                idOkBtn = 2
            }
        })
        //10H置顶
        topOption100!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                topOption10!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption30!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption100!!.setImageResource(R.mipmap.icon_account_checked)
                topOption240!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption720!!.setImageResource(R.mipmap.icon_account_un_check)
                topTimeInt = "10"
                needPay!!.text = "100元"
                idOkBtn = 3
            }
        })
        //1天置顶
        topOption240!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                topOption10!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption30!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption100!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption240!!.setImageResource(R.mipmap.icon_account_checked)
                topOption720!!.setImageResource(R.mipmap.icon_account_un_check)
                // The option named 240 stands for one day, so it stores "24" hours at 240 yuan.
                topTimeInt = "24"
                needPay!!.text = "240元"
                idOkBtn = 4
            }
        })
        //3天置顶
        topOption720!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                topOption10!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption30!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption100!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption240!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption720!!.setImageResource(R.mipmap.icon_account_checked)
                // Three days gives 72 hours, shown at 720 yuan.
                topTimeInt = "72"
                needPay!!.text = "720元"
                idOkBtn = 5
            }
        })
        //自选
        selfDh!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Empty text is skipped, so clearing the field leaves topTimeInt and the price at
                // their previous values.
                if (selfDh!!.text.toString() != "" && selfDh!!.text.toString() != null) {
                    topTimeInt = selfDh!!.text.toString()
                    // The price is formed by appending "0" to the typed text rather than by
                    // arithmetic. For example, "5" becomes "50元", which is 5 hours at 10 yuan per
                    // hour.
                    needPay!!.text = selfDh!!.text.toString() + "0元"
                }
            }
        })
        // The label text doubles as the mode state: "自定义" switches to custom entry and relabels
        // itself "选择", and "选择" switches back. Any other label text does nothing.
        self!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                if (self!!.text == "自定义") {
                    self!!.text = "选择"
                    choose!!.visibility = View.GONE
                    edit!!.visibility = View.VISIBLE
                    // Only the price label is reset. topTimeInt keeps the last preset value until
                    // digits are typed.
                    needPay!!.text = "0.0元"
                } else if (self!!.text == "选择") {
                    self!!.text = "自定义"
                    choose!!.visibility = View.VISIBLE
                    edit!!.visibility = View.GONE
                }
            }
        })
        //当前用户余额显示
        val userBalanceStr = ac.getSharedPreferences("userBalance", Context.MODE_PRIVATE).getString("userBalance",
                "0")
        // The balance is read from the "userBalance" SharedPreferences file under the same key. It
        // falls back to "0", which displays as "0元", and is shown as stored without parsing.
        userBalance!!.text = userBalanceStr + "元"
        //点击时读取当前选择的置顶时长
        confirm!!.setOnClickListener(PopSetTopClickListener(this, ac, type, id) { topTimeInt })
        cancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // The null check guards against a cleared field, but the window closed is
                // whichever one the field holds now.
                if (mpopupWindow != null) {
                    mpopupWindow!!.dismiss()
                }
            }
        })
    }
    // Refresh confirmation for any FragmentActivity. The shared dialog layout gets a fixed prompt,
    // and confirm is delegated to RefreshClickListener with this instance, ac, type and id.
    fun refresh(ac: FragmentActivity, type: String, id: String){
        // The same title-and-two-buttons layout serves refresh, delete, login and order prompts;
        // only the hint text and the confirm action differ.
        val popupWindowView = ac.layoutInflater.inflate(R.layout.custom_dialog_itle_view, null)
        // 创建PopupWindow实例
        mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true)
        //背景透明
        val dw = ColorDrawable(0xFFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        mpopupWindow!!.setWidth(((Utils().getWH(ac))[0] * 0.7).toInt())
        //在指定位置显示控件
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_user_info, null), Gravity
                .CENTER, 0, 0)
        Utils().BackgroudAlpha(0.5f, ac)
        mpopupWindow!!.setOnDismissListener(RefreshDismissListener(ac))
        popupWindowView.setOnTouchListener(RefreshTouchListener)
        //find control
        hint_content = popupWindowView.findViewById(R.id.hint_content) as TextView
        hint_content!!.text = "确定刷新此条信息"
        hint_content!!.textSize = 18f
        // Depends on ProjectApplication.instance being set; if it is null, the !! throws
        // NullPointerException before the buttons are wired.
        hint_content!!.setTextColor(ProjectApplication.instance!!.resources.getColor(R.color.font_color))
        cancel = popupWindowView.findViewById(R.id.cancel) as Button
        confirm = popupWindowView.findViewById(R.id.confirm) as Button
        confirm!!.setOnClickListener(RefreshClickListener(this, ac, type, id))
        cancel!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View?) {
                if (mpopupWindow!=null) {
                    mpopupWindow!!.dismiss()
                }
            }
        })
    }
    // Delete confirmation for a BaseFragmentActivity, built the same way as refresh with a delete
    // prompt and DeleteClickListener on confirm.
    fun delete(ac: BaseFragmentActivity, type: String, id: String){
        val popupWindowView = ac.layoutInflater.inflate(R.layout.custom_dialog_itle_view, null)
        // 创建PopupWindow实例
        mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true)
        //背景透明
        val dw = ColorDrawable(0xFFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        //获取屏幕尺寸并设置宽度
        mpopupWindow!!.setWidth(((Utils().getWH(ac))[0] * 0.7).toInt())
        //在指定位置显示控件
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_user_info, null), Gravity
                .CENTER, 0, 0)
        //背景变灰
        Utils().BackgroudAlpha(0.5f, ac)
        mpopupWindow!!.setOnDismissListener(DeleteDismissListener(ac))
        popupWindowView.setOnTouchListener(DeleteTouchListener)
        //find control
        hint_content = popupWindowView.findViewById(R.id.hint_content) as TextView
        hint_content!!.text = "确定删除此条信息"
        hint_content!!.textSize = 18f
        hint_content!!.setTextColor(ProjectApplication.instance!!.resources.getColor(R.color.font_color))
        cancel = popupWindowView.findViewById(R.id.cancel) as Button
        confirm = popupWindowView.findViewById(R.id.confirm) as Button
        confirm!!.setOnClickListener(DeleteClickListener(this, ac, type, id))
        cancel!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View?) {
                if (mpopupWindow!=null) {
                    mpopupWindow!!.dismiss()
                }
            }
        })
    }

    // BaseActivity counterpart of popSetTopWindow, with the same options, prices and mode toggle.
    // Confirm uses ApopSetTopWindowTopClickListener and the width factor is wider, so a change to
    // either copy has to be repeated in the other.
    fun ApopSetTopWindow(ac: BaseActivity, type: String, id: String){
        var topTimeInt = "0"
        var idOkBtn = 1
        val popupWindowView = ac.layoutInflater.inflate(R.layout.pop_window_pd_set_top, null)
        // 创建PopupWindow实例
        mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true)
        //背景透明
        val dw = ColorDrawable(0xFFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        // 85 percent of the first getWH value. For example, 1080 × 0.85 gives 918, wider than the
        // 756 used by the other dialogs.
        mpopupWindow!!.setWidth(((Utils().getWH(ac))[0] * 0.85).toInt())
        //在指定位置显示控件
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_user_info, null), Gravity
                .CENTER, 0, 0)
        Utils().BackgroudAlpha(0.5f, ac)
        mpopupWindow!!.setOnDismissListener(ApopSetTopWindowDismissListener(ac))
        popupWindowView.setOnTouchListener(ApopSetTopWindowTouchListener)
        //find control
        self = popupWindowView.findViewById(R.id.self) as TextView
        choose = popupWindowView.findViewById(R.id.choose) as LinearLayout
        edit = popupWindowView.findViewById(R.id.edit) as LinearLayout
        hintTitle = popupWindowView.findViewById(R.id.hint_title) as TextView
        topOption10 = popupWindowView.findViewById(R.id.h1) as ImageView
        topOption30 = popupWindowView.findViewById(R.id.h3) as ImageView
        topOption100 = popupWindowView.findViewById(R.id.h10) as ImageView
        topOption240 = popupWindowView.findViewById(R.id.d1) as ImageView
        topOption720 = popupWindowView.findViewById(R.id.d3) as ImageView
        selfDh = popupWindowView.findViewById(R.id.self_dh) as EditText
        userBalance = popupWindowView.findViewById(R.id.user_balance) as TextView
        needPay = popupWindowView.findViewById(R.id.need_pay) as TextView
        cancel = popupWindowView.findViewById(R.id.cancel) as Button
        confirm = popupWindowView.findViewById(R.id.confirm) as Button
        //初始化弹出框
        edit!!.visibility = View.GONE
        // Same initial state as popSetTopWindow: the price reads "10.0元" while topTimeInt is still
        // "0".
        needPay!!.text = "10.0元"
        //1H置顶
        topOption10!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                topOption10!!.setImageResource(R.mipmap.icon_account_checked)
                topOption30!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption100!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption240!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption720!!.setImageResource(R.mipmap.icon_account_un_check)
                topTimeInt = "1"
                needPay!!.text = "10元"
                idOkBtn = 1
            }
        })
        //3H置顶
        topOption30!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                topOption10!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption30!!.setImageResource(R.mipmap.icon_account_checked)
                topOption100!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption240!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption720!!.setImageResource(R.mipmap.icon_account_un_check)
                topTimeInt = "3"
                needPay!!.text = "30元"
                idOkBtn = 2
            }
        })
        //10H置顶
        topOption100!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                topOption10!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption30!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption100!!.setImageResource(R.mipmap.icon_account_checked)
                topOption240!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption720!!.setImageResource(R.mipmap.icon_account_un_check)
                topTimeInt = "10"
                needPay!!.text = "100元"
                idOkBtn = 3
            }
        })
        //1天置顶
        topOption240!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                topOption10!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption30!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption100!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption240!!.setImageResource(R.mipmap.icon_account_checked)
                topOption720!!.setImageResource(R.mipmap.icon_account_un_check)
                topTimeInt = "24"
                needPay!!.text = "240元"
                idOkBtn = 4
            }
        })
        //3天置顶
        topOption720!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                topOption10!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption30!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption100!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption240!!.setImageResource(R.mipmap.icon_account_un_check)
                topOption720!!.setImageResource(R.mipmap.icon_account_checked)
                topTimeInt = "72"
                needPay!!.text = "720元"
                idOkBtn = 5
            }
        })
        //自选
        selfDh!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Same rule as the other pin dialog: empty input keeps the previous duration, and
                // the price is the typed text with "0" appended.
                if (selfDh!!.text.toString() != "" && selfDh!!.text.toString() != null) {
                    topTimeInt = selfDh!!.text.toString()
                    needPay!!.text = selfDh!!.text.toString() + "0元"
                }
            }
        })
        self!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // Label-driven toggle between preset and custom entry, mirroring popSetTopWindow.
                if (self!!.text == "自定义") {
                    self!!.text = "选择"
                    choose!!.visibility = View.GONE
                    edit!!.visibility = View.VISIBLE
                    needPay!!.text = "0.0元"
                } else if (self!!.text == "选择") {
                    self!!.text = "自定义"
                    choose!!.visibility = View.VISIBLE
                    edit!!.visibility = View.GONE
                }
            }
        })
        //当前用户余额显示
        val userBalanceStr = ac.getSharedPreferences("userBalance", Context.MODE_PRIVATE).getString("userBalance",
                "0")
        userBalance!!.text = userBalanceStr + "元"
        //点击时读取当前选择的置顶时长
        confirm!!.setOnClickListener(ApopSetTopWindowTopClickListener(this, ac, type, id) { topTimeInt })
        cancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                if (mpopupWindow != null) {
                    mpopupWindow!!.dismiss()
                }
            }
        })
    }
    // BaseActivity version of refresh: same prompt and layout, with ArefreshDismissListener,
    // ArefreshTouchListener and ArefreshClickListener.
    fun Arefresh(ac: BaseActivity, type: String, id: String){
        val popupWindowView = ac.layoutInflater.inflate(R.layout.custom_dialog_itle_view, null)
        // 创建PopupWindow实例
        mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true)
        //背景透明
        val dw = ColorDrawable(0xFFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        mpopupWindow!!.setWidth(((Utils().getWH(ac))[0] * 0.7).toInt())
        //在指定位置显示控件
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_user_info, null), Gravity
                .CENTER, 0, 0)
        Utils().BackgroudAlpha(0.5f, ac)
        mpopupWindow!!.setOnDismissListener(ArefreshDismissListener(ac))
        popupWindowView.setOnTouchListener(ArefreshTouchListener)
        //find control
        hint_content = popupWindowView.findViewById(R.id.hint_content) as TextView
        hint_content!!.text = "确定刷新此条信息"
        hint_content!!.textSize = 18f
        hint_content!!.setTextColor(ProjectApplication.instance!!.resources.getColor(R.color.font_color))
        cancel = popupWindowView.findViewById(R.id.cancel) as Button
        confirm = popupWindowView.findViewById(R.id.confirm) as Button
        confirm!!.setOnClickListener(ArefreshClickListener(this, ac, type, id))
        cancel!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View?) {
                if (mpopupWindow!=null) {
                    mpopupWindow!!.dismiss()
                }
            }
        })
    }
    // BaseActivity version of delete, wiring AdeleteDeleteClickListener to confirm.
    fun Adelete(ac: BaseActivity, type: String, id: String){
        val popupWindowView = ac.layoutInflater.inflate(R.layout.custom_dialog_itle_view, null)
        // 创建PopupWindow实例
        mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true)
        //背景透明
        val dw = ColorDrawable(0xFFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        //获取屏幕尺寸并设置宽度
        mpopupWindow!!.setWidth(((Utils().getWH(ac))[0] * 0.7).toInt())
        //在指定位置显示控件
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_user_info, null), Gravity
                .CENTER, 0, 0)
        //背景变灰
        Utils().BackgroudAlpha(0.5f, ac)
        mpopupWindow!!.setOnDismissListener(AdeleteDismissListener(ac))
        popupWindowView.setOnTouchListener(AdeleteTouchListener)
        //find control
        hint_content = popupWindowView.findViewById(R.id.hint_content) as TextView
        hint_content!!.text = "确定删除此条信息"
        hint_content!!.textSize = 18f
        hint_content!!.setTextColor(ProjectApplication.instance!!.resources.getColor(R.color.font_color))
        cancel = popupWindowView.findViewById(R.id.cancel) as Button
        confirm = popupWindowView.findViewById(R.id.confirm) as Button
        confirm!!.setOnClickListener(AdeleteDeleteClickListener(this, ac, type, id))
        cancel!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View?) {
                if (mpopupWindow!=null) {
                    mpopupWindow!!.dismiss()
                }
            }
        })
    }
    // Login prompt for any Activity. Confirm closes the popup and opens LoginActivity; cancel only
    // closes it.
    fun IsNotLogin(ac: Activity, type: String){
        val popupWindowView = ac.layoutInflater.inflate(R.layout.custom_dialog_itle_view, null)
        // 创建PopupWindow实例
        mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true)
        //背景透明
        val dw = ColorDrawable(0xFFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        //获取屏幕尺寸并设置宽度
        mpopupWindow!!.setWidth(((Utils().getWH(ac))[0] * 0.7).toInt())
        //在指定位置显示控件
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_user_info, null), Gravity
                .CENTER, 0, 0)
        //背景变灰
        Utils().BackgroudAlpha(0.5f, ac)
        mpopupWindow!!.setOnDismissListener(IsNotLoginDismissListener(ac))
        popupWindowView.setOnTouchListener(IsNotLoginTouchListener)
        // Only type "1" replaces the hint text. Any other type keeps the layout's own text and
        // hint_content is not rebound here.
        if(type=="1"){
            hint_content = popupWindowView.findViewById(R.id.hint_content) as TextView
            hint_content!!.text = "请先登录"
        }
        cancel = popupWindowView.findViewById(R.id.cancel) as Button
        confirm = popupWindowView.findViewById(R.id.confirm) as Button
        confirm!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View?) {
                if (mpopupWindow!=null) {
                    mpopupWindow!!.dismiss()
                }
                // A type other than "1" means an existing login is being invalidated, so
                // login_flag is set to "-1" and userId removed before the login screen opens.
                // commit() writes synchronously, so both are stored before startActivity runs.
                if(type!="1") {
                    val login_info: SharedPreferences.Editor = ac.getSharedPreferences("LOGIN_INFO", Context
                            .MODE_PRIVATE).edit()
                    login_info.putString("login_flag", "-1")
                    login_info.commit()
                    ac.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().remove("userId").commit()
                }
                // Started from ac without extra flags, so ac stays on the back stack beneath the
                // login screen.
                ac.startActivity(Intent(ac, LoginActivity::class.java))
            }
        })
        cancel!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View?) {
                if (mpopupWindow!=null) {
                    mpopupWindow!!.dismiss()
                }
            }
        })
    }

    //订单删除、仲裁、完成
    fun OrderDelete_ZhongCai_Complete(ac: BaseActivity, flag: String, type: String, id: String){
        val popupWindowView = ac.layoutInflater.inflate(R.layout.custom_dialog_itle_view, null)
        // 创建PopupWindow实例
        mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true)
        //背景透明
        val dw = ColorDrawable(0xFFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        //获取屏幕尺寸并设置宽度
        mpopupWindow!!.setWidth(((Utils().getWH(ac))[0] * 0.7).toInt())
        //在指定位置显示控件
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_user_info, null), Gravity
                .CENTER, 0, 0)
        //背景变灰
        Utils().BackgroudAlpha(0.5f, ac)
        mpopupWindow!!.setOnDismissListener(OrderDeleteZhongCaiCompleteDismissListener(ac))
        popupWindowView.setOnTouchListener(OrderDeleteZhongCaiCompleteTouchListener)
        //find control
        hint_content = popupWindowView.findViewById(R.id.hint_content) as TextView
        cancel = popupWindowView.findViewById(R.id.cancel) as Button
        confirm = popupWindowView.findViewById(R.id.confirm) as Button
        if(flag=="delete"){
            hint_content!!.text = "确定删除该订单"
        }else if(flag=="zhongcai"){
            hint_content!!.text = "确定仲裁该订单"
        }else if(flag=="complete"){
            hint_content!!.text = "确定完成该订单"
        }
        confirm!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View?) {
                // The popup is closed before the request starts, so the loading dialog shown by
                // the chosen helper is not covered by it.
                if (mpopupWindow!=null) {
                    mpopupWindow!!.dismiss()
                }
                // The same flag comparisons as the prompt decide which of the three order requests
                // is sent.
                if(flag=="delete"){
                    hint_content!!.text = "确定删除该订单"
                    deleteOrder(ac, type, id)
                }else if(flag=="zhongcai"){
                    hint_content!!.text = "确定仲裁该订单"
                    zhongcaiOrder(ac, type, id)
                }else if(flag=="complete"){
                    hint_content!!.text = "确定完成该订单"
                    completeOrder(ac, type, id)
                }
            }
        })
        cancel!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View?) {
                if (mpopupWindow!=null) {
                    mpopupWindow!!.dismiss()
                }
            }
        })
    }

    ///////////////////////////////订单状态//////////////////////////////////////////////////
    //删除订单
    private fun deleteOrder(ac: BaseActivity, type: String, id: String){
        // A connection state of 0 stops here with Utils().NetFailed and sends nothing. type and id
        // are parsed with toInt(), so non-numeric strings throw NumberFormatException before the
        // request is built.
        if (NetConnect.netConnectState(ac) == 0) {
            Utils().NetFailed(ac)
        } else {
            // Resolves to the BaseActivity member. It is shown before enqueue, so the loading
            // dialog is up before any callback can run, and the callback receives ac.
            ac.showLoadingDialog()
            RestClient.getInstance().delOrder(type.toInt(), id.toInt()).enqueue(DeleteOrderCallback(ac))
        }
    }

    //仲裁判定
    private fun zhongcaiOrder(ac: BaseActivity, type: String, id: String){
        // Same guard as deleteOrder: no request when the connection state is 0, and type and id
        // must parse as Int.
        if (NetConnect.netConnectState(ac) == 0) {
            Utils().NetFailed(ac)
        } else {
            ac.showLoadingDialog()
            // Arbitration request with the parsed type and id, whose response goes to
            // ZhongcaiOrderCallback built with ac.
            RestClient.getInstance().zcOrder(type.toInt(), id.toInt()).enqueue(ZhongcaiOrderCallback(ac))
        }
    }

    //完成订单
    private fun completeOrder(ac: BaseActivity, type: String, id: String){
        // Same guard and parsing as the other order helpers.
        if (NetConnect.netConnectState(ac) == 0) {
            Utils().NetFailed(ac)
        } else {
            ac.showLoadingDialog()
            // Completion request with the parsed type and id, whose response goes to
            // CompleteOrderCallback built with ac.
            RestClient.getInstance().endOrder(type.toInt(), id.toInt()).enqueue(CompleteOrderCallback(ac))
        }
    }

    //输入可提供车辆数的弹出框
    fun addOrder(ac:BaseActivity, HuoyuanId:String, needCars:Int){
        val popupWindowView = ac.layoutInflater.inflate(R.layout.pop_window_suply_count, null)
        // 创建PopupWindow实例
        mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true)
        //背景透明
        val dw = ColorDrawable(0xFFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        //获取屏幕尺寸并设置宽度
        mpopupWindow!!.setWidth(((Utils().getWH(ac))[0] * 0.7).toInt())
        //在指定位置显示控件
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_user_info, null), Gravity
                .CENTER, 0, 0)
        //背景变灰
        Utils().BackgroudAlpha(0.5f, ac)
        mpopupWindow!!.setOnDismissListener(AddOrderDismissListener(ac))
        popupWindowView.setOnTouchListener(AddOrderTouchListener)
        //find control
        can_suply_car = popupWindowView.findViewById(R.id.can_suply_car) as EditText?
        cancel = popupWindowView.findViewById(R.id.cancel) as Button
        // Unlike the nullable cast used for can_suply_car, a missing cancel or confirm view makes
        // these non-null casts throw.
        confirm = popupWindowView.findViewById(R.id.confirm) as Button

        // The validation and use of the typed count live in AddOrderClickListener, which receives
        // this instance and so can reach can_suply_car and mpopupWindow.
        confirm!!.setOnClickListener(AddOrderClickListener(this, ac, needCars, HuoyuanId))
        cancel!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View?) {
                // Closes only the popup held in mpopupWindow. If another popup was shown from this
                // instance afterwards, that one is closed instead.
                if (mpopupWindow!=null) {
                    mpopupWindow!!.dismiss()
                }
            }
        })
    }
}

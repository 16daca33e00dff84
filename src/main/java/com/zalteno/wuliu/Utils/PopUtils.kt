/*
 * Builds the app's popups and reports each choice through a small callback interface: the photo
 * source sheet, the region, gender, vehicle, type, area and date/time pickers, the share and
 * payment sheets, the confirm dialogs and the top-up hours form. Every popup inflates a layout
 * into a focusable PopupWindow, dims the activity with BackgroudAlpha, and restores full opacity
 * from its dismiss listener. The multi-wheel pickers share the WheelPicker fields data_1 to data_5
 * and the lists Arraydata_1 to Arraydata_5. A pop method binds the wheels, a set-up method then
 * fills the lists, and wheel-selection listeners refill the lists that depend on them. Confirm
 * buttons read those shared lists at click time, by each wheel's current position.
 */
package com.zalteno.wuliu.Utils

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.itheima.wheelpicker.WheelPicker
import com.zalteno.wuliu.Adapter.AreaModel
import com.zalteno.wuliu.Adapter.CityModel
import com.zalteno.wuliu.Adapter.ProvinceModel
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.View.DeleteEditView
import java.util.Calendar

/**
 * Because this is an object, its fields are process-wide: opening a multi-wheel picker replaces
 * the wheel references and list contents left by the previous one.
 */
object PopUtils {

    private var mShareCallBack: ShareCallBack? = null
    /**
     * These wheel references are rebound by each multi-wheel pop method before its set-up call.
     * The set-up methods and their listeners dereference them with !!, so those methods must run
     * only after the binding.
     */
    internal var data_1: WheelPicker? = null
    internal var data_2: WheelPicker? = null
    internal var data_3: WheelPicker? = null
    internal var data_4: WheelPicker? = null
    internal var data_5: WheelPicker? = null
    /**
     * Backing labels for the wheel with the same number. Each list is cleared and refilled in
     * place and the same instance is handed to the wheel, so the sure buttons index it with that
     * wheel's current position.
     */
    internal val Arraydata_1 = ArrayList<String>()
    internal val Arraydata_2 = ArrayList<String>()
    internal val Arraydata_3 = ArrayList<String>()
    internal val Arraydata_4 = ArrayList<String>()
    internal val Arraydata_5 = ArrayList<String>()

    //省市区
    internal var provinceId = ""
    /**
     * provinceId and cityId are the keys used to look up entries in city.json and area.json.
     * setProvinceCityArea, updateCity and the wheel listeners rewrite them as the wheels move.
     */
    internal var cityId = ""
    /**
     * Parsed city.json. It is an object whose values, looked up by provinceId, are arrays parsed
     * as CityModel.
     */
    internal var cityObj: JSONObject? = null
    private var cityStr = ""       //所有城市数据
    /**
     * Parsed area.json, looked up by cityId to get the AreaModel arrays shown on the third wheel.
     */
    private var areaStrObj: JSONObject? = null
    private var areaStr = ""  //所有地区数据

//*********以下是各种弹窗回调****************************************************************

    interface AreaCallBack {
        /**
         * popAreaChoose passes the picked wheel label as the first argument and the city read from
         * SPUtils as the second.
         */
        fun area(city: String, area: String)
    }

    /**
     * This returns three names. For the "全部" shortcut the city is empty and the area is "全部".
     */
    interface ProVinceCityAreaCallBack {
        fun proVinceCityArea(province: String, city: String, area: String)
    }

    /**
     * Camera runs for the photograph button and Album for the album button; cancel dismisses
     * without calling either.
     */
    interface ImageCallBack {
        fun Camera()
        fun Album()
    }

    /**
     * popPay calls onWechayPay for the first layout row and onAliPay for the second, and both rows
     * then dismiss the sheet.
     */
    interface PayCallBack {
        fun onWechayPay()
        fun onAliPay()
    }

    //支付弹窗回调，包含余额支付
    interface NewPayCallBack {
        /**
         * popPayNew calls the first two only after the matching app-install check passes, while
         * onBalancePay has no such check.
         */
        fun onWechayPay()
        fun onAliPay()
        fun onBalancePay()
    }

    /**
     * popOneBtn only ever calls confirm. popTwoBtn calls confirm for the right button and cancel
     * for the left, each after dismissing.
     */
    interface BtnCallBack {
        fun confirm()
        fun cancel()
    }

    /**
     * Receives the selected wheel labels joined with no separator, for example 14时5分 from popHS.
     */
    interface TimeCallBack {
        fun confrim(time: String)
    }

    /**
     * popStandard passes the picked label together with the entry at the same index of its id
     * list.
     */
    interface ListCallBack {
        fun data(type1: String, id: String)
    }

    interface SexCallBack {
        fun sex(sex: String)
    }

    /**
     * popCarType passes the vehicle label and the size label. The size label is an empty string
     * until the first wheel has fired a selection.
     */
    interface CarCallBack {
        fun car(type1: String, type2: String)
    }

    /**
     * popTypeChoose passes one label from the option set that its type argument selects.
     */
    interface TypeCallBack {
        fun type(type: String)
    }

    interface ShareCallBack {
        fun onShare()
    }

    /**
     * onCancle runs only from the cancel button. onSetTopPay gets an hour count that has already
     * been checked to lie in 1..leftTopHours.
     */
    interface SetTopCallBack {
        fun onCancle()
        fun onSetTopPay(hour: Int)
    }

    /**
     * pop拍摄弹窗
     */
    fun popPhotoChoose(ac: Activity, callBack: ImageCallBack) {
        // Shows a bottom sheet whose width is 95% of the first getWH value; for example, 1080
        // gives 1026 after toInt truncates.
        Utils().closeKeyBoard(ac)
        val popView = ac.layoutInflater.inflate(R.layout.pop_window_choose_photo_ways, null)
        val pop = PopupWindow(
            popView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        // ColorDrawable(0xffffff) has a zero alpha byte, so the window background is fully
        // transparent.
        pop.setBackgroundDrawable(ColorDrawable(0xffffff)) //透明背景
        pop.width = (Utils().getWH(ac)[0]!! * 0.95).toInt()
        pop.setAnimationStyle(R.style.AnimationFromBottom) //加载动画
        // pop is created just above, so isShowing is false here and the sheet is always shown.
        if (!pop.isShowing) {
            pop.showAtLocation(popView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        // Dims the activity to half opacity. Only the dismiss listener below restores 1f, so every
        // way of leaving the popup must go through pop.dismiss().
        Utils().BackgroudAlpha(0.5f, ac)    //设置背景的颜色
        pop.setOnDismissListener(PopupWindow.OnDismissListener {   //pop------------dismiss回调，便于操作背景颜色
            Utils().BackgroudAlpha(1f, ac)
        })
        // Returning true consumes touches that reach the root view itself, so taps on the sheet's
        // empty area do nothing; the buttons still receive their own clicks.
        popView.setOnTouchListener { v, event ->

            true
        }

        val album =
            popView.findViewById<Button>(R.id.album) as Button
        val camera =
            popView.findViewById<Button>(R.id.photograph) as Button
        val cancel =
            popView.findViewById<Button>(R.id.cancel) as Button

        // Each choice calls back before dismissing, and cancel only dismisses.
        album.setOnClickListener {
            callBack.Album()
            pop.dismiss()
        }


        camera.setOnClickListener {
            callBack.Camera()
            pop.dismiss()
        }

        cancel.setOnClickListener {
            pop.dismiss()
        }
    }

    /**
     * 省市区选择弹窗
     */
    fun popProVinceCityAreaChoose(ac: BaseActivity, from: Int, callBack: ProVinceCityAreaCallBack) {
        // Full-width bottom sheet with three cascaded wheels. The wheels are bound to the shared
        // fields before setProvinceCityArea runs at the end, because that method and its listeners
        // fill and read data_1 to data_3.
        Utils().closeKeyBoard(ac)
        val popView = ac.layoutInflater.inflate(R.layout.pop_window_choose_province_city_area, null)
        val pop = PopupWindow(
            popView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        pop.setBackgroundDrawable(ColorDrawable(0xffffff)) //透明背景
        // Pickers take the full first getWH value as their width, unlike the 95% photo sheet.
        pop.width = Utils().getWH(ac)[0]!!.toInt()
        pop.setAnimationStyle(R.style.AnimationFromBottom) //加载动画
        if (!pop.isShowing) {
            pop.showAtLocation(popView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        Utils().BackgroudAlpha(0.5f, ac)    //设置背景的颜色
        pop.setOnDismissListener(PopupWindow.OnDismissListener {   //pop------------dismiss回调，便于操作背景颜色
            Utils().BackgroudAlpha(1f, ac)
        })
        popView.setOnTouchListener { v, event ->

            true
        }

        data_1 = popView.findViewById(R.id.data_1) as WheelPicker
        data_2 = popView.findViewById(R.id.data_2) as WheelPicker
        data_3 = popView.findViewById(R.id.data_3) as WheelPicker
        val tv_all = popView.findViewById(R.id.tv_all) as TextView

        data_1!!.isCyclic = false
        data_2!!.isCyclic = false
        data_3!!.isCyclic = false

        val cancelBtn = popView.findViewById(R.id.cancel) as Button
        val sureBtn = popView.findViewById(R.id.sure) as Button

        cancelBtn.setOnClickListener {
            pop.dismiss()
        }

        // The area list can be empty after updateArea, so getOrElse turns a missing index into an
        // empty string; province and city are indexed directly.
        sureBtn.setOnClickListener {
            callBack.proVinceCityArea(
                Arraydata_1[data_1!!.currentItemPosition],
                Arraydata_2[data_2!!.currentItemPosition],
                Arraydata_3.getOrElse(data_3!!.currentItemPosition) { "" }
            )
            pop.dismiss()
        }

        // Only from == 1 shows the shortcut. It bypasses the wheels and reports the fixed values
        // described on ProVinceCityAreaCallBack.
        if (from == 1) {
            tv_all.visibility = View.VISIBLE
            tv_all.setOnClickListener {
                callBack.proVinceCityArea("全部", "", "全部")
                pop.dismiss()
            }
        } else {
            tv_all.visibility = View.GONE
        }

        setProvinceCityArea(ac)    //初始化
    }

    /**
     * 分享弹窗
     */
    fun popShare(ac: BaseActivity, title: String, content: String, url: String, callBack: ShareCallBack? = null) {
        // Share sheet at the full first getWH value, dimming the activity to 0.3 instead of the
        // 0.5 the pickers use.
        mShareCallBack = callBack
        val popView = ac.layoutInflater.inflate(R.layout.pop_window_share, null)
        val pop = PopupWindow(
            popView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        pop.setBackgroundDrawable(ColorDrawable(0xffffff)) //透明背景
        pop.width = Utils().getWH(ac)[0]!!.toInt()
        pop.setAnimationStyle(R.style.AnimationFromBottom) //加载动画
        if (!pop.isShowing) {
            pop.showAtLocation(popView, Gravity.BOTTOM, 0, 0)
        }
        Utils().BackgroudAlpha(0.3f, ac)    //设置背景的颜色

        pop.setOnDismissListener(PopupWindow.OnDismissListener {   //pop------------dismiss回调，便于操作背景颜色
            Utils().BackgroudAlpha(1f, ac)
        })
        popView.setOnTouchListener { v, event ->

            true
        }

        val qq = popView.findViewById(R.id.qq) as TextView
        val qzone = popView.findViewById(R.id.qzone) as TextView
        val wechat = popView.findViewById(R.id.wechat) as TextView
        val wechat_moment = popView.findViewById(R.id.wechat_moment) as TextView
        val web = popView.findViewById(R.id.web) as TextView

        val undo = popView.findViewById(R.id.tv_undo) as TextView
        undo.setOnClickListener {
            pop.dismiss()
        }

        // ac.shareWX receives the same title, content and url, with 0 for this entry and 1 for the
        // moments entry. The toast is shown right after the call returns, and then the sheet
        // closes.
        wechat.setOnClickListener {
            ac.shareWX(title, content, url, 0)
            ac.showToast("微信分享成功")
            pop.dismiss()
        }

        wechat_moment.setOnClickListener {
            ac.shareWX(title, content, url, 1)
            ac.showToast("微信朋友圈分享成功")
            pop.dismiss()
        }

    }

    /**
     * 选择性别
     */
    fun popGenderChoose(ac: Activity, callBack: SexCallBack) {
        // Uses a local wheel that shadows the shared data_1, so this picker leaves the other
        // pickers' wheel and list state alone.
        Utils().closeKeyBoard(ac)
        val popView = ac.layoutInflater.inflate(R.layout.pop_window_choose_data1, null)
        val pop = PopupWindow(
            popView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        pop.setBackgroundDrawable(ColorDrawable(0xffffff)) //透明背景

        pop.width = Utils().getWH(ac)[0]!!.toInt()
        pop.setAnimationStyle(R.style.AnimationFromBottom) //加载动画
        if (!pop.isShowing) {
            pop.showAtLocation(popView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        Utils().BackgroudAlpha(0.5f, ac)    //设置背景的颜色
        pop.setOnDismissListener(PopupWindow.OnDismissListener {   //pop------------dismiss回调，便于操作背景颜色
            Utils().BackgroudAlpha(1f, ac)
        })


        popView.setOnTouchListener { v, event ->

            true
        }

        val cancelBtn = popView.findViewById(R.id.cancel) as Button
        val sureBtn = popView.findViewById(R.id.sure) as Button
        val data_1 = popView.findViewById(R.id.data_1) as WheelPicker

        data_1.isCyclic = false

        // The option list lives in this call. The sure lambda captures it and maps the wheel
        // position back to 男 or 女.
        val genderOptions = ArrayList<String>()
        genderOptions.add("男")
        genderOptions.add("女")
        data_1.data = genderOptions
        // Position 0 is preselected, so confirming without scrolling reports the first option.
        data_1.setSelectedItemPosition(0)

        cancelBtn.setOnClickListener {
            pop.dismiss()
        }

        sureBtn.setOnClickListener {
            callBack.sex(genderOptions[data_1.currentItemPosition])
            pop.dismiss()
        }
    }

    /**
     * 支付弹窗
     */
    fun popPay(ac: Activity,callBack: PayCallBack? = null) {
        // Unlike the pickers, this sheet does not close the keyboard. The callback may be null,
        // and the row clicks still dismiss the sheet.
        val popView = ac.layoutInflater.inflate(R.layout.pop_window_pay, null)
        val pop = PopupWindow(
            popView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        pop.setBackgroundDrawable(ColorDrawable(0xffffff)) //透明背景
        pop.width = Utils().getWH(ac)[0]!!.toInt()
        pop.setAnimationStyle(R.style.AnimationFromBottom) //加载动画
        if (!pop.isShowing) {
            pop.showAtLocation(popView, Gravity.BOTTOM, 0, 0)
        }
        Utils().BackgroudAlpha(0.3f, ac)    //设置背景的颜色

        pop.setOnDismissListener(PopupWindow.OnDismissListener {   //pop------------dismiss回调，便于操作背景颜色
            Utils().BackgroudAlpha(1f, ac)
        })
        popView.setOnTouchListener { v, event ->

            true
        }

        val payLayout = popView.findViewById(R.id.layout) as LinearLayout
        val payLayoutSecond = popView.findViewById(R.id.layout2) as LinearLayout
        val cancel_tv = popView.findViewById(R.id.tv_cancel) as TextView

        payLayout!!.setOnClickListener {
            callBack?.onWechayPay()
            pop!!.dismiss()
        }

        payLayoutSecond.setOnClickListener {
            callBack?.onAliPay()
            pop!!.dismiss()
        }

        cancel_tv.setOnClickListener {
            pop!!.dismiss()
        }
    }

    /**
     * 新的支付弹窗，包含余额支付
     */
    fun popPayNew(ac: BaseActivity,type :Int,money: String,callBack: NewPayCallBack? = null) {
        // Centered popup that shows money as given and a hint chosen by type. Types other than 1,
        // 2 and 3 leave tv_hint as the layout sets it.
        val popView = ac.layoutInflater.inflate(R.layout.pop_window_pay_new, null)
        val pop = PopupWindow(
            popView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        pop.setBackgroundDrawable(ColorDrawable(0xffffff)) //透明背景
        pop.width = Utils().getWH(ac)[0]!!.toInt()
        pop.setAnimationStyle(R.style.AnimationFromCenter) //加载动画
        if (!pop.isShowing) {
            pop.showAtLocation(popView, Gravity.CENTER, 0, 0)
        }
        Utils().BackgroudAlpha(0.3f, ac)    //设置背景的颜色

        pop.setOnDismissListener(PopupWindow.OnDismissListener {   //pop------------dismiss回调，便于操作背景颜色
            Utils().BackgroudAlpha(1f, ac)
        })
        popView.setOnTouchListener { v, event ->

            true
        }

        val pay = popView.findViewById<TextView>(R.id.tv_pay)
        val tvBrushMoney = popView.findViewById<TextView>(R.id.tv_money)
        val tvHint = popView.findViewById<TextView>(R.id.tv_hint)
        val wechatPay = popView.findViewById<RadioButton>(R.id.rb_ll_wechat_pay)
        val aliPay = popView.findViewById<RadioButton>(R.id.rb_ll_ali_pay)
        val balancePay = popView.findViewById<RadioButton>(R.id.rb_balance_pay)

        tvBrushMoney.text = money

        when(type){
            1 -> {
                tvHint.text = "今日免费刷新次数已用尽，如需刷新，请格外支付刷新费用"
            }
            2 -> {
                tvHint.text = "今日免费发布次数已用尽，如需发布，请格外支付发布费用"
            }
            3 -> {
                tvHint.text =  "若匹配直辖市和省，则发布价格 = 发布价格 + 匹配价格"
            }
        }

        // The three radio buttons are kept mutually exclusive by hand: each click sets selected
        // and unchecks the other two. selected starts at 0, so paying without touching a radio
        // button takes the first branch even if no button is checked.
        var selected: Int = 0 //选择的支付方式 0:微信，1支付宝，2：余额

        //微信支付按钮被点击
        wechatPay.setOnClickListener {
            selected = 0
            wechatPay.isChecked = true
            aliPay.isChecked = false
            balancePay.isChecked = false
        }

        //支付宝支付被点击
        aliPay.setOnClickListener {
            selected = 1
            aliPay.isChecked = true
            wechatPay.isChecked = false
            balancePay.isChecked = false
        }

        //余额支付被点击
        balancePay.setOnClickListener {
            selected = 2
            balancePay.isChecked =true
            aliPay.isChecked = false
            wechatPay.isChecked = false
        }

        //提交支付
        pay.setOnClickListener {
            // For 0 and 1, a missing app shows a toast and returns from the lambda before dismiss,
            // which leaves the popup open so another method can be picked. Every other path ends
            // in pop.dismiss().
            when(selected){
                //微信
                0 -> {
                    // This check, the Alipay check and showToast are all called on ac, which is
                    // why the parameter is a BaseActivity.
                    if (!ac.isWXApplicationInstalled()) {
                        ac.showToast("请先安装微信APP或者选择其他支付方式")
                        return@setOnClickListener
                    }
                    callBack?.onWechayPay()
                }

                //支付宝
                1 -> {
                    if (!ac.isAlipayInstalled()) {
                        ac.showToast("请先安装支付宝APP或者选择其他支付方式")
                        return@setOnClickListener
                    }
                    callBack?.onAliPay()
                }

                //余额
                2 -> {
                    callBack?.onBalancePay()
                }
            }
            pop.dismiss()
        }

    }

    /**
     * popOneBtn
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    fun popOneBtn(
        ac: Activity,
        isShowTitle: Boolean,
        title: String,
        message: String,
        callBack: BtnCallBack
    ) {

        // Reuses the two-button dialog layout but hides the divider v and the cancel button. The
        // popup is 70% of the first getWH value wide; for example, 1080 gives 756.
        Utils().closeKeyBoard(ac)
        val popView = ac.layoutInflater.inflate(R.layout.custom_dialog_title_view, null)
        val hintTitle = popView.findViewById<TextView>(R.id.hint_title)
        val hintContent = popView.findViewById<TextView>(R.id.hint_content)
        val line = popView.findViewById<View>(R.id.v)
        val cancel = popView.findViewById<Button>(R.id.cancel)
        val confirm = popView.findViewById<Button>(R.id.confirm)
        val pop = PopupWindow(
            popView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        pop.setBackgroundDrawable(ColorDrawable(0xffffff)) //透明背景
        pop.width = (Utils().getWH(ac)[0]!! * 0.7).toInt()
        pop.setAnimationStyle(R.style.AnimationFromCenter) //加载动画
        if (!pop.isShowing) {
            pop.showAtLocation(popView, Gravity.CENTER, 0, 0)
        }
        Utils().BackgroudAlpha(0.5f, ac)    //设置背景的颜色
        pop.setOnDismissListener(PopupWindow.OnDismissListener {   //pop------------dismiss回调，便于操作背景颜色
            Utils().BackgroudAlpha(1f, ac)
        })

        popView.setOnTouchListener { _, _ ->
            true
        }

        // The title text is still set when isShowTitle is false; the view is only hidden.
        if (!isShowTitle) {
            hintTitle.visibility = View.GONE
        }
        hintTitle!!.text = title
        hintContent!!.text = message
        //只保留确认按钮
        line!!.visibility = View.GONE
        cancel!!.visibility = View.GONE

        // Dismissal runs before confirm, so the callback executes after this popup has been told
        // to close and may open another popup.
        confirm!!.setOnClickListener {
            pop.dismiss()
            callBack.confirm()
        }
    }

    /**
     * popTwoBtn
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    fun popTwoBtn(
        ac: Activity,
        isShowTitle: Boolean,
        title: String,
        message: String,
        btnMsgL: String,
        btnMsgR: String,
        callBack: BtnCallBack
    ) {

        // Same layout and 70% width as popOneBtn, but both buttons stay visible: btnMsgL labels
        // cancel on the left and btnMsgR labels confirm on the right.
        Utils().closeKeyBoard(ac)
        val popView = ac.layoutInflater.inflate(R.layout.custom_dialog_title_view, null)
        val pop = PopupWindow(
            popView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        pop.setBackgroundDrawable(ColorDrawable(0xffffff)) //透明背景
        pop.width = (Utils().getWH(ac)[0]!! * 0.7).toInt()
        pop.setAnimationStyle(R.style.AnimationFromCenter) //加载动画
        if (!pop.isShowing) {
            pop.showAtLocation(popView, Gravity.CENTER, 0, 0)
        }
        Utils().BackgroudAlpha(0.5f, ac)    //设置背景的颜色
        pop.setOnDismissListener(PopupWindow.OnDismissListener {   //pop------------dismiss回调，便于操作背景颜色
            Utils().BackgroudAlpha(1f, ac)
        })

        popView.setOnTouchListener { _, _ ->
            true
        }

        val titleView = popView.findViewById<TextView>(R.id.hint_title)
        titleView.text = title
        val contentView = popView.findViewById<TextView>(R.id.hint_content)
        contentView.text = message

        if (!isShowTitle) {
            val title1 = popView.findViewById<TextView>(R.id.hint_title)
            title1.visibility = View.GONE
        }
        val confirm = popView.findViewById<Button>(R.id.confirm)
        confirm.text = btnMsgR
        val cancel = popView.findViewById<Button>(R.id.cancel)
        cancel.text = btnMsgL

        // Both buttons dismiss first and then notify. The lookups here return the same views as
        // confirm and cancel above.
        popView.findViewById<Button>(R.id.confirm).setOnClickListener {
            pop!!.dismiss()
            callBack.confirm()
        }

        popView.findViewById<Button>(R.id.cancel).setOnClickListener {
            pop!!.dismiss()
            callBack.cancel()
        }
    }

    /**
     * 选择车型
     */
    fun popCarType(ac: Activity, callBack: CarCallBack) {
        // Binds data_1 and data_2 to this layout, then setCarType fills them. setCarType must stay
        // the last step because it dereferences both wheels.
        Utils().closeKeyBoard(ac)
        val popView = ac.layoutInflater.inflate(R.layout.pop_window_choose_data2, null)
        val pop = PopupWindow(
            popView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        pop.setBackgroundDrawable(ColorDrawable(0xffffff)) //透明背景

        pop.width = Utils().getWH(ac)[0]!!.toInt()
        pop.setAnimationStyle(R.style.AnimationFromBottom) //加载动画
        if (!pop.isShowing) {
            pop.showAtLocation(popView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        Utils().BackgroudAlpha(0.5f, ac)    //设置背景的颜色
        pop.setOnDismissListener(PopupWindow.OnDismissListener {   //pop------------dismiss回调，便于操作背景颜色
            Utils().BackgroudAlpha(1f, ac)
        })

        popView.setOnTouchListener { v, event ->

            true
        }


        data_1 = popView.findViewById(R.id.data_1) as WheelPicker
        data_2 = popView.findViewById(R.id.data_2) as WheelPicker
        data_1!!.isCyclic = false
        data_2!!.isCyclic = false

        val cancelBtn = popView.findViewById(R.id.cancel) as Button
        val sureBtn = popView.findViewById(R.id.sure) as Button

        cancelBtn.setOnClickListener {
            pop.dismiss()
        }

        // Indexes the shared lists by the current wheel positions. Arraydata_2 is refilled by
        // data_1's listener, so the second label comes from the size list currently shown.
        sureBtn.setOnClickListener {
            callBack.car(
                Arraydata_1[data_1!!.currentItemPosition],
                Arraydata_2[data_2!!.currentItemPosition]
            )
            pop.dismiss()
        }

        setCarType()    //初始化
    }

    /**
     * 仅一个选项
     */
    fun popStandard(ac: Activity, list: ArrayList<String>, idList: ArrayList<String>, callBack: ListCallBack) {
        // Shows caller-supplied labels on a local wheel. idList must have an entry at every index
        // of list, because confirm reads both lists at the same position.
        Utils().closeKeyBoard(ac)
        val popView = ac.layoutInflater.inflate(R.layout.pop_window_choose_data1, null)
        val pop = PopupWindow(
            popView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        pop.setBackgroundDrawable(ColorDrawable(0xffffff)) //透明背景
        pop.width = Utils().getWH(ac)[0]!!.toInt()
        pop.setAnimationStyle(R.style.AnimationFromBottom) //加载动画
        if (!pop.isShowing) {
            pop.showAtLocation(popView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        Utils().BackgroudAlpha(0.5f, ac)    //设置背景的颜色
        pop.setOnDismissListener(PopupWindow.OnDismissListener {   //pop------------dismiss回调，便于操作背景颜色
            Utils().BackgroudAlpha(1f, ac)
        })

        popView.setOnTouchListener { v, event ->

            true
        }


        val cancelBtn = popView.findViewById(R.id.cancel) as Button
        val sureBtn = popView.findViewById(R.id.sure) as Button
        val data_1 = popView.findViewById(R.id.data_1) as WheelPicker
        data_1.isCyclic = false
        data_1.data = list
        data_1.setSelectedItemPosition(0)
        cancelBtn.setOnClickListener {
            pop.dismiss()
        }

        sureBtn.setOnClickListener {
            callBack.data(list[data_1.currentItemPosition], idList[data_1.currentItemPosition])
            pop.dismiss()
        }
    }

    /**
     * 选择类型
     */
    fun popTypeChoose(ac: Activity, type: Int, callBack: TypeCallBack) {
        // Shows one of eight fixed label sets, chosen by type, on a local wheel at the bottom of
        // the screen with the AnimationFromAlpha style.
        Utils().closeKeyBoard(ac)
        val popView = ac.layoutInflater.inflate(R.layout.pop_window_choose_data1, null)
        val pop = PopupWindow(
            popView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        pop.setBackgroundDrawable(ColorDrawable(0xffffff)) //透明背景
        pop.width = Utils().getWH(ac)[0]!!.toInt()
        pop.setAnimationStyle(R.style.AnimationFromAlpha) //加载动画
        if (!pop.isShowing) {
            pop.showAtLocation(popView, Gravity.BOTTOM, 0, 0)
        }
        Utils().BackgroudAlpha(0.5f, ac)    //设置背景的颜色
        pop.setOnDismissListener(PopupWindow.OnDismissListener {   //pop------------dismiss回调，便于操作背景颜色
            Utils().BackgroudAlpha(1f, ac)
        })


        popView.setOnTouchListener { v, event ->

            true
        }

        val cancelBtn = popView.findViewById(R.id.cancel) as Button
        val sureBtn = popView.findViewById(R.id.sure) as Button
        val data_1 = popView.findViewById(R.id.data_1) as WheelPicker

        data_1.isCyclic = false

        val typeOptions = ArrayList<String>()
        // Sets 1, 3 and 5 start with 全部, and set 7 is set 3 without that entry. The callback
        // returns these exact strings.
        when (type) {
            1 -> {
                typeOptions.clear()
                typeOptions.add("全部")
                typeOptions.add("厢货")
                typeOptions.add("微型车")
                typeOptions.add("中型车")
                typeOptions.add("牵引车")
                typeOptions.add("翻斗车")
                typeOptions.add("自卸吊")
                typeOptions.add("挖机")
                typeOptions.add("吊车")
                typeOptions.add("铲车")
                typeOptions.add("压路机")
                typeOptions.add("平地机")
                typeOptions.add("洒水车")
            }

            2 -> {
                typeOptions.clear()
                typeOptions.add("默认排序")
                typeOptions.add("由近到远")
                typeOptions.add("由远到近")
            }

            3 -> {
                typeOptions.clear()
                typeOptions.add("全部")
                typeOptions.add("招聘")
                typeOptions.add("顶班")
                typeOptions.add("求职")
            }
            4 -> {
                typeOptions.clear()
                typeOptions.add("普货车")
                typeOptions.add("牵引车")
                typeOptions.add("挂车")
                typeOptions.add("载客车")
            }

            5 -> {
                typeOptions.clear()
                typeOptions.add("全部")
                typeOptions.add("整车")
                typeOptions.add("配货")
            }

            6 -> {
                typeOptions.clear()
                typeOptions.add("是")
                typeOptions.add("否")
            }

            7 -> {
                typeOptions.clear()
                typeOptions.add("招聘")
                typeOptions.add("顶班")
                typeOptions.add("求职")
            }

            8 -> {
                typeOptions.clear()
                typeOptions.add("全省")
                typeOptions.add("全市")
            }

        }

        data_1.data = typeOptions
        data_1.setSelectedItemPosition(0)

        cancelBtn.setOnClickListener {
            pop.dismiss()
        }

        sureBtn.setOnClickListener {
            callBack.type(typeOptions[data_1.currentItemPosition])
            pop.dismiss()
        }
    }

    /**
     * 选择所属地区
     */
    fun popAreaChoose(ac: BaseActivity, callBack: AreaCallBack) {
        // Lists the districts of the stored city id from area.json, headed by the stored city
        // name.
        Utils().closeKeyBoard(ac)
        val popView = ac.layoutInflater.inflate(R.layout.pop_window_choose_data1, null)
        val pop = PopupWindow(
            popView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        pop.setBackgroundDrawable(ColorDrawable(0xffffff)) //透明背景
        pop.width = Utils().getWH(ac)[0]!!.toInt()
        pop.setAnimationStyle(R.style.AnimationFromAlpha) //加载动画
        if (!pop.isShowing) {
            pop.showAtLocation(popView, Gravity.BOTTOM, 0, 0)
        }
        Utils().BackgroudAlpha(0.5f, ac)    //设置背景的颜色
        pop.setOnDismissListener(PopupWindow.OnDismissListener {   //pop------------dismiss回调，便于操作背景颜色
            Utils().BackgroudAlpha(1f, ac)
        })


        popView.setOnTouchListener { v, event ->

            true
        }

        val cancelBtn = popView.findViewById(R.id.cancel) as Button
        val sureBtn = popView.findViewById(R.id.sure) as Button
        val data_1 = popView.findViewById(R.id.data_1) as WheelPicker

        data_1.isCyclic = false

        val areaOptions = ArrayList<String>()
        // Both values are read through SPUtils.getShareString under the keys city and cityId.
        var city = SPUtils.getShareString("city")
        var cityid = SPUtils.getShareString("cityId")

        // With no stored city id, the popup is closed and the method returns before any listener
        // is set.
        if (cityid == "") {
            ac.showToast("未获取城市,无法获取对应区县")
            pop.dismiss()
            return
        }
        // Index 0 is the city name, so picking it reports the city itself as the first callback
        // argument; the districts follow from index 1.
        areaOptions.add(city)
        val areaStr = Utils.getJson(ac, "area.json")
        val areaJson = JSON.parseObject(areaStr)
        // area.json is an object keyed by city id. When parsing yields no list, the null check
        // below leaves only the city row.
        val areaModels = JSON.parseArray(areaJson.getString(cityid), AreaModel::class.java)


        if (areaModels != null) {
            for (i in areaModels.indices) {
                val areaModel = areaModels[i]
                areaOptions.add(areaModel.name.toString())
            }
        }

        data_1.data = areaOptions
        data_1.setSelectedItemPosition(0)

        cancelBtn.setOnClickListener {
            pop.dismiss()
        }

        sureBtn.setOnClickListener {
            callBack.area(areaOptions[data_1.currentItemPosition], city)
            pop.dismiss()
        }
    }

    /**
     * pop设置置顶
     */
    fun setTopNew(ac: BaseActivity, leftTopHours: Int, callBack: SetTopCallBack? = null) {
        // Bottom sheet for entering a number of hours. A live label shows the price for the
        // entered count from the setTopMoney preference, and pay hands the count to the callback.
        val popView = ac.layoutInflater.inflate(R.layout.pop_window_set_top, null)
        val pop = PopupWindow(
            popView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        pop.setBackgroundDrawable(ColorDrawable(0xffffff)) //透明背景
        pop.width = Utils().getWH(ac)[0]!!.toInt()
        pop.setAnimationStyle(R.style.AnimationFromBottom) //加载动画
        if (!pop.isShowing) {
            pop.showAtLocation(popView, Gravity.BOTTOM, 0, 0)
        }
        Utils().BackgroudAlpha(0.3f, ac)    //设置背景的颜色

        pop.setOnDismissListener(PopupWindow.OnDismissListener {   //pop------------dismiss回调，便于操作背景颜色
            Utils().BackgroudAlpha(1f, ac)
        })
        popView.setOnTouchListener { v, event ->

            true
        }

        val pay = popView.findViewById(R.id.tv_pay) as TextView
        val cancel = popView.findViewById(R.id.tv_cancel) as TextView
        val tvUnit = popView.findViewById(R.id.unit_tv) as TextView
        val text: TextView = popView.findViewById(R.id.tv_hint) as TextView
        val topHours = popView.findViewById(R.id.et_top_hours) as DeleteEditView
        // The per-hour price is the raw setTopMoney string appended to the fixed text.
        text.text = "温馨提示：\n 1.单次置顶时长最高10小时。\n 2.若您已置顶，可在原有基础上再次续费置顶。\n 3.请您填写置顶小时选择整数填写。\n 4.置顶每小时收费" + SPUtils.getShareString("setTopMoney") + "元。"
        topHours.setTextWatcher(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Recomputes the unit label on every edit, and empty input resets it to the bare unit
            // words. A count in 1..leftTopHours shows price times count: with setTopMoney 2.5 and
            // input 4 the label reads 10.0 元 4天 个小时. A count outside that range shows a toast and
            // clears the field, which fires this method again with empty text and resets the
            // label.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    tvUnit.text = " 元 " + "天" + " 个小时"
                } else {
                    val i = Integer.valueOf(topHours.text.toString())
                    if (i > 0 && i <= leftTopHours) {
                        val totalPrice = SPUtils.getShareString("setTopMoney").toDouble() * i
                        tvUnit.text = (totalPrice.toString()) + " 元 " + i + "天" + " 个小时"
                    } else {
                        Utils().showToast(ac, "请确保您的每次设置置顶时长在10小时内")
                        topHours!!.setText("")
                    }
                }
            }
        })
        cancel.setOnClickListener {
            callBack?.onCancle()
            pop!!.dismiss()
        }
        // Checks that the input is non-empty and within 1..leftTopHours before calling onSetTopPay
        // with the parsed count; a failed check only shows a toast. The sheet is dismissed after
        // each of the three branches.
        pay.setOnClickListener {
            if (Utils().emptyCheck(topHours!!.text.toString().trim())) {
                if (topHours.text.toString().toInt() > 0 && topHours.text.toString().toInt() <= leftTopHours) {
                    callBack?.onSetTopPay(topHours.text.toString().toInt())
                } else {
                    ac.showToast("请确保您的每次设置置顶时长在10小时内")
                }
            } else {
                ac.showToast("需要填写时长")
            }
            pop!!.dismiss()
        }

    }

    /**
     * 重新设置汽车类型
     */
    private fun setCarType() {
        // Fills the first wheel with twelve vehicle types and the second with a single empty
        // label, then listens on the first wheel to load the sizes for the chosen type. Expects
        // data_1 and data_2 to be bound already by popCarType.
        if (Arraydata_1.isNotEmpty()) {
            Arraydata_1.clear()
        }
        if (Arraydata_2.isNotEmpty()) {
            Arraydata_2.clear()
        }
        Arraydata_1.add("厢货")
        Arraydata_1.add("微型车")
        Arraydata_1.add("中型车")
        Arraydata_1.add("牵引车")
        Arraydata_1.add("翻斗车")
        Arraydata_1.add("自卸吊")
        Arraydata_1.add("挖机")
        Arraydata_1.add("吊车")
        Arraydata_1.add("铲车")
        Arraydata_1.add("压路机")
        Arraydata_1.add("平地机")
        Arraydata_1.add("洒水车")

        data_1!!.data = Arraydata_1
        data_1!!.setSelectedItemPosition(0)

        Arraydata_2.clear()
        // A single empty entry keeps the second wheel non-empty, so its position 0 is valid before
        // any type has been selected.
        Arraydata_2.add("")
        data_2!!.data = Arraydata_2
        data_2!!.setSelectedItemPosition(0)

        data_1!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelScrolled(offset: Int) {

            }

            override fun onWheelScrollStateChanged(state: Int) {

            }

            // Arraydata_2 is cleared and refilled in place. Each of the twelve labels matches a
            // branch, so the list is never left empty. Several types share ranges; for example, 挖机
            // and 压路机 both get the same six tonnage bands.
            override fun onWheelSelected(position: Int) {
                Arraydata_2.clear()

                when (Arraydata_1[position]) {
                    "厢货" -> {
                        Arraydata_2.add("4.2米")
                        Arraydata_2.add("5.2米")
                        Arraydata_2.add("6.8米")
                        Arraydata_2.add("7.6米")
                        Arraydata_2.add("9.6米")
                        Arraydata_2.add("13米")
                        Arraydata_2.add("13.6米")
                        Arraydata_2.add("13.75米")
                        Arraydata_2.add("17.5米")
                    }
                    "微型车" -> {
                        Arraydata_2.add("2米")
                        Arraydata_2.add("3米")
                    }
                    "中型车" -> {
                        Arraydata_2.add("4米")
                        Arraydata_2.add("6米")
                    }
                    "牵引车" -> {
                        Arraydata_2.add("2车头")
                        Arraydata_2.add("3车头")
                        Arraydata_2.add("4车头")
                    }
                    "翻斗车", "自卸吊" -> {
                        Arraydata_2.add("50吨以下")
                        Arraydata_2.add("50-80吨")
                        Arraydata_2.add("80吨以上")
                    }
                    "挖机", "平地机", "铲车", "压路机" -> {
                        Arraydata_2.add("1-5吨")
                        Arraydata_2.add("5-10吨")
                        Arraydata_2.add("10-20吨")
                        Arraydata_2.add("20-30吨")
                        Arraydata_2.add("30-50吨")
                        Arraydata_2.add("50吨以上")
                    }
                    "吊车" -> {
                        Arraydata_2.add("10吨以下")
                        Arraydata_2.add("10-50吨")
                        Arraydata_2.add("50-100吨")
                        Arraydata_2.add("100-200吨")
                        Arraydata_2.add("200-300吨")
                        Arraydata_2.add("300-400吨")
                        Arraydata_2.add("400吨以上")
                    }
                    "洒水车" -> {
                        Arraydata_2.add("6吨以下")
                        Arraydata_2.add("6吨")
                        Arraydata_2.add("12-15吨")
                        Arraydata_2.add("18-20吨")
                    }
                }

                // Reassigning the data and resetting to position 0 keeps the size wheel's position
                // inside the new, possibly shorter list.
                data_2!!.data = Arraydata_2
                data_2!!.setSelectedItemPosition(0)
            }
        })
    }

    /**
     * 重新设置 省 市 区数据
     */
    private fun setProvinceCityArea(ac: BaseActivity) {
        // Loads the three bundled JSON files on each call, fills the province wheel, and cascades
        // to city and area for the first province. It then attaches listeners that redo the
        // cascade on each selection.
        cityStr = Utils.getJson(ac, "city.json")
        cityObj = JSON.parseObject(cityStr)

        areaStr = Utils.getJson(ac, "area.json")
        areaStrObj = JSON.parseObject(areaStr)

        val provinceStr = Utils.getJson(ac, "province.json")
        val provinceJson = JSON.parseArray(provinceStr, ProvinceModel::class.java)

        Arraydata_1.clear()
        // Province names are added in file order, so wheel position i pairs with provinceJson[i].
        for (i in provinceJson.indices) {
            val model = provinceJson[i]
            Arraydata_1.add(model.name.toString())
        }

        data_1!!.data = Arraydata_1
        data_1!!.setSelectedItemPosition(0)

        // Seeding provinceId from the first province matches the position 0 set just above;
        // updateCity then seeds cityId the same way.
        provinceId = provinceJson[0].id.toString()
        updateCity()    //初始化城市  -------------根据省份初始化城市

        /**
         * 监听事件----滑动之后处理对城市 区县的处理
         */
        data_1!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelScrolled(offset: Int) {

            }

            override fun onWheelScrollStateChanged(state: Int) {

            }

            // Each settled province selection reseeds the city and area wheels from their first
            // entries.
            override fun onWheelSelected(position: Int) {
                provinceId = provinceJson[position].id.toString()
                updateCity()
            }
        })

        data_2!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelScrolled(offset: Int) {

            }

            override fun onWheelScrollStateChanged(state: Int) {

            }

            // updateArea reads cityId, so it is set to the city picked first.
            override fun onWheelSelected(position: Int) {
                // Re-parses the current province's city array to turn the wheel position into a
                // city id. This relies on the array being in the same order as the names
                // updateCity placed in Arraydata_2.
                cityId = JSON.parseArray(cityObj?.getString(provinceId), CityModel::class.java)[position].id.toString()
                updateArea()
            }
        })
    }

    /**
     * Refills the city wheel for provinceId, selects the first city and cascades to updateArea. It
     * needs cityObj, data_2 and data_3 set by setProvinceCityArea, and the province must have at
     * least one city because index 0 is read.
     */
    fun updateCity() {
        Arraydata_2.clear()
        val cityModels = JSON.parseArray(cityObj?.getString(provinceId), CityModel::class.java)
        for (i in cityModels.indices) {
            val model = cityModels[i]
            Arraydata_2.add(model.name.toString())
        }

        data_2!!.data = Arraydata_2
        data_2!!.setSelectedItemPosition(0)

        cityId = cityModels[0].id.toString()
        updateArea()
    }

    /**
     * Refills the area list for cityId. The wheel receives the list even when it is empty, but a
     * selection is set only when there is an entry, which is why the province popup reads the area
     * with getOrElse.
     */
    fun updateArea() {
        Arraydata_3.clear()
        val areaModels = JSON.parseArray(areaStrObj?.getString(cityId), AreaModel::class.java)
        for (i in areaModels.indices) {
            val model = areaModels[i]
            Arraydata_3.add(model.name.toString())
        }

        data_3!!.data = Arraydata_3
        if (Arraydata_3.isNotEmpty()) {
            data_3!!.setSelectedItemPosition(0)
        }
    }

    /**
     * Fills 24 hour labels and 60 minute labels and preselects the current time. Each label's
     * index equals its value, so hourNow and minuteNow end up equal to hour and minute; at 14:05
     * the wheels start at 14时 and 5分.
     */
    private fun setUpTwoTimeData() {
        val c = Calendar.getInstance()
        val hour = c.get(Calendar.HOUR_OF_DAY)       //获取当前小时
        val minute = c.get(Calendar.MINUTE)        //获取分钟

        if (Arraydata_1.isNotEmpty()) {
            Arraydata_1.clear()
        }

        if (Arraydata_2.isNotEmpty()) {
            Arraydata_2.clear()
        }

        var hourNow: Int = 0
        var minuteNow: Int = 0

        for (i in 0..23) {
            Arraydata_1.add(i.toString() + "时")
            if (hour == i) {
                hourNow = i
            }
        }

        for (i in 0..59) {
            Arraydata_2.add(i.toString() + "分")
            if (minute == i) {
                minuteNow = i
            }
        }

        data_1!!.data = Arraydata_1
        data_1!!.setSelectedItemPosition(hourNow)

        data_2!!.data = Arraydata_2
        data_2!!.setSelectedItemPosition(minuteNow)
    }

    /**
     * Two-wheel bottom sheet for an hour and a minute. setUpTwoTimeData runs last because it
     * writes to the wheels bound just above. Confirm joins the two labels without zero padding,
     * for example 14时5分.
     */
    fun popHS(ac: Activity, callBack: TimeCallBack) {
        Utils().closeKeyBoard(ac)
        val popView = ac.layoutInflater.inflate(R.layout.pop_window_choose_data2, null)
        val pop = PopupWindow(
            popView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        pop.setBackgroundDrawable(ColorDrawable(0xffffff)) //透明背景
        pop.width = Utils().getWH(ac)[0]!!.toInt()
        pop.setAnimationStyle(R.style.AnimationFromBottom) //加载动画
        if (!pop.isShowing) {
            pop.showAtLocation(popView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        Utils().BackgroudAlpha(0.5f, ac)    //设置背景的颜色
        pop.setOnDismissListener(PopupWindow.OnDismissListener {   //pop------------dismiss回调，便于操作背景颜色
            Utils().BackgroudAlpha(1f, ac)
        })

        popView.setOnTouchListener { v, event ->

            true
        }

        data_1 = popView.findViewById(R.id.data_1) as WheelPicker
        data_2 = popView.findViewById(R.id.data_2) as WheelPicker

        data_1!!.isCyclic = false
        data_2!!.isCyclic = false

        val cancelBtn = popView.findViewById(R.id.cancel) as Button
        val sureBtn = popView.findViewById(R.id.sure) as Button

        cancelBtn.setOnClickListener {
            pop.dismiss()
        }

        sureBtn.setOnClickListener {
            callBack.confrim(Arraydata_1[data_1!!.currentItemPosition] + Arraydata_2[data_2!!.currentItemPosition])
            pop.dismiss()
        }

        setUpTwoTimeData()    //初始化
    }

    /**
     * This returns 29 for a Gregorian leap year, otherwise 28.
     */
    private fun getFebruaryDay(year: Int): Int {
        // For example, 2024 gives 29, 1900 gives 28 because it is a century year not divisible by
        // 400, and 2000 gives 29.
        val isLeapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0
        return if (isLeapYear) 29 else 28
    }

    /**
     * Fills the day wheel for a 1-based month and selects nowDay - 1. If nowDay is past the
     * month's last day, selectDay stays 0: for month 4 and nowDay 31 there are 30 labels and the
     * first is selected. The year matters only for month 2.
     */
    private fun initMonthDay(year: Int, month: Int, nowDay: Int) {
        if (Arraydata_3.isNotEmpty()) {
            Arraydata_3.clear()
        }
        var selectDay = 0

        when (month) {
            1, 3, 5, 7, 8, 10, 12 -> {
                for (i in 1..31) {
                    Arraydata_3.add(i.toString() + "日")
                    if (nowDay == i) {
                        selectDay = i - 1
                    }
                }
            }
            2 -> {
                for (i in 1..getFebruaryDay(year)) {
                    Arraydata_3.add(i.toString() + "日")
                    if (nowDay == i) {
                        selectDay = i - 1
                    }
                }
            }
            else -> {
                for (i in 1..30) {
                    Arraydata_3.add(i.toString() + "日")
                    if (nowDay == i) {
                        selectDay = i - 1
                    }
                }
            }
        }
        data_3!!.data = Arraydata_3
        data_3!!.setSelectedItemPosition(selectDay)
    }

    /**
     * Rebuilds the day list from the month label under data_2's current position and, for
     * February, from the year parsed from data_1's label. Unlike initMonthDay, it does not set a
     * selected position.
     */
    fun updateDay() {
        val monthIndex = data_2!!.currentItemPosition
        if (Arraydata_3.isNotEmpty()) {
            Arraydata_3.clear()
        }
        when {
            Arraydata_2[monthIndex] == "1月" || Arraydata_2[monthIndex] == "3月" || Arraydata_2[monthIndex] == "5月" || Arraydata_2[monthIndex] == "7月" || Arraydata_2[monthIndex] == "8月" || Arraydata_2[monthIndex] == "10月" || Arraydata_2[monthIndex] == "12月" -> {
                for (i in 1..31) {
                    Arraydata_3.add(i.toString() + "日")
                }
                data_3!!.data = Arraydata_3
            }
            Arraydata_2[monthIndex] == "2月" -> {
                // A label such as 2024年 is split at 年, which gives 2024 for the leap-year check.
                val februaryDay = getFebruaryDay(Arraydata_1[data_1!!.currentItemPosition].split("年")[0].toInt())
                for (i in 1..februaryDay) {
                    Arraydata_3.add(i.toString() + "日")
                }
                data_3!!.data = Arraydata_3
            }
            else -> {
                for (i in 1..30) {
                    Arraydata_3.add(i.toString() + "日")
                }
                data_3!!.data = Arraydata_3
            }
        }
    }

    /**
     * Fills the years 1910 through 2100, the months 1 to 12 and the days of the current month,
     * selecting today's date. The year index is year - 1910, so 2024 is position 114; the month
     * index is month - 1.
     */
    private fun setYMDAllData() {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so 1 is added to get the 1-based month that the labels and
        // initMonthDay use.
        val month = c.get(Calendar.MONTH) + 1
        val day = c.get(Calendar.DAY_OF_MONTH)

        if (Arraydata_1.isNotEmpty()) {
            Arraydata_1.clear()
        }

        if (Arraydata_2.isNotEmpty()) {
            Arraydata_2.clear()
        }

        if (Arraydata_3.isNotEmpty()) {
            Arraydata_3.clear()
        }

        var yearNow: Int = 0
        var monthNow: Int = 0

        // 191 year labels. The current year's offset becomes yearNow, and a year outside this
        // range leaves it at 0.
        for (i in 1910..2100) {
            Arraydata_1.add(i.toString() + "年")
            if (i == year) {
                yearNow = i - 1910
            }
        }

        for (i in 1..12) {
            Arraydata_2.add(i.toString() + "月")
            if (month == i) {
                monthNow = i - 1
            }
        }

        // initMonthDay touches only data_3 and Arraydata_3, so it can run before the year and
        // month wheels receive their data.
        initMonthDay(year, month, day)

        data_1!!.data = Arraydata_1
        data_1!!.setSelectedItemPosition(yearNow)

        data_2!!.data = Arraydata_2
        data_2!!.setSelectedItemPosition(monthNow)

        // Only the month wheel has a listener. The day list is rebuilt from the month label at the
        // settled position, and February uses the year label currently under data_1. This code
        // sets no day selection afterwards.
        data_2!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelScrolled(offset: Int) {

            }

            override fun onWheelScrollStateChanged(state: Int) {

            }

            override fun onWheelSelected(position: Int) {
                if (Arraydata_3.isNotEmpty()) {
                    Arraydata_3.clear()
                }

                when {
                    Arraydata_2[position] == "1月" || Arraydata_2[position] == "3月" || Arraydata_2[position] == "5月" || Arraydata_2[position] == "7月" || Arraydata_2[position] == "8月" || Arraydata_2[position] == "10月" || Arraydata_2[position] == "12月" -> {
                        for (i in 1..31) {
                            Arraydata_3.add(i.toString() + "日")
                        }
                        data_3!!.data = Arraydata_3
                    }
                    Arraydata_2[position] == "2月" -> {
                        for (i in 1..getFebruaryDay(Arraydata_1[data_1!!.currentItemPosition].split("年")[0].toInt())) {
                            Arraydata_3.add(i.toString() + "日")
                        }
                        data_3!!.data = Arraydata_3
                    }
                    else -> {
                        for (i in 1..30) {
                            Arraydata_3.add(i.toString() + "日")
                        }
                        data_3!!.data = Arraydata_3
                    }
                }
            }

        })
    }

    /**
     * Same year, month and day set-up as setYMDAllData, plus hour and minute wheels on data_4 and
     * data_5 that are each preselected to the current time; the month listener runs the same day
     * cascade.
     */
    private fun setYMDHSAllData() {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH) + 1
        val day = c.get(Calendar.DAY_OF_MONTH)
        val hour = c.get(Calendar.HOUR_OF_DAY)
        val minute = c.get(Calendar.MINUTE)

        if (Arraydata_1.isNotEmpty()) {
            Arraydata_1.clear()
        }

        if (Arraydata_2.isNotEmpty()) {
            Arraydata_2.clear()
        }

        if (Arraydata_3.isNotEmpty()) {
            Arraydata_3.clear()
        }

        if (Arraydata_4.isNotEmpty()) {
            Arraydata_4.clear()
        }

        if (Arraydata_5.isNotEmpty()) {
            Arraydata_5.clear()
        }

        var yearNow: Int = 0
        var monthNow: Int = 0
        var hourNow: Int = 0
        var minuteNow: Int = 0

        for (i in 1910..2100) {
            Arraydata_1.add(i.toString() + "年")
            if (i == year) {
                yearNow = i - 1910
            }
        }

        for (i in 1..12) {
            Arraydata_2.add(i.toString() + "月")
            if (month == i) {
                monthNow = i - 1
            }
        }

        initMonthDay(year, month, day)

        for (i in 0..23) {
            Arraydata_4.add(i.toString() + "时")
            if (hour == i) {
                hourNow = i
            }
        }

        for (i in 0..59) {
            Arraydata_5.add(i.toString() + "分")
            if (minute == i) {
                minuteNow = i
            }
        }

        data_1!!.data = Arraydata_1
        data_1!!.setSelectedItemPosition(yearNow)

        data_2!!.data = Arraydata_2
        data_2!!.setSelectedItemPosition(monthNow)

        data_4!!.data = Arraydata_4
        data_4!!.setSelectedItemPosition(hourNow)

        data_5!!.data = Arraydata_5
        data_5!!.setSelectedItemPosition(minuteNow)

        data_2!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelScrolled(offset: Int) {

            }

            override fun onWheelScrollStateChanged(state: Int) {

            }

            override fun onWheelSelected(position: Int) {
                if (Arraydata_3.isNotEmpty()) {
                    Arraydata_3.clear()
                }

                when {
                    Arraydata_2[position] == "1月" || Arraydata_2[position] == "3月" || Arraydata_2[position] == "5月" || Arraydata_2[position] == "7月" || Arraydata_2[position] == "8月" || Arraydata_2[position] == "10月" || Arraydata_2[position] == "12月" -> {
                        for (i in 1..31) {
                            Arraydata_3.add(i.toString() + "日")
                        }
                        data_3!!.data = Arraydata_3
                    }
                    Arraydata_2[position] == "2月" -> {
                        for (i in 1..getFebruaryDay(Arraydata_1[data_1!!.currentItemPosition].split("年")[0].toInt())) {
                            Arraydata_3.add(i.toString() + "日")
                        }
                        data_3!!.data = Arraydata_3
                    }
                    else -> {
                        for (i in 1..30) {
                            Arraydata_3.add(i.toString() + "日")
                        }
                        data_3!!.data = Arraydata_3
                    }
                }
            }
        })
    }

    /**
     * Three-wheel date sheet that binds data_1 to data_3, after which setYMDAllData fills them.
     * Confirm concatenates the three labels, for example 2024年3月5日.
     */
    fun popYMD(ac: Activity, callBack: TimeCallBack) {
        Utils().closeKeyBoard(ac)
        val popView = ac.layoutInflater.inflate(R.layout.pop_window_choose_data3, null)
        val pop = PopupWindow(
            popView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        pop.setBackgroundDrawable(ColorDrawable(0xffffff)) //透明背景
        pop.width = Utils().getWH(ac)[0]!!.toInt()
        pop.setAnimationStyle(R.style.AnimationFromBottom) //加载动画
        if (!pop.isShowing) {
            pop.showAtLocation(popView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        Utils().BackgroudAlpha(0.5f, ac)    //设置背景的颜色
        pop.setOnDismissListener(PopupWindow.OnDismissListener {   //pop------------dismiss回调，便于操作背景颜色
            Utils().BackgroudAlpha(1f, ac)
        })

        popView.setOnTouchListener { v, event ->

            true
        }

        data_1 = popView.findViewById(R.id.data_1) as WheelPicker
        data_2 = popView.findViewById(R.id.data_2) as WheelPicker
        data_3 = popView.findViewById(R.id.data_3) as WheelPicker

        data_1!!.isCyclic = false
        data_2!!.isCyclic = false
        data_3!!.isCyclic = false

        val cancelBtn = popView.findViewById(R.id.cancel) as Button
        val sureBtn = popView.findViewById(R.id.sure) as Button
        cancelBtn.setOnClickListener {
            pop.dismiss()
        }
        sureBtn.setOnClickListener {
            callBack.confrim(Arraydata_1[data_1!!.currentItemPosition] + Arraydata_2[data_2!!.currentItemPosition]
                + Arraydata_3[data_3!!.currentItemPosition])

            pop.dismiss()
        }

        setYMDAllData() //初始化
    }

    /**
     * Five-wheel date-time sheet; data_1 to data_5 must all be bound before setYMDHSAllData runs.
     * Confirm joins the five labels and appends 00, for example 2024年3月5日14时5分00.
     */
    fun popYMDHS(ac: Activity, callBack: TimeCallBack) {
        Utils().closeKeyBoard(ac)
        val popView = ac.layoutInflater.inflate(R.layout.pop_window_choose_data5, null)
        val pop = PopupWindow(
            popView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        pop.setBackgroundDrawable(ColorDrawable(0xffffff)) //透明背景
        pop.width = Utils().getWH(ac)[0]!!.toInt()
        pop.setAnimationStyle(R.style.AnimationFromBottom) //加载动画
        if (!pop.isShowing) {
            pop.showAtLocation(popView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        Utils().BackgroudAlpha(0.5f, ac)    //设置背景的颜色
        pop.setOnDismissListener(PopupWindow.OnDismissListener {   //pop------------dismiss回调，便于操作背景颜色
            Utils().BackgroudAlpha(1f, ac)
        })

        popView.setOnTouchListener { v, event ->

            true
        }

        data_1 = popView.findViewById(R.id.data_1) as WheelPicker
        data_2 = popView.findViewById(R.id.data_2) as WheelPicker
        data_3 = popView.findViewById(R.id.data_3) as WheelPicker
        data_4 = popView.findViewById(R.id.data_4) as WheelPicker
        data_5 = popView.findViewById(R.id.data_5) as WheelPicker


        data_1!!.isCyclic = false
        data_2!!.isCyclic = false
        data_3!!.isCyclic = false
        data_4!!.isCyclic = false
        data_5!!.isCyclic = false

        val cancelBtn = popView.findViewById(R.id.cancel) as Button
        val sureBtn = popView.findViewById(R.id.sure) as Button
        cancelBtn.setOnClickListener {
            pop.dismiss()
        }
        sureBtn.setOnClickListener {
            callBack.confrim(
                Arraydata_1[data_1!!.currentItemPosition] + Arraydata_2[data_2!!.currentItemPosition]
                        + Arraydata_3[data_3!!.currentItemPosition] + Arraydata_4[data_4!!.currentItemPosition]
                        + Arraydata_5[data_5!!.currentItemPosition] + "00"
            )

            pop.dismiss()
        }

        setYMDHSAllData() //初始化
    }

}

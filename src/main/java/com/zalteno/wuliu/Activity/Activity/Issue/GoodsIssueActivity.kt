/*
 * Publishes a cargo or vehicle listing: the user fills a form through pickers and text fields,
 * then saving validates it and submits it either directly or after a payment. At startup, requests
 * fill three pieces of shared state asynchronously: isNeedPay from getNeedPay, releaseMethod from
 * leftNumber, and the default contact from getContactList. saveInfo reads whatever values have
 * arrived by the time it is tapped. The path then runs straight to goodsRelease, through
 * balancePayment and then goodsRelease, or through goodsReleasePayment and the Alipay or WeChat
 * SDK. A WeChat result comes back through payEventMsg, while an Alipay result comes back through
 * its own callback.
 */
package com.zalteno.wuliu.Activity.Activity.Issue

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.zalteno.wuliu.Activity.Activity.Mine.Issue.MyGoodsActivity
import com.zalteno.wuliu.Adapter.MessageEvent
import com.zalteno.wuliu.Adapter.PersonnelContactListModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.Utils.WeChatAliPayUtils.PayUtils
import com.zalteno.wuliu.extension.to2DigitsString
import kotlinx.android.synthetic.main.activity_goods_issue.*

import org.json.JSONObject

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodsIssueActivity : BaseActivity() {
    //配对区域,0全市 1全省
    var ismatching = 0
    /**
     * Becomes true only when the getNeedPay response data is exactly "1". It stays false until
     * that response arrives, so a save made before then takes the free path.
     */
    private var isNeedPay = false
    /**
     * Set by leftNumber to 0 when the server's leftNumber count is above zero, and to 1 otherwise.
     * It is sent both as releaseMethod and, in balancePayment, as refreshMethod.
     */
    private var releaseMethod = 0// 0会员 1非会员
    /**
     * Top-level vehicle label from the car picker. It is sent as carType in every release request,
     * whatever the current tab.
     */
    var carType = ""  //车辆类型
    /**
     * Second-level vehicle label. It is set to empty when the picker returns no sub-type.
     */
    var typeDataOne = ""  //需要车牌的数据
    /**
     * Comes from getContactList, or from the "contactId" shared preference read in onRestart.
     */
    private var personnelContactId = ""
    /**
     * Only issueType changes this. Because init calls issueType(2), the screen actually opens in
     * vehicle mode.
     */
    private var goodsType = 1// 1,货 2.车
    /**
     * Stored comma-joined for the request while the label shows dashes. For example, a pick of A,
     * B, C sends "A,B,C" and displays "A-B-C".
     */
    var startPlaceName = ""// 起点地址
    var endPlaceName = ""// 终点地址
    var matchingCity = ""// 配对城市
    var matchingProvince = ""// 配对省份
    /**
     * Empty until a choice is made. The area picker sets "0" or "1", and turning matching off sets
     * "-1". Only "1" adds the pairing fee in saveInfo.
     */
    var matchingMethod = ""// 0全市，1全省
    override fun getLayoutId(): Int {
        return R.layout.activity_goods_issue
    }


    /**
     * The last chosen start province and city. They are kept so that the matching-area picker can
     * copy them.
     */
    var startProvince = ""
    var startCity = ""
    /**
     * Sets the title and back button, wires the click handlers, then starts the initial requests
     * in init.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "货源发布")
        initOnclick()
        init()
    }

    /**
     * Runs when the user returns from another activity, such as ContactActivity. It re-queries the
     * payment flag and picks up any contact saved to shared preferences. An empty stored value
     * leaves the current field unchanged. The stored values are not removed here, so they are
     * applied again on every later restart.
     */
    override fun onRestart() {
        super.onRestart()

        getNeedPay()


        //判断是否是从联系人界面回来
        val savedContactName = SPUtils.getShareString("contactName")
        val savedContactPhone = SPUtils.getShareString("contactPhone")
        val savedContactId = SPUtils.getShareString("contactId")
        if (savedContactName != "") {
            tv_contacts.text = savedContactName
        }
        if (savedContactPhone != "") {
            tv_contacts_phone.text = savedContactPhone
        }
        if (savedContactId != "") {
            personnelContactId = savedContactId
        }

    }

    /**
     * The four calls are independent and are not ordered. Only getContactList shows the loading
     * dialog. issueType(2) selects the vehicle tab.
     */
    private fun init() {
        getNeedPay()
        getContactList()
        issueType(2)

        //查询信息发布状态,是否会员
        leftNumber()
    }

    private fun initOnclick() {
        //起点地址
        tv_start_place.setOnClickListener {
            PopUtils.popProVinceCityAreaChoose(this, 2, object : PopUtils.ProVinceCityAreaCallBack {
                override fun proVinceCityArea(province: String, city: String, area: String) {
                    startPlaceName = "$province,$city,$area"
                    tv_start_place.text = "$province-$city-$area"
                    //记录起点城市与省份，用于配对时判断
                    startProvince = province
                    startCity = city
                    // Keeps an already-chosen matching area in step with a new start point. With
                    // "0", both city and province follow the start; with "1", only the province
                    // follows. With "" or "-1", the matching fields are left untouched.
                    if (matchingMethod == "0") {
                        matchingCity = city
                        matchingProvince = province
                    } else if (matchingMethod == "1") {
                        matchingProvince = province
                    }
                }
            })
        }
        //终点地方
        tv_over_place.setOnClickListener {
            PopUtils.popProVinceCityAreaChoose(this, 2, object : PopUtils.ProVinceCityAreaCallBack {
                override fun proVinceCityArea(province: String, city: String, area: String) {
                    endPlaceName = "$province,$city,$area"
                    tv_over_place.text = "$province-$city-$area"
                }
            })
        }
        //配对区域
        tv_matching_area.setOnClickListener {
            // Only the two exact labels change state. Choosing the city-wide option before picking
            // a start copies empty strings, which the start callback fills in later.
            PopUtils.popTypeChoose(this, 8, object : PopUtils.TypeCallBack {
                override fun type(type: String) {
                    tv_matching_area.text = type
                    if (type == "全市") {
                        //全市
                        matchingCity = startCity
                        matchingProvince = startProvince
                        matchingMethod = "0"
                        ismatching = 0
                    } else if (type == "全省") {
                        //全省
                        matchingCity = ""
                        matchingProvince = startProvince
                        matchingMethod = "1"
                        ismatching = 1
                    }
                }
            })
        }
        //货物还是车辆
        ll_goods.setOnClickListener {//货物
            issueType(1)
        }
        ll_carss.setOnClickListener {//车
            issueType(2)
        }
        //是否配对
        tv_matching.setOnClickListener {
            // The label gets a " >" suffix, and saveInfo compares against that exact text. Any
            // answer other than "是" hides the area row and resets matchingMethod to "-1" with
            // empty city and province, but keeps the area label's text.
            PopUtils.popTypeChoose(this, 6, object : PopUtils.TypeCallBack {
                override fun type(type: String) {
                    tv_matching.text = "$type >"
                    if (type == "是") {
                        ll_matching.visibility = View.VISIBLE
                    } else {
                        ll_matching.visibility = View.GONE
                        matchingCity = ""
                        matchingProvince = ""
                        matchingMethod = "-1"
                    }
                }
            })
        }
        // 车辆类型
        tv_car_type.setOnClickListener {
            // Each recognised top-level label calls carType, which hides and empties the three
            // extra typeData rows. A label not listed in the when skips that reset.
            PopUtils.popCarType(this, object : PopUtils.CarCallBack {
                override fun car(type1: String, type2: String) {
                    if (type2 != "") {
                        typeDataOne = type2
                        tv_car_type.text = "$type1-$type2"
                    } else {
                        typeDataOne = ""
                        tv_car_type.text = type1
                    }
                    carType = type1
                    when (type1) {
                        "自卸吊" -> {
                            carType(6)
                        }
                        "翻斗车" -> {
                            carType(5)
                        }
                        "中型车" -> {
                            carType(3)
                        }
                        "微型车" -> {
                            carType(2)
                        }
                        "吊车" -> {
                            carType(8)
                        }
                        "挖机" -> {
                            carType(7)
                        }
                        "铲车" -> {
                            carType(9)
                        }
                        "平地机" -> {
                            carType(11)
                        }
                        "压路机" -> {
                            carType(10)
                        }
                        "洒水车" -> {
                            carType(12)
                        }
                        "牵引车" -> {
                            carType(4)
                        }
                        "厢货" -> {
                            carType(1)
                        }
                    }
                }
            })
        }
        //联系人姓名
        tv_contacts.setOnClickListener {
            // ContactActivity's choice comes back through shared preferences, which onRestart then
            // reads.
            showActivity(ContactActivity::class.java)
        }
        tv_contacts_phone.setOnClickListener {
            showActivity(ContactActivity::class.java)
        }
        //保存
        tv_save.setOnClickListener {
            saveInfo()
        }
        //出发时间
        tv_departure_time.setOnClickListener {
            // The chosen time lives only in the label. goodsRelease and goodsReleasePayment read
            // it back from there.
            PopUtils.popYMDHS(this, object : PopUtils.TimeCallBack {
                override fun confrim(time: String) {
                    tv_departure_time.text = time
                }
            })
        }
    }

    //是否需要支付
    private fun getNeedPay() {
        val params: MutableMap<String, String> = LinkedHashMap()
        // Sends no parameters. On error it shows a toast and leaves isNeedPay at its previous
        // value.
        NetRequest.request(ApiService.ApiName.getNeedPay, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                isNeedPay = data == "1"
            }

        })
    }

    @SuppressLint("ResourceAsColor")
    private fun issueType(type: Int) {
        tv_goods.setTextColor(resources.getColor(R.color.color_textcolor_000000))
        tv_car.setTextColor(resources.getColor(R.color.color_textcolor_000000))
        v_goods.visibility = View.INVISIBLE
        v_car.visibility = View.INVISIBLE
        ll_car_type.visibility = View.GONE
        ll_car_num.visibility = View.GONE
        when (type) {
            1 -> {//货物
                tv_goods.setTextColor(resources.getColor(R.color.mainorige))
                v_goods.visibility = View.VISIBLE
                ll_car_type.visibility = View.GONE
                ll_car_num.visibility = View.GONE
                goodsType = 1
            }
            2 -> {//车辆
                tv_car.setTextColor(resources.getColor(R.color.mainorige))
                v_car.visibility = View.VISIBLE
                ll_car_type.visibility = View.VISIBLE
                ll_car_num.visibility = View.VISIBLE
                goodsType = 2
            }
        }

    }

    /**
     * Hides the three typeData rows and clears both the editable and the display view of each.
     */
    fun carType(type: Int) {
        //字段隐藏和清空
        ll_typeDataOne.visibility = View.GONE
        ll_typeDataTwo.visibility = View.GONE
        ll_typeDataThree.visibility = View.GONE
        et_typeDataOne.setText("")
        et_typeDataTwo.setText("")
        et_typeDataThree.setText("")
        tv_typeDataOne.text = ""
        tv_typeDataTwo.text = ""
        tv_typeDataThree.text = ""
    }

    //获取常用联系人
    private fun getContactList() {
        // The dialog is dismissed in both callbacks.
        showLoadingDialog()
        val params: MutableMap<String, String> = LinkedHashMap()
        params["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.personnelContactList,
                params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                // The response is a JSON array parsed with fastjson, and a null result is treated
                // as an empty list. The first contact with type 1 fills the contact fields.
                val list = JSON.parseArray(data, PersonnelContactListModel::class.java) ?: emptyList()
                for (model in list) {
                    if (model.type == 1) {//默认联系人
                        tv_contacts.text = model.name.toString()
                        tv_contacts_phone.text = model.phone.toString()
                        personnelContactId = model.id.toString()
                        break
                    }
                }
                // The loop sets personnelContactId only for a default contact (type 1). With no default and a
                // non-empty list, the first contact is used. An empty list leaves the fields
                // blank.
                if (personnelContactId == "") if (list.size > 0) {//没有默认联系人时取第一个
                    tv_contacts.text = list[0].name.toString()
                    tv_contacts_phone.text = list[0].phone.toString()
                    personnelContactId = list[0].id.toString()
                }
            }
        })
    }

    //保存
    private fun saveInfo() {
        // Checks run in order, and the first failure shows its toast and stops the save. Both
        // endPlaceName and the end label are set together by the end picker.
        if (startPlaceName.isBlank()) {
            showToast("请选择起点地址")
            return
        }
        if (endPlaceName.isBlank()) {
            showToast("请选择终点地址")
            return
        }
        if (tv_over_place.text.isBlank()) {
            showToast("请选择终点地址")
            return
        }
        // The cargo name is read from tv_goods_type's text.
        if (tv_goods_type.text.isNullOrEmpty()) {
            showToast("请填写货物名称")
            return
        }
        // Vehicle type and count are required only on the vehicle tab. On the goods tab they are
        // sent as whatever the fields hold.
        if (goodsType == 2) {//车
            if (tv_car_type.text.isBlank()){
                showToast("请选择车辆类型")
                return
            }
            if (et_car_num.text.isBlank()){
                showToast("请填写所需车辆数量")
                return
            }
        }
        if (et_price.text.isBlank()) {
            showToast("请填写价格")
            return
        }
        if (tv_departure_time.text.isBlank()) {
            showToast("请选择出发时间")
            return
        }
        if (tv_contacts.text.isBlank()) {
            showToast("请选择联系人姓名")
            return
        }
        if (tv_matching.text.isBlank()) {
            showToast("请选择是否匹配")
            return
        }
        // Matches the exact text written when "是" is picked, including the " >" suffix.
        if (tv_matching.text == "是 >") {
            if (tv_matching_area.text.isBlank()) {
                showToast("请选择匹配区域")
                return
            }
        }
        // Payment table. If no payment is needed, the listing is released directly. A member
        // (releaseMethod 0) pays pairMoney with moneyType 2 only for province-wide matching, and
        // is otherwise released free. A non-member pays releaseMoney plus pairMoney with moneyType
        // 3 for province-wide matching, or releaseMoney alone with moneyType 1. For payType, 1 is
        // Alipay and 2 is WeChat.
        if (!isNeedPay) {//不需要支付
            goodsRelease()
        } else {//需要支付
            if (releaseMethod == 0) {//会员只需要支付配对费
                if (matchingMethod == "1") {//在配对省的时候
                    PopUtils.popPayNew(this, 2, SPUtils.getShareString("pairMoney"), object : PopUtils.NewPayCallBack {
                        override fun onAliPay() {//支付宝
                            goodsReleasePayment(2, 1, SPUtils.getShareString("pairMoney"))
                        }

                        override fun onWechayPay() {//微信
                            goodsReleasePayment(2, 2, SPUtils.getShareString("pairMoney"))
                        }

                        override fun onBalancePay() {//余额
                            balancePayment(SPUtils.getShareString("pairMoney"))
                        }
                    })
                } else {
                    goodsRelease()
                }
            } else {//非会员需要支付
                if (matchingMethod == "1") {
                    val money = (SPUtils.getShareString("releaseMoney").toDouble() +
                            SPUtils.getShareString("pairMoney").toDouble()).to2DigitsString()
                    PopUtils.popPayNew(this, 2, money, object : PopUtils.NewPayCallBack {
                        override fun onAliPay() {//支付宝
                            goodsReleasePayment(3, 1, money)
                        }

                        override fun onWechayPay() {//微信
                            goodsReleasePayment(3, 2, money)
                        }

                        override fun onBalancePay() {//余额
                            balancePayment(money)
                        }
                    })

                } else {
                    val money = SPUtils.getShareString("releaseMoney")
                    PopUtils.popPayNew(this, 2, money, object : PopUtils.NewPayCallBack {
                        override fun onAliPay() {//支付宝
                            goodsReleasePayment(1, 1, money)
                        }

                        override fun onWechayPay() {//微信
                            goodsReleasePayment(1, 2, money)
                        }

                        override fun onBalancePay() {//余额
                            balancePayment(money)
                        }
                    })
                }
            }
        }
    }

    /**
     * Sends the form as it currently stands. typeDataTwo and typeDataThree are always empty. On
     * success it refreshes leftNumber, opens MyGoodsActivity and finishes this screen.
     */
    private fun goodsRelease() {
        //发布之后直接跳转到，我发布的界面
        showLoadingDialog()
        val params: MutableMap<String, String> = LinkedHashMap()
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["cargoName"] = tv_goods_type.text.toString()
        params["departureTime"] = tv_departure_time.text.toString()
        params["carType"] = carType
        params["carCount"] = et_car_num.text.toString()
        params["type"] = goodsType.toString()
        params["phone"] = tv_contacts_phone.text.toString()
        params["weight"] = tv_weight.text.toString()
        params["startPlaceName"] = startPlaceName
        params["endPlaceName"] = endPlaceName
        params["personnelContactId"] = personnelContactId
        params["releaseMethod"] = releaseMethod.toString()
        params["price"] = et_price.text.toString()
        params["matchingCity"] = matchingCity
        params["matchingMethod"] = matchingMethod
        params["matchingProvince"] = matchingProvince
        params["typeDataOne"] = typeDataOne
        params["typeDataTwo"] = ""
        params["typeDataThree"] = ""

        NetRequest.request(ApiService.ApiName.goodsRelease, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast("发布成功")
                leftNumber()
                showActivity(MyGoodsActivity::class.java)
                finish()
            }

        })
    }

    //查询信息发布状态,是否会员
    fun leftNumber() {
        // The request asks for operationType "1" and type "1" for the current personnelId.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["operationType"] = "1"
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["type"] = "1"
        NetRequest.request(ApiService.ApiName.leftNumber, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // fastjson's getIntValue yields 0 for a missing key, so a response without
                // leftNumber marks the user as non-member (1). An error leaves releaseMethod
                // unchanged.
                val json = JSON.parseObject(data)
                val num = json.getIntValue("leftNumber")
                releaseMethod = if (num > 0) {//会员
                    0
                } else//非会员
                    1
            }
        })
    }

    /**
     * 余额支付
     */
    private fun balancePayment(money: String) {
        // Charges the amount from the account balance with type "1". Only after that succeeds does
        // it call goodsRelease, which performs the actual release.
        showLoadingDialog()
        val params: MutableMap<String, String> = LinkedHashMap()
        params["money"] = money
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["refreshMethod"] = releaseMethod.toString()
        params["type"] = "1"
        NetRequest.request(ApiService.ApiName.balancePayment, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                goodsRelease()
            }

        })
    }

    /**
     * 货源发布支付
     */
    private fun goodsReleasePayment(moneyType: Int, payType: Int, money: String) {
        // Sends the same fields as goodsRelease plus money, payType and moneyType.
        showLoadingDialog()
        val params: MutableMap<String, String> = LinkedHashMap()
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["cargoName"] = tv_goods_type.text.toString()
        params["departureTime"] = tv_departure_time.text.toString()
        params["carType"] = carType
        params["carCount"] = et_car_num.text.toString()
        params["type"] = goodsType.toString()
        params["phone"] = tv_contacts_phone.text.toString()
        params["weight"] = tv_weight.text.toString()
        params["startPlaceName"] = startPlaceName
        params["endPlaceName"] = endPlaceName
        params["personnelContactId"] = personnelContactId
        params["releaseMethod"] = releaseMethod.toString()
        params["price"] = et_price.text.toString()
        params["matchingCity"] = matchingCity
        params["matchingMethod"] = matchingMethod
        params["matchingProvince"] = matchingProvince
        params["typeDataOne"] = typeDataOne
        params["typeDataTwo"] = ""
        params["typeDataThree"] = ""
        params["money"] = money
        params["payType"] = payType.toString()
        params["moneyType"] = moneyType.toString()
        //web请求
        NetRequest.request(ApiService.ApiName.goodsReleasePayment, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                // The response must be a JSON object with an "order" string. org.json throws if it
                // is not an object or lacks "order". The order string is handed to the matching
                // payment SDK.
                val json = JSONObject(data)
                val order = json.getString("order")
                // An Alipay result returns in the callback below. A WeChat result returns later
                // through payEventMsg.
                if (payType == 1) {
                    //android支付宝支付流程
                    PayUtils.aliPay(order, this@GoodsIssueActivity, object : PayUtils.AliPayCallBack {
                        override fun onAliPaySuccess() {
                            showToast("支付成功")
                            leftNumber()
                            showActivity(MyGoodsActivity::class.java)
                            finish()
                        }

                        override fun onAliPayError(resultInfo: String, resultStatus: String, message: String) {
                            showToast(message)
                        }
                    })
                } else {
                    PayUtils.weChatPay(order, this@GoodsIssueActivity)
                }
            }
        })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEventMsg(messageEvent: MessageEvent) {
        if (messageEvent.msgId == Utils.WX_PAY_FLAG) {
            when (messageEvent.msgContent) {
                "-2" -> {//用户取消
                    showToast("支付取消")
                }
                "-1" -> {//失败
                    showToast("支付失败")
                }
                "0" -> {//成功
                    showToast("支付成功")
                    leftNumber()
                    showActivity(MyGoodsActivity::class.java)
                    finish()
                }
            }
        }
    }


}

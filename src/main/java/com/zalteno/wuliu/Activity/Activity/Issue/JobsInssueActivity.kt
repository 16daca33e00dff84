/*
 * Collects a job listing form (job type, vehicle type, place, years of experience, contact) and
 * posts it to the server as either a free or a paid release. On creation it clears the stored
 * place keys, asks the server whether payment is needed and how many free releases remain, and
 * preloads a contact. onRestart then copies what the place and contact screens leave in shared
 * preferences. saveInfo validates the form and calls issueJob directly, or opens a payment popup
 * leading to balancePayment (which then calls issueJob) or to issueJobPayment for Alipay or
 * WeChat. Alipay results come back in its callback, and WeChat results come back through
 * payEventMsg.
 */
package com.zalteno.wuliu.Activity.Activity.Issue

import android.annotation.SuppressLint
import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.zalteno.wuliu.Activity.Activity.Home.ChooseLatLongActivity
import com.zalteno.wuliu.Activity.Activity.Mine.Issue.MyJobActivity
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
import kotlinx.android.synthetic.main.activity_jobs_inssue.*

import java.util.LinkedHashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class JobsInssueActivity : BaseActivity(){

    /**
     * Set only by getNeedPay, true just when the server returns "1"; while false, saveInfo skips
     * the payment popup whatever releaseMethod is.
     */
    private var isNeedPay: Boolean=false
    /**
     * Filled by getContactList or by onRestart from the "contactId" preference, and sent with both
     * release requests.
     */
    private var personnelContactId: String = ""
    /**
     * Holds only the first level picked in the car popup; the second level goes to typeDataOne.
     */
    var carType = ""
    /**
     * Server code sent as jobType: 招聘 "1", 顶班 "2", 求职 "3", and 全部 the empty string.
     */
    var jobType = ""
    /**
     * Together with coordinates, copied in onRestart from the "provineCityArea" and "longlat"
     * preferences; saveInfo refuses to submit while either is blank.
     */
    private var placeName=""
    private var coordinates=""
    /**
     * Recomputed by leftNumber: 0 while free releases remain, otherwise 1.
     */
    private var releaseMethod=0//0使用次数 1使用余额
    var typeDataOne=""

    override fun getLayoutId(): Int {
        return R.layout.activity_jobs_inssue
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "招聘求职")
        initOnclick()
        init()
    }

    /**
     * The place keys are copied even when empty, so returning from a place pick that stored
     * nothing blanks coordinates and placeName. Contact values replace the fields only when
     * non-empty.
     */
    override fun onRestart() {
        super.onRestart()
        getNeedPay()
        var name = SPUtils.getShareString("contactName")
        var phone = SPUtils.getShareString("contactPhone")
        var contactId = SPUtils.getShareString("contactId")
        if (name != "") {
            tv_contacts.setText(name)
        }
        if (phone != "") {
            tv_contacts_phone.setText(phone)
        }
        if (contactId != "") {
            personnelContactId = contactId
        }
        placeName=SPUtils.getShareString("provineCityArea")
        coordinates=SPUtils.getShareString("longlat")
        tv_place.setText(SPUtils.getShareString("address"))
    }

    /**
     * The request map is empty; any reply other than "1" sets isNeedPay to false.
     */
    private fun getNeedPay() {
        var map = LinkedHashMap<String, String>()
        NetRequest.request(ApiService.ApiName.getNeedPay, map, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                isNeedPay = data == "1"
            }

            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }
        })
    }

    /**
     * Clearing the three place keys first keeps onRestart from picking up a place chosen in an
     * earlier session. The three requests that follow are asynchronous, and their replies can
     * arrive in any order.
     */
    private fun init() {
        getNeedPay()
        SPUtils.setShareString("longlat","")
        SPUtils.setShareString("provineCityArea","")
        SPUtils.setShareString("address","")
        leftNumber()
        getContactList()
    }

    private fun initOnclick() {
        tv_place.setOnClickListener({
            // Cleared before opening the picker so onRestart reads only what that picker stores.
            SPUtils.setShareString("longlat","")
            SPUtils.setShareString("provineCityArea","")
            SPUtils.setShareString("address","")
            showActivity(ChooseLatLongActivity::class.java)
        })
        tv_car_type.setOnClickListener({
            PopUtils.popCarType(this, object : PopUtils.CarCallBack {
                @SuppressLint("SetTextI18n")
                override fun car(type1: String, type2: String) {
                    // For example, a pick of "A" and "B" shows "A-B", with carType "A" and
                    // typeDataOne "B". If type2 is empty, the field shows "A" and typeDataOne
                    // becomes "".
                    if (type2 != "") {
                        typeDataOne = type2
                        tv_car_type.setText(type1+ "-" + type2)
                    } else {
                        tv_car_type.setText(type1)
                    }
                    carType=type1
                    typeDataOne=type2
                }
            })
        })
        tv_contacts.setOnClickListener {
            showActivity(ContactActivity::class.java)
        }
        tv_contacts_phone.setOnClickListener {
            showActivity(ContactActivity::class.java)
        }
        tv_save.setOnClickListener {
            saveInfo()
        }
        tv_job_type.setOnClickListener {
            PopUtils.popTypeChoose(this,7,object:PopUtils.TypeCallBack{
                override fun type(type: String) {
                    tv_job_type.setText(type)
                    // Any other text leaves jobType at its previous value.
                    when(type){
                        "招聘"->jobType="1"
                        "求职"->jobType="3"
                        "顶班"->jobType="2"
                        "全部"->jobType=""
                    }
                }
            })
        }
    }

    //使用余额支付
    private fun balancePayment() {
        // Charges the stored "releaseMoney" amount with type "1" and the current releaseMethod;
        // the release is posted by issueJob only after this call succeeds.
        var map = LinkedHashMap<String, String>()
        map["money"] = SPUtils.getShareString("releaseMoney").toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["refreshMethod"] = releaseMethod.toString()
        map["type"] = "1"
        NetRequest.request(ApiService.ApiName.balancePayment, map, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                issueJob()
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })

    }


    private fun getContactList() {
        // The dialog opened here is closed in both the success and the error callback.
        showLoadingDialog()
        val map = LinkedHashMap<String, String>()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.personnelContactList, map, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                // A null parse result is treated as an empty list.
                var list = JSON.parseArray(data, PersonnelContactListModel::class.java) ?: emptyList()
                // The first contact with type 1 wins and fills personnelContactId.
                for (x in list) {
                    if (x.type == 1) {
                        tv_contacts.setText(x.name.toString())
                        tv_contacts_phone.setText(x.phone.toString())
                        personnelContactId = x.id.toString()
                        break
                    }
                }
                // With no contact of type 1, the first contact is used; an empty list leaves personnelContactId
                // and the contact fields unchanged.
                if (personnelContactId == "") {
                    if (list.size > 0) {
                        tv_contacts.setText(list[0].name.toString())
                        tv_contacts_phone.setText(list[0].phone.toString())
                        personnelContactId = list[0].id.toString()
                    }
                }
            }

            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }
        })
    }
    /**
     * On success it refreshes the remaining count, opens MyJobActivity and finishes this screen.
     */
    private fun issueJob() {
        showLoadingDialog()
        val map = LinkedHashMap<String, String>()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["carType"] = carType
        map["jobType"]=jobType
        map["coordinates"]=coordinates
        map["personnelContactId"]=personnelContactId
        map["placeName"]=placeName
        map["releaseMethod"]=releaseMethod.toString()
        var jobexp=""
        // The entered years get 年 appended, so "3" is sent as "3年"; saveInfo has already rejected
        // a blank field.
        if (et_job_exp.text!=null){
            jobexp=et_job_exp.text.toString()+"年"
        }
        map["workExperience"]=jobexp
        map["typeDataOne"]=typeDataOne
        map["typeDataTwo"]=""
        map["typeDataThree"]=""
        NetRequest.request(ApiService.ApiName.jobsRelease, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
                dismissLoadingDialog()
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast(message)
                leftNumber()
                showActivity(MyJobActivity::class.java)
                finish()
            }
        })
    }
    /**
     * Sends the same form fields as issueJob plus money and payType, and receives an order string
     * to hand to the payment SDK.
     */
    private fun issueJobPayment(payType:Int) {
        showLoadingDialog()
        val map = LinkedHashMap<String, String>()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["carType"] = carType
        // This path sends the coordinates field picked on the place screen, the same value
        // issueJob sends.
        map["coordinates"]=coordinates
        map["money"]= SPUtils.getShareString("releaseMoney").toString()
        map["payType"]= payType.toString()
        map["personnelContactId"] =personnelContactId
        map["jobType"]=jobType
        var jobexp=""
        if (et_job_exp.text!=null){
            jobexp=et_job_exp.text.toString()+"年"
        }
        map["workExperience"]=jobexp
        map["placeName"]=placeName
        map["releaseMethod"]=releaseMethod.toString()
        map["typeDataOne"]=typeDataOne
        map["typeDataTwo"]=""
        map["typeDataThree"]=""
        NetRequest.request(ApiService.ApiName.jobsReleasePayment, map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                // The data must be a JSON object holding an "order" string; org.json throws
                // JSONException otherwise.
                var jsonObj: JSONObject? = JSONObject(data)
                var payInfo = jsonObj!!.getString("order")
                //1-支付宝  2-微信
                if (payType==1) {
                    PayUtils.aliPay(payInfo, this@JobsInssueActivity, object : PayUtils.AliPayCallBack {
                        override fun onAliPaySuccess() {
                            showToast("支付成功")
                            leftNumber()
                            showActivity(MyJobActivity::class.java)
                            finish()
                        }

                        override fun onAliPayError(resultInfo: String, resultStatus: String, message: String) {
                            showToast(message)
                        }

                    })
                } else {
                    // The WeChat result is not handled here; it arrives later as a MessageEvent in
                    // payEventMsg.
                    PayUtils.weChatPay(payInfo, this@JobsInssueActivity)
                }

            }

        })
    }

    //查询剩余发布次数
    fun leftNumber() {
        // operationType "1" and type "4" are fixed request codes for this query.
        var map = LinkedHashMap<String, String>()
        map["operationType"] = "1"
        map["personnelId"] = SPUtils.getShareString("personnelId")
        map["type"] = "4"
        NetRequest.request(ApiService.ApiName.leftNumber, map, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                val jsonObject = JSON.parseObject(data)
                // getIntValue yields 0 for a missing key, which selects balance mode. For example,
                // 2 left gives releaseMethod 0, and 0 left gives 1.
                val leftNumber = jsonObject.getIntValue("leftNumber")
                releaseMethod= if (leftNumber > 0) {
                    0
                } else {
                    1
                }
            }
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    private fun saveInfo() {
        // Checks run in order; the first failure shows its toast and stops the submission.
        if (tv_job_type.text.isNullOrBlank()){
            showToast("请选择工作类型")
            return
        }
        if (tv_car_type.text.isNullOrBlank()){
            showToast("请选择车辆类型")
            return
        }
        if (coordinates.isNullOrBlank()){
            showToast("请选择定位地点")
            return
        }
        if (placeName.isNullOrBlank()){
            showToast("请选择定位地点")
            return
        }
        if (et_job_exp.text.isNullOrBlank()){
            showToast("请填写工作年限")
            return
        }
        // This compares the text exactly with "", so a contact name made only of spaces passes.
        if (tv_contacts.text==""){
            showToast("请选择联系人姓名")
            return
        }
        // Before getNeedPay replies, isNeedPay is still false, so the form goes straight to
        // issueJob. For example, leftNumber 0 and isNeedPay true open the popup, with mode 2 and
        // the stored release amount.
        if (releaseMethod==0||!isNeedPay){
            issueJob()
        }else{
            PopUtils.popPayNew(this,2,SPUtils.getShareString("releaseMoney"),object:PopUtils.NewPayCallBack{
                override fun onAliPay() {
                    issueJobPayment(1)
                }
                override fun onWechayPay() {
                    issueJobPayment(2)
                }
                override fun onBalancePay() {
                    balancePayment()

                }

            })
        }
    }
    //支付
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEventMsg(messageEvent: MessageEvent){
        // Only Utils.WX_PAY_FLAG is handled, on the main thread. Content "0" repeats the Alipay
        // success steps, "-1" and "-2" only show a toast, and any other content is ignored.
        when(messageEvent.msgId){
            Utils.WX_PAY_FLAG->{
                when(messageEvent.msgContent){
                    "0"->{
                        showToast("支付成功")
                        leftNumber()
                        showActivity(MyJobActivity::class.java)
                        finish()
                    }
                    "-1"->{
                        showToast("支付失败")
                    }
                    "-2"->{
                        showToast("支付取消")
                    }
                }
            }
        }
    }
}

/*
 * Runs the screen that collects a vehicle-transfer listing and submits it. At startup it loads the
 * emission-standard choices, the payment flag, the remaining-count flag and a default contact,
 * each in its own request. Pickers and other screens fill the remaining fields, and onRestart
 * reads the location and any newly chosen contact back from shared preferences. Submitting
 * validates the form, then compresses and uploads the photos, then either publishes directly or
 * opens a payment popup whose balance, Alipay or WeChat path leads to publishing. The fields
 * isNeedPay and releaseMethod pick that branch, and choosePhotosList and choosePhotoDatas must
 * stay index-aligned.
 */
package com.zalteno.wuliu.Activity.Activity.Issue

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.belmero.admin_model.Adapter.ChoosePhotoAdapter
import com.orhanobut.logger.Logger
import com.zalteno.wuliu.Activity.Activity.Home.ChooseLatLongActivity
import com.zalteno.wuliu.Activity.Activity.Mine.Issue.MyCarTranfersActivity
import com.zalteno.wuliu.Adapter.CarStandsModel
import com.zalteno.wuliu.Adapter.ChoosePhotoModel
import com.zalteno.wuliu.Adapter.MessageEvent
import com.zalteno.wuliu.Adapter.PersonnelContactListModel
import com.zalteno.wuliu.Api.ApiService.ApiName
import com.zalteno.wuliu.Api.CallBack
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Api.NetRequest.NetCallBack
import com.zalteno.wuliu.Api.RestClient
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.ImageSlideShow.ImageZoom
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.Utils.WeChatAliPayUtils.PayUtils

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_car_transfer_issue.*

import me.nereo.multi_image_selector.MultiImageSelector

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import retrofit2.Call

class CarTransferIssueActivity() : BaseActivity() {
    /**
     * Set only by getNeedPay, and true only when the reply is exactly "1". While false,
     * uploadFirstPicture publishes without asking for payment.
     */
    private var isNeedPay = false
    /**
     * 0 when leftNumber reports a remaining count above zero, otherwise 1. It is sent as
     * releaseMethod when publishing and as refreshMethod in balancePayment. It starts at 0, so a
     * submit that runs before leftNumber replies is treated as having a count left.
     */
    private var releaseMethod = 0
    /**
     * Display labels for the emission-standard picker. They are filled in the same order as
     * standardId, so the label at index i belongs to the id at index i.
     */
    private val ArrayStandard: ArrayList<String> = ArrayList<String>()
    private val standardId: ArrayList<String> = ArrayList<String>()
    /**
     * Comma-joined relative URLs of the uploaded photos, rebuilt on each successful upload and
     * sent as imgUrls.
     */
    private var Picture = ""
    /**
     * Subtype returned by the car-type picker. When it is non-empty it is sent instead of the
     * et_typeDataOne text.
     */
    private var typeDataOne = ""
    private var personnelContactId: String = ""
    private var placeName: String = ""
    private var coordinates: String = ""
    /**
     * Id of the chosen emission standard, sent as emissionStandards. tv_guobiao holds the matching
     * label.
     */
    private var guobiaoId: String = ""
    /**
     * Top-level car type name from the picker, sent as carType and used to choose the extra fields
     * in carType(Int).
     */
    private var carType = ""
    /**
     * Raw file paths of the chosen photos. Index i matches choosePhotoDatas[i], which also carries
     * a trailing add-photo tile that has no entry here.
     */
    var choosePhotosList = ArrayList<String>()
    /**
     * Compressed copies of choosePhotosList, replaced on each compression and uploaded together in
     * one request.
     */
    private var fileList = ArrayList<File>()
    /**
     * Adapter rows: one per chosen photo, followed by a single add tile with id "-1" as the last
     * element.
     */
    var choosePhotoDatas = ArrayList<ChoosePhotoModel>()


    var choosePhotoAdapter: ChoosePhotoAdapter? = null

    /**
     * 余额支付
     */
    private fun balancePayment() {
        // The amount comes from the "releaseMoney" preference, and the current releaseMethod is
        // sent as refreshMethod.
        val map =
            mapOf<String, String>(
                "money" to SPUtils.getShareString("releaseMoney").toString(),
                "personnelId" to SPUtils.getShareString("personnelId"),
                "refreshMethod" to releaseMethod.toString(),
                "type" to "1"
            )
        NetRequest.request(ApiName.balancePayment, map, object : NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // A successful balance deduction goes straight on to publishing with the already
                // uploaded Picture.
                issueCarTransfer()
            }
        })
    }

    /**车辆国标*/
    private fun carStands() {
        val map =
            mapOf<String, String>(
            )
        NetRequest.request(ApiName.carStands, map, object : NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // Both lists are cleared before refilling, so repeated calls replace the choices
                // rather than append to them.
                val array = JSON.parseArray(data, CarStandsModel::class.java)
                if (!ArrayStandard.isEmpty()) {
                    ArrayStandard.clear()
                }
                array?.forEach {
                    ArrayStandard.add(it.content.toString())
                }
                if (!standardId.isEmpty()) {
                    standardId.clear()
                }
                // Ids are appended in the same iteration order as the labels above, which keeps
                // the two lists parallel for popStandard.
                array?.forEach { standardId.add(it.id.toString()) }
            }
        })

    }

    /**车辆支付*/
    private fun carTransferPayment(payType: Int) {
        // Sends the same listing fields as issueCarTransfer plus money and payType. The server
        // replies with an order string that is handed to the chosen payment SDK.
        showLoadingDialog()
        val map =
            mapOf<String, String>(
                "personnelId" to SPUtils.getShareString("personnelId"),
                "brand" to et_car_brand.text.toString(),
                "carIntroduce" to et_content.text.toString(),
                "carType" to carType,
                "coordinates" to coordinates,
                "emissionStandards" to guobiaoId,
                "imgUrls" to Picture,
                "money" to SPUtils.getShareString("releaseMoney").toString(),
                "payType" to payType.toString(),
                "mileage" to et_km.text.toString() + "km",
                "personnelContactId" to personnelContactId,
                "placeName" to placeName,
                "productionTime" to tv_produced_date.text.toString(),
                "releaseMethod" to releaseMethod.toString(),
                "price" to et_price.text.toString(),
                "typeDataOne" to if (typeDataOne == "") et_typeDataOne.text.toString() else typeDataOne,
                "typeDataTwo" to if (et_typeDataTwo.text.length > 0) et_typeDataTwo.text.toString() else "",
                "typeDataThree" to if (et_typeDataThree.text.length > 0) et_typeDataThree.text.toString() else ""
            )
        NetRequest.request(ApiName.carTransferPayment, map, object : NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                val json = JSONObject(data)
                val order = json.getString("order")
                // payType 1 takes the Alipay path, whose result arrives through the callback
                // below. Any other value starts WeChat Pay, whose result comes back as a
                // MessageEvent handled in payEventMsg.
                if (payType == 1) {
                    PayUtils.aliPay(order, this@CarTransferIssueActivity, object : PayUtils.AliPayCallBack {
                        override fun onAliPaySuccess() {
                            showToast("支付成功")
                            // Refreshes the remaining count, opens the user's transfer list and
                            // closes this form. payEventMsg does the same on WeChat success.
                            leftNumber()
                            showActivity(MyCarTranfersActivity::class.java)
                            finish()
                        }

                        override fun onAliPayError(resultInfo: String, resultStatus: String, message: String) {
                            showToast(message)
                        }
                    })
                } else {
                    PayUtils.weChatPay(order, this@CarTransferIssueActivity)
                }
            }
        })
    }

    /**
     * Hides and clears all three extra-field rows, then shows only the rows for the given type
     * number. Row one is shown for 1, 9, 11 and 12; row two for 1 through 8 and 10; row three for
     * 1 through 6 and 8. A number outside 1..12 leaves all three hidden, so saveInfo then asks for
     * none of them.
     */
    private fun carType(type: Int) {
        ll_typeDataOne.visibility = View.GONE
        ll_typeDataTwo.visibility = View.GONE
        ll_typeDataThree.visibility = View.GONE
        // Clearing the inputs on every change keeps values from a previous car type out of the
        // request, because typeDataTwo and typeDataThree are always sent from the inputs.
        et_typeDataOne.setText("")
        et_typeDataTwo.setText("")
        et_typeDataThree.setText("")
        tv_typeDataOne.text = ""
        tv_typeDataTwo.text = ""
        tv_typeDataThree.text = ""
        when (type) {
            1 -> {
                ll_typeDataOne.visibility = View.VISIBLE
                ll_typeDataTwo.visibility = View.VISIBLE
                ll_typeDataThree.visibility = View.VISIBLE
                et_typeDataOne.hint = "请填写箱体长(m)"
                et_typeDataTwo.hint = "请填写箱体宽(m)"
                et_typeDataThree.hint = "请填写箱体高(m)"
                tv_typeDataOne.text = "箱体长(m)"
                tv_typeDataTwo.text = "箱体宽(m)"
                tv_typeDataThree.text = "箱体高(m)"
            }

            2 -> {
                ll_typeDataTwo.visibility = View.VISIBLE
                ll_typeDataThree.visibility = View.VISIBLE
                et_typeDataTwo.hint = "请填写箱体长(m)"
                et_typeDataThree.hint = "请填写箱体宽(m)"
                tv_typeDataTwo.text = "箱体长(m)"
                tv_typeDataThree.text = "箱体宽(m)"
            }

            3 -> {
                ll_typeDataTwo.visibility = View.VISIBLE
                ll_typeDataThree.visibility = View.VISIBLE
                et_typeDataTwo.hint = "请填写箱体长(m)"
                et_typeDataThree.hint = "请填写箱体宽(m)"
                tv_typeDataTwo.text = "箱体长(m)"
                tv_typeDataThree.text = "箱体宽(m)"
            }

            4 -> {
                ll_typeDataTwo.visibility = View.VISIBLE
                ll_typeDataThree.visibility = View.VISIBLE
                et_typeDataTwo.hint = "请填写箱体长(m)"
                et_typeDataThree.hint = "请填写箱体宽(m)"
                tv_typeDataTwo.text = "箱体长(m)"
                tv_typeDataThree.text = "箱体宽(m)"
            }

            5 -> {
                ll_typeDataTwo.visibility = View.VISIBLE
                ll_typeDataThree.visibility = View.VISIBLE
                et_typeDataTwo.hint = "请填写箱体长(m)"
                et_typeDataThree.hint = "请填写箱体宽(m)"
                tv_typeDataTwo.text = "箱体长(m)"
                tv_typeDataThree.text = "箱体宽(m)"
            }

            6 -> {
                ll_typeDataTwo.visibility = View.VISIBLE
                ll_typeDataThree.visibility = View.VISIBLE
                et_typeDataTwo.hint = "请填写箱体长(m)"
                et_typeDataThree.hint = "请填写箱体宽(m)"
                tv_typeDataTwo.text = "箱体长(m)"
                tv_typeDataThree.text = "箱体宽(m)"
            }

            7 -> {
                ll_typeDataTwo.visibility = View.VISIBLE
                et_typeDataTwo.hint = "请填写型号"
                tv_typeDataTwo.text = "型号"
            }

            // Type 8 relabels rows two and three for a rated tonnage and a rod length instead of
            // box dimensions.
            8 -> {
                ll_typeDataTwo.visibility = View.VISIBLE
                ll_typeDataThree.visibility = View.VISIBLE
                et_typeDataTwo.hint = "请填写型号(吨)"
                et_typeDataThree.hint = "请填写杆长"
                tv_typeDataTwo.text = "型号(吨)"
                tv_typeDataThree.text = "杆长"
            }

            9 -> {
                ll_typeDataOne.visibility = View.VISIBLE
                et_typeDataOne.hint = "请填写型号"
                tv_typeDataOne.text = "型号"
            }

            10 -> {
                ll_typeDataTwo.visibility = View.VISIBLE
                et_typeDataTwo.hint = "请填写型号"
                tv_typeDataTwo.text = "型号(吨)"
            }

            11 -> {
                ll_typeDataOne.visibility = View.VISIBLE
                et_typeDataOne.hint = "请填写型号"
                tv_typeDataOne.text = "型号"
            }

            12 -> {
                ll_typeDataOne.visibility = View.VISIBLE
                et_typeDataOne.hint = "请填写方数(m³)"
                tv_typeDataOne.text = "方数(m³)"
            }
        }
    }

    /**获取联系人列表*/
    private fun getContactList() {
        // Picks the contact whose type is 1. If none has that type and no contact id is set yet,
        // it falls back to the first contact. Example: [A type 0, B type 1] selects B, while [A
        // type 0, C type 0] selects A.
        showLoadingDialog()
        val map = mapOf<String, String>(
            "personnelId" to SPUtils.getShareString("personnelId")
        )
        NetRequest.request(ApiName.personnelContactList, map, object : NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                val array = JSON.parseArray(data, PersonnelContactListModel::class.java)
                run {
                    // parseArray may return null for an empty reply, so array is null-checked
                    // here, like the arrays in carStands.
                    array?.forEach {
                        if (it.type == 1) {
                            tv_contacts.setText(it.name.toString())
                            tv_phone.setText(it.phone.toString())
                            personnelContactId = it.id.toString()
                            // return@run leaves the whole run block at the first type-1 match, so
                            // later contacts cannot overwrite it.
                            return@run
                        }
                    }
                }

                // The fallback runs only when no id has been set, either by the loop above or
                // earlier by onRestart.
                if (personnelContactId == "" && array != null && array.size > 0) {
                    tv_contacts.setText(array.get(0).name.toString())
                    tv_phone.setText(array.get(0).phone.toString())
                    personnelContactId = array.get(0).id.toString()
                }
            }
        })
    }

    /**判断是否需要支付*/
    private fun getNeedPay() {
        // The result is written to isNeedPay and nothing waits on it. It is requested again on
        // every onRestart, so a value changed while another screen was open is picked up on
        // return.
        val map = mapOf<String, String>(
        )
        NetRequest.request(ApiName.getNeedPay, map, object : NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                isNeedPay = data.equals("1")
            }
        })
    }

    /**
     * The location keys are blanked before anything else reads them, so onRestart cannot pick up a
     * place stored by an earlier visit. The requests below run independently, and their replies
     * can arrive in any order.
     */
    private fun init() {
        getNeedPay()
        SPUtils.setShareString("longlat", "")
        SPUtils.setShareString("provineCityArea", "")
        SPUtils.setShareString("address", "")
        carStands()
        leftNumber()
        getContactList()
        // Three columns. The picker opened from the add tile allows at most 5 photos.
        initChoosePhotoShow(rv_list, 3)
    }

    private fun initOnClick() {
        // The location keys are cleared before the picker opens, so a return without a choice
        // leaves placeName and coordinates empty, and saveInfo then blocks submission.
        tv_place.setOnClickListener {
            SPUtils.setShareString("longlat", "")
            SPUtils.setShareString("provineCityArea", "")
            SPUtils.setShareString("address", "")
            showActivity(ChooseLatLongActivity::class.java)
        }
        tv_guobiao.setOnClickListener {
            // ArrayStandard and standardId are passed together. The callback returns the chosen
            // label and its id, which fill tv_guobiao and guobiaoId.
            PopUtils.popStandard(this@CarTransferIssueActivity, ArrayStandard, standardId, object : PopUtils.ListCallBack {
                override fun data(type1: String, id: String) {
                    tv_guobiao.text = type1
                    guobiaoId = id
                }
            })
        }
        tv_car_type.setOnClickListener {
            PopUtils.popCarType(this@CarTransferIssueActivity, object : PopUtils.CarCallBack {
                @SuppressLint("SetTextI18n")
                override fun car(type1: String, type2: String) {
                    if (type2 != "") {
                        // A subtype from the picker is kept in typeDataOne and takes priority over
                        // et_typeDataOne when the request is built. A later pick without a subtype
                        // clears the old one.
                        typeDataOne = type2
                        tv_car_type.text = "$type1-$type2"
                    } else {
                        typeDataOne = ""
                        tv_car_type.text = type1
                    }
                    carType = type1
                    // Maps each picker name to a field layout in carType(Int). A name not listed
                    // here leaves the previous rows and hints untouched, while carType and the
                    // label still change.
                    when (type1) {
                        "自卸吊" -> {
                            carType(6)
                        }

                        "挖机" -> {
                            carType(7)
                        }

                        "吊车" -> {
                            carType(8)
                        }

                        "铲车" -> {
                            carType(9)
                        }

                        "压路机" -> {
                            carType(10)
                        }

                        "平地机" -> {
                            carType(11)
                        }

                        "洒水车" -> {
                            carType(12)
                        }

                        "牵引车" -> {
                            carType(4)
                        }

                        "翻斗车" -> {
                            carType(5)
                        }

                        "厢货" -> {
                            carType(1)
                        }

                        "微型车" -> {
                            carType(2)
                        }

                        "中型车" -> {
                            carType(3)
                        }
                    }
                }
            })
        }
        tv_produced_date.setOnClickListener {
            PopUtils.popYMD(this@CarTransferIssueActivity, object : PopUtils.TimeCallBack {
                override fun confrim(time: String) {
                    tv_produced_date.text = time
                }
            })
        }
        // The contact and phone fields both open the contact screen. Its choice is read back in
        // onRestart from the contactName, contactPhone and contactId preferences.
        tv_contacts.setOnClickListener {
            showActivity(ContactActivity::class.java)
        }
        tv_phone.setOnClickListener {
            showActivity(ContactActivity::class.java)
        }
        tv_save.setOnClickListener {
            saveInfo()
        }
    }

    /**发布车辆转让信息*/
    private fun issueCarTransfer() {
        // Publishes the listing with the current form values, the uploaded Picture string and
        // releaseMethod. It is reached from uploadFirstPicture when no payment is needed, or from
        // balancePayment after the balance is charged.
        val map =
            mapOf<String, String>(
                "personnelId" to SPUtils.getShareString("personnelId"),
                "brand" to et_car_brand.text.toString(),
                "carIntroduce" to et_content.text.toString(),
                "carType" to carType,
                "coordinates" to coordinates,
                "emissionStandards" to guobiaoId,
                "imgUrls" to Picture,
                "mileage" to et_km.text.toString() + "km",
                "personnelContactId" to personnelContactId,
                "placeName" to placeName,
                "productionTime" to tv_produced_date.text.toString(),
                "releaseMethod" to releaseMethod.toString(),
                "price" to et_price.text.toString(),
                "typeDataOne" to if (typeDataOne == "") et_typeDataOne.text.toString() else typeDataOne,
                "typeDataTwo" to if (et_typeDataTwo.text.length > 0) et_typeDataTwo.text.toString() else "",
                "typeDataThree" to if (et_typeDataThree.text.length > 0) et_typeDataThree.text.toString() else ""
            )
        NetRequest.request(ApiName.carTransfer, map, object : NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            // Success dismisses the loading dialog shown by saveInfo, refreshes the remaining
            // count, then opens the transfer list and closes this screen.
            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast(message)
                leftNumber()
                showActivity(MyCarTranfersActivity::class.java)
                finish()
            }
        })
    }


    /**
     * Asks how many releases remain for this user (operationType 1, type 3) and derives
     * releaseMethod. Example: a leftNumber of 3 gives releaseMethod 0, and a leftNumber of 0 gives
     * 1.
     */
    private fun leftNumber() {
        val map =
            mapOf<String, String>(
                "operationType" to "1", "personnelId" to SPUtils.getShareString("personnelId"), "type" to "3"
            )
        NetRequest.request(ApiName.leftNumber, map, object : NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                val json = JSON.parseObject(data)
                val remainingCount = json.getIntValue("leftNumber")
                if (remainingCount > 0) {
                    releaseMethod = 0
                } else {
                    releaseMethod = 1
                }
            }
        })
    }

    /**图片压缩*/
    private fun picturesInit() {
        // At least one photo is required. This path also dismisses the dialog that saveInfo has
        // just shown.
        if (choosePhotosList.isEmpty()) {
            showToast("请选择图片！")
            dismissLoadingDialog()
            return
        }


        // Compression runs over every chosen path, and the result replaces fileList before the
        // upload starts.
        compressMultiplePicture(choosePhotosList, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressSuccess(files: List<File>) {
                fileList.clear()
                fileList.addAll(files)
                if (!fileList.isEmpty()) {
                    uploadFirstPicture()
                }
            }

            override fun onCompressError(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }
        })
    }

    /**
     * Checks the fields in order and stops at the first gap with a toast. An extra-field row is
     * checked only while it is visible, so the car type decides which inputs are required.
     */
    private fun saveInfo() {
        if (et_car_brand.text.isBlank()) {
            showToast("请填写车辆品牌")
            return
        }
        if (tv_car_type.text.isBlank()) {
            showToast("请选择车型")
            return
        }
        if (ll_typeDataOne.visibility == View.VISIBLE) {
            if (et_typeDataOne.text.isBlank()) {
                showToast("请填写" + tv_typeDataOne.text)
                return
            }
        }
        if (ll_typeDataTwo.visibility == View.VISIBLE) {
            if (et_typeDataTwo.text.isBlank()) {
                showToast("请填写" + tv_typeDataTwo.text)
                return
            }
        }
        if (ll_typeDataThree.visibility == View.VISIBLE) {
            if (et_typeDataThree.text.isBlank()) {
                showToast("请填写" + tv_typeDataThree.text)
                return
            }
        }
        if (tv_guobiao.text.isBlank()) {
            showToast("请选择国际排放标准")
            return
        }
        if (tv_produced_date.text.isBlank()) {
            showToast("请选择生产日期")
            return
        }
        if (et_km.text.isBlank()) {
            showToast("请输入车辆行驶公里数")
            return
        }
        // Both location values come from preferences in onRestart and are checked separately.
        // Either one being blank shows the same prompt.
        if (coordinates.isBlank()) {
            showToast("请选择定位地点")
            return
        }
        if (placeName.isBlank()) {
            showToast("请选择定位地点")
            return
        }
        if (tv_contacts.text.isBlank()) {
            showToast("请选择联系人")
            return
        }
        // This dialog stays up through compression and upload. Every failure path, the pay popup
        // and a finished publish each dismiss it.
        showLoadingDialog()
        picturesInit()
    }

    /**上传图片*/
    private fun uploadFirstPicture() {
        // If there is no network, the loading dialog is dismissed before returning.
        if (!checkNetToast()) {
            dismissLoadingDialog()
            return
        }
        // All compressed files go up in one call, and the reply's relativeUrls array holds one
        // path per uploaded file.
        val createCall: Call<String> = RestClient.getInstance().upload(fileList)
        createCall.enqueue(object : CallBack() {
            override fun onError(call: Call<String>, errorMessage: String) {
                dismissLoadingDialog()
                showToast(errorMessage)

            }

            override fun onSuccess(call: Call<String>, data: String, message: String) {
                val json = JSON.parseObject(data)
                val relativeUrls = json.getJSONArray("relativeUrls")
                Picture = ""
                for (relativeUrl in relativeUrls) {
                    // Each uploaded path is appended after a comma, so the result always starts
                    // with a leading comma, e.g. two urls a and b give ",a,b".
                    Picture = Picture + "," + relativeUrl
                }
                // A remaining count (releaseMethod 0) or no payment requirement publishes at once.
                // Only releaseMethod 1 together with isNeedPay opens the popup. Example:
                // leftNumber 2 publishes directly even when payment is switched on.
                if (releaseMethod == 0 || !isNeedPay) {
                    issueCarTransfer()
                } else if (isNeedPay) {
                    dismissLoadingDialog()
                    // The popup's three choices map to balancePayment, carTransferPayment(1) for
                    // Alipay and carTransferPayment(2) for WeChat. The same releaseMoney value is
                    // shown and later charged.
                    PopUtils.popPayNew(this@CarTransferIssueActivity, 2, SPUtils.getShareString("releaseMoney"), object : PopUtils.NewPayCallBack {
                        override fun onBalancePay() {
                            balancePayment()
                        }

                        override fun onAliPay() {
                            carTransferPayment(1)
                        }

                        override fun onWechayPay() {
                            carTransferPayment(2)
                        }

                    })
                }
            }
        })
    }

    /**
     * 打开图片选择器，最多选择 max 张
     *
     * @param max
     */
    fun choosePhotos(max: Int) {
        // Once max photos are chosen the add tile does nothing. Example: with 5 chosen,
        // choosePhotos(5) returns immediately.
        if (choosePhotosList.size >= max) {
            return
        }
        // 是否可以从相机选取
        val camera: Boolean = choosePhotosList.size < max

        // The current paths are passed to origin, and onActivityResult replaces both photo lists
        // with the returned selection instead of appending to them.
        MultiImageSelector.create().multi().showCamera(camera).count(max).selectPhoto(true)
            .setWaterMarkPrivacy(false).origin(choosePhotosList)
            .start(this, Utils.REQUEST_CODE_CHOOSE_IN_ACTIVITY)
    }

    /**
     * 初始化图片选择列表
     */
    fun initChoosePhotoShow(rvImageList: RecyclerView, column: Int) {
        // The list starts with only the add tile, so a fresh screen shows one tap target and no
        // photos.
        choosePhotoDatas.clear()
        val add = ChoosePhotoModel("-1", "", R.mipmap.tianjiazhaoping, false)
        choosePhotoDatas.add(add)
        this.choosePhotoAdapter =
            ChoosePhotoAdapter(this, choosePhotoDatas, column, object : ChoosePhotoAdapter.OnClick {
                override fun onDelClick(position: Int) {
                    // Removes the same index from both lists. This relies on photos occupying
                    // indices 0..n-1 in both lists, with the tile after them in choosePhotoDatas.
                    choosePhotoDatas.removeAt(position)
                    choosePhotosList.removeAt(position)
                    choosePhotoAdapter?.notifyDataSetChanged()
                }

                // The last row is always the add tile. Any other position opens the zoom viewer
                // over the photos only, with the tile left out. Example: 3 photos give 4 rows, so
                // position 3 opens the picker and positions 0 to 2 open the viewer.
                override fun onPhotoClick(position: Int) {
                    //最后一个
                    if (position == choosePhotoDatas.size - 1) {
                        choosePhotos(5)
                        return
                    }
                    val list = ArrayList<String>()
                    for (ii in 0 until choosePhotoDatas.size - 1) {
                        list.add("file://" + choosePhotoDatas[ii].photoUrl)
                    }
                    ImageZoom.show(
                        this@CarTransferIssueActivity,
                        position,
                        list
                    )
                }
            })
        rvImageList.layoutManager = LayoutManagerUtils.GirdLayout(this, LinearLayoutManager.VERTICAL, column)
        rvImageList.adapter = choosePhotoAdapter
        choosePhotoAdapter?.notifyDataSetChanged()
    }

    /**
     * Click listeners are attached first, then init starts the loading requests.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "车辆转让")
        initOnClick()
        init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_transfer_issue
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)//得到相册返回数据
        // Only a successful return from the picker is handled. A cancelled picker or a missing
        // select_result leaves the current photos as they are.
        if (requestCode == Utils.REQUEST_CODE_CHOOSE_IN_ACTIVITY && resultCode == RESULT_OK) {
            val pathList = data?.getStringArrayListExtra("select_result")
            Logger.e("pathList==$pathList")
            if (pathList == null) {
                return
            }
            // Both lists are rebuilt from the returned paths with ids 0..n-1, and the add tile is
            // appended last. Example: two paths give choosePhotoDatas [p0, p1, tile] and
            // choosePhotosList [p0, p1].
            if (!choosePhotoDatas.isEmpty()) {
                choosePhotoDatas.clear()
            }
            if (!choosePhotosList.isEmpty()) {
                choosePhotosList.clear()
            }
            for (i in pathList.indices) {
                // 每张选取到的图片路径
                val model = ChoosePhotoModel(i.toString(), pathList[i], 0, true)
                choosePhotoDatas.add(model)
                choosePhotosList.add(pathList[i])
            }
            val add = ChoosePhotoModel("-1", "", R.mipmap.tianjiazhaoping, false)
            choosePhotoDatas.add(add)
            choosePhotoAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Runs on return from other screens. Contact values replace the current ones only when
     * non-empty, so the contact chosen by getContactList survives an empty return. The location
     * values are copied unconditionally, so an empty stored value clears an earlier place.
     */
    override fun onRestart() {
        super.onRestart()
        getNeedPay()
        val contactName = SPUtils.getShareString("contactName")
        val contactPhone = SPUtils.getShareString("contactPhone")
        val contactId = SPUtils.getShareString("contactId")
        if (contactName != "") {
            tv_contacts.setText(contactName)
        }
        if (contactPhone != "") {
            tv_phone.setText(contactPhone)
        }
        if (contactId != "") {
            personnelContactId = contactId
        }
        placeName = SPUtils.getShareString("provineCityArea")
        coordinates = SPUtils.getShareString("longlat")
        tv_place.setText(SPUtils.getShareString("address"))

    }

    /**
     * Handles WeChat payment results delivered as MessageEvent on the main thread. Only events
     * whose msgId equals WX_PAY_FLAG are used. "0" follows the same success path as Alipay, "-1"
     * and "-2" only show a toast, and any other content is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEventMsg(messageEvent: MessageEvent) {
        val msgId = messageEvent.msgId
        if (msgId != null && msgId == Utils.WX_PAY_FLAG) {
            val msgContent = messageEvent.msgContent
            if (msgContent != null) {
                when (msgContent) {
                    "0" -> {
                        showToast("支付成功")
                        leftNumber()
                        showActivity(MyCarTranfersActivity::class.java)
                        finish()
                    }
                    "-1" -> {
                        showToast("支付失败")
                    }
                    "-2" -> {
                        showToast("支付取消")
                    }
                }
            }
        }
    }
}

/*
 * Collects a vehicle listing (location, vehicle type with type-specific measurements, up to five
 * photos and a contact) and posts it to the server. On save, the form is validated, the photos are
 * compressed and uploaded, and the returned relative URLs are joined into Picture. The listing
 * then goes out free through issueCarSource, or, when releaseMethod is nonzero and isNeedPay is
 * true, through a payment popup that leads to balance, Alipay or WeChat payment. Those two flags
 * are set at startup by leftNumber and getNeedPay. Location and contact choices made on other
 * screens come back through SPUtils keys that onRestart reads, and WeChat results arrive as a
 * MessageEvent on the main thread.
 */
package com.zalteno.wuliu.Activity.Activity.Issue

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.belmero.admin_model.Adapter.ChoosePhotoAdapter
import com.orhanobut.logger.Logger
import com.zalteno.wuliu.Activity.Activity.Home.ChooseLatLongActivity
import com.zalteno.wuliu.Activity.Activity.Mine.Issue.MyCarSourceActivity
import com.zalteno.wuliu.Adapter.ChoosePhotoModel
import com.zalteno.wuliu.Adapter.MessageEvent
import com.zalteno.wuliu.Adapter.PersonnelContactListModel
import com.zalteno.wuliu.Api.ApiService.ApiName
import com.zalteno.wuliu.Api.CallBack
import com.zalteno.wuliu.Api.NetRequest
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

import kotlinx.android.synthetic.main.activity_car_source_issue.*

import me.nereo.multi_image_selector.MultiImageSelector

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import retrofit2.Call

class CarSourceIssueActivity :BaseActivity(){

    /**
     * Created in initChoosePhotoShow, so it is null before that call; callers use ?. to tolerate
     * that.
     */
    var choosePhotoAdapter: ChoosePhotoAdapter? = null
    /**
     * Set by getNeedPay to true only when the server returns exactly "1"; together with
     * releaseMethod it decides whether uploadFirstPicture shows the payment popup.
     */
    var isNeedPay=false

    override fun getLayoutId(): Int {
        return R.layout.activity_car_source_issue
    }

    /**
     * Set by leftNumber: 0 while the remaining count is above zero, otherwise 1; sent as
     * releaseMethod in the release calls and as refreshMethod in balancePayment.
     */
    var releaseMethod=0//刷新方式：0免费
    /**
     * Comma-joined relative URLs from the last upload; rebuilt from empty on each successful
     * upload and sent as imgUrls.
     */
    var Picture="" //图片数据
    /**
     * Subtype picked in the car type popup; when non-empty it is sent as typeDataOne in place of
     * et_typeDataOne's text.
     */
    var typeDataOne=""
    /**
     * Filled by getContactList from the server list, or by onRestart from the contactId key after
     * a contact is picked.
     */
    private var personnelContactId = ""
    /**
     * carType:车型，coordinates:地址经纬度，personnelContactId:联系人ID，placeName:地址
     */
    var carType = ""
    /**
     * Copied from the provineCityArea key in onRestart; saveInfo refuses to continue while it is
     * empty.
     */
    private var placeName = ""

    /**
     * Copied from the longlat key in onRestart; empty blocks saveInfo with the same message as
     * placeName.
     */
    private var coordinates = ""
    /**
     * Compressed copies of the chosen photos, replaced on each compression and uploaded together
     * in one request.
     */
    private var fileList = ArrayList<File>()
    /**
     * Local paths of the chosen photos; entry i always matches choosePhotoDatas[i], which
     * onDelClick relies on when removing by position.
     */
    var choosePhotosList = ArrayList<String>()
    /**
     * Adapter data: one model per chosen path plus a trailing add tile with id "-1", so its size
     * is choosePhotosList.size + 1.
     */
    var choosePhotoDatas = ArrayList<ChoosePhotoModel>()

    /**
     * Sets the title bar, binds the click listeners, then runs init, which starts the network
     * calls and builds the photo grid.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this@CarSourceIssueActivity,"车源发布")
       initOnClick()
        init()
    }

    /**
     * 不同类型的车辆获取属性不同
     * type 1：厢货：长，宽，高
     * type 2：微型车：长，宽
     * type 3：中型车：长，宽
     * type 4：牵引车：长，宽
     * type 5：翻斗车：长，宽
     * type 6：自卸吊：长，宽
     * type 7：挖机：型号
     * type 8：吊车:型号，杆长
     * type 9:铲车：型号
     * type 10:压路机：型号
     * type 11:平地机：型号
     * type 12:洒水车：方数
     */
    fun carType(type:Int){
        // All three rows are hidden and cleared first, so values typed for a previous type never
        // carry over to the new one and are never sent.
        ll_typeDataOne.visibility=View.GONE
        ll_typeDataTwo.visibility=View.GONE
        ll_typeDataThree.visibility=View.GONE

        et_typeDataOne.setText("")
        et_typeDataTwo.setText("")
        et_typeDataThree.setText("")

        tv_typeDataOne.text=""
        tv_typeDataTwo.text=""
        tv_typeDataThree.text=""

        // Type 1 is the only case that shows all three rows; for example type 8 shows rows two and
        // three for tonnage and boom length. An unknown type leaves every row hidden, so saveInfo
        // then checks no measurement.
        when(type){
            1->{
                ll_typeDataOne.visibility=View.VISIBLE
                ll_typeDataTwo.visibility=View.VISIBLE
                ll_typeDataThree.visibility=View.VISIBLE
                et_typeDataOne.hint="请填写箱体长(m)"
                et_typeDataTwo.hint="请填写箱体宽(m)"
                et_typeDataThree.hint="请填写箱体高(m)"
                tv_typeDataOne.text="箱体长(m)"
                tv_typeDataTwo.text="箱体宽(m)"
                tv_typeDataThree.text="箱体高(m)"
            }
            2->{
                ll_typeDataTwo.visibility=View.VISIBLE
                ll_typeDataThree.visibility=View.VISIBLE
                et_typeDataTwo.hint="请填写箱体长(m)"
                et_typeDataThree.hint="请填写箱体宽(m)"
                tv_typeDataTwo.text="箱体长(m)"
                tv_typeDataThree.text="箱体宽(m)"
            }
            3->{
                ll_typeDataTwo.visibility=View.VISIBLE
                ll_typeDataThree.visibility=View.VISIBLE
                et_typeDataTwo.hint="请填写箱体长(m)"
                et_typeDataThree.hint="请填写箱体宽(m)"
                tv_typeDataTwo.text="箱体长(m)"
                tv_typeDataThree.text="箱体宽(m)"
            }
            4->{
                ll_typeDataTwo.visibility=View.VISIBLE
                ll_typeDataThree.visibility=View.VISIBLE
                et_typeDataTwo.hint="请填写箱体长(m)"
                et_typeDataThree.hint="请填写箱体宽(m)"
                tv_typeDataTwo.text="箱体长(m)"
                tv_typeDataThree.text="箱体宽(m)"
            }
            5->{
                ll_typeDataTwo.visibility=View.VISIBLE
                ll_typeDataThree.visibility=View.VISIBLE
                et_typeDataTwo.hint="请填写箱体长(m)"
                et_typeDataThree.hint="请填写箱体宽(m)"
                tv_typeDataTwo.text="箱体长(m)"
                tv_typeDataThree.text="箱体宽(m)"
            }
            6->{
                ll_typeDataTwo.visibility=View.VISIBLE
                ll_typeDataThree.visibility=View.VISIBLE
                et_typeDataTwo.hint="请填写箱体长(m)"
                et_typeDataThree.hint="请填写箱体宽(m)"
                tv_typeDataTwo.text="箱体长(m)"
                tv_typeDataThree.text="箱体宽(m)"
            }
            7->{
                ll_typeDataTwo.visibility=View.VISIBLE
                et_typeDataTwo.hint="请填写型号"
                tv_typeDataTwo.text="型号"
            }
            8->{
                ll_typeDataTwo.visibility=View.VISIBLE
                ll_typeDataThree.visibility=View.VISIBLE
                et_typeDataTwo.hint="请填写型号(吨)"
                et_typeDataThree.hint="请填写杆长"
                tv_typeDataTwo.text="型号(吨)"
                tv_typeDataThree.text="杆长"
            }
            9->{
                ll_typeDataOne.visibility=View.VISIBLE
                et_typeDataOne.hint="请填写型号"
                tv_typeDataOne.text="型号"
            }
            10->{
                ll_typeDataTwo.visibility=View.VISIBLE
                et_typeDataTwo.hint="请填写型号"
                tv_typeDataTwo.text="型号(吨)"
            }
            11->{
                ll_typeDataOne.visibility=View.VISIBLE
                et_typeDataOne.hint="请填写型号"
                tv_typeDataOne.text="型号"
            }
            12->{
                ll_typeDataOne.visibility=View.VISIBLE
                et_typeDataOne.hint="请填写方数(m³)"
                tv_typeDataOne.text="方数(m³)"
            }

            else->{

            }
        }
    }
    /**
     * Loads the contacts of the stored personnelId and fills the contact name, phone and
     * personnelContactId, following the rules in the comments below.
     */
    private fun getContactList() {
        showLoadingDialog()
        val args = LinkedHashMap<String, String>()
        // The !! requires personnelId to be stored; a null from SPUtils throws here before any
        // request is sent.
        args["personnelId"] = SPUtils.getShareString("personnelId")!!
        NetRequest.request(ApiName.personnelContactList, args, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                // A null parse result becomes an empty list, so the loops below run zero times
                // instead of failing.
                var list= JSON.parseArray(data,PersonnelContactListModel::class.java) ?: emptyList()
                // The first contact with type 1 wins. If none has it, the block below falls back
                // to the first contact in the list. An empty list leaves the fields and personnelContactId
                // unchanged.
                for(i in 0 until list.size){
                    if(list[i].type==1){
                        tv_contacts.text=list[i].name.toString()
                        tv_contacts_phone.text=list[i].phone.toString()
                        personnelContactId= list[i].id.toString()
                        break
                    }
                }
                // This only falls back when no earlier value exists. personnelContactId may already be non-empty
                // from onRestart, and then it is kept.
                if (personnelContactId==""&&list.size>0){
                    tv_contacts.text=list[0].name.toString()
                    tv_contacts_phone.text=list[0].phone.toString()
                    personnelContactId= list[0].id.toString()
                }
            }
        })
    }

    /**
     * Sends no arguments; any reply other than exactly "1" sets isNeedPay to false. It runs in
     * init and again in onRestart, so the flag is refreshed each time the screen comes back.
     */
    private fun getNeedPay() {

        val args = LinkedHashMap<String, String>()
        NetRequest.request(ApiName.getNeedPay, args, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
               isNeedPay=data=="1"
            }
        })
    }


    private fun init() {
        getNeedPay()
        // Clearing the three location keys means onRestart reads no location left from an earlier
        // use, so a location must be picked on this screen.
        SPUtils.setShareString("longlat",  "")
        SPUtils.setShareString("provineCityArea",  "")
        SPUtils.setShareString("address",  "")

        getContactList()
        // Sets releaseMethod before the user can save, so uploadFirstPicture knows whether payment
        // may be needed.
        leftNumber()

        //初始化图片
        initChoosePhotoShow(rv_list, 3)

    }

    private fun initOnClick() {
        /**
         * 选择地址
         */
        tv_place.setOnClickListener {
            // The keys are cleared again before opening the picker; because onRestart copies them
            // unconditionally, backing out without a choice leaves placeName and coordinates
            // empty.
            SPUtils.setShareString("longlat",  "")
            SPUtils.setShareString("provineCityArea",  "")
            SPUtils.setShareString("address",  "")

            showActivity(ChooseLatLongActivity::class.java)
        }
        /**
         * 选择车辆类型
         */
        tv_car_type.setOnClickListener {
            // The popup returns a main type and an optional subtype; with a subtype the label
            // reads main-sub, for example "A" and "B" give "A-B".
            PopUtils.popCarType(this, object : PopUtils.CarCallBack {
                @SuppressLint("SetTextI18n")
                override fun car(type: String, type_next: String) {
                    if (type_next!=""){
                        typeDataOne=type_next
                        tv_car_type.text=type+"-"+type_next
                    }else{
                        typeDataOne=""
                        tv_car_type.text=type
                    }

                    // carType keeps only the main type name, without the subtype; the subtype
                    // travels separately in typeDataOne.
                    carType=type
                    // Maps the popup name to the layout number used by carType(Int); a name with
                    // no branch leaves the rows reset and hidden.
                    when(type){
                        "挖机"->{
                            carType(7)
                        }
                        "厢货"->{
                            carType(1)
                        }
                        "微型车"->{
                            carType(2)
                        }
                        "中型车"->{
                            carType(3)
                        }
                        "牵引车"->{
                            carType(4)
                        }
                        "自卸吊"->{
                            carType(6)
                        }
                        "翻斗车"->{
                            carType(5)
                        }
                        "吊车"->{
                            carType(8)
                        }
                        "铲车"->{
                            carType(9)
                        }
                        "压路机"->{
                            carType(10)
                        }
                        "平地机"->{
                            carType(11)
                        }
                        "洒水车"->{
                            carType(12)
                        }

                        else->{

                        }
                    }
                }

            })
        }

        tv_save.setOnClickListener { saveInfo() }
        // The chosen contact comes back through the contactName, contactPhone and contactId keys
        // that onRestart reads.
        tv_contacts.setOnClickListener { showActivity(ContactActivity::class.java) }
        tv_contacts_phone.setOnClickListener { showActivity(ContactActivity::class.java) }
    }

    /**
     * Posts the listing without a card payment: called from uploadFirstPicture on the free path
     * and after a successful balancePayment. On success it refreshes leftNumber, opens
     * MyCarSourceActivity and closes this screen.
     */
    fun issueCarSource(){
        showLoadingDialog()
        val args = LinkedHashMap<String, String>()
        args["personnelId"] = SPUtils.getShareString("personnelId")!!
        args["carType"] = carType
        args["coordinates"] = coordinates
        args["imgUrls"] = Picture
        args["personnelContactId"] = personnelContactId
        args["placeName"] = placeName
        args["releaseMethod"] = releaseMethod.toString()
        // A popup subtype takes precedence over the first text field; the field's text is used
        // only when typeDataOne is empty.
        args["typeDataOne"] = if(typeDataOne!=""){typeDataOne}else{et_typeDataOne.text.toString()}
        args["typeDataTwo"] = if(et_typeDataTwo.text.toString().isNotEmpty()){et_typeDataTwo.text.toString()}else{""}
        args["typeDataThree"] = if(et_typeDataThree.text.toString().isNotEmpty()){et_typeDataThree.text.toString()}else{""}

        NetRequest.request(ApiName.carRelease, args, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast("发布成功")
                leftNumber()
                showActivity(MyCarSourceActivity::class.java)
                finish()
            }
        })
    }
    /**
     * Charges the stored releaseMoney to the account balance with type "1"; only on success is the
     * listing posted through issueCarSource. No loading dialog is shown here because
     * uploadFirstPicture dismissed it before the popup.
     */
    fun balancePayment(){
        val args = LinkedHashMap<String, String>()
        args["money"] = SPUtils.getShareString("releaseMoney").toString()
        args["personnelId"] = SPUtils.getShareString("personnelId")!!
        args["refreshMethod"] = releaseMethod.toString()
        args["type"] = "1"
        NetRequest.request(ApiName.balancePayment, args, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                issueCarSource()
            }
        })
    }
    /**
     * Sends the same listing fields as issueCarSource plus money and payType, and gets back an
     * order string. payType 1 starts Alipay and any other value starts WeChat; completion is then
     * handled in the Alipay callback or in payEventMsg.
     */
    fun carReleasePayment(payType:Int){
        showLoadingDialog()
        val args = LinkedHashMap<String, String>()
        args["personnelId"] = SPUtils.getShareString("personnelId")!!
        args["carType"] = carType
        args["coordinates"] = coordinates
        args["imgUrls"] = Picture
        args["money"] = SPUtils.getShareString("releaseMoney")
        args["payType"] = payType.toString()
        args["personnelContactId"] = personnelContactId
        args["placeName"] = placeName
        args["releaseMethod"] = releaseMethod.toString()
        args["typeDataOne"] = if(typeDataOne!=""){typeDataOne}else{et_typeDataOne.text.toString()}
        args["typeDataTwo"] = if(et_typeDataTwo.text.toString().isNotEmpty()){et_typeDataTwo.text.toString()}else{""}
        args["typeDataThree"] = if(et_typeDataThree.text.toString().isNotEmpty()){et_typeDataThree.text.toString()}else{""}

        NetRequest.request(ApiName.carReleasePayment, args, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                // org.json throws JSONException here if the response has no "order" field.
                val orderInfo = JSONObject(data).getString("order")
                if (payType == 1) {
                    PayUtils.aliPay(orderInfo, this@CarSourceIssueActivity, object : PayUtils.AliPayCallBack {
                        override fun onAliPayError(resultInfo: String, resultStatus: String, message: String) {
                            showToast(message)
                        }

                        override fun onAliPaySuccess() {
                            showToast("支付成功")
                            leftNumber()
                            showActivity(MyCarSourceActivity::class.java)
                            finish()
                        }

                    })
                } else {
                    // WeChat returns no result to this call; the outcome arrives later as a
                    // MessageEvent handled by payEventMsg.
                    PayUtils.weChatPay(orderInfo, this@CarSourceIssueActivity)
                }
            }
        })
    }

    /**
     * Asks for the remaining free count and maps it to releaseMethod: for example a leftNumber of
     * 3 gives 0 (free), and 0 gives 1.
     */
    fun leftNumber(){
        val args = LinkedHashMap<String, String>()
        args["operationType"] = "1"
        args["personnelId"] = SPUtils.getShareString("personnelId")!!
        args["type"] = "2"
        NetRequest.request(ApiName.leftNumber, args, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                Logger.e("sdsdsd==" + errorMsg)
                showToast( errorMsg)
            }

            override fun success(data: String, message: String) {
                // fastjson's getIntValue yields 0 when the key is missing, which gives
                // releaseMethod 1.
                val leftNumber = JSON.parseObject(data).getIntValue("leftNumber")
                releaseMethod=if(leftNumber>0) 0 else 1

            }
        })
    }



    /**
     * Stops with a toast if there is no network; otherwise shows the loading dialog, which stays
     * up through compression and upload until an error, the payment popup or a release result.
     */
    private fun picturesInit() {
        if (!checkNetToast()) {
            return
        }
        showLoadingDialog()
        compressMultiplePicture(choosePhotosList, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressError(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun onCompressSuccess(files: List<File>) {
                fileList.clear()
                fileList.addAll(files)
                // Uploads only when compression produced at least one file.
                if (fileList.isNotEmpty()) {
                    uploadFirstPicture()
                }
            }
        })
    }

    /**
     * Checks run in order and stop at the first failure: location, car type, each visible
     * measurement row, at least one photo, then contact. Only when all pass does the compress and
     * upload chain start.
     */
    private fun saveInfo() {
        if (coordinates==""){
            showToast("请选择定位地点")
            return
        }
        if (placeName==""){
            showToast("请选择定位地点")
            return
        }
        if (tv_car_type.text.isBlank()) {
            showToast("请选择车型")
            return
        }
        // Only visible rows are required; the toast reuses that row's label, so for type 7 the
        // message asks for the model.
        if (ll_typeDataOne.visibility==View.VISIBLE&&et_typeDataOne.text.isBlank()){
            showToast("请填写${tv_typeDataOne.text}")
            return
        }
        if (ll_typeDataTwo.visibility==View.VISIBLE&&et_typeDataTwo.text.isBlank()){
            showToast("请填写${tv_typeDataTwo.text}")
            return
        }
        if (ll_typeDataThree.visibility==View.VISIBLE&&et_typeDataThree.text.isBlank()){
            showToast("请填写${tv_typeDataThree.text}")
            return
        }
        if (choosePhotosList.isEmpty()) {
            showToast("请选择图片！")
            return
        }
        if (tv_contacts.text.isBlank()) {
            showToast("请选择联系人姓名")
            return
        }
        picturesInit()
    }

    /**
     * 上传图片
     */
    private fun uploadFirstPicture() {
        // Sends every file in fileList in one request; the response's relativeUrls array becomes
        // Picture.
        if (!checkNetToast()) {
            dismissLoadingDialog()
            return
        }

        RestClient.getInstance().upload(fileList)
                .enqueue(object : CallBack() {
                    override fun onError(call: Call<String>, errorMessage: String) {
                        dismissLoadingDialog()
                        showToast(errorMessage)
                    }

                    override fun onSuccess(call: Call<String>, data: String, message: String) {
                        val jsonArray = JSON.parseObject(data)
                                .getJSONArray("relativeUrls")
                        // Each URL is prefixed with a comma, so ["a.jpg","b.jpg"] gives
                        // ",a.jpg,b.jpg".
                        Picture = ""
                        for (relativeUrl in jsonArray) {
                            Picture += ",$relativeUrl"
                        }
                        // Payment is offered only when the free count is used up and the server
                        // says payment is required; in every other case the listing is posted
                        // directly.
                        if (releaseMethod!=0&&isNeedPay){
                            dismissLoadingDialog()
                            // Each popup option maps to a payment path: Alipay is
                            // carReleasePayment(1), WeChat is carReleasePayment(2), and balance is
                            // balancePayment.
                            PopUtils.popPayNew(this@CarSourceIssueActivity, 2, SPUtils.getShareString("releaseMoney"), object : PopUtils.NewPayCallBack {
                                override fun onAliPay() {
                                    carReleasePayment(1)
                                }

                                override fun onBalancePay() {
                                    balancePayment()
                                }

                                override fun onWechayPay() {
                                    carReleasePayment(2)
                                }
                            })
                        }else{
                            issueCarSource()
                        }

                    }
                })
    }

    /**
     * 选择图片
     */
    fun choosePhotos(count: Int) {
        // Opens the picker only while fewer than count photos are chosen; after this return,
        // showCamera on the next line is always true.
        if (choosePhotosList.size >= count) {
            return
        }
        val showCamera = !(choosePhotosList.size >= count)
        // The current paths are passed as origin, and the result handled in onActivityResult
        // replaces the whole selection.
        MultiImageSelector.create().multi()
                .showCamera(showCamera)
                .count(count)
                .selectPhoto(true)
                .setWaterMarkPrivacy(false)
                .origin(choosePhotosList)
                .start(this, Utils.REQUEST_CODE_CHOOSE_IN_ACTIVITY)
    }

    fun initChoosePhotoShow(rvImageList: RecyclerView, column: Int) {
        choosePhotoDatas.clear()
        // The add tile carries no path and is always kept last; tapping it opens the picker.
        val choosePhotoModel = ChoosePhotoModel("-1", "", R.mipmap.tianjiazhaoping, false)
        choosePhotoDatas.add(choosePhotoModel)
        choosePhotoAdapter = ChoosePhotoAdapter(this, choosePhotoDatas, column, object : ChoosePhotoAdapter.OnClick {
            override fun onDelClick(position: Int) {
                // Removing the same index from both lists keeps them aligned; the add tile stays
                // at the end.
                choosePhotoDatas.removeAt(position)
                choosePhotosList.removeAt(position)
                choosePhotoAdapter?.notifyDataSetChanged()
            }

            override fun onPhotoClick(position: Int) {
                // The last position is always the add tile, so tapping it opens the picker with a
                // limit of five photos.
                if (position == choosePhotoDatas.size - 1) {
                    choosePhotos(5)
                } else {
                    val list = ArrayList<String>()
                    for (i in 0 until (choosePhotoDatas.size - 1)) {
                        list.add("file://" + choosePhotoDatas[i].photoUrl)
                    }
                    ImageZoom.show(this@CarSourceIssueActivity, position, list)
                }
            }
        })
        rvImageList.layoutManager = LayoutManagerUtils.GirdLayout(this, LinearLayout.VERTICAL, column)
        rvImageList.adapter = choosePhotoAdapter
        choosePhotoAdapter?.notifyDataSetChanged()
    }

    /**
     * A successful pick clears both lists and rebuilds them from pathList, then re-adds the add
     * tile, so the result replaces the earlier selection rather than adding to it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Utils.REQUEST_CODE_CHOOSE_IN_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                val pathList = data?.getStringArrayListExtra("select_result")
                Logger.e("pathList==$pathList")
                if (pathList != null) {
                    choosePhotoDatas.clear()
                    choosePhotosList.clear()
                    for (i in pathList.indices) {
                        val choosePhotoModel = ChoosePhotoModel(i.toString(), pathList[i], 0, true)
                        choosePhotoDatas.add(choosePhotoModel)
                        choosePhotosList.add(pathList[i])
                    }
                    // The add tile is appended again so it remains the last item, as onPhotoClick
                    // expects.
                    val choosePhotoModel = ChoosePhotoModel("-1", "", R.mipmap.tianjiazhaoping, false)
                    choosePhotoDatas.add(choosePhotoModel)
                    choosePhotoAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Runs when returning from the location or contact screens; it refreshes isNeedPay and copies
     * their results from SPUtils keys.
     */
    override fun onRestart() {
        getNeedPay()
        super.onRestart()
        val name =   SPUtils.getShareString("contactName")
        val phone =   SPUtils.getShareString("contactPhone")
        val id =   SPUtils.getShareString("contactId")
        // Contact values are replaced only when non-empty, so the contact loaded by getContactList
        // stays if nothing was picked.
        if (name!=""){
            tv_contacts.text=name
        }
        if (phone!=""){
            tv_contacts_phone.text=phone
        }
        if (id!=""){
            personnelContactId=id
        }
        // Location values are copied unconditionally, so empty keys clear placeName, coordinates
        // and the address label.
        placeName=  SPUtils.getShareString("provineCityArea")
        coordinates=  SPUtils.getShareString("longlat")
       tv_place.text= SPUtils.getShareString("address")
    }

    /**
     * Handles WeChat payment results on the main thread: "0" finishes like a successful release,
     * while "-1" and "-2" only show a toast and leave the form as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEventMsg(messageEvent: MessageEvent) {

            if (messageEvent.msgId == Utils.WX_PAY_FLAG) {
                when (messageEvent.msgContent) {
                    "0" -> {
                        showToast("支付成功")
                        leftNumber()
                        showActivity(MyCarSourceActivity::class.java)
                        finish()
                    }
                    "-1" -> showToast("支付失败")
                    "-2" -> showToast("支付取消")
                }
        }
    }
}

/*
 * Runs a form for posting a vehicle for transfer. The user enters a title, picks a
 * province-city-district area from three linked wheel pickers, and picks a vehicle type whose
 * extra fields change with it. The user can also add up to four photos from the album or the
 * camera, then enters age, condition and contact details. findViews wires the widgets and
 * listeners, initData attaches the spinner adapters, and upLoadDatas checks the form in a fixed
 * order before sending it through RestClient. Photo state is split between dataPList, which backs
 * the grid, and mSelectPath, which holds only album paths; onActivityResult and the delete
 * listener keep the two in step.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.itheima.wheelpicker.WheelPicker
import com.jaiky.imagespickers.ImageConfig
import com.jaiky.imagespickers.ImageSelector
import com.zalteno.wuliu.R
import com.zalteno.wuliu.area.cascade.activity.AreaActivity
import com.zalteno.wuliu.area.cascade.model.CityModel
import com.zalteno.wuliu.base.GlideLoader
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.custom_view.CustomGridView
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.custom_view.Custom_SipnnerAdapter
import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.launch_adapters.model.PhotoChooseModel
import com.zalteno.wuliu.launch_adapters.view_adapter.PhotoChooseAdapter
import com.zalteno.wuliu.pd_activity.common_class.OutShowPhotosActivity
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.Utils.CompressPhotoUtils
import com.zalteno.wuliu.utils.InitDatasUtils
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every lateinit view field is assigned in findViews or in one of the popup builders, so none of
 * them may be read before onCreate has called findViews.
 */
class LaunchCar_TransferActivity : AreaActivity() {

    /**
     * Row holding carsLong and carsWide; findViews hides it when the screen opens.
     */
    lateinit var carLongWideLayout: LinearLayout//长*宽布局

    /**
     * findViews hides this row and the other sub-type rows at start, so only carType is visible on
     * a fresh screen.
     */
    lateinit var carType1Layout:LinearLayout //第二个选择框的Layout
    lateinit var carType1:Spinner //第二个选择框
    //车型，长*宽
    lateinit var carsLong: EditText
    lateinit var carsWide: EditText
    lateinit var carType2Layout :LinearLayout//第三个选择框的Layout
    lateinit var carType2:Spinner //第三个选择框
    /**
     * Free-entry row. upLoadDatas reads its carType3 text into cars_long or cars_wide depending on
     * carTypeStr: the tonnage for 压路机, for example, or the whole value for 铲车.
     */
    lateinit var carType3Layout:LinearLayout //第四个有可负责输入的框
    lateinit var tvType3Title:TextView
    lateinit var carType3: EditText
    lateinit var tvType3DanweiLifang: TextView //吨位，立方



    internal var areadata: CityAreaModel? = null
    internal var citydata: CityAreaModel? = null
    internal var city_list= ArrayList<CityAreaModel>()
    internal var area_list= ArrayList<CityAreaModel>()

    /**
     * Title input; upLoadDatas stops at an empty title before any vehicle-type check runs.
     */
    private lateinit var titleStr: EditText
    private lateinit var city_area: TextView//地区选择
    /*车辆类型*/
    lateinit var carType: Spinner//车辆类型
    private lateinit var nianxian: EditText//车辆使用年限
    private lateinit var newAddOld: EditText//车辆新旧程度
    private lateinit var count: TextView
    private lateinit var details: EditText
    private lateinit var llContainer: CustomGridView
    /**
     * The chosen vehicle type and its two sub-selections. upLoadDatas branches on them by exact
     * string match, and a carTypeStr of 请选择 is treated as no type chosen.
     */
    var carTypeStr:String="";var type1Str:String="";var type2Str:String=""

    private lateinit var choosePhotos: TextView
    /**
     * Read trimmed by upLoadDatas and accepted only when exactly 11 characters long.
     */
    private lateinit var contact: EditText//联系方式
    private lateinit var name: EditText//联系人
    private lateinit var address: EditText//详细地址
    private lateinit var launch: Button//发布


    /**
     * Stays "-1" until the sure button of the area popup stores a district id, and upLoadDatas
     * refuses to post while it is still "-1".
     */
    private var areaId = "-1"

    private var imageConfig: ImageConfig? = null
    /**
     * Overwritten with a fresh random name each time the camera is launched; onActivityResult
     * rebuilds the saved file's path from it.
     */
    private var pathName: String = "a.jpg"
    /**
     * Backs the photo grid through adapterP. Camera shots carry ids "take", while album picks
     * carry their index as a string, and this lets album picks be replaced without touching camera
     * shots.
     */
    private var dataPList = ArrayList<PhotoChooseModel>()
    private lateinit var dataP: PhotoChooseModel
    /**
     * Only album paths, in the order the picker returned them; camera shots are never added here.
     */
    private var mSelectPath = ArrayList<String>()
    var photosFile = ArrayList<File>()
    /**
     * The two request codes let onActivityResult tell an album result (123) from a camera result
     * (124).
     */
    private  val REQUEST_CODE: Int = 123
    private  val REQUEST_CODE_TAKE: Int = 124
    /**
     * Shares dataPList by reference, so each change to that list must be followed by
     * notifyDataSetChanged for the grid to redraw.
     */
    private lateinit var adapterP: PhotoChooseAdapter

    /**
     * Must run after setContentView, and before initData sets an adapter on carType.
     */
    private fun findViews(){
        titleStr =this.findViewById(R.id.car_transfer_title)
        city_area =this.findViewById(R.id.city_area);//地区选择
        city_area.setOnClickListener {
            Utils().closeKeyBoard(this@LaunchCar_TransferActivity)
            initPopupWindowChooseCityArea()
        }
        carType =this.findViewById(R.id.car_type);
        carType1Layout =this.findViewById(R.id.car_type1_layout);
        carType1 =this.findViewById(R.id.car_type1);
        carType2Layout =this.findViewById(R.id.car_type2_layout);
        carType2 =this.findViewById(R.id.car_type2);
        carType3Layout =this.findViewById(R.id.car_type3_layout);
        tvType3Title =this.findViewById(R.id.tv_type3_title);
        carType3 =this.findViewById(R.id.car_type3);
        tvType3DanweiLifang =this.findViewById(R.id.tv_type3_danwei_lifang);
        carLongWideLayout =this.findViewById(R.id.car_long_wide_layout);

        carType.setDropDownHorizontalOffset(140) // 与左方偏移140像素
        carType1.setDropDownHorizontalOffset(140) // 与左方偏移140像素
        carType2.setDropDownHorizontalOffset(140) // 与左方偏移140像素
        carsLong =this.findViewById(R.id.cars_long);
        carsWide =this.findViewById(R.id.cars_wide);
        nianxian =this.findViewById(R.id.nianxian);//车辆使用年限
        newAddOld =this.findViewById(R.id.new_add_old);//车辆新旧程度
        count =this.findViewById(R.id.count)//还可以输入多少字
        details=this.findViewById(R.id.details)//车辆详细说明
        llContainer =this.findViewById(R.id.llContainer)
        choosePhotos =this.findViewById(R.id.choose_photos)//选择图片

        contact=this.findViewById(R.id.contact)//联系方式
        name=this.findViewById(R.id.name)//联系人
        address=this.findViewById(R.id.address)//详细地址
        launch =this.findViewById(R.id.launch)//发布
        //点击发布按钮
        launch.setOnClickListener {
            upLoadDatas()
        }
        carType.setDropDownVerticalOffset(142);
        carType1.setDropDownVerticalOffset(142);
        carType2.setDropDownVerticalOffset(142);

        //车辆详细说明输入限制
        details.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(500)))
        // Keeps the character counter under the details box in step with the text.
        details.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // For example, 37 typed characters show 37/500. The LengthFilter set just above
                // keeps the number from going past 500.
                this@LaunchCar_TransferActivity.count.text= s.length.toString() + "/500"
            }

        })
        // All sub-type rows start hidden.
        carType1Layout.visibility = View.GONE;carType2Layout.visibility= View.GONE;
        carType3Layout.visibility = View.GONE;carLongWideLayout.visibility= View.GONE
        carType3.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // For 吊车, typing exactly 20 or 25 in the free-entry box makes the user pick that
            // tonnage from the spinner row instead.
            override fun afterTextChanged(s: Editable) {
                if(carTypeStr == "吊车"){
                    if(carType3.text.toString() ==  "20" || carType3.text.toString() ==  "25"){
                        CustomToast.showToast(
                            this@LaunchCar_TransferActivity,
                            false,
                            R.mipmap.icon_account_un_check,"请直接选择相应吨位")
                        carType3Layout.visibility = View.GONE;carType2Layout.visibility= View.VISIBLE
                        // Clearing the text runs afterTextChanged again with an empty string,
                        // which matches neither 20 nor 25, so the watcher does not loop.
                        carType3?.setText("")
                    }
                }

            }

        })
        //选择图片
        choosePhotos.setOnClickListener({

            Log.d("dataPList","dataPListdataPList====" + dataPList.size)
            // Four photos in total, counting camera shots and album picks together.
            if (dataPList.size >= 4) {
                CustomToast.showToast(
                    this,
                    false,
                    R.mipmap.icon_avatar_def,"图片最多选择4张")
            } else {
                // albumCount is the number of album picks, so dataPList.size minus albumCount is the number of camera shots.
                // The value passed on is 4 minus that number, because an album result replaces
                // every album entry. Example: 3 photos with albumCount of 1 means two camera shots, so the
                // picker may return up to 2.
                var albumCount = mSelectPath.size;
                if (dataPList.size == 0) {//当选择图片列表=0，初始化弹框可选择为4张图片。
                    initPopupWindowPhotoChoose(4);
                }else if(dataPList.size == 1){
                    if (albumCount == 1) {
                        initPopupWindowPhotoChoose(4);
                    }else{
                        initPopupWindowPhotoChoose(3);
                    }
                }else if(dataPList.size == 2){
                    if (albumCount == 1) {
                        initPopupWindowPhotoChoose(3);
                    }else if(albumCount == 2){
                        initPopupWindowPhotoChoose(4);
                    }else{
                        initPopupWindowPhotoChoose(2);
                    }
                }else if(dataPList.size == 3){
                    if (albumCount == 1) {
                        initPopupWindowPhotoChoose(2);
                    }else if(albumCount == 2){
                        initPopupWindowPhotoChoose(3);
                    }else if(albumCount == 3){
                        initPopupWindowPhotoChoose(4);
                    }else{
                        initPopupWindowPhotoChoose(1);
                    }
                }
            }
        })
        // Removing a photo must clear it from both lists: from mSelectPath so the album picker
        // does not return it again, and from dataPList so the grid drops it.
        adapterP = PhotoChooseAdapter(this, dataPList, llContainer, PhotoChooseAdapter.DeletePhotoClickListener { view, position ->
            //1.删除图片列表数据
            //2.通知绑定列表更新数据
            if (mSelectPath.size > 0) {
                // Only the first matching path is removed. The break ends the loop right after the
                // removal, so the index range set before the removal is not walked past the
                // shortened list.
                for (i in 0..mSelectPath.size - 1) {
                    if (dataPList[position].photoUrl.equals(mSelectPath[i])) {//这样可以消除from photograph过来的相机拍摄的图片
                        mSelectPath.remove(mSelectPath[i])
                        break
                    }
                }
            }
            // Runs for camera shots too; those have no match in mSelectPath, so only this line
            // affects them.
            dataPList.removeAt(position)
            adapterP.notifyDataSetChanged()
        })
        this.llContainer.adapter=adapterP
        adapterP.notifyDataSetChanged()
        //进入大图显示页面
        llContainer.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            // Opens the full-size viewer with every photo path in grid order and the tapped
            // position, so the viewer can start on that photo.
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var ss = ArrayList<String>()
                for (i in 0..dataPList.size - 1) {
                    ss.add(dataPList.get(i).photoUrl)
                }
                val intentt = Intent(this@LaunchCar_TransferActivity, OutShowPhotosActivity::class.java)
                intentt.putExtra("imgUrlList",ss)
                intentt.putExtra("position",position)
                startActivity(intentt)
            }
        })
    }

    /**
     * Set each time initPopupWindowChooseCityArea runs; updateCity, updateArea and cancel_saveBtn1
     * read their current positions.
     */
    lateinit var areaWheel:WheelPicker
    lateinit var cityWheel:WheelPicker
    private lateinit var provinceWheel:WheelPicker
    private lateinit var cancel1: Button
    private lateinit var sure1: Button
    private lateinit var popupWindow1: PopupWindow
    private  lateinit var popupWindow_photo: PopupWindow
    private lateinit var album_photo: Button
    private lateinit var photograph_photo: Button
    /**
     * Name lists for the province, city and district wheels. They are cleared and refilled in
     * place whenever a higher wheel changes.
     */
    private val Arraydata_11 = ArrayList<String>()
    private val Arraydata_21 = ArrayList<String>()
    private val Arraydata_31 = ArrayList<String>()

    /**
     * The order matters: the layout must be set before findViews looks up views, and findViews
     * must run before initData attaches adapters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch_car_transfer)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        val backImage = findViewById<RelativeLayout>(R.id.backImage)
        val title = findViewById<TextView>(R.id.title)
        // Sets up the header back button with the screen title 车辆转让.
        back().backBtn(this@LaunchCar_TransferActivity,backImage,title,"车辆转让")
        findViews()
        initData()
    }

    /**
     * Builds one spinner adapter for the main type list and six for the sub-type lists. Only
     * carType gets its adapter here; the other six are handed to CarTypeSelectedListener.
     */
    private fun initData() {
        val car_type_list=InitDatasUtils().carTpye()
        val car_type_adapter=Custom_SipnnerAdapter(this,car_type_list)
        this.carType.adapter=car_type_adapter
        val carType1_list=InitDatasUtils().carDiaoCheDunWeiLifang()//吨位，立方
        val carType1Adapter=Custom_SipnnerAdapter(this,carType1_list)
        val carType2_list=InitDatasUtils().carDiaoCheJieGuan()
        val carType2Adapter=Custom_SipnnerAdapter(this,carType2_list)
        val carType3_list=InitDatasUtils().carWeiXingChe()
        val carType3Adapter=Custom_SipnnerAdapter(this,carType3_list)
        val carType4_list=InitDatasUtils().carZhongXingChe()
        val carType4Adapter=Custom_SipnnerAdapter(this,carType4_list)
        val carType5_list=InitDatasUtils().carQianyinChe()
        val carType5Adapter=Custom_SipnnerAdapter(this,carType5_list)
        val carType6_list=InitDatasUtils().carYaLuJi()
        val carType6Adapter=Custom_SipnnerAdapter(this,carType6_list)
        carType.onItemSelectedListener=CarTypeItemSelectedListener(this@LaunchCar_TransferActivity,
            carType1Adapter,carType2Adapter,carType3Adapter,carType4Adapter,carType5Adapter,carType6Adapter)
    }


    /**
     * Checks the network, then the login, then derives the size fields from the vehicle type, then
     * validates fields in a fixed order showing one toast for the first failure. On success it
     * either posts directly or compresses the photos first.
     */
    private fun upLoadDatas(){
        // A return value of 0 from netConnectState counts as offline.
        if (0 ==NetConnect.netConnectState(this)) {
            Utils().NetFailed(this)
        } else {
            // The user counts as logged in only when LOGIN_INFO holds login_flag "1". A missing
            // key falls back to "-1" and opens the not-logged-in popup.
            val login =this.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE)
            val login_flag = login.getString("login_flag", "-1")
            if ("1" != login_flag)
            //判断是否登录
                PopWindows().IsNotLogin(this,"1")
            else {

                // cars_long and cars_wide carry different meanings for each type and are filled
                // below.
                var car_type_title=this.titleStr.text.toString()
                var cars_long = ""
                var cars_wide = ""
                // carSpec is never reassigned here, so it is always sent as an empty string.
                var carSpec = ""
                // 普通车 and 翻斗车 send the typed length and width as they are.
                if(carTypeStr == "普通车" || carTypeStr == "翻斗车"){//条件
                    cars_long=this.carsLong.text.toString()
                    cars_wide=this.carsWide.text.toString()
                }else if(carTypeStr == "微型车" || carTypeStr == "中型车" || carTypeStr == "牵引车"){//条件
                    cars_long = type1Str
                    cars_wide=this.carsLong.text.toString()
                }else if(carTypeStr == "吊车"){
                    if(type1Str == "20吨" || type1Str == "25吨" ){//条件
                        cars_long=type1Str
                        cars_wide=type2Str
                    }else if(type1Str == "其他"){
                        cars_long=this.carType3.text.toString()
                    }
                }else if(carTypeStr == "铲车" || carTypeStr == "挖机" || carTypeStr == "平地机"){
                    cars_long=this.carType3.text.toString()
                }else if(carTypeStr == "自卸吊"){
                    cars_long=this.carType3.text.toString()
                }else if(carTypeStr == "洒水车"){
                    cars_long=this.carType3.text.toString()//立方数
                }else if(carTypeStr == "压路机"){
                    cars_long=type1Str
                    cars_wide=this.carType3.text.toString()//吨数
                }

                var details=this.details.text.toString()
                var contact_nameStr=this.name.text.toString()
                var contact_phoneStr=this.contact.text.toString().trim()
                var nianxianStr=this.nianxian.text.toString()
                var xinjichengduStr=this.newAddOld.text.toString()
                // The network state is checked again right before validation.
                if(0 == NetConnect.netConnectState(this@LaunchCar_TransferActivity)){
                    Utils().NetFailed(this)
                }else if ("" == car_type_title) {
                    //请输入标题
                    CustomToast.showToast(
                        this,
                        false,
                        R.drawable.add_success,"请填写车辆转让标题")
                }else if ("-1" == areaId) {
                    //请输入区域
                    CustomToast.showToast(
                        this,
                        false,
                        R.drawable.add_success,"请选择所在地区")
                }else if("请选择" == carTypeStr){
                    //请选择车辆类型
                    CustomToast.showToast(
                        this,
                        false,
                        R.drawable.add_success,"请选择车辆类型")
                }else{
                    // Each failed type-specific check returns at once, so neither the loading
                    // dialog nor a request is ever started for it.
                    if(carTypeStr == "普通车" || carTypeStr == "翻斗车"){
                        if(""==cars_long){
                            //请输入车辆的信息
                            CustomToast.showToast(
                                this,
                                false,
                                R.drawable.add_success,"请填写车辆长度")
                            return
                        }else if(""==cars_wide){
                            //请输入车辆的信息
                            CustomToast.showToast(
                                this,
                                false,
                                R.drawable.add_success,"请填写车辆宽度")
                            return
                        }
                    }else if(carTypeStr == "微型车" || carTypeStr == "中型车" || carTypeStr == "牵引车"){
                            if(""==cars_wide){
                                //请输入车辆的信息
                                CustomToast.showToast(
                                    this,
                                    false,
                                    R.drawable.add_success,"请填写车辆长度")
                                return
                            }else{
                                if(""==cars_long || cars_long == "请选择"){
                                    //请输入车辆的信息
                                    CustomToast.showToast(
                                        this,
                                        false,
                                        R.drawable.add_success,"请选择车辆属性")
                                    return
                                }
                            }
                    }else if(carTypeStr == "吊车"){
                        if(type1Str == "20吨" || type1Str == "25吨" ){
                            if (""==cars_wide ||cars_wide == "请选择" ){
                                //请选择车辆属性
                                CustomToast.showToast(
                                    this,
                                    false,
                                    R.drawable.add_success,"请选择车辆属性")
                                return
                            }
                        }else if(type1Str == "其他"){
                            if(""==cars_long){
                                //请输入车辆的信息
                                CustomToast.showToast(
                                    this,
                                    false,
                                    R.drawable.add_success,"请填写车辆吨位")
                                return
                            }
                        }else{
                            CustomToast.showToast(
                                this,
                                false,
                                R.drawable.add_success,"请选择车辆属性")
                            return
                        }
                    }else if(carTypeStr == "铲车" || carTypeStr == "挖机" || carTypeStr == "平地机"){
                        if(""==cars_long){
                            //请输入车辆的信息
                            CustomToast.showToast(
                                this,
                                false,
                                R.drawable.add_success,"请填写车辆型号")
                            return
                        }
                    }else if(carTypeStr == "自卸吊"){
                        if(""==cars_long){
                            //请输入车辆的信息
                            CustomToast.showToast(
                                this,
                                false,
                                R.drawable.add_success,"请填写车辆吨位")
                            return
                        }
                    }else if(carTypeStr == "洒水车"){
                        if(""==cars_long){
                            //请输入车辆的信息
                            CustomToast.showToast(
                                this,
                                false,
                                R.drawable.add_success,"请填写车辆立方数")
                            return
                        }
                    }else if(carTypeStr == "压路机"){
                        if(cars_long == "请选择"){
                            //请输入车辆的信息
                            CustomToast.showToast(
                                this,
                                false,
                                R.drawable.add_success,"请选择车辆属性")
                            return
                        }
                        if(""==cars_wide){
                            //请输入车辆的信息
                            CustomToast.showToast(
                                this,
                                false,
                                R.drawable.add_success,"请填写车辆吨数")
                            return
                        }
                    }

                    // The common fields are checked in order: age, condition, phone, then contact
                    // name. Only the first failure shows a toast, and the else chain leaves the
                    // final branch unreached.
                    if(""==nianxianStr){
                        //请输入使用年限
                        CustomToast.showToast(
                            this,
                            false,
                            R.drawable.add_success,"请填写车辆使用年限")
                    }
                    else if(""==xinjichengduStr){
                        //请输入新旧程度
                        CustomToast.showToast(
                            this,
                            false,
                            R.drawable.add_success,"请填写车辆新旧程度")
                    }
                    else if ("" == contact_phoneStr || 11 != contact_phoneStr.length) {
                        //请输入正确的联系方式
                        CustomToast.showToast(
                            this,
                            false,
                            R.drawable.add_success,"请填写正确手机号")
                    } else if ("" == contact_nameStr) {
                        //请输入联系人
                        CustomToast.showToast(
                            this,
                            false,
                            R.drawable.add_success,"请填写联系人")
                    }  else {
                        // Started once here and dismissed by LaunchCarUploadCallback or
                        // UploadPhotosCallback, depending on which path runs.
                        showLoadingDialog()
                        if(dataPList.size==0){
                            // A post without photos goes straight to launchCarTransfer, with fixed
                            // "", "-1" and "" filling the arguments in those positions.
                            val launchCall = RestClient.getInstance().launchCarTransfer(areaId, car_type_title,  carTypeStr, cars_long, cars_wide, carSpec, details, contact_nameStr, contact_phoneStr, "", "-1", "", nianxianStr.toString(), xinjichengduStr)
                            launchCall.enqueue(LaunchCarUploadCallback(this@LaunchCar_TransferActivity))
                        }else{
                            // Paths are collected in grid order, mixing album picks and camera
                            // shots.
                            var ss = ArrayList<String>()
                            for (i in 0..dataPList.size - 1) {
                                ss.add(dataPList.get(i).photoUrl)
                            }
                            // Compression runs first, and the request is sent from
                            // CompressCallback.success after it.
                            CompressPhotoUtils().CompressPhoto(this@LaunchCar_TransferActivity,ss,
                                this@LaunchCar_TransferActivity.CompressCallback(
                                    this,areaId, car_type_title, carTypeStr,cars_long,cars_wide, carSpec, details, contact_nameStr, contact_phoneStr, nianxianStr,xinjichengduStr))
                        }
                    }

                }
            }
        }
    }

    //车辆转让发布
    class UploadCallback(private val activity: LaunchCar_TransferActivity?) : Callback<String> {
        /**
         * A transport failure closes the loading dialog and shows a generic message; the screen
         * stays open so the user can retry.
         */
        override fun onFailure(call: Call<String>, t: Throwable) {
            activity!!.dismissLoadingDialog()
            CustomToast.showToast(activity, false, R.drawable.add_success, "Something wrong")
        }

        /**
         * Shared by both upload paths. It reads a JSON body and branches on its status field.
         */
        override fun onResponse(call: Call<String>, response: Response<String>) {
            activity!!.dismissLoadingDialog()
            try{
                val jsonObject = JSONObject(response.body())
                val status = jsonObject.getString("status")
                // A status of "-1" shows nothing. "1" counts as success, and every other value, or
                // a body that fails to parse, shows the failure toast.
                if ("-1" != status) {
                    if ("1" == status) {
                        CustomToast.showToast(
                            activity,
                            false,
                            R.drawable.add_success,
                            "发布成功"
                        )
                        // Closes the form only after a successful post.
                        activity!!.finish()
                    } else if ("-2" == status) {
                        CustomToast.showToast(
                            activity,
                            false,
                            R.drawable.add_success,
                            "发布不成功"
                        )
                    } else
                        CustomToast.showToast(
                            activity,
                            false,
                            R.drawable.add_success,
                            "发布不成功"
                        )
                }
            }catch ( e:JSONException){
                // Reached when the body is not valid JSON or has no status field.
                CustomToast.showToast(
                    activity,
                    false,
                    R.drawable.add_success,
                    "发布不成功"
                )
            }
        }
    }

    //图片压缩后上传
    private inner class CompressCallback(activity: LaunchCar_TransferActivity, areaId: String?, car_type_title: String?, s: String?, cars_long: String?, cars_wide: String?, carSpec: String, details: String?, contact_nameStr: String?, contact_phoneStr: String?, s1: String?, s2: String?) : CompressPhotoUtils.CompressCallBack {
        /**
         * Carries the validated form values into the callback, in the order of the call in
         * upLoadDatas. There s is the vehicle type, s1 the usage years and s2 the condition.
         */
        private val activity: LaunchCar_TransferActivity?

        internal var areaId: String?
        internal var car_type_title: String?
        internal var s: String?
        internal var cars_long: String?
        internal var cars_wide: String?
        internal var carSpec: String?
        internal var details: String?
        internal var contact_nameStr: String?
        internal var contact_phoneStr: String?
        internal var s1: String?
        internal var s2: String?

        init {
            this.activity = activity

            this.areaId = areaId
            this.car_type_title = car_type_title
            this.s = s
            this.cars_long = cars_long
            this.cars_wide = cars_wide
            this.carSpec = carSpec
            this.details = details
            this.contact_nameStr = contact_nameStr
            this.contact_phoneStr = contact_phoneStr
            this.s1 = s1
            this.s2 = s2
        }

        /**
         * Hands the compressed files to the upload the other publish screens use (postUploadFiles,
         * then launchCarTransfer with the returned image URLs), in UploadPhotosCallback.
         */
        override fun success(list: List<String>?) {
            UploadPhotosCallback(activity!!, areaId!!, car_type_title!!, s!!, cars_long!!, cars_wide!!, carSpec!!, details!!,
                contact_nameStr!!, contact_phoneStr!!, s1!!, s2!!).success(list)
        }

        /**
         * Closes the loading dialog and shows the compressor's own error text.
         */
        fun onError(errorMsg: String) {
            activity?.dismissLoadingDialog()
            CustomToast.showToast(activity, false, R.drawable.add_success, errorMsg)
        }
    }

    /**
     * Handles both buttons of the area popup; both close it, and only sure saves the selection.
     */
    inner class cancel_saveBtn1 : View.OnClickListener{
        @SuppressLint("SetTextI18n")
        override fun onClick(v: View){
            if(v.id == R.id.cancel){
                popupWindow1.dismiss()
            }
            if(v.id == R.id.sure){
                popupWindow1.dismiss()
                // The three wheel positions index into the province, city and district levels of
                // mProvinceDatas.
                val index=provinceWheel.currentItemPosition
                val index2=cityWheel.currentItemPosition
                val index3=areaWheel.currentItemPosition
                // Stores the district id, which clears the "-1" check in upLoadDatas.
                this@LaunchCar_TransferActivity.areaId=mProvinceDatas[index].cityList[index2].districtList[index3].id
                // Shows the chosen names joined with dashes, for example
                // ProvinceA-CityB-DistrictC.
                this@LaunchCar_TransferActivity.city_area.text = mProvinceDatas[index].name + "-" + mProvinceDatas[index].cityList[index2].name + "-" + mProvinceDatas[index].cityList[index2].districtList[index3].name
            }
        }
    }
    /**
     * Shows the album-or-camera popup. i is the most album photos the picker may return, worked
     * out by the choosePhotos click handler.
     */
    protected //创建悬浮框
    fun initPopupWindowPhotoChoose(i: Int) {
        var popupWindowView: View
        //获取自定义布局文件pop.xml的视图
        popupWindowView = this.layoutInflater.inflate(R.layout.pop_window_choose_photo, null)
        // The popup is built again on every call, and the true argument makes it focusable.
        popupWindow_photo = PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        //设置透明背景
        val dw = ColorDrawable(0x00ffffff)
        popupWindow_photo.setBackgroundDrawable(dw)
        val width = Utils().getWH(this@LaunchCar_TransferActivity)[0]
        // Uses 80% of the width from getWH; on a 1080-pixel-wide screen that is 864.
        popupWindow_photo.width = (width * 0.8).toInt()
        popupWindow_photo.showAtLocation(this.layoutInflater.inflate(R.layout.activity_update_car__transfer, null), Gravity.CENTER, 0, 0)
        // Dims the screen behind the popup, and the dismiss listener below sets it back to 1.
        Utils().BackgroudAlpha(0.5f, this)
        popupWindow_photo.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, this@LaunchCar_TransferActivity)
            }
        })
        //点击其它地方消失
        popupWindowView.setOnTouchListener { _, _ -> false }
        album_photo = popupWindowView.findViewById<View>(R.id.album) as Button
        photograph_photo = popupWindowView.findViewById<View>(R.id.photograph) as Button
        album_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (popupWindow_photo != null) {
                    popupWindow_photo!!.dismiss()
                }
                // The popup closes first, then the image selector opens with limit i.
                pickImage(i)

            }
        })
        photograph_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (popupWindow_photo != null) {
                    popupWindow_photo!!.dismiss()
                }
                val intent = Intent("android.media.action.IMAGE_CAPTURE")
                // A fresh name for each shot keeps a new capture from overwriting an earlier one.
                pathName = Utils().getRandomFileName() + "wuliu_temp.jpg"
                // The camera writes the full image into the root of external storage under
                // pathName, and onActivityResult builds the same path again.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(Environment.getExternalStorageDirectory(), pathName!!)))
                // The result arrives in onActivityResult under REQUEST_CODE_TAKE.
                startActivityForResult(intent, REQUEST_CODE_TAKE)
            }
        })
    }

    /**
     * Opens the multi-select image picker limited to i photos. mSelectPath is passed as its path
     * list and REQUEST_CODE as its request code.
     */
    private fun pickImage(i:Int) {
        Log.d("position","i------------" +  i)
        // The title bar colours come from the app's titleBlue and white resources.
        imageConfig = ImageConfig.Builder(GlideLoader()).titleBgColor(resources.getColor(R.color.titleBlue)).titleSubmitTextColor(resources.getColor(R.color.white)).titleTextColor(resources.getColor(R.color.white)).mutiSelect().mutiSelectMaxSize(i).pathList(mSelectPath).filePath("/temp").requestCode(REQUEST_CODE).build()
        ImageSelector.open(this, imageConfig)
    }
    //对图片的Path地址统一处理
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Two separate ifs handle the album result and the camera result.
        super.onActivityResult(requestCode, resultCode, data)
        // An album result replaces every album entry while leaving camera shots in place.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val pathList = data.getStringArrayListExtra("select_result")
            var ss = ArrayList<PhotoChooseModel>()
            // Collects all non-"take" entries first, then removes them in one call, so nothing is
            // taken out of dataPList while it is being walked.
            for (i in 0..dataPList.size - 1) {
                if (dataPList[i].ids != "take") {
                    ss.add(dataPList[i])
                }
            }
            dataPList.removeAll(ss)
            if (mSelectPath.size != 0) {
                this.mSelectPath!!.clear()
            }
            // mSelectPath now mirrors exactly the list the picker returned.
            mSelectPath!!.addAll(pathList)
            for (i in 0..mSelectPath.size - 1) {
                // Album entries get their index as ids and are added after any camera shots.
                dataP = PhotoChooseModel(i.toString(), mSelectPath[i])
                dataPList.add(dataP)
            }
            adapterP.notifyDataSetChanged()

        }
        // A cancelled camera run adds nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (REQUEST_CODE_TAKE == requestCode) {

                // The path must match the one built from pathName before launching the camera, or
                // the grid would point to a file the camera never wrote.
                dataP = PhotoChooseModel("take", Environment.getExternalStorageDirectory().toString() + "/" + pathName)
                dataPList.add(dataP)
                adapterP.notifyDataSetChanged()
            }
        }
    }
    /**
     * Builds and shows the bottom sheet with three linked wheels, and wires its buttons and wheel
     * listeners.
     */
    fun  initPopupWindowChooseCityArea(){
        var popupWindowView: View
        //获取自定义布局文件pop.xml的视图
        popupWindowView = this.layoutInflater.inflate(R.layout.city_area_choose, null)
        popupWindow1 = PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        //设置透明背景
        val dw = ColorDrawable(0x00ffffff)
        this.popupWindow1.setBackgroundDrawable(dw)
        val width = Utils().getWH(this@LaunchCar_TransferActivity)[0]
        this.popupWindow1.width = width
        // Full-width sheet placed at the bottom, with the background dimmed to 0.3 until it is
        // dismissed.
        this.popupWindow1.showAtLocation(this.layoutInflater.inflate(R.layout.activity_launch_car_transfer, null), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        Utils().BackgroudAlpha(0.3f,this@LaunchCar_TransferActivity)
        this.popupWindow1.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f,this@LaunchCar_TransferActivity)
            }
        })
        //点击其它地方消失
        popupWindowView.setOnTouchListener { _, _ -> false }
        // The wheel fields are replaced on every call, so updateCity and updateArea always read
        // the wheels currently on screen.
        this.provinceWheel = popupWindowView.findViewById<View>(R.id.province) as WheelPicker
        this.cityWheel = popupWindowView.findViewById<View>(R.id.city) as WheelPicker
        this.areaWheel = popupWindowView.findViewById<View>(R.id.area) as WheelPicker
        cancel1 = popupWindowView.findViewById<View>(R.id.cancel) as Button
        sure1 = popupWindowView.findViewById<View>(R.id.sure) as Button
        // A single listener serves both buttons and tells them apart by view id.
        val cancel_save = cancel_saveBtn1()
        cancel1.setOnClickListener(cancel_save)
        sure1.setOnClickListener(cancel_save)
        // Attaches the name lists; initProvince then fills them.
        provinceWheel.setData(Arraydata_11)
        cityWheel.setData(Arraydata_21)
        areaWheel.setData(Arraydata_31)
        // Filling the provinces cascades to the city and district wheels.
        initProvince()
        provinceWheel.setOnWheelChangeListener(object: WheelPicker.OnWheelChangeListener{
            override fun onWheelScrolled(offset: Int) {
            }

            override fun onWheelScrollStateChanged(state: Int) {
            }

            // A new province reloads the cities, and that in turn reloads the districts.
            override fun onWheelSelected(position: Int) {
                updateCity()
            }

        })
        cityWheel.setOnWheelChangeListener(object: WheelPicker.OnWheelChangeListener{
            override fun onWheelScrolled(offset: Int) {
            }

            override fun onWheelScrollStateChanged(state: Int) {
            }

            // A new city reloads only the districts.
            override fun onWheelSelected(position: Int) {
                updateArea()
            }

        })
    }
    //初始化省份数据
    private fun initProvince(){
        // Calls initProvinceDatas before mProvinceDatas is read.
        initProvinceDatas()
        if(Arraydata_11.size!=0)
            Arraydata_11.clear()
        var size=mProvinceDatas.size
        for (i:Int in 0..size-1){
            Arraydata_11.add(mProvinceDatas[i].name)
        }
        provinceWheel.setData(Arraydata_11)
        // Selecting the first province makes updateCity build the city list for it.
        provinceWheel.selectedItemPosition=0
        updateCity()
    }
    /**
     * Refills the city wheel for the selected province, resets it to the first city, then
     * refreshes the districts.
     */
    private fun updateCity(){
        if(Arraydata_21.size!=0)
            Arraydata_21.clear()
        var index=provinceWheel.currentItemPosition
        Log.d("indexindex","index=" + index )
        // Reads the city list of the province at the current wheel position.
        var cityListData = mProvinceDatas[index].cityList
        var info= cityListData
        var size=info.size
        for (j in 0..size-1){
            Arraydata_21.add(info[j].name)
        }
        cityWheel.setData(Arraydata_21)
        cityWheel.setSelectedItemPosition(0)
        // Called here because resetting the city wheel by code is not treated as a selection.
        updateArea()
    }
    //地区选择
    private fun  updateArea(){
        // Refills the district wheel for the current province and city positions.
        if(Arraydata_31.size!=0)
            Arraydata_31.clear()
        var index=provinceWheel.currentItemPosition
        var cityIndex=cityWheel.currentItemPosition
        Log.d("indexindex","index=" + index + "---indexv==" + cityIndex)
        // Looks up the districts of the selected city in the selected province.
        var areaListData = (mProvinceDatas[index]?.cityList?.get(cityIndex) as CityModel)?.districtList
        var districts= areaListData!!
        var districtCount=districts.size
        for (k in 0..districtCount-1){
            Arraydata_31.add(districts[k].name)
        }
        areaWheel.setData(Arraydata_31)
        // Resets to the first district, so pressing sure right away saves that district.
        areaWheel.setSelectedItemPosition(0)
    }
}

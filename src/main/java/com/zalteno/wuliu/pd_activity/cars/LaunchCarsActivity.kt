/*
 * Lets a logged-in user publish a vehicle listing from a start district, an optional return
 * destination, a vehicle type with type-specific attributes, up to four photos and contact
 * details. findViews binds the widgets and listeners, and initData fills the type spinners. The
 * area popup turns the AreaActivity base's mProvinceDatas into three cascading wheels and writes
 * the chosen district id into startAreaId or endAreaId. Photos reach dataPList either from the
 * image selector, whose paths are mirrored in mSelectPath, or from the camera with id "take", and
 * onActivityResult keeps both lists in step. upLoadDatas validates the form according to
 * carTypeStr, then either calls launchCars directly or compresses the photos first and hands every
 * field to CompressCallback.
 */
package com.zalteno.wuliu.pd_activity.cars

import android.annotation.SuppressLint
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
import android.view.ViewGroup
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
import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.R
import com.zalteno.wuliu.area.cascade.activity.AreaActivity
import com.zalteno.wuliu.area.cascade.model.CityModel
import com.zalteno.wuliu.area.cascade.model.DistrictModel
import com.zalteno.wuliu.base.GlideLoader
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.custom_view.CustomGridView
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.custom_view.Custom_SipnnerAdapter
import com.zalteno.wuliu.launch_adapters.model.PhotoChooseModel
import com.zalteno.wuliu.launch_adapters.view_adapter.PhotoChooseAdapter
import com.zalteno.wuliu.pd_activity.common_class.OutShowPhotosActivity
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.Utils.CompressPhotoUtils
import com.zalteno.wuliu.utils.InitDatasUtils
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import java.io.File

import retrofit2.Call

/**
 * Acts as its own click listener only for the return toggle and the publish button; every other
 * widget gets an anonymous or inner-class listener.
 */
class LaunchCarsActivity : AreaActivity(), View.OnClickListener {
    private lateinit var startCityArea: TextView
    private lateinit var endCityArea: TextView
    private lateinit var ifReturnCar: TextView
    private lateinit var llContainer: CustomGridView
    private lateinit var choosePhotos: TextView
    private lateinit var count: TextView
    private lateinit var carsTitle: EditText
    private lateinit var details: EditText
    private lateinit var contact: EditText
    private lateinit var address: EditText
    private lateinit var name: EditText
    private lateinit var launch: Button

    lateinit var carType:Spinner //车源类型

    lateinit var carType1Layout: LinearLayout
    lateinit var carType1: Spinner  // 吊车：吨位/立方

    lateinit var carType2Layout: LinearLayout
    lateinit var carType2: Spinner  //吊车：节管节

    lateinit var carType3Layout: LinearLayout
    /**
     * Free-text entry shared by several types in upLoadDatas: tonnage for a "其他" crane and "自卸吊",
     * model for "铲车"/"挖机"/"平地机", volume for "洒水车", and tonnes (as kuang) for "压路机".
     */
    lateinit var carType3: EditText
    lateinit var tvType3Title: TextView
    lateinit var tvType3DanweiLifang: TextView

    lateinit var carLongWideLayout: LinearLayout
    /**
     * Read as changJia for "普通车"/"翻斗车", but as kuang for "微型车"/"中型车"/"牵引车".
     */
    lateinit var carsLong: EditText
    lateinit var carsWide: EditText

    private lateinit var isReturnCarLayout: LinearLayout
    lateinit var areaWheel: WheelPicker
    /**
     * Written by the start and end area listeners just before the popup opens, and read by the
     * popup's confirm button to pick the target field.
     */
    private var isStartCity=true//true:始发城市；false目的城市

    private lateinit var provinceWheel: WheelPicker
    lateinit var cityWheel: WheelPicker
    private lateinit var cancel1:Button
    private lateinit var sure1:Button

    /**
     * Flipped on each tap of ifReturnCar; when true, upLoadDatas refuses to submit without a
     * return destination in endAreaId.
     */
    private var isReturnCarBool=false//是否返空
    /**
     * Both ids stay empty until the area popup is confirmed; startAreaId is sent as the area id on
     * both submit paths, endAreaId as the return end.
     */
    private var startAreaId:String=""
    private var endAreaId:String=""

    /**
     * Read by upLoadDatas to decide which inputs become changJia and kuang; this class assigns
     * them only here.
     */
    var carTypeStr=""//最大类型
    var type1Str=""//吊车：吨位/立方/
    var type2Str=""//吊车：节管节
    private var popupWindow1: PopupWindow?=null

    private lateinit var dataP: PhotoChooseModel//图片
    /**
     * The adapter is bound to this same list instance, so it is always changed in place and
     * followed by notifyDataSetChanged. Album entries carry their index as ids; camera shots carry
     * "take".
     */
    private var dataPList=ArrayList<PhotoChooseModel>()//拍照或者从相册里选择上传图片集合
    private lateinit var adapterP: PhotoChooseAdapter
    /**
     * Paths last returned by the image selector. They are passed back as pathList so earlier picks
     * appear pre-selected, and an entry is pruned when its photo is deleted from the grid.
     */
    private var mSelectPath=ArrayList<String>()

    var photosFile =ArrayList<File>()
    private lateinit var imageConfig:ImageConfig
    /**
     * Camera output name relative to external storage; set before the capture intent starts and
     * read again in onActivityResult, so it must not change in between.
     */
    private var pathName:String="a.jpg"

    /**
     * These codes let onActivityResult tell a selector result from a camera result.
     */
    private val REQUEST_CODE:Int=123 // 请求码
    private val REQUEST_CODE_TAKE:Int=124// 请求码

    // 省、市、区三级滚轮的数据
    private var Arraydata_11 = ArrayList<String>()
    /**
     * Backing lists for the three wheels; they are cleared and refilled in place, then handed back
     * through setData.
     */
    private var Arraydata_21 = ArrayList<String>()
    private var Arraydata_31 = ArrayList<String>()
    // 服务器城市、区县数据（CityCallback、AreaCallback 填充）
    var city_list = ArrayList<CityAreaModel>()
    var area_list = ArrayList<CityAreaModel>()
    var citydata: CityAreaModel? = null
    var areadata: CityAreaModel? = null

    /**
     * Must run after setContentView and before initData, because initData sets the adapter on
     * carType, which is only bound here.
     */
    private fun findViews(){
        carsTitle=findViewById(R.id.cars_title)
        startCityArea=findViewById(R.id.start_city_area)

        // Marks the popup as choosing the start district, after closing the soft keyboard.
        startCityArea.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                Utils().closeKeyBoard(this@LaunchCarsActivity)
                isStartCity=true
                initPopupWindowChooseCityArea()
            }
        })
        carType =findViewById(R.id.car_type)//车辆类型
        carType1Layout=findViewById(R.id.car_type1_layout)
        carType1 =findViewById(R.id.car_type1)

        carType2Layout=findViewById(R.id.car_type2_layout)
        carType2 =findViewById(R.id.car_type2)


        carType3Layout=findViewById(R.id.car_type3_layout)
        tvType3Title=findViewById(R.id.tv_type3_title)
        carType3 =findViewById(R.id.car_type3)

        // The same pixel offset is applied to all three spinners' drop-downs.
        carType.setDropDownVerticalOffset(142)
        carType1.setDropDownVerticalOffset(142)
        carType2.setDropDownVerticalOffset(142)//设置spinner 里面对话框弹出的格式

        tvType3DanweiLifang=findViewById(R.id.tv_type3_danwei_lifang)




        carLongWideLayout=findViewById(R.id.car_long_wide_layout)
        carsLong=findViewById(R.id.cars_long)
        carsWide=findViewById(R.id.cars_wide)

        ifReturnCar=findViewById(R.id.if_return_car)
        isReturnCarLayout=findViewById(R.id.is_return_car_layout)
        endCityArea=findViewById(R.id.end_city_area)
        // Same popup as the start area, but with isStartCity false, so the confirm button writes
        // endAreaId and endCityArea.
        endCityArea.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                Utils().closeKeyBoard(this@LaunchCarsActivity)
                isStartCity=false
                initPopupWindowChooseCityArea()
            }
        })
        count=findViewById(R.id.count)
        details=findViewById(R.id.details)

        //拍照后上传图片
        llContainer=findViewById(R.id.llContainer)
        choosePhotos=findViewById(R.id.choose_photos)

        contact=findViewById(R.id.contact)
        name=findViewById(R.id.name)
        address=findViewById(R.id.address)
        launch=findViewById(R.id.launch)

        ifReturnCar.setOnClickListener(this)
        launch.setOnClickListener(this)
        details.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(500)))//只允许输入 500 字
        // Shows the typed length against the cap; e.g. 37 characters gives "37/500". The length
        // filter above means the counter never passes 500/500.
        details.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                count.text = s.length.toString() + "/500"
            }
        })

        //车源类型 文本框监听
        carType3.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Only for the "吊车" type: an exact "20" or "25" in the free-text box triggers the
            // toast, hides the free-text row and shows the carType2 row. Text such as "20.0" or "
            // 20" does not match.
            override fun afterTextChanged(s: Editable) {
                if(carTypeStr=="吊车"){
                    if(carType3.text.toString()=="20" || carType3.text.toString()=="25"){
                        CustomToast.showToast(this@LaunchCarsActivity, false, R.mipmap.icon_account_un_check, "请直接选择相应吨位")
                        carType3Layout.visibility=View.GONE
                        carType2Layout.visibility=View.VISIBLE
                    }

                }

            }
        })



        // All type-dependent rows start hidden, so no attribute field shows until a type is
        // chosen.
        carType1Layout.visibility=View.GONE
        carType2Layout.visibility=View.GONE
        carType3Layout.visibility=View.GONE
        carLongWideLayout.visibility=View.GONE
        isReturnCarLayout.visibility=View.GONE
        //发布车源时对于拍照照片处理
        choosePhotos.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Log.d("dataPList", "dataPListdataPList====" + dataPList.size)
                // Four photos is the cap; at four the button only shows a toast.
                if (dataPList.size >= 4) {//图片不能超过4张
                    CustomToast.showToast(
                            this@LaunchCarsActivity,
                            false,
                            R.mipmap.icon_avatar_def,
                            "图片最多选择4张"
                    )
                } else {
                    // The limit passed on equals 4 minus the number of camera shots, i.e. 4 -
                    // (dataPList.size - mSelectPath.size). A new album pick replaces all earlier
                    // album photos (see onActivityResult), so only camera shots count against the
                    // four. E.g. 3 photos, 1 of them from the album, gives 4 - 2 = 2.
                    var albumCount: Int = mSelectPath.size
                    if (dataPList.size == 0) {
                        initPopupWindowPhotoChoose(4)
                    } else if (dataPList.size == 1) {//已经选择了一张图片
                        if (albumCount == 1) {
                            initPopupWindowPhotoChoose(4)
                        } else {
                            initPopupWindowPhotoChoose(3)
                        }
                    } else if (dataPList.size == 2) {//已经选择了两张图片
                        if (albumCount == 1) {
                            initPopupWindowPhotoChoose(3)
                        } else if (albumCount == 2) {
                            initPopupWindowPhotoChoose(4)
                        } else {
                            initPopupWindowPhotoChoose(2)
                        }
                    } else if (dataPList.size == 3) {//已经选择了三张图片
                        if (albumCount == 1) {
                            initPopupWindowPhotoChoose(2)
                        } else if (albumCount == 2) {
                            initPopupWindowPhotoChoose(3)
                        } else if (albumCount == 3) {
                            initPopupWindowPhotoChoose(4)
                        } else {
                            initPopupWindowPhotoChoose(1)
                        }
                    }
                }
            }
        })
        // On delete, the first mSelectPath entry equal to the photo's path is dropped, so the next
        // album pick does not pre-select it. The item is then removed from dataPList by position.
        this.adapterP = PhotoChooseAdapter(this@LaunchCarsActivity, dataPList, llContainer, object : PhotoChooseAdapter.DeletePhotoClickListener{
            override fun onDeletePhotoClick(view: View?, position: Int) {
                // 删除本地数据
                if (mSelectPath.size > 0) {
                    for (i in 0..mSelectPath.size - 1) {
                        if (dataPList.get(position).photoUrl.equals(mSelectPath.get(i))) {
                            mSelectPath.remove(mSelectPath.get(i))
                            // The break right after removal is required: the loop's range was
                            // fixed before the list shrank, so going on could call get past the
                            // new end.
                            break
                        } else {
                            continue
                        }
                    }
                }
                dataPList.remove(dataPList.get(position))
                adapterP.notifyDataSetChanged()
            }

        })
        llContainer.adapter = adapterP
        adapterP.notifyDataSetChanged()
        // Opens the full-screen viewer with every grid path in order and the tapped index, so it
        // can start on that photo.
        llContainer.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    val ss = ArrayList<String>()
                    for (i in 0..dataPList.size - 1) {
                        ss.add(dataPList.get(i).photoUrl)
                    }
                    val intentt =
                            Intent(this@LaunchCarsActivity, OutShowPhotosActivity::class.java)
                    intentt.putExtra("imgUrlList", ss)
                    intentt.putExtra("position", position)
                    startActivity(intentt)
                }
    }

    /**
     * Layout, status bar and back bar come first, because findViews and initData look up views
     * that only exist once setContentView has run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch_cars)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        var backImage=findViewById<RelativeLayout>(R.id.backImage)
        var title=findViewById<TextView>(R.id.title)
        var back1=back()
        back1.backBtn(this@LaunchCarsActivity,backImage,title,"发布车源")
        findViews()//初始化
        initData()//车型列表初始化
    }
    /**
     * Builds the main type adapter and six sub-adapters from fresh InitDatasUtils instances. Only
     * carType gets an adapter here; the six others go to CarTypeItemSelectedListener.
     */
    private fun initData() {
        // 车辆类型选择
        val car_type_list = InitDatasUtils().carTpye()
        val car_type_adapter=Custom_SipnnerAdapter(this@LaunchCarsActivity,car_type_list)
        carType.adapter=car_type_adapter

        //吊车：吨位车型选择
        val carType1_list=InitDatasUtils().carDiaoCheDunWeiLifang()
        val carType1Adapter=Custom_SipnnerAdapter(this@LaunchCarsActivity,carType1_list)

        //吊车：节管节车型选择
        val carType2_list=InitDatasUtils().carDiaoCheJieGuan()
        val carType2Adapter=Custom_SipnnerAdapter(this@LaunchCarsActivity,carType2_list)

        //微型车
        val carType3_list=InitDatasUtils().carWeiXingChe()
        val carType3Adapter=Custom_SipnnerAdapter(this@LaunchCarsActivity,carType3_list)

        //中型车
        val carType4_list=InitDatasUtils().carZhongXingChe()
        val carType4Adapter=Custom_SipnnerAdapter(this@LaunchCarsActivity,carType4_list)

        //牵引车
        val carType5_list=InitDatasUtils().carQianyinChe()
        val carType5Adapter=Custom_SipnnerAdapter(this@LaunchCarsActivity,carType5_list)

        //压路机
        val carType6_list=InitDatasUtils().carYaLuJi()
        val carType6Adapter=Custom_SipnnerAdapter(this@LaunchCarsActivity,carType6_list)

        carType.onItemSelectedListener=CarTypeItemSelectedListener(this@LaunchCarsActivity,carType1Adapter,carType2Adapter,carType3Adapter,carType4Adapter,carType5Adapter,carType6Adapter)

    }
    override fun onClick(v: View) {
        if(v==launch){
            upLoadDatas()
        }else if (v==ifReturnCar){
            // Each tap flips the flag and keeps the return-destination row and the checkbox icon
            // in step with it.
            isReturnCarBool=!isReturnCarBool
            if(isReturnCarBool){
                isReturnCarLayout.visibility=View.VISIBLE
                ifReturnCar.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_account_checked), null, null, null)
            }else{
                isReturnCarLayout.visibility=View.GONE
                ifReturnCar.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_account_un_check), null, null, null)
            }

        }
    }

    /**
     * Runs in a fixed order: network check, login check, mapping the form into changJia and kuang
     * by type, per-type validation, return-destination check, phone and name checks, then submit.
     * Any failing step shows a toast or popup and sends nothing.
     */
    private fun upLoadDatas() {
        var state = NetConnect.netConnectState(this)
        if (state == 0) {
            Utils().NetFailed(this)
            return
        }
        // login_flag defaults to "-1" when absent, so only a stored "1" counts as logged in;
        // anything else opens the not-logged-in popup.
        val preferences = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE)
        val login_flag = preferences.getString("login_flag", "-1")
        if ("1" != login_flag) {
            PopWindows().IsNotLogin(this@LaunchCarsActivity, "1")
        } else {
            // Takes a snapshot of the form into locals. dongjiesheng is always sent as an empty
            // string.
            val areaId=startAreaId//区/县id
            val type=carTypeStr
            var changJia="" //长度，车型，吨位，型号等
            var kuang="" //宽度，吊车节管节，长度等
            val dongjiesheng=""//动结升
            val content=details.text.toString()//详细说明
            val userName=name.text.toString()//联系人
            var tell=contact.text.toString()

            // Trimmed so that eleven characters with surrounding spaces still pass the length
            // check below.
            tell=tell.trim()

            val isReturn=isReturnCarBool//是否空返
            val endArea=endAreaId//终点

            // Maps the type to the two sent fields: length and width for "普通车"/"翻斗车", type1Str and
            // length for "微型车"/"中型车"/"牵引车", free text for the single-field types, and type1Str
            // plus free text for "压路机". A type not listed leaves both fields empty.
            when(carTypeStr){
                "普通车","翻斗车"->{
                    changJia=carsLong.text.toString()//长
                    kuang=carsWide.text.toString() //宽
                }
                "微型车","中型车","牵引车"->{
                    changJia=type1Str//车型
                    kuang=carsLong.text.toString()//长
                }
                "吊车"->{
                    // Both tonnage branches copy the same pair: the tonnage as changJia and the
                    // carType2 choice as kuang.
                    if(type1Str=="20吨" || type1Str=="25吨"){
                        when(type1Str){
                            "20吨"->{
                                changJia=type1Str
                                kuang=type2Str
                            }
                            "25吨"->{
                                changJia=type1Str
                                kuang=type2Str
                            }
                        }
                    }else if(type1Str=="其他"){
                        changJia=carType3.text.toString() //其他吨位
                        kuang=""
                        // The same "20"/"25" rejection as the carType3 watcher, applied again at
                        // submit. The field is cleared and the method returns before any request
                        // is made.
                        if(carType3.text.toString()=="20" || carType3.text.toString()=="25"){
                            CustomToast.showToast(this@LaunchCarsActivity, false, R.mipmap.icon_account_un_check, "请直接选择相应吨位")
                            carType3?.let { it.setText("") }
                            return
                        }
                    }

                }
                "铲车","挖机","平地机"->{
                    changJia=carType3.text.toString()//型号
                }
                "自卸吊"->{
                    changJia=carType3.text.toString()//吨位
                }
                "洒水车"->{
                    changJia=carType3.text.toString()//立方
                }
                "压路机"->{
                    changJia=type1Str
                    kuang=carType3.text.toString()//吨数
                }
            }
            when {
                // The first matching condition wins and only shows its toast; everything that
                // sends data sits in the else branch, so it runs only when the network, area and
                // type checks all pass.
                NetConnect.netConnectState(this@LaunchCarsActivity) == 0 -> Utils().NetFailed(this@LaunchCarsActivity)
                "" == areaId || "-1" == areaId -> CustomToast.showToast(
                        this@LaunchCarsActivity,
                        false,
                        R.drawable.add_success,
                        "请选择所在地区"
                )
                "请选择" == type -> CustomToast.showToast(
                        this@LaunchCarsActivity,
                        false,
                        R.drawable.add_success,
                        "请选择车辆类型"
                )
                else -> {
                    // Mirrors the mapping above: each type must have the fields it filled, and the
                    // "请选择" entry is rejected like an empty value. Each failure toasts and
                    // returns.
                    when(carTypeStr) {
                        "普通车","翻斗车"->{
                            if (changJia == "") {//长度
                                CustomToast.showToast(
                                        this@LaunchCarsActivity,
                                        false,
                                        R.drawable.add_success,
                                        "请填写车辆长度"
                                )
                                return
                            }else{
                                if (kuang == ""){//宽度
                                    CustomToast.showToast(
                                            this@LaunchCarsActivity,
                                            false,
                                            R.drawable.add_success,
                                            "请填写车辆宽度"
                                    )
                                    return
                                }

                            }
                        }

                        "微型车","中型车","牵引车"->{
                            if (kuang == "") {
                                CustomToast.showToast(this@LaunchCarsActivity, false, R.drawable.add_success, "请填写车辆长度")
                                return

                            }
                            if (changJia == "" || changJia == "请选择") {
                                CustomToast.showToast(this@LaunchCarsActivity, false, R.drawable.add_success, "请选择车辆属性")
                                return
                            }
                        }
                        "吊车"->{
                            // For "20吨"/"25吨", kuang must hold a real carType2 choice. For "其他",
                            // typed tonnage is required. Any other type1Str, including the initial
                            // empty one, is rejected.
                            if(type1Str=="20吨" || type1Str=="25吨"){
                                when(type1Str){
                                    "20吨"->{
                                        if(kuang=="" || kuang=="请选择"){
                                            CustomToast.showToast(this@LaunchCarsActivity, false, R.drawable.add_success, "请选择车辆属性")
                                            return
                                        }
                                    }
                                    "25吨"->{
                                        if(kuang=="" || kuang=="请选择"){
                                            CustomToast.showToast(this@LaunchCarsActivity, false, R.drawable.add_success, "请选择车辆属性")
                                            return
                                        }
                                    }
                                }
                            }else if(type1Str=="其他"){
                                if(changJia==""){
                                    CustomToast.showToast(this@LaunchCarsActivity, false, R.drawable.add_success, "请填写车辆吨位")
                                    return
                                }
                            }else{
                                CustomToast.showToast(this@LaunchCarsActivity, false, R.drawable.add_success, "请选择车辆属性")
                                return
                            }
                        }
                        "铲车","挖机","平地机"->{
                            if(changJia==""){
                                CustomToast.showToast(this@LaunchCarsActivity, false, R.drawable.add_success, "请填写车辆型号")
                                return
                            }
                        }
                        "自卸吊"->{
                            if(changJia==""){
                                CustomToast.showToast(this@LaunchCarsActivity, false, R.drawable.add_success, "请填写车辆吨位")
                                return
                            }
                        }
                        "洒水车"->{
                            if(changJia==""){
                                CustomToast.showToast(this@LaunchCarsActivity, false, R.drawable.add_success, "请填写车辆立方数")
                                return
                            }
                        }
                        "压路机"->{
                            // Here only the placeholder is refused for changJia, while the typed
                            // tonnes in kuang must be non-empty.
                            if(changJia=="请选择"){
                                CustomToast.showToast(this@LaunchCarsActivity, false, R.drawable.add_success, "请选择车辆属性")
                                return
                            }
                            if(kuang==""){
                                CustomToast.showToast(this@LaunchCarsActivity, false, R.drawable.add_success, "请填写车辆吨数")
                                return
                            }
                        }
                    }
                    // Only when returning empty does endArea matter; both "" and "-1" count as not
                    // chosen.
                    if(isReturn==true){
                        if(""==endArea || endArea=="-1"){
                            CustomToast.showToast(this@LaunchCarsActivity, false, R.drawable.add_success, "请选择返程终点")
                            return
                        }
                    }
                    when {
                        "" == tell || 11 != tell.length -> CustomToast.showToast(
                                this@LaunchCarsActivity,
                                false,
                                R.drawable.add_success,
                                "请填写正确手机号"
                        )
                        "" == userName -> CustomToast.showToast(
                                this@LaunchCarsActivity,
                                false,
                                R.drawable.add_success,
                                "请填写联系人"
                        )

                        else -> {
                            // Shown before either path, both of which complete through a callback
                            // rather than inline.
                            showLoadingDialog()
                            // Without photos, launchCars is called at once with "-1" and "" in the
                            // fixed slots and the return flag sent as the string "true" or
                            // "false".
                            if (dataPList.size == 0) {
                                // 没有照片时直接发布
                                val launchCall: Call<String> = RestClient.getInstance().launchCars(
                                        areaId, "-1", type, changJia,
                                        kuang, dongjiesheng, content, userName, tell, "", "-1", "",isReturn.toString(),endArea
                                )

                                launchCall.enqueue(
                                        UpLoadDatasCallback(this)
                                )

                            } else {
                                // Paths are gathered in grid order and compressed first.
                                // PhotoCompressCallback receives every form value from the direct call,
                                // while the photo paths go to CompressPhoto itself.
                                val ss = ArrayList<String>()
                                for (i in 0..dataPList.size - 1) {
                                    ss.add(dataPList.get(i).photoUrl)

                                }

                                // 有照片时先压缩再发布
                                CompressPhotoUtils().CompressPhoto(
                                        this@LaunchCarsActivity,
                                        ss,
                                        PhotoCompressCallback(
                                                this@LaunchCarsActivity,
                                                areaId,
                                                type,
                                                changJia,
                                                kuang,
                                                dongjiesheng,
                                                userName,
                                                tell,
                                                isReturn,
                                                endArea,
                                                contentStr = content
                                        )
                                )

                            }

                        }
                    }
                }
            }
        }
    }


    //选择拍照选择图片
    private lateinit var popupWindow_photo: PopupWindow
    private lateinit var album_photo: Button
    private lateinit var photograph_photo: Button
    /**
     * i is the selector limit computed by the add-photo listener. The album button passes it to
     * pickImage; the camera button ignores it and always adds a single shot. A new popup is built
     * on every call.
     */
    protected fun initPopupWindowPhotoChoose(i: Int) {

        //获取LayoutInflater实例
        val layoutInflater = layoutInflater
        //调用inflate方法
        val popupWindowView = layoutInflater.inflate(R.layout.pop_window_choose_photo, null)
        //实例化popupWindow
        popupWindow_photo = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        // 0xffffff has no alpha byte, so as an ARGB int it is fully transparent white.
        val dw = ColorDrawable(0xffffff)
        //设置SelectPicPopupWindow弹出窗体的背景
        popupWindow_photo!!.setBackgroundDrawable(dw)

        // The popup takes 80% of the screen width from getWH()[0]; e.g. 1080 gives 864. The window
        // behind is dimmed to 0.5, and the dismiss listener restores it to 1.
        val wh = Utils().getWH(this)
        val width = wh[0]
        //设置SelectPicPopupWindow弹出窗体的宽
        popupWindow_photo!!.setWidth((width * 0.8).toInt())

        val view= layoutInflater.inflate(R.layout.activity_update_car__transfer, null)
        popupWindow_photo!!.showAtLocation(view, Gravity.CENTER, 0, 0)
        //设置背景透明度
        Utils().BackgroudAlpha(0.5f, this)
        popupWindow_photo.setOnDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss() {
                //设置背景透明度
                Utils().BackgroudAlpha(1f, this@LaunchCarsActivity)
            }
        })
        popupWindowView.setOnTouchListener(PhotoChooseTouchListener)

        album_photo = popupWindowView.findViewById(R.id.album)
        photograph_photo = popupWindowView.findViewById(R.id.photograph)

        album_photo.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                popupWindow_photo.dismiss()
                pickImage(i)
            }
        })
        photograph_photo.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                popupWindow_photo.dismiss()
                //相机intent
                val intent_camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The random prefix gives each shot its own file, so earlier camera photos in the
                // grid are not overwritten.
                pathName = Utils().getRandomFileName() + "wuliu_temp.jpg"
                intent_camera.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(File(Environment.getExternalStorageDirectory(), pathName))
                )
                startActivityForResult(intent_camera, REQUEST_CODE_TAKE)
            }
        })

    }
    private fun pickImage(i:Int) {
        Log.d("position", "i------------$i")
        // Multi-select up to i images with mSelectPath pre-selected; the result comes back to
        // onActivityResult under REQUEST_CODE.
        imageConfig = ImageConfig.Builder(GlideLoader())  // 图片加载器
                .titleBgColor(resources.getColor(R.color.titleBlue))  // 标题背景颜色
                .titleSubmitTextColor(resources.getColor(R.color.white)) // 标题"确定"
                .titleTextColor(resources.getColor(R.color.white)) // 标题文字颜色
                .mutiSelect()  // 多选
                .mutiSelectMaxSize(i)  // 多选时的最大数量
                .pathList(mSelectPath) // 已选择图片地址
                .filePath("/temp") // 拍照后存放的图片路径
                .requestCode(REQUEST_CODE) // 请求码
                .build()
        ImageSelector.open(this@LaunchCarsActivity, imageConfig)
    }

    //------------------------------------------------------
    //  选择图片文件后的回调处理
    //------------------------------------------------------


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An album result replaces every album entry. Non-camera items are dropped, mSelectPath
        // becomes the returned list, and the album items are re-appended with ids 0..n-1 after the
        // surviving camera shots. E.g. a grid [album a, camera c] plus a pick [a, b] gives [c, a,
        // b].
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null){
            val pathList: ArrayList<String> = data.getStringArrayListExtra("select_result")
            // The items are collected first and removed with removeAll, because removing inside
            // the index loop would shift positions.
            val ss=ArrayList<PhotoChooseModel>()
            for(i in 0 .. (dataPList.size-1)){
                if(dataPList[i].ids!="take"){
                    ss.add(dataPList[i])
                }
            }
            dataPList.removeAll(ss)
            // Both branches end with mSelectPath equal to pathList.
            if (mSelectPath.size != 0) {
                mSelectPath.clear()
                for (i in 0..pathList.size - 1) {
                    mSelectPath.add(pathList.get(i))
                }
            } else {
                for (i in 0..pathList.size - 1) {
                    mSelectPath.add(pathList.get(i))
                }
            }

            for (i in 0..mSelectPath.size - 1) {
                dataP = PhotoChooseModel(i.toString(), mSelectPath.get(i))
                dataPList.add(dataP)
            }
            for (i in 0..dataPList.size - 1) {
                Log.d(
                        "dataPList",
                        "dataPListdataPList====sssss====" + dataPList.get(i).photoUrl
                )
            }

            adapterP.notifyDataSetChanged()
        }
        // 拍照后的回调处理
        if (resultCode == RESULT_OK && REQUEST_CODE_TAKE == requestCode) {
            dataP = PhotoChooseModel("take", Environment.getExternalStorageDirectory().toString() + "/" + pathName)
            dataPList.add(dataP)

            adapterP.notifyDataSetChanged()
        }
    }

    // 省市区三级选择弹窗
    fun initPopupWindowChooseCityArea() {
        // Builds a full-width popup at the bottom and dims the window to 0.3 until it is
        // dismissed. initProvince then refills the wheel lists that were set just before.
        val popupWindowView = layoutInflater.inflate(R.layout.city_area_choose, null)
        popupWindow1 = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0xffffff)
        popupWindow1!!.setBackgroundDrawable(dw)
        val wh = Utils().getWH(this)
        val width = wh[0]
        popupWindow1!!.setWidth(width)
        popupWindow1!!.showAtLocation(layoutInflater.inflate(R.layout.activity_launch_car_transfer, null), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        //设置背景透明度
        Utils().BackgroudAlpha(0.3f, this)
        popupWindow1!!.setOnDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, this@LaunchCarsActivity)
            }
        })
        // Returning false leaves every touch unconsumed, so the wheels and buttons inside still
        // receive it.
        popupWindowView.setOnTouchListener { _, _ -> false }

        provinceWheel = popupWindowView.findViewById<View>(R.id.province) as WheelPicker
        cityWheel = popupWindowView.findViewById<View>(R.id.city) as WheelPicker
        areaWheel = popupWindowView.findViewById<View>(R.id.area) as WheelPicker
        cancel1 = popupWindowView.findViewById<View>(R.id.cancel) as Button
        sure1 = popupWindowView.findViewById<View>(R.id.sure) as Button

        // One listener instance serves both buttons and tells them apart by view id.
        val cancel_save = cancel_saveBtn1()
        cancel1.setOnClickListener(cancel_save)
        sure1.setOnClickListener(cancel_save)

        provinceWheel.setData(Arraydata_11)
        cityWheel.setData(Arraydata_21)
        areaWheel.setData(Arraydata_31)
        initProvince()

        // The wheels cascade: a province change rebuilds the cities and then the districts, and a
        // city change rebuilds only the districts.
        provinceWheel.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(position: Int) {
                updateCity()
            }

            override fun onWheelScrollStateChanged(state: Int) {}

            override fun onWheelScrolled(offset: Int) {}
        })
        cityWheel.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(position: Int) {
                updateArea()
            }

            override fun onWheelScrollStateChanged(state: Int) {}

            override fun onWheelScrolled(offset: Int) {}
        })
    }

    /**
     * initProvinceDatas from the base class runs first, so mProvinceDatas is filled before its
     * names are read. The chain ends with province 0, city 0 and district 0 selected.
     */
    private fun initProvince() {
        initProvinceDatas()
        if (Arraydata_11.size != 0) {
            Arraydata_11.clear()
        }
        for (i in 0 until mProvinceDatas.size) {
            Arraydata_11.add(mProvinceDatas[i].name)
        }
        provinceWheel.setData(Arraydata_11)
        provinceWheel.setSelectedItemPosition(0)
        updateCity()
    }

    /**
     * The city wheel is reset to 0 before updateArea runs. updateArea indexes cityList by the city
     * wheel's position, so the reset keeps that index inside the new, possibly shorter, list.
     */
    private fun updateCity() {
        if (Arraydata_21.size != 0) {
            Arraydata_21.clear()
        }
        val index = provinceWheel.getCurrentItemPosition()
        Log.d("indexindex", "index=$index")
        val cityListData: List<CityModel> = mProvinceDatas[index].cityList
        for (i in 0 until cityListData.size) {
            Arraydata_21.add(cityListData[i].name)
        }
        cityWheel.setData(Arraydata_21)
        cityWheel.setSelectedItemPosition(0)
        updateArea()
    }

    /**
     * The district names come from the province and city wheel positions combined, so both must
     * already point into the current lists.
     */
    private fun updateArea() {
        if (Arraydata_31.size != 0) {
            Arraydata_31.clear()
        }
        val index = provinceWheel.getCurrentItemPosition()
        val index1 = cityWheel.getCurrentItemPosition()
        Log.d("indexindex", "index=" + index + "---indexv==" + index1)
        val areaListData: List<DistrictModel> = mProvinceDatas[index].cityList[index1].districtList
        for (i in 0 until areaListData.size) {
            Arraydata_31.add(areaListData[i].name)
        }
        areaWheel.setData(Arraydata_31)
        areaWheel.setSelectedItemPosition(0)
    }

    // 地区弹窗的取消、确定按钮
    inner class cancel_saveBtn1 : View.OnClickListener {
        @SuppressLint("SetTextI18n")
        override fun onClick(v: View) {
            // Cancel only closes the popup and leaves the stored ids and labels unchanged.
            if (v.id == R.id.cancel) {
                popupWindow1!!.dismiss()
            }
            // The three wheel positions index into mProvinceDatas to get the district id, and the
            // label is "province-city-district" built from the three names.
            if (v.id == R.id.sure) {
                popupWindow1!!.dismiss()
                val provincePos = provinceWheel.getCurrentItemPosition()
                val cityPos = cityWheel.getCurrentItemPosition()
                val districtPos = areaWheel.getCurrentItemPosition()
                // Whichever area TextView opened the popup is the one that gets the id and the
                // label.
                if (isStartCity) {
                    startAreaId = mProvinceDatas[provincePos].cityList[cityPos].districtList[districtPos].id
                    startCityArea.text = mProvinceDatas[provincePos].name + "-" +
                            mProvinceDatas[provincePos].cityList[cityPos].name + "-" +
                            mProvinceDatas[provincePos].cityList[cityPos].districtList[districtPos].name
                } else {
                    endAreaId = mProvinceDatas[provincePos].cityList[cityPos].districtList[districtPos].id
                    endCityArea.text = mProvinceDatas[provincePos].name + "-" +
                            mProvinceDatas[provincePos].cityList[cityPos].name + "-" +
                            mProvinceDatas[provincePos].cityList[cityPos].districtList[districtPos].name
                }
            }
        }
    }
}

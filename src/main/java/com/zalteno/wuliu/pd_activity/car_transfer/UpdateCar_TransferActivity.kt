/*
 * Lets the user edit an existing car-transfer listing. onCreate binds the form views, reads the
 * listing id from the launching Intent, fetches the listing, fills the form from it and installs
 * the car-type spinner listeners. The chosen car type in carTypeStr decides which sub-fields are
 * visible (carType1/2/3 rows, length/width row) and how they are packed into the two generic
 * length and width values the update request sends. Photos live in dataPList, which the grid
 * adapter, the picker and camera results, and the upload step all share; mSelectPath holds only
 * the paths that came back from the gallery picker. A cascading province/city/district popup sets
 * areaId, which must not be "-1" when the form is submitted.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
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
import com.zalteno.wuliu.R
import com.zalteno.wuliu.area.cascade.activity.AreaActivity
import com.zalteno.wuliu.base.GlideLoader
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.custom_view.CustomGridView
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.custom_view.Custom_SipnnerAdapter
import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.launch_adapters.model.PhotoChooseModel
import com.zalteno.wuliu.launch_adapters.view_adapter.PhotoChooseAdapter
import com.zalteno.wuliu.pd_activity.common_class.OutShowPhotosActivity
import com.zalteno.wuliu.Utils.CompressPhotoUtils
import com.zalteno.wuliu.utils.InitDatasUtils
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import java.io.File

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Besides its own fields, the screen uses mProvinceDatas, initProvinceDatas, showLoadingDialog and
 * dismissLoadingDialog, which are not declared in this class. Network callbacks, popups and
 * listeners all write into the same fields, so whatever the last callback or user action left
 * there is what the submit step reads.
 */
class UpdateCar_TransferActivity : AreaActivity() {
    private var titleStr:EditText?=null//标题
    private var city_area: TextView?=null
    private var popupWindow1: PopupWindow?=null
    private var provinceWheel: WheelPicker?=null
    var cityWheel:WheelPicker?=null
    var areaWheel:WheelPicker?=null
    private var cancel1: Button?=null
    private var sure1: Button?=null
    internal val city_list = ArrayList<CityAreaModel>()
    internal val area_list = ArrayList<CityAreaModel>()

    var carType:Spinner?=null
    var carType1Layout:LinearLayout?=null
    var carType1:Spinner?=null
    var carType2Layout:LinearLayout?=null
    var carType2:Spinner?=null
    var carType3Layout:LinearLayout?=null
    var tvType3Title:TextView?=null
    var carType3:EditText?=null
    var tvType3DanweiLifang:TextView?=null//单位
    var carLongWideLayout:LinearLayout?=null
    private var carsLong:EditText?=null//长度
    var carsWide:EditText?=null//宽度
    private var nianxian:EditText?=null//使用年限
    private var newAddOld:EditText?=null//车辆新旧程度

    private var details:EditText?=null
    private var count: TextView?=null
    private var llContainer: CustomGridView?=null                //附件图片gridview

    private var choosePhotos: TextView?=null
    private var contact:EditText?=null
    private var name:EditText?=null
    private var address:EditText?=null
    private var launch: Button?=null

    internal var citydata:CityAreaModel?=null
    internal var areadata:CityAreaModel?=null

    /**
     * Every photo shown in the grid, both server URLs loaded from the listing and local paths from
     * the picker or camera. The same list object is handed to PhotoChooseAdapter, so it is changed
     * in place (clear/add/remove) and followed by notifyDataSetChanged rather than reassigned. The
     * choose button refuses to open the picker once it holds 4 items.
     */
    var dataPList=ArrayList<PhotoChooseModel>()
    private var dataP: PhotoChooseModel?=null
    private var adapterP: PhotoChooseAdapter?=null

    private var cityId=""
    /**
     * Selected district id; "-1" means nothing chosen and upLoadDatas rejects it. It is
     * overwritten by the server's AreaId when the listing loads and by the district wheel when the
     * area popup is confirmed.
     */
    private var areaId="-1"
    /**
     * Label of the chosen top-level type; init, the carType3 watcher and upLoadDatas all compare
     * it against exact label strings, so a label that matches none of them gets no type-specific
     * handling.
     */
    var carTypeStr=""//普通车，吊车，翻斗车，微型车，等等

    /**
     * Current labels of the first and second sub-type spinners. This class only reads them, in
     * upLoadDatas; they are public, so objects holding the activity, such as the
     * CarTypeSelectedListener built in initData, are able to set them.
     */
    var type1Str=""
    var type2Str=""

    /**
     * Listing id from the launching Intent; it is used both to fetch the details and as the target
     * of the update request.
     */
    var id="0"

    //popupWindow
    private var popupWindow_photo: PopupWindow?=null
    private var album_photo: Button?=null
    private var photograph_photo: Button?=null

    /**
     * File name of the latest camera shot. It is set just before the camera Intent starts and read
     * again in onActivityResult to rebuild the same path under external storage, so it has to keep
     * its value between those two calls.
     */
    private var pathName="a.jpg"
    /**
     * Paths returned by the gallery picker only. The list is passed back to the picker as its
     * pre-selected paths and is consulted when sizing the picker limit. It is trimmed when a
     * matching grid photo is deleted, and when it is non-empty at submit it is sent for
     * compression.
     */
    private var mSelectPath=ArrayList<String>()

    var photosFile=ArrayList<File>()

    /**
     * Request codes that tell the gallery-picker result (123) apart from the camera result (124)
     * in onActivityResult.
     */
    private val REQUEST_CODE=123
    private val REQUEST_CODE_TAKE=124

    private var imageConfig: ImageConfig?=null

    /**
     * Backing lists for the province, city and district wheels. They are cleared and refilled in
     * place on each cascade step, and each refill is handed to its wheel again with setData.
     */
    private val Arraydata_11=ArrayList<String>()
    private val Arraydata_21=ArrayList<String>()
    private val Arraydata_31=ArrayList<String>()
    /**
     * Order matters here. The views must be found before init, whose callback writes into them,
     * and the id must be read before init sends it. init only enqueues the request, and Retrofit
     * delivers its callback on the main thread. As a result, initData's adapters and listener are
     * in place before the response handler runs, and the handler then sets a fresh, preselected
     * carType adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_car__transfer)

        StatusBarCompat.setStatusBarColor(this, this.resources.getColor(R.color.white))
        val backImage=findViewById<RelativeLayout>(R.id.backImage)
        val title=findViewById<TextView>(R.id.title)
        back().backBtn(this@UpdateCar_TransferActivity,backImage,title,"修改车辆转让信息")

        findViews()

        id=intent.getStringExtra("id")
        init()
        initData()
    }

    /**
     * Looks up every form view and hooks the area picker, photo chooser, submit button and text
     * watchers. It also hides all type-specific rows until the load response or the car-type
     * listener decides which ones to show. Runs once from onCreate, before anything reads the view
     * fields.
     */
    private fun findViews()
    {
        titleStr=findViewById<EditText>(R.id.car_transfer_title)
        city_area=findViewById<TextView>(R.id.city_area)
        city_area!!.setOnClickListener {
            // The keyboard is closed before the area popup opens at the bottom of the screen.
            Utils().closeKeyBoard(this)//如果软键盘显示，先关闭软键盘
            initPopupWindowChooseCityArea()
        }

        carType=findViewById<Spinner>(R.id.car_type)//车辆类型
        carType1Layout=findViewById<LinearLayout>(R.id.car_type1_layout)
        carType1=findViewById<Spinner>(R.id.car_type1)
        carType2Layout=findViewById<LinearLayout>(R.id.car_type2_layout)
        carType2=findViewById<Spinner>(R.id.car_type2)
        carType3Layout=findViewById<LinearLayout>(R.id.car_type3_layout)
        tvType3Title=findViewById<TextView>(R.id.tv_type3_title)
        carType3=findViewById<EditText>(R.id.car_type3)
        tvType3DanweiLifang=findViewById<TextView>(R.id.tv_type3_danwei_lifang)

        carLongWideLayout=findViewById<LinearLayout>(R.id.car_long_wide_layout)
        carsLong=findViewById<EditText>(R.id.cars_long)
        carsWide=findViewById<EditText>(R.id.cars_wide)
        nianxian=findViewById<EditText>(R.id.nianxian)

        newAddOld=findViewById<EditText>(R.id.new_add_old)

        details=findViewById<EditText>(R.id.details)
        count=findViewById<TextView>(R.id.count)
        llContainer=findViewById<CustomGridView>(R.id.llContainer)

        choosePhotos=findViewById<TextView>(R.id.choose_photos)
        contact=findViewById<EditText>(R.id.contact)
        name=findViewById<EditText>(R.id.name)
        address=findViewById<EditText>(R.id.address)
        launch=findViewById<Button>(R.id.launch)

        carType!!.setDropDownVerticalOffset(142)
        carType1!!.setDropDownVerticalOffset(142)
        carType2!!.setDropDownVerticalOffset(142)

        choosePhotos!!.setOnClickListener {
            // Works out the max-selection count passed to the picker. Because the picker receives
            // mSelectPath as already-selected paths, albumCount (the picker photos currently held) raises
            // the limit. Traced: 0 photos gives 4; 1 server photo with albumCount=0 gives 3; 2 photos with
            // albumCount=1 gives 3; 3 photos with albumCount=0 gives 1. With 4 or more photos only the toast
            // appears and no popup opens.
            if(dataPList.size>=4)
            {
                CustomToast.showToast(this@UpdateCar_TransferActivity, false,R.mipmap.icon_avatar_def,"图片最多选择4张")
            }else{
                val albumCount=mSelectPath.size
                if (dataPList.size == 0) {
                    initPopupWindowPhotoChoose(4)
                } else if (dataPList.size == 1) {
                    if (albumCount == 1) {
                        initPopupWindowPhotoChoose(4)
                    } else {
                        initPopupWindowPhotoChoose(3)
                    }
                } else if (dataPList.size == 2) {
                    if (albumCount == 1) {
                        initPopupWindowPhotoChoose(3)
                    } else if (albumCount == 2) {
                        initPopupWindowPhotoChoose(4)
                    } else {
                        initPopupWindowPhotoChoose(2)
                    }
                } else if (dataPList.size == 3) {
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

        launch!!.setOnClickListener {
            upLoadDatas()
        }

        // Acts only for "吊车": typing exactly "20" or "25" into the free tonnage box shows a toast
        // and swaps the free box for the carType2 row, since those two values have their own
        // spinner choices. Any other text, or any other car type, is left alone.
        carType3!!.addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if(carTypeStr=="吊车")
                {
                    if(carType3!!.text.toString()=="20"||carType3!!.text.toString()=="25")
                    {
                        CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.mipmap.icon_account_un_check,"请直接选择相应吨位")

                        carType3Layout!!.visibility=View.GONE
                        carType2Layout!!.visibility=View.VISIBLE

                    }
                }

            }

        })

        // Caps details at 500 characters; the watcher below keeps the counter in step, e.g. 37
        // typed characters show "37/500".
        details!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))//edittext限制输入的字数
        details!!.addTextChangedListener(object : TextWatcher {//监听edittext输入字的变化
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable) {
                this@UpdateCar_TransferActivity.count!!.text = s.length.toString() + "/500"
            }
        })

        // All type-dependent rows start hidden; the load response or the car-type listener reveals
        // the ones the chosen type needs.
        carType1Layout!!.visibility=View.GONE
        carType2Layout!!.visibility=View.GONE
        carType3Layout!!.visibility=View.GONE
        carLongWideLayout!!.visibility=View.GONE

        // Tapping a grid photo opens OutShowPhotosActivity with every photoUrl in dataPList, in
        // grid order, plus the tapped position so that the viewer starts on that image.
        llContainer!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, rowId ->
                val ss =ArrayList<String>()
                for (i in 0 until dataPList.size) {
                    ss.add(dataPList[i].photoUrl)
                }
                val intentt =Intent(this,OutShowPhotosActivity::class.java)
                intentt.putExtra("imgUrlList",ss)
                intentt.putExtra("position",position)//点击gridview之后，在轮播图片中，点击的图片在第一个上显示
                startActivity(intentt)
        }
    }

    /**
     * Loads the listing by id and fills the form. With no network, only the failure notice is
     * shown and nothing is requested. The reply body must be non-empty JSON with returncode
     * "10000"; any other code toasts the server's message. On success the loading dialog is closed
     * by initPhotos at the end of the fill, while a failed request or an empty body closes it
     * directly.
     */
    private fun init()
    {
        if (NetConnect.netConnectState(this)==0){
            Utils().NetFailed(this)
        }else {
            showLoadingDialog()
            val getDetails=RestClient.getInstance().getCarTransferDetails(id)
            getDetails.enqueue(object : Callback<String>{
                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    Utils().requestError(this@UpdateCar_TransferActivity)
                    dismissLoadingDialog()
                }

                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    val respone=response!!.body()
                    if(respone!=""&&respone!=null)
                    {
                        val json=JSONObject(respone)
                        val returncode=json.getString("returncode")
                        val message=json.getString("message")
                        if("10000"!=returncode){
                            CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,message)
                            dismissLoadingDialog()
                        }else {
                            // data arrives as a JSON string nested inside the reply, so it is
                            // parsed a second time. org.json's getString/getInt/getBoolean throw
                            // when a key is absent, so the reply must carry every key read here,
                            // including ones whose values go unused.
                            val data=JSONObject(json.getString("data"))
                            val Id=data.getInt("Id")
                            val AreaStr=data.getString("Area")
                            val CityStr=data.getString("City")
                            // Taking areaId from the server lets a listing whose area is left
                            // untouched still pass the "-1" check on submit.
                            areaId=data.getString("AreaId")
                            val TitleStr=data.getString("Title")
                            val TypeStr=data.getString("Type")
                            val Type1Str=data.getString("Type1")
                            val Type2Str=data.getString("Type2")
                            val Type3Str=data.getString("Type3")
                            val ContentStr=data.getString("Content")
                            val ContactNameStr=data.getString("ContactName")
                            val ContentTelStr=data.getString("ContentTel")
                            val ImagesStrs=data.getString("Images")
                            val ContentAddressStr=data.getString("ContentAddress")
                            val NianxianStr=data.getString("Nianxian")
                            val XinjiuchengduStr=data.getString("Xinjiuchengdu")
                            val CreateTimeStr=data.getString("CreateTime")
                            val ReadCountStr=data.getInt("ReadCount")
                            val IsSelfbol=data.getBoolean("IsSelf")

                            // Shows "City-Area" from the listing; confirming the area popup later
                            // replaces this with a three-part province-city-district text.
                            city_area!!.text=CityStr+"-"+AreaStr
                            titleStr?.setText(TitleStr)

                            // Finds the spinner position of the stored type. The loop keeps the
                            // last index whose label occurs inside TypeStr, so if the labels at 2
                            // and 5 both occur, 5 is selected; with no match it stays 0. The
                            // sub-type spinners below use the same last-match rule.
                            var initint=0
                            for(i in 0 until InitDatasUtils().carTpye().size) {
                                if (TypeStr.contains(InitDatasUtils().carTpye()[i])) {
                                    initint = i
                                }
                            }
                            carType!!.adapter = Custom_SipnnerAdapter(this@UpdateCar_TransferActivity, InitDatasUtils().carTpye())
                            carType!!.setSelection(initint,true)
                            // carTypeStr is set straight from the server value, so the branches
                            // below and upLoadDatas work on the stored label even before the user
                            // touches the spinner.
                            carTypeStr=TypeStr
                            // Each branch below mirrors one branch of upLoadDatas. It decides
                            // which rows are visible and which server field, Type1 or Type2, fills
                            // which view, the reverse of how the form is packed into length and
                            // width on submit. For example, for "普通车" Type1 goes to carsLong and
                            // Type2 to carsWide, and upload sends carsLong as length and carsWide
                            // as width.
                            if(carTypeStr=="普通车"||carTypeStr=="翻斗车")
                            {
                                carType1Layout!!.visibility=View.GONE
                                carType2Layout!!.visibility=View.GONE
                                carType3Layout!!.visibility=View.GONE
                                carLongWideLayout!!.visibility=View.VISIBLE
//                              两个view（长*宽）
                                carsLong?.setText(Type1Str)
                                carsWide?.setText(Type2Str)

                            }else if(carTypeStr=="吊车")
                            {
                                carType1Layout!!.visibility=View.VISIBLE
                                carType2Layout!!.visibility=View.GONE
                                carType3Layout!!.visibility=View.GONE
                                carLongWideLayout!!.visibility=View.GONE

                            }else if(carTypeStr=="微型车")
                            {
                                carType1Layout!!.visibility=View.VISIBLE
                                carType2Layout!!.visibility=View.GONE
                                carType3Layout!!.visibility=View.GONE
                                carLongWideLayout!!.visibility=View.VISIBLE
                                carsWide!!.visibility=View.GONE
//                              两个view（长：全部*宽 ：不显示）
                                carsLong?.setText(Type2Str)
                                var initint=0
                                for(i in 0 until InitDatasUtils().carWeiXingChe().size) {
                                    if (Type1Str.contains(InitDatasUtils().carWeiXingChe()[i])) {
                                        initint = i
                                    }
                                }
                                carType1!!.adapter = Custom_SipnnerAdapter(this@UpdateCar_TransferActivity, InitDatasUtils().carWeiXingChe())
                                carType1!!.setSelection(initint,true)

                            }else if(carTypeStr=="中型车")
                            {
                                carType1Layout!!.visibility=View.VISIBLE
                                carType2Layout!!.visibility=View.GONE
                                carType3Layout!!.visibility=View.GONE
                                carLongWideLayout!!.visibility=View.VISIBLE
                                carsWide!!.visibility=View.GONE
//                              两个view（长：全部*宽 ：不显示）
                                carsLong?.setText(Type2Str)

                                var initint=0
                                for(i in 0 until InitDatasUtils().carZhongXingChe().size) {
                                    if (Type1Str.contains(InitDatasUtils().carZhongXingChe()[i])) {
                                        initint = i
                                    }
                                }
                                carType1!!.adapter = Custom_SipnnerAdapter(this@UpdateCar_TransferActivity, InitDatasUtils().carZhongXingChe())
                                carType1!!.setSelection(initint,true)


                            }else if(carTypeStr=="牵引车")
                            {
                                carType1Layout!!.visibility=View.VISIBLE
                                carType2Layout!!.visibility=View.GONE
                                carType3Layout!!.visibility=View.GONE
                                carLongWideLayout!!.visibility=View.VISIBLE
                                carsWide!!.visibility=View.GONE
//                              两个view（长：全部*宽 ：不显示）
                                carsLong?.setText(Type2Str)
                                var initint=0
                                for(i in 0 until InitDatasUtils().carQianyinChe().size) {
                                    if (Type1Str.contains(InitDatasUtils().carQianyinChe()[i])) {
                                        initint = i
                                    }
                                }
                                carType1!!.adapter = Custom_SipnnerAdapter(this@UpdateCar_TransferActivity, InitDatasUtils().carQianyinChe())
                                carType1!!.setSelection(initint,true)

                            }else if(carTypeStr=="铲车"
                                    ||carTypeStr=="挖机"
                                    ||carTypeStr=="平地机")
                            {
                                carType1Layout!!.visibility=View.GONE
                                carType2Layout!!.visibility=View.GONE
                                carType3Layout!!.visibility=View.VISIBLE
                                tvType3Title!!.text="型号："
                                carType3?.setText(Type1Str)
                                carType3!!.inputType = InputType.TYPE_CLASS_TEXT
                                tvType3DanweiLifang!!.visibility=View.GONE
                                carLongWideLayout!!.visibility=View.GONE

                            }else if(carTypeStr=="自卸吊")
                            {
                                carType1Layout!!.visibility=View.GONE
                                carType2Layout!!.visibility=View.GONE
                                carType3Layout!!.visibility=View.VISIBLE
                                tvType3Title!!.text="吨位："
                                carType3?.setText(Type1Str)
                                tvType3DanweiLifang!!.text="吨位"

                                carLongWideLayout!!.visibility=View.GONE

                            }else if(carTypeStr=="洒水车")
                            {
                                carType1Layout!!.visibility=View.GONE
                                carType2Layout!!.visibility=View.GONE
                                carType3Layout!!.visibility=View.VISIBLE
                                tvType3Title!!.text="立方："
                                carType3?.setText(Type1Str)
                                tvType3DanweiLifang!!.text="立方米"

                                carLongWideLayout!!.visibility=View.GONE

                            }else if(carTypeStr=="压路机")
                            {
                                carType1Layout!!.visibility=View.VISIBLE
                                carType2Layout!!.visibility=View.GONE
                                carType3Layout!!.visibility=View.VISIBLE
                                carLongWideLayout!!.visibility=View.GONE
                                carsWide!!.visibility=View.GONE
                                var initint=0
                                for(i in 0 until InitDatasUtils().carYaLuJi().size) {
                                    if (Type1Str.contains(InitDatasUtils().carYaLuJi()[i])) {
                                        initint = i
                                    }
                                }
                                carType1!!.adapter = Custom_SipnnerAdapter(this@UpdateCar_TransferActivity, InitDatasUtils().carYaLuJi())
                                carType1!!.setSelection(initint,true)

                                tvType3Title!!.text="吨位："
                                carType3?.setText(Type2Str)
                                tvType3DanweiLifang!!.text="吨位"

                                carLongWideLayout!!.visibility=View.GONE
                            }

                            // This step runs after the type branch for every type and matches
                            // Type1 by substring. "20" or "25" swaps carType1 to the tonnage list
                            // and selects position 1 or 2, e.g. Type1 "25吨" gives position 2. "其他"
                            // selects position 3 of whatever list carType1 holds and shows the
                            // free box filled from Type2. The fixed positions depend on the order
                            // of the carDiaoCheDunWeiLifang list.
                            if(Type1Str.contains("20"))//type1Str="20吨"
                            {
                                carType1!!.adapter=Custom_SipnnerAdapter(this@UpdateCar_TransferActivity, InitDatasUtils().carDiaoCheDunWeiLifang())
                                carType1!!.setSelection(1,true)
                            }else if(Type1Str.contains("25"))//type1Str="25吨"
                            {
                                carType1!!.adapter=Custom_SipnnerAdapter(this@UpdateCar_TransferActivity, InitDatasUtils().carDiaoCheDunWeiLifang())
                                carType1!!.setSelection(2,true)
                            }else if(Type1Str.contains("其他"))
                            {
                                carType1!!.setSelection(3,true)

                                carType3Layout!!.visibility=View.VISIBLE
                                carType3?.setText(Type2Str)

                            }

                            // A Type2 of exactly "4节杆" or "5节杆" reveals the second spinner with
                            // the carDiaoCheJieGuan list at position 1 or 2; any other value
                            // leaves that row as the type branch set it.
                            if(Type2Str== "4节杆")
                            {
                                carType2Layout!!.visibility=View.VISIBLE

                                carType2!!.adapter=Custom_SipnnerAdapter(this@UpdateCar_TransferActivity, InitDatasUtils().carDiaoCheJieGuan())
                                carType2!!.setSelection(1,true)

                            }else if(Type2Str== "5节杆")
                            {
                                carType2Layout!!.visibility=View.VISIBLE

                                carType2!!.adapter=Custom_SipnnerAdapter(this@UpdateCar_TransferActivity, InitDatasUtils().carDiaoCheJieGuan())
                                carType2!!.setSelection(2,true)
                            }

                            nianxian?.setText(NianxianStr)
                            newAddOld?.setText(XinjiuchengduStr)

                            details?.setText(ContentStr)

                            name?.setText(ContactNameStr)
                            contact?.setText(ContentTelStr)
                            // For a JSON null, org.json's getString returns the text "null", so
                            // that case is shown as an empty address.
                            if(ContentAddressStr=="null"){
                                address?.setText("")
                            }else{
                                address?.setText(ContentAddressStr)
                            }

                            // Photos are filled last because initPhotos also closes the loading
                            // dialog.
                            initPhotos(ImagesStrs)

                        }
                    }else{
                        Utils().requestError(this@UpdateCar_TransferActivity)
                        dismissLoadingDialog()
                    }
                }
            })
        }
    }
    /**
     * Rebuilds dataPList from the comma-separated Images field and attaches a fresh adapter to the
     * grid. For example, "u1,u2," splits into ["u1","u2"] because trailing empty pieces are
     * dropped, and each model gets its index as id. The text "null" yields an empty grid.
     */
    private fun initPhotos(ImagesStrs:String)
    {
        if(dataPList.size!=0)
        {
            dataPList.clear()
        }
        if(ImagesStrs!="null")
        {
            val imgUrlListtemp=ImagesStrs.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for(i in imgUrlListtemp.indices)
            {
                dataP=PhotoChooseModel(i.toString(),imgUrlListtemp[i])
                dataPList.add(dataP!!)
            }
        }

        // Deleting a photo first removes the same path from mSelectPath (first match only), so a
        // deleted picker photo is neither preselected in the next picker nor compressed at upload.
        // The lookup must happen before dataPList loses the item at position.
        adapterP=PhotoChooseAdapter(this,dataPList,llContainer,object :PhotoChooseAdapter.DeletePhotoClickListener{
            override fun onDeletePhotoClick(view: View?, position: Int) {
                if (mSelectPath.size > 0) {
                    for (i in mSelectPath.indices) {
                        if (dataPList[position].photoUrl == mSelectPath[i]) {
                            mSelectPath.remove(mSelectPath[i])
                            break
                        }
                    }
                }
                dataPList.remove(dataPList[position])
                adapterP!!.notifyDataSetChanged()
            }
        })

        llContainer!!.adapter=adapterP
        adapterP!!.notifyDataSetChanged()
        dismissLoadingDialog()
    }

    /**
     * Installs the top-level type list and builds one adapter per sub-type list: tonnage, boom
     * sections, then the 微型车, 中型车, 牵引车 and 压路机 lists. The sub-type adapters are only handed to
     * CarTypeSelectedListener, in that order.
     */
    private fun initData()
    {
        val car_type_list=InitDatasUtils().carTpye()
        val car_type_adapter=Custom_SipnnerAdapter(this@UpdateCar_TransferActivity, car_type_list)
        carType!!.adapter=car_type_adapter

        val carType1_list=InitDatasUtils().carDiaoCheDunWeiLifang()
        val carType1Adapter=Custom_SipnnerAdapter(this@UpdateCar_TransferActivity, carType1_list)

        val carType2_list=InitDatasUtils().carDiaoCheJieGuan()
        val carType2Adapter=Custom_SipnnerAdapter(this@UpdateCar_TransferActivity, carType2_list)

        val carType3_list=InitDatasUtils().carWeiXingChe()
        val carType3Adapter=Custom_SipnnerAdapter(this@UpdateCar_TransferActivity, carType3_list)

        val carType4_list=InitDatasUtils().carZhongXingChe()
        val carType4Adapter=Custom_SipnnerAdapter(this@UpdateCar_TransferActivity, carType4_list)

        val carType5_list=InitDatasUtils().carQianyinChe()
        val carType5Adapter=Custom_SipnnerAdapter(this@UpdateCar_TransferActivity, carType5_list)

        val carType6_list=InitDatasUtils().carYaLuJi()
        val carType6Adapter=Custom_SipnnerAdapter(this@UpdateCar_TransferActivity, carType6_list)

        // Copies the selected label into carTypeStr on each selection.
        carType!!.onItemSelectedListener=object :AdapterView.OnItemSelectedListener{
            override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
                carTypeStr=carType!!.selectedItem.toString()
            }
            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }
        //車輛1
        carType!!.onItemSelectedListener=CarTypeSelectedListener(this@UpdateCar_TransferActivity,carType1Adapter,carType2Adapter,carType3Adapter,carType4Adapter,carType5Adapter,carType6Adapter)
    }

    //上传服务器
    private fun upLoadDatas(){
        // Submits the edit. With no network, only the notice is shown. Otherwise the form is read,
        // packed, validated in a fixed order and sent through one of three upload paths.
        if (NetConnect.netConnectState(this)==0){
            Utils().NetFailed(this)
        }else {
            val title=titleStr!!.text.toString()
            val areaIdStr=areaId
            val vehicleType=carTypeStr
            var length=""
            var width=""
            var pattern=""
            // Packs the type-specific inputs into the two generic fields. "普通车" and "翻斗车" send the
            // long and wide boxes. "微型车", "中型车" and "牵引车" send the first spinner label as length
            // and the long box as width, as the launch screen does. "吊车" sends both spinner labels, or the free box as length when "其他"
            // is chosen. Model, tonnage and volume types send only the free box as length, and
            // "压路机" sends the spinner label and the free-box tonnage. pattern stays empty on every
            // path.
            if(carTypeStr=="普通车"||carTypeStr=="翻斗车")
            {
                length= carsLong!!.text.toString()//普通车长度
                width= carsWide!!.text.toString()//普通车宽度
            }else if(carTypeStr=="微型车"||carTypeStr=="中型车"||carTypeStr=="牵引车")
            {
                length=type1Str
                width= carsLong!!.text.toString()
            }else if(carTypeStr=="吊车")
            {
                if(type1Str=="20吨"||type1Str=="25吨")
                {
                    length=type1Str
                    width=type2Str
                }else if(type1Str=="其他")
                {
                    length= carType3!!.text.toString()
                }
            }else if(carTypeStr=="铲车"||carTypeStr=="挖机"||carTypeStr=="平地机")
            {
                length= carType3!!.text.toString()
            }else if(carTypeStr=="自卸吊")
            {
                length= carType3!!.text.toString()
            }else if(carTypeStr=="洒水车")
            {
                length= carType3!!.text.toString()
            }else if(carTypeStr=="压路机")//length=所选的压路机类型 ,
                                        // width=吨位(公吨）

            {
                length=type1Str
                width= carType3!!.text.toString()
            }

            val details=details!!.text.toString()
            // The phone number is trimmed before its length check, so surrounding spaces do not
            // count toward the required 11 characters.
            val contact=contact!!.text.toString().trim()
            val name=name!!.text.toString()
            val address=address!!.text.toString()

            val nianxianStr=nianxian!!.text.toString()
            val xinjiuStr=newAddOld!!.text.toString()

            val netInt=NetConnect.netConnectState(this@UpdateCar_TransferActivity)
            if (netInt==0){
                Utils().NetFailed(this@UpdateCar_TransferActivity)
            }else{
                // Checks stop at the first failure with a toast: title, area, top-level type, then
                // the type-specific fields, years in use, condition, an 11-character phone number
                // and the contact name. For example, a 10-character number is rejected with the
                // phone toast.
                if(""==title){
                    CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请填写车辆转让标题")
                }else if("-1"==areaIdStr){
                    CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请选择所在地区")
                }else if("请选择"==vehicleType) {
                    CustomToast.showToast(this@UpdateCar_TransferActivity, false, R.drawable.add_success, "请选择车辆类型")
                }else{
                    // Only "普通车" checks width here; "翻斗车" fills both fields but gets no
                    // type-specific check in this chain.
                    if(carTypeStr=="普通车")
                    {
                        if(length=="")
                        {
                            CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请填写车辆长度")
                            return
                        }else{
                            if(width=="")
                            {
                                CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请填写车辆宽度")
                                return
                            }
                        }
                    }else if(carTypeStr=="微型车"||carTypeStr=="中型车"||carTypeStr=="牵引车")
                    {
                        if(width=="")
                        {
                            CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请填写车辆长度")
                            return
                        }else{
                            if(length==""||length=="请选择")
                            {
                                CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请选择车辆属性")
                                return
                            }
                        }
                    }else if(carTypeStr=="吊车")//吊车 carType1:length ;carType2: width;carType3:null
                    {
                        // For "吊车" the first spinner must be "20吨", "25吨" or "其他"; any other
                        // value, including the placeholder, is rejected. The two tonnage choices
                        // also require a second-spinner choice.
                        if(type1Str == "20吨"||type1Str == "25吨")
                        {
                            if(type2Str==""||type2Str=="请选择")
                            {
                                CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请选择车辆属性")
                                return
                            }
                        }else if(type1Str=="其他")
                        {
                            if(length=="")
                            {
                                CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请填写车辆吨位")
                                return
                            }
                        }else{
                            CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请选择车辆属性")
                            return
                        }
                    }else if(carTypeStr=="铲车"||carTypeStr=="挖机"||carTypeStr=="平地机")//carType3填写型号
                    {
                        if(length=="")
                        {
                            CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请填写车辆型号")
                            return
                        }
                    }else if(carTypeStr=="自卸吊")//carType3填写吨位
                    {
                        if(length=="")
                        {
                            CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请填写车辆吨位")
                            return
                        }
                    }else if(carTypeStr=="洒水车")//carType3填写立方米
                    {
                        if(length=="")
                        {
                            CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请填写车辆立方数")
                            return
                        }
                    }else if(carTypeStr=="压路机")
                    {//carType1 选择压路机类型
                        if(length=="请选择")
                        {
                            CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请选择车辆属性")
                            return
                        }
                        //吨位(公吨）
                        if(width=="")
                        {
                            CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请填写车辆吨数")
                            return
                        }
                    }

                    if(nianxianStr=="")
                    {
                        CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请填写车辆使用年限")
                    }else{
                        if(xinjiuStr==""){
                            CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请填写车辆新旧程度")
                        }else{
                            if(""==contact||11!=contact.length) {
                                CustomToast.showToast(this@UpdateCar_TransferActivity, false, R.drawable.add_success, "请填写正确手机号")
                            }else{
                                if(""==name){
                                    CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,"请填写联系人")
                                }else{

                                    showLoadingDialog()
                                    if(dataPList.size==0)
                                    {
                                        val updateCall=RestClient.getInstance().launchUpateCarTransfer(id,areaIdStr,title,vehicleType,length,width,
                                                pattern,details,name,contact,"",address,"",nianxianStr.toString(),xinjiuStr)
                                        updateCall.enqueue(object : Callback<String>{
                                            override fun onFailure(call: Call<String>?, t: Throwable?) {
                                                Utils().requestError(this@UpdateCar_TransferActivity)
                                                dismissLoadingDialog()
                                            }

                                            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                                                dismissLoadingDialog()
                                                val respone=response!!.body()
                                                if(respone!=""&&respone!=null)
                                                {
                                                    val json=JSONObject(respone)
                                                    val returncode=json.getString("returncode")
                                                    val message=json.getString("message")
                                                    CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,message)
                                                    // The server message is toasted whatever the code.
                                                    // On "10000", "1" is stored under
                                                    // "update_flag_car_transfter" in the "update_flag"
                                                    // preferences and the screen closes. commit writes
                                                    // synchronously, so the flag is stored before finish
                                                    // runs.
                                                    if("10000"==returncode){
                                                        val update_flag=getSharedPreferences("update_flag",0).edit()
                                                        update_flag.putString("update_flag_car_transfter","1")
                                                        update_flag.commit()
                                                        finish()
                                                    }
                                                }else{
                                                    Utils().requestError(this@UpdateCar_TransferActivity)
                                                    dismissLoadingDialog()
                                                }
                                            }
                                        })

                                    }else{
                                        // The new photos, album picks and camera shots alike; the others are kept server URLs.
                                        val localPaths=dataPList.map { it.photoUrl }.filter { !it.contains("http://") }
                                        if (localPaths.size==0){
                                            var imagesSt=""
                                            val ds=ArrayList<String>()//所含图片的地址
                                            for(i in 0 until dataPList.size)
                                            {
                                                if(dataPList[i].photoUrl.contains("http://"))//网络图片
                                                {
                                                    ds.add(dataPList[i].photoUrl)
                                                }
                                            }
                                            when(ds.size){
                                                0->imagesSt=""
                                                1->imagesSt=ds[0]
                                                2->imagesSt=ds[0]+","+ds[1]
                                                3->imagesSt=ds[0]+","+ds[1]+","+ds[2]
                                                4->imagesSt=ds[0]+","+ds[1]+","+ds[2]+","+ds[3]
                                            }
                                            Log.d("imagesStrimagesStr","imagesStrimagesStr===bbbbbb="+imagesSt)

                                            val updateCall=RestClient.getInstance().launchUpateCarTransfer(id,areaIdStr,title,vehicleType,length,width,
                                                    pattern,details,name,contact,"",address,imagesSt,nianxianStr.toString(),xinjiuStr)
                                            updateCall.enqueue(object : Callback<String>{
                                                override fun onFailure(call: Call<String>?, t: Throwable?) {
                                                    Utils().requestError(this@UpdateCar_TransferActivity)
                                                    dismissLoadingDialog()
                                                }

                                                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                                                    dismissLoadingDialog()
                                                    val respone=response!!.body()
                                                    if(respone!=""&&respone!=null)
                                                    {
                                                        val json=JSONObject(respone)
                                                        val returncode=json.getString("returncode")
                                                        val message=json.getString("message")
                                                        CustomToast.showToast(this@UpdateCar_TransferActivity,false,R.drawable.add_success,message)
                                                        if("10000"==returncode){
                                                            val update_flag=getSharedPreferences("update_flag",0).edit()
                                                            update_flag.putString("update_flag_car_transfter","1")
                                                            update_flag.commit()
                                                            finish()
                                                        }
                                                    }else{
                                                        Utils().requestError(this@UpdateCar_TransferActivity)
                                                        dismissLoadingDialog()
                                                    }
                                                }
                                            })
                                        }else{
                                            // When there are new photos, localPaths goes to
                                            // CompressPhotoUtils together with an
                                            // UploadDatasCompressCallback carrying every
                                            // form value; on this path no request is enqueued in
                                            // this method.
                                            CompressPhotoUtils().CompressPhoto(this,localPaths, UploadDatasCompressCallback(this,areaIdStr,title,vehicleType,length,width,
                                                    pattern,details,name,contact,address,nianxianStr,xinjiuStr))
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    //popupwindow显示photo
    protected fun initPopupWindowPhotoChoose(i:Int) {
        // Shows the album/camera chooser at 80% of wh[0], e.g. 864 when wh[0] is 1080, and dims
        // the window to 0.5 alpha until the popup is dismissed. i is passed on to the picker as
        // its max selection.
        val popupWindowView = layoutInflater.inflate(R.layout.pop_window_choose_photo, null)
        popupWindow_photo = PopupWindow(popupWindowView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true)
        val dw = ColorDrawable(0x00FFFFFF)
        popupWindow_photo!!.setBackgroundDrawable(dw)

        val wh=Utils().getWH(this@UpdateCar_TransferActivity)
        val width=wh[0]
        popupWindow_photo!!.width=(width*0.8).toInt()

        popupWindow_photo!!.showAtLocation(layoutInflater.inflate(R.layout.activity_update_car__transfer, null),17, 0, 0)
        Utils().BackgroudAlpha(0.5f,this)//设置屏幕透明度
        popupWindow_photo!!.setOnDismissListener { Utils().BackgroudAlpha(1.0f,this) }//popupWindow消失之后

        popupWindowView.setOnTouchListener(PhotoChooseTouchListener)//监听触摸事件

        album_photo=popupWindowView.findViewById(R.id.album)
        photograph_photo=popupWindowView.findViewById(R.id.photograph)
        //从相册选择
        album_photo!!.setOnClickListener {
            popupWindow_photo?.dismiss()
            pickImage(i)
        }
        //拍照
        photograph_photo!!.setOnClickListener {
            popupWindow_photo?.dismiss()
            //调用照相机
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            pathName = Utils().getRandomFileName() + ".jpg"
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(Environment.getExternalStorageDirectory(), pathName)))
            //Environment类中的getExternalStorageDirectory方法这里用来获取SD卡的目录。
            // 打开android系统提供的拍照功能
            startActivityForResult(intent, REQUEST_CODE_TAKE)
        }
    }
    //接口ImageSelector的onActivityResult，实现onActivityResult(int requestCode, int resultCode, Intent data){}方法，获取返回值
    //从相册选择图片
    private fun pickImage(i:Int) {
        // Opens the multi-select gallery picker, limited to i images and pre-selecting
        // mSelectPath; results come back under REQUEST_CODE.
        Log.d("position","i------------"+i)
        imageConfig = ImageConfig.Builder(GlideLoader())//GlideLoader可用自己用的缓存库
                .titleBgColor(resources.getColor(R.color.titleBlue))
                .titleSubmitTextColor(resources.getColor(R.color.white))
                .titleTextColor(resources.getColor(R.color.white))
                // 开启多选   （默认为单选）
                .mutiSelect()
                // 多选时的最大数量
                .mutiSelectMaxSize(i)
                .pathList(mSelectPath)//已选中的图片地址
                // 保存文件的路径
                .filePath("/temp")
                .requestCode(REQUEST_CODE)    // 请求码
                .build()
        ImageSelector.open(this, imageConfig)   // 开启图片选择器
    }
    //返回值  （选完照片回显dataList 显示，或者拍完照回显dataList 照片）
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker result: the "select_result" list replaces mSelectPath entirely, and then every
        // path in it is appended to dataPList with its index as id.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && null != data) {
            // 获取返回的图片列表
            val pathList = data.getStringArrayListExtra("select_result")
            if(mSelectPath.size!=0)
            {
                dataPList.removeAll { it.photoUrl in mSelectPath }
                mSelectPath.clear()
            }
            mSelectPath.addAll(pathList)

            for(i in 0 until mSelectPath.size)
            {
                dataP= PhotoChooseModel(i.toString(), mSelectPath[i])
                dataPList.add(dataP!!)
            }

            adapterP?.notifyDataSetChanged()
        }
        // Camera result: the path rebuilt from pathName is appended with id "1". The data Intent
        // is not read because EXTRA_OUTPUT already named the file.
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_TAKE == requestCode) {
            dataP= PhotoChooseModel("1", Environment.getExternalStorageDirectory().toString()+"/"+pathName)
            dataPList.add(dataP!!)
            adapterP?.notifyDataSetChanged()
        }
    }
    /**
     * Opens the full-width bottom popup with three cascading wheels and dims the window to 0.3
     * alpha until it is dismissed. initProvince runs after the wheels are found: it fills the
     * provinces and cascades city and district to position 0. Picking a province refills the
     * cities, and through updateCity the districts too; picking a city refills only the districts.
     */
    fun  initPopupWindowChooseCityArea() {
        val popupWindowView = layoutInflater.inflate(R.layout.city_area_choose, null)
        popupWindow1 = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0x00FFFFFF)
        popupWindow1!!.setBackgroundDrawable(dw)
        val wh=Utils().getWH(this@UpdateCar_TransferActivity)
        val width=wh[0]
        popupWindow1!!.setWidth(width)
        popupWindow1!!.showAtLocation(layoutInflater.inflate(R.layout.activity_launch_car_transfer, null),  Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        Utils().BackgroudAlpha(0.3f, this)//设置屏幕透明度
        popupWindow1!!.setOnDismissListener { Utils().BackgroudAlpha(1f, this) }//popupWindow消失之后

        popupWindowView.setOnTouchListener(ChooseCityAreaTouchListener)//监听触摸事件

        provinceWheel=popupWindowView.findViewById<View>(R.id.province) as WheelPicker
        cityWheel=popupWindowView.findViewById<View>(R.id.city) as WheelPicker
        areaWheel=popupWindowView.findViewById<View>(R.id.area) as WheelPicker
        cancel1=popupWindowView.findViewById<View>(R.id.cancel) as Button
        sure1=popupWindowView.findViewById<View>(R.id.sure) as Button

        val cancel_save=cancel_saveBtn1()
        cancel1!!.setOnClickListener(cancel_save)
        sure1!!.setOnClickListener(cancel_save)

        // The wheels first get the lists as an earlier opening left them; initProvince then
        // rebuilds all three.
        provinceWheel!!.setData(Arraydata_11)
        cityWheel!!.setData(Arraydata_21)
        areaWheel!!.setData(Arraydata_31)

        initProvince()
        provinceWheel!!.onWheelChangeListener=object:WheelPicker.OnWheelChangeListener{
            override fun onWheelScrolled(p0: Int) {
            }

            override fun onWheelSelected(p0: Int) {
                updateCity()
            }

            override fun onWheelScrollStateChanged(p0: Int) {
            }
        }

        cityWheel!!.onWheelChangeListener=object:WheelPicker.OnWheelChangeListener{
            override fun onWheelScrolled(p0: Int) {
            }

            override fun onWheelSelected(p0: Int) {
                updateArea()
            }

            override fun onWheelScrollStateChanged(p0: Int) {
            }
        }
    }

    /**
     * Reloads the province data through initProvinceDatas, refills the province list and selects
     * the first province. That selection cascades through updateCity and updateArea, so all three
     * wheels start consistent.
     */
    private fun initProvince()//初始化
    {
        initProvinceDatas()
        if(Arraydata_11.size!=0)
        {
            Arraydata_11.clear()
        }
        for(i in 0 until mProvinceDatas.size)
        {
            Arraydata_11.add(mProvinceDatas[i].name)
        }
        provinceWheel!!.setData(Arraydata_11)
        provinceWheel!!.setSelectedItemPosition(0)
        updateCity()
    }
    /**
     * Refills the city wheel from the province at the province wheel's current position and resets
     * it to the first city. updateArea has to follow because the district list depends on the city
     * index, e.g. province 3, city 0.
     */
    private fun updateCity()
    {
        if(Arraydata_21.size!=0)
        {
            Arraydata_21.clear()
        }
        val index=provinceWheel!!.currentItemPosition
        Log.d("indexindex","index="+index)
        val cityListData=mProvinceDatas[index].cityList
        for(i in 0 until cityListData.size)
        {
            Arraydata_21.add(cityListData[i].name)
        }
        cityWheel!!.setData(Arraydata_21)
        cityWheel!!.setSelectedItemPosition(0)
        updateArea()
    }

    /**
     * Uses both wheel positions to index into mProvinceDatas. It relies on the city wheel
     * reporting the position updateCity has just set, so a province change shows that province's
     * first-city districts.
     */
    private fun updateArea()
    {
        if(Arraydata_31.size!=0)
        {
            Arraydata_31.clear()
        }
        val index=provinceWheel!!.currentItemPosition
        val cityIndex=cityWheel!!.currentItemPosition
        Log.d("indexindex","index="+index+"---indexv=="+cityIndex)
        val areaListData=mProvinceDatas[index].cityList[cityIndex].districtList
        for(i in 0 until areaListData.size)
        {
            Arraydata_31.add(areaListData[i].name)
        }
        areaWheel!!.setData(Arraydata_31)
        areaWheel!!.setSelectedItemPosition(0)
    }
    //取消保存
    inner class cancel_saveBtn1 : View.OnClickListener {
        @SuppressLint("SetTextI18n")
        override fun onClick(v: View) {
            // One listener serves both popup buttons and tells them apart by view id. Cancel only
            // closes the popup. Sure closes it, takes the district id at the three wheel positions
            // as areaId, and shows "province-city-district". The positions index straight into
            // mProvinceDatas, so they hold only while the wheel lists were built from that same
            // data.
            if(v.id==R.id.cancel)
            {
                popupWindow1!!.dismiss()
            }
            if(v.id==R.id.sure)
            {
                popupWindow1!!.dismiss()
                val provincePos=provinceWheel!!.currentItemPosition
                val cityPos=cityWheel!!.currentItemPosition
                val districtPos=areaWheel!!.currentItemPosition

                areaId=mProvinceDatas[provincePos].cityList[cityPos].districtList[districtPos].id

                city_area!!.text=mProvinceDatas[provincePos].name+"-"+mProvinceDatas[provincePos].cityList[cityPos].name+"-"+mProvinceDatas[provincePos].cityList[cityPos].districtList[districtPos].name
            }
        }
    }

}

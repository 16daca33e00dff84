/*
 * Loads an existing vehicle listing by its id, fills an edit form with it, and sends the edited
 * listing back to the server. onCreate binds the views, starts the detail request and attaches the
 * vehicle-type listener. The detail response fills the text fields, spinners, return-trip toggle
 * and photo grid. Two popups feed the form: one picks start or end districts from a
 * province-city-district wheel, and the other adds photos from the album or the camera. On submit,
 * upLoadDatas checks the fields that the current vehicle type needs, chooses one of three upload
 * paths by the photo state, and on success sets a shared-preferences flag and closes.
 */
package com.zalteno.wuliu.pd_activity.cars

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
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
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
import com.zalteno.wuliu.launch_adapters.model.PhotoChooseModel
import com.zalteno.wuliu.launch_adapters.view_adapter.PhotoChooseAdapter
import com.zalteno.wuliu.Utils.CompressPhotoUtils
import com.zalteno.wuliu.utils.InitDatasUtils
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import java.io.File

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * showLoadingDialog, dismissLoadingDialog, initProvinceDatas and mProvinceDatas are used here but
 * not defined in this class, so they come from AreaActivity or above it. onClick serves only the
 * launch button and the return-trip toggle.
 */
class UpdateCarsActivity : AreaActivity(), View.OnClickListener{

    private var carsTitle: EditText? = null
    private var startCityArea: TextView? = null
    internal var carType: Spinner? = null
    internal var carType1Layout: LinearLayout? = null
    internal var carType1: Spinner? = null
    internal var carType2Layout: LinearLayout? = null
    internal var carType2: Spinner? = null
    internal var carType3Layout: LinearLayout? = null
    internal var carType3: EditText? = null
    internal var carLongWideLayout: LinearLayout? = null
    internal var carsLong: EditText? = null
    internal var carsWide: EditText? = null
    private var ifReturnCar: TextView? = null
    private var isReturnCarLayout: LinearLayout? = null
    private var endCityArea: TextView? = null
    private var count: TextView? = null
    private var details: EditText? = null
    private var llContainer: CustomGridView? = null
    private var choosePhotos: TextView? = null
    private var contact: EditText? = null
    private var name: EditText? = null
    private var address: EditText? = null
    private var launch: Button? = null
    var tvType3Title: TextView? = null
    var tvType3DanweiLifang: TextView? = null
    private var popupWindow1: PopupWindow? = null
    var areaWheel: WheelPicker? = null
    var cityWheel: WheelPicker? = null
    var provinceWheel: WheelPicker? = null
    private var sure1: Button? = null
    private var cancel1: Button? = null
    /**
     * Chooses which field the district popup fills. The start and end area clicks set it before
     * they open the popup, and cancel_saveBtn1 reads it when the user confirms.
     */
    private var isStartCity = true
    /**
     * Everything shown in the photo grid: server URLs from the loaded listing, album picks, and
     * camera shots. Its size limits the grid to four photos, and submit chooses its upload path
     * from it.
     */
    var dataPList = ArrayList<PhotoChooseModel>()
    private var popupWindow_photo: PopupWindow? = null
    private var album_photo: Button? = null
    private var photograph_photo: Button? = null
    /**
     * "-1" means no district chosen. The detail response overwrites both ids. upLoadDatas rejects
     * a start id of "-1", and rejects an end id of "-1" or "" only when the return trip is on.
     */
    private var startAreaId = "-1"
    private var endAreaId = "-1"
    /**
     * Holds the vehicle type name, first set from the loaded Type field. Both the form layout and
     * the fields that upLoadDatas sends depend on it. Comparing it with "请选择" is how submit tells
     * that no type was chosen.
     */
    var carTypeStr=""
    /**
     * Nothing in this class assigns type1Str or type2Str, so they start empty. upLoadDatas reads
     * them as the sub-type selections for 吊车, 微型车, 中型车, 牵引车 and 压路机.
     */
    var type1Str=""
    var type2Str=""
    /**
     * Replaced in onCreate by the "id" intent extra. It is used for the detail request and the
     * update request.
     */
    var id="0"
    private var adapterP: PhotoChooseAdapter? = null
    private var dataP: PhotoChooseModel? = null
    /**
     * Return-trip flag. The detail response sets it and onClick flips it. It also controls whether
     * the end-area row is visible.
     */
    private var isReturnCarBool = false
    private var imageConfig: ImageConfig? = null
    /**
     * File name of the last camera shot under external storage. It must not change between
     * starting the camera and onActivityResult, because the result rebuilds the path from it.
     */
    private var pathName = "a.jpg"

    /**
     * Paths picked in the album. It is passed back to the picker as the current selection, and it
     * is kept in step with dataPList when a photo is deleted. When it is not empty, submit goes
     * through compression.
     */
    private var mSelectPath = ArrayList<String>()

    var photosFile = ArrayList<File>()

    /**
     * REQUEST_CODE tags album picker results and REQUEST_CODE_TAKE tags camera results. Both are
     * separated in onActivityResult.
     */
    private val REQUEST_CODE = 123
    private val REQUEST_CODE_TAKE = 124

    /**
     * Backing lists for the province, city and district wheels. They are cleared and refilled on
     * each cascade step, so each wheel always shows the children of the current parent selection.
     */
    private val Arraydata_11= ArrayList<String>()
    private val Arraydata_21= ArrayList<String>()
    private val Arraydata_31= ArrayList<String>()
    /**
     * findViews must run first, because both init's callback and initData write into the bound
     * views. Retrofit delivers callbacks on the main thread, so the response can only arrive after
     * onCreate returns. initData's type adapter is therefore always in place first, and the
     * response then replaces it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_cars)
        StatusBarCompat.setStatusBarColor(this,this.resources.getColor(R.color.white))
        val backImage = findViewById<RelativeLayout>(R.id.backImage)
        val title = findViewById<TextView>(R.id.title)
        back().backBtn(this, backImage, title, "修改车源信息")

        findViews()
        // Used as the key for both the detail request and the update request.
        id=intent.getStringExtra("id")

        init()
        initData()

    }

    /**
     * With no network it only reports failure, and the form stays empty. Otherwise it shows the
     * loading dialog and fetches the listing. That dialog is closed in initPhotos on success, or
     * in the failure branches.
     */
    private fun init() {
        if (NetConnect.netConnectState(this) == 0) {
            Utils().NetFailed(this)
        } else {
            showLoadingDialog()
            val getDetails = RestClient.getInstance()!!.getCarsDetails(id)
            getDetails.enqueue(object : retrofit2.Callback<String> {
                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    Utils().requestError(this@UpdateCarsActivity)
                    dismissLoadingDialog()
                }
                @SuppressLint("ResourceType")
                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    // A null, empty or literal "null" body counts as a request error. Anything
                    // else is parsed as JSON with returncode and message fields.
                    val respone = response!!.body()
                    if (respone != "" && respone != null && respone != "null") {
                        val json = JSONObject(respone)
                        val returncode = json.getString("returncode")
                        val message = json.getString("message")
                        // Any returncode other than "10000" shows the server message as a toast,
                        // and the form is not filled.
                        if ("10000" != returncode) {
                            CustomToast.showToast(
                                this@UpdateCarsActivity,
                                false,
                                R.drawable.add_success,
                                message
                            )
                            dismissLoadingDialog()
                        } else {
                            // The data field is read as a string and parsed a second time, so the
                            // server must send it as an object or as a JSON string.
                            val j_data=JSONObject(json.getString("data"))
                            // Values read and dropped still have to be present and of the right
                            // type, because org.json getInt, getString and getBoolean throw
                            // JSONException when a key is missing or cannot be converted.
                            j_data.getInt("Id")
                            val AreaStr=j_data.getString("Area")
                            val CityStr=j_data.getString("City")
                            startAreaId=j_data.getString("AreaId")

                            endAreaId=j_data.getString("EndAreaId")
                            val TitleStr=j_data.getString("Title")
                            val TypeStr=j_data.getString("Type")
                            val Type1Str=j_data.getString("Type1")
                            val Type2Str=j_data.getString("Type2")
                            j_data.getString("Type3")
                            val ContentStr=j_data.getString("Content")
                            val ContactNameStr=j_data.getString("ContactName")
                            val ContentTelStr=j_data.getString("ContentTel")
                            val ImagesStrs=j_data.getString("Images")
                            val ContentAddressStr=j_data.getString("ContentAddress")
                            val IsFankongBool=j_data.getBoolean("IsFankong")
                            j_data.getString("CreateTime")
                            j_data.getInt("ReadCount")
                            val EndAreaStr=j_data.getString("EndArea")
                            j_data.getBoolean("IsSelf")
                            // The start area is shown as "City-Area". The popup writes
                            // "province-city-district" instead when the user picks a new one.
                            startCityArea!!.text = "$CityStr-$AreaStr"
                            endCityArea!!.text = EndAreaStr
                            carsTitle?.setText(TitleStr)
                            var carTypeposition=0
                            // Finds the spinner index by substring match, and the last match wins.
                            // For example, if TypeStr contains list entries 2 and 5, the position
                            // is 5. With no match the position stays 0, the first entry. The same
                            // scheme is used for every sub-spinner below.
                            for(p in 0 until  InitDatasUtils().carTpye().size)
                            {
                                if(TypeStr.contains(InitDatasUtils().carTpye()[p]))
                                {
                                    carTypeposition=p
                                }
                            }
                            // Replaces the adapter set in initData with a fresh one over the same
                            // list. The item-selected listener stays attached, so setSelection
                            // here goes through it.
                            carType!!.adapter= Custom_SipnnerAdapter(this@UpdateCarsActivity,InitDatasUtils().carTpye())
                            carType!!.setSelection(carTypeposition, true)
                            carTypeStr=TypeStr
                            // Each type shows its own mix of rows. 普通车 and 翻斗车 use only length and
                            // width, filled from Type1 and Type2. upLoadDatas reads the same
                            // widgets for the same type, so a change to one branch needs the
                            // matching change there.
                            if(carTypeStr=="普通车"||carTypeStr=="翻斗车")
                            {
                                carType1Layout!!.visibility = View.GONE
                                carType2Layout!!.visibility = View.GONE
                                carType3Layout!!.visibility = View.GONE
                                carLongWideLayout!!.visibility = View.VISIBLE
                                carsLong?.setText(Type1Str)
                                carsWide?.setText(Type2Str)
                            }else{
                                // For 吊车, Type1 is matched against the first crane list and Type2
                                // against the second. This matches upLoadDatas, which sends
                                // type1Str and type2Str for the 20吨 and 25吨 entries.
                                if(carTypeStr=="吊车")
                                {
                                    carType1Layout!!.visibility = View.VISIBLE
                                    carType2Layout!!.visibility = View.GONE
                                    carType3Layout!!.visibility = View.GONE
                                    carLongWideLayout!!.visibility = View.GONE
                                    var  carType1position=0
                                    for(p in 0 until  InitDatasUtils().carDiaoCheDunWeiLifang().size)
                                    {
                                        if(Type1Str.contains(InitDatasUtils().carDiaoCheDunWeiLifang()[p]))
                                        {
                                            carType1position=p
                                        }
                                    }
                                    carType1!!.adapter= Custom_SipnnerAdapter(this@UpdateCarsActivity,InitDatasUtils().carDiaoCheDunWeiLifang())
                                    carType1!!.setSelection(carType1position, true)
                                    // When the match lands on index 3, the second spinner is not
                                    // set. Instead, Type1 is written into carType3 with a title
                                    // and unit chosen by whether the text contains "吨". For
                                    // example, "30吨" gives the 吨位 title and 吨 unit, and "12方"
                                    // gives 立方.
                                    if(carType1position==3)
                                    {
                                        carType3Layout!!.visibility = View.VISIBLE
                                        if(Type1Str.contains("吨"))
                                        {
                                            tvType3Title?.setText("吨位")
                                            tvType3DanweiLifang?.setText("吨")
                                        }
                                        else
                                        {
                                            tvType3Title?.setText("立方")
                                            tvType3DanweiLifang?.setText("立方")
                                        }

                                        carType3?.setText(Type1Str)
                                    }else{
                                        // Any other crane index shows the second spinner, with
                                        // Type2 matched against its list the same way as above.
                                        carType2Layout!!.visibility = View.VISIBLE
                                        var  carType2position=0
                                        for(p in 0 until  InitDatasUtils().carDiaoCheJieGuan().size)
                                        {
                                            if(Type2Str.contains(InitDatasUtils().carDiaoCheJieGuan()[p]))
                                            {
                                                carType2position=p
                                            }
                                        }
                                        carType2!!.adapter= Custom_SipnnerAdapter(this@UpdateCarsActivity,InitDatasUtils().carDiaoCheJieGuan())
                                        carType2!!.setSelection(carType2position, true)
                                    }
                                }else if(carTypeStr=="微型车"){
                                    carType1Layout!!.visibility = View.VISIBLE
                                    carType2Layout!!.visibility = View.GONE
                                    carType3Layout!!.visibility = View.GONE
                                    carLongWideLayout!!.visibility = View.VISIBLE
                                    carsWide!!.visibility = View.GONE
                                    carsLong?.setText(Type1Str)

                                    var  weixingchePosition=0
                                    for(p in 0 until  InitDatasUtils().carWeiXingChe().size)
                                    {
                                        if(Type2Str.contains(InitDatasUtils().carWeiXingChe()[p]))
                                        {
                                            weixingchePosition=p
                                        }
                                    }
                                    carType1!!.adapter= Custom_SipnnerAdapter(this@UpdateCarsActivity,InitDatasUtils().carWeiXingChe())
                                    carType1!!.setSelection(weixingchePosition, true)
                                }else if(carTypeStr=="中型车"){
                                    carType1Layout!!.visibility = View.VISIBLE
                                    carType2Layout!!.visibility = View.GONE
                                    carType3Layout!!.visibility = View.GONE
                                    carLongWideLayout!!.visibility = View.VISIBLE
                                    carsWide!!.visibility =View.GONE
                                    carsLong?.setText(Type1Str)

                                    var  weixingchePosition=0
                                    for(p in 0 until  InitDatasUtils().carZhongXingChe().size)
                                    {
                                        if(Type2Str.contains(InitDatasUtils().carZhongXingChe()[p]))
                                        {
                                            weixingchePosition=p
                                        }
                                    }
                                    carType1!!.adapter= Custom_SipnnerAdapter(this@UpdateCarsActivity,InitDatasUtils().carZhongXingChe())
                                    carType1!!.setSelection(weixingchePosition, true)
                                }else if(carTypeStr=="牵引车"){
                                    carType1Layout!!.visibility = View.VISIBLE
                                    carType2Layout!!.visibility = View.GONE
                                    carType3Layout!!.visibility = View.GONE
                                    carLongWideLayout!!.visibility = View.VISIBLE
                                    carsWide!!.visibility =View.GONE
                                    carsLong?.setText(Type1Str)

                                    var  weixingchePosition=0
                                    for(p in 0 until  InitDatasUtils().carQianyinChe().size)
                                    {
                                        if(Type2Str.contains(InitDatasUtils().carQianyinChe()[p]))
                                        {
                                            weixingchePosition=p
                                        }
                                    }
                                    carType1!!.adapter= Custom_SipnnerAdapter(this@UpdateCarsActivity,InitDatasUtils().carQianyinChe())
                                    carType1!!.setSelection(weixingchePosition, true)
                                }else if(carTypeStr=="铲车"||carTypeStr=="挖机"||carTypeStr=="平地机"){
                                    carType1Layout!!.visibility = View.GONE
                                    carType2Layout!!.visibility = View.GONE
                                    carType3Layout!!.visibility = View.VISIBLE
                                    tvType3Title!!.text="型号："
                                    carType3!!.inputType = InputType.TYPE_CLASS_TEXT
                                    carType3?.setText(Type1Str)
                                    tvType3DanweiLifang!!.visibility = View.GONE
                                    carLongWideLayout!!.visibility = View.GONE

                                }else if(carTypeStr=="自卸吊"){
                                carType1Layout!!.visibility = View.GONE
                                carType2Layout!!.visibility = View.GONE
                                carType3Layout!!.visibility = View.VISIBLE
                                tvType3Title!!.text="吨位："
                                carType3?.setText(Type1Str)
                                tvType3DanweiLifang!!.text="吨位"
                                carLongWideLayout!!.visibility = View.GONE

                            }else if(carTypeStr=="洒水车"){
                                carType1Layout!!.visibility = View.GONE
                                carType2Layout!!.visibility = View.GONE
                                carType3Layout!!.visibility = View.VISIBLE
                                tvType3Title!!.text="立方："
                                carType3?.setText(Type1Str)
                                tvType3DanweiLifang!!.text="立方米"
                                carLongWideLayout!!.visibility = View.GONE

                            }else if(carTypeStr=="压路机"){
                                carType1Layout!!.visibility = View.VISIBLE
                                carType2Layout!!.visibility = View.GONE
                                carType3Layout!!.visibility = View.VISIBLE
                                carsWide!!.visibility =View.GONE
                                    var  carType1posution=0
                                    for(p in 0 until  InitDatasUtils().carYaLuJi().size)
                                    {
                                        if(Type1Str.contains(InitDatasUtils().carYaLuJi()[p]))
                                        {
                                            carType1posution=p
                                        }
                                    }
                                    carType1!!.adapter= Custom_SipnnerAdapter(this@UpdateCarsActivity,InitDatasUtils().carYaLuJi())
                                    carType1!!.setSelection(carType1posution, true)
                                tvType3Title!!.text="吨位："
                                carType3?.setText(Type2Str)
                                tvType3DanweiLifang!!.text="吨位"
                                carLongWideLayout!!.visibility = View.GONE

                            }
                        }
                            // keep the toggle state in line with the loaded return-trip flag
                            isReturnCarBool = IsFankongBool
                            // Shows the end-area row and the checked icon only when the loaded
                            // listing has the return-trip flag. This matches the state that
                            // onClick toggles later.
                            if(IsFankongBool)
                            {
                                isReturnCarLayout!!.visibility = View.VISIBLE
                                ifReturnCar!!.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_account_checked),null,null,null)


                            }else{
                                isReturnCarLayout!!.visibility = View.GONE
                                ifReturnCar!!.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_account_un_check),null,null,null)

                            }
                            details?.setText(ContentStr)
                            name?.setText(ContactNameStr)
                            contact?.setText(ContentTelStr)
                            // The server sends the text "null" for a missing address, so it is
                            // shown as an empty field instead.
                            if(ContentAddressStr=="null")
                            {
                                address?.setText("")
                            }else{
                                address?.setText(ContentAddressStr)
                            }

                            // Filling the photo grid comes last, and initPhotos closes the loading
                            // dialog.
                            initPhotos(ImagesStrs)

                        }
                    } else {
                        Utils().requestError(this@UpdateCarsActivity)
                        dismissLoadingDialog()
                    }
                }
            })
        }

    }

    /**
     * Rebuilds dataPList from a comma-separated URL string, binds a new adapter to the grid, and
     * closes the loading dialog opened in init.
     */
    private fun initPhotos(ImagesStrs :String) {
        Log.d("ImagesStrs","I+ImagesStrsmagesStrs====="+ImagesStrs)

        if (dataPList.size != 0) {
            dataPList.clear()
        }
        if (ImagesStrs != "null") {
            // Trailing empty pieces are dropped. For example, "u1,u2," gives two entries and ""
            // gives none, while the literal "null" skips splitting altogether. Each model id is
            // its index as a string.
            val imgUrlListtemp = ImagesStrs.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (i in imgUrlListtemp.indices) {

                dataP = PhotoChooseModel(i.toString(), imgUrlListtemp[i])
                dataPList.add(dataP!!)
            }
        }
        // On delete, the matching path is first removed from mSelectPath, at most once, by exact
        // URL equality. Then the row is removed from dataPList. This keeps both counts in step for
        // the limit logic in the choose-photos click. Server URLs never match an album path, so
        // only dataPList changes for them.
        adapterP = PhotoChooseAdapter(this@UpdateCarsActivity, dataPList, llContainer,
            object :PhotoChooseAdapter.DeletePhotoClickListener {
                override fun onDeletePhotoClick(view: View?, position: Int) {
                    if (mSelectPath.size > 0) {
                        for (i in mSelectPath.indices) {
                            if(dataPList[position].photoUrl==mSelectPath[i])
                            {
                                mSelectPath.remove(mSelectPath[i])
                                break
                            }
                        }
                    }
                    dataPList.remove(dataPList[position])

                    adapterP!!.notifyDataSetChanged()
                }
            })
        // The adapter is bound after dataPList is filled, so the grid opens with the loaded
        // photos.
        llContainer!!.adapter = adapterP
        adapterP!!.notifyDataSetChanged()
        dismissLoadingDialog()
    }

    /**
     * Builds adapters for every sub-spinner up front and gives them to the type spinner's
     * item-selected listener. The main type spinner gets its list here, before any detail response
     * arrives.
     */
    private fun initData() {
//========1 车辆类型==========
        val car_type_list = InitDatasUtils().carTpye()
        val car_type_adapter = Custom_SipnnerAdapter(this, car_type_list)
        carType!!.adapter=car_type_adapter
        val carType1_list = InitDatasUtils().carDiaoCheDunWeiLifang()
        val carType1Adapter = Custom_SipnnerAdapter(this, carType1_list)
        val carType2_list = InitDatasUtils().carDiaoCheJieGuan()
        val carType2Adapter = Custom_SipnnerAdapter(this, carType2_list)
        //==2 微型车，中型车，牵引车
        val carType3_list = InitDatasUtils().carWeiXingChe()
        val carType3Adapter = Custom_SipnnerAdapter(this, carType3_list)
        val carType4_list = InitDatasUtils().carZhongXingChe()
        val carType4Adapter = Custom_SipnnerAdapter(this, carType4_list)
        val carType5_list = InitDatasUtils().carQianyinChe()
        val carType5Adapter = Custom_SipnnerAdapter(this, carType5_list)

        val carType6_list = InitDatasUtils().carYaLuJi()
        val carType6Adapter = Custom_SipnnerAdapter(this, carType6_list)

        // Only the main type spinner gets a listener in this class. The six sub-adapters are
        // handed to it in this fixed order: crane tonnage, crane attribute, 微型车, 中型车, 牵引车, 压路机.
        carType!!.onItemSelectedListener =
            InitDataItemSelectedListener(
                this,
                carType1Adapter,
                carType2Adapter,
                carType3Adapter,
                carType4Adapter,
                carType5Adapter,
                carType6Adapter
            )

    }

    /**
     * Binds every form view, wires the click and text listeners, and hides all type-specific rows.
     * The detail response or the type listener decides later which rows appear.
     */
    private fun findViews() {
        carsTitle = findViewById<View>(R.id.cars_title) as EditText

        startCityArea = findViewById<View>(R.id.start_city_area) as TextView
        // Closes the keyboard and marks the popup result for the start area before it opens the
        // district wheels.
        startCityArea!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Utils().closeKeyBoard(this@UpdateCarsActivity)
                isStartCity = true
                initPopupWindowChooseCityArea()
            }
        })

        carType = findViewById<View>(R.id.car_type) as Spinner

        carType1Layout = findViewById<View>(R.id.car_type1_layout) as LinearLayout
        carType1 = findViewById<View>(R.id.car_type1) as Spinner

        carType2Layout = findViewById<View>(R.id.car_type2_layout) as LinearLayout
        carType2 = findViewById<View>(R.id.car_type2) as Spinner



        carType3Layout = findViewById<View>(R.id.car_type3_layout) as LinearLayout
        tvType3Title = findViewById<View>(R.id.tv_type3_title) as TextView


        // All three spinners use the same drop-down offset so their lists line up the same way.
        carType!!.dropDownVerticalOffset = 142
        carType1!!.dropDownVerticalOffset = 142
        carType2!!.dropDownVerticalOffset = 142


        carType3 = findViewById<View>(R.id.car_type3) as EditText
        // Only afterTextChanged does anything here.
        carType3!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Exact text match: typing "2" does nothing and "20" triggers. When it triggers,
                // the free-text row is hidden and the crane attribute spinner is shown, sending
                // the user back to the listed tonnages.
                if (carTypeStr == "吊车"&&(carType3!!.text.toString()=="20"||carType3!!.text.toString()=="25")) {
                    CustomToast.showToast(this@UpdateCarsActivity, false, R.mipmap.icon_account_un_check,"请直接选择相应吨位")
                    carType3Layout!!.visibility = View.GONE
                    carType2Layout!!.visibility = View.VISIBLE
                }

            }
        })

        tvType3DanweiLifang = findViewById<View>(R.id.tv_type3_danwei_lifang) as TextView

        carLongWideLayout = findViewById<View>(R.id.car_long_wide_layout) as LinearLayout
        carsLong = findViewById<View>(R.id.cars_long) as EditText
        carsWide = findViewById<View>(R.id.cars_wide) as EditText

        ifReturnCar = findViewById<View>(R.id.if_return_car) as TextView

        isReturnCarLayout = findViewById<View>(R.id.is_return_car_layout) as LinearLayout

        endCityArea = findViewById<View>(R.id.end_city_area) as TextView
        // Same as the start area, but the confirmed district goes to endAreaId and endCityArea.
        endCityArea!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Utils().closeKeyBoard(this@UpdateCarsActivity)
                isStartCity = false
                initPopupWindowChooseCityArea()
            }
        })

        count = findViewById<View>(R.id.count) as TextView
        details = findViewById<View>(R.id.details) as EditText
        llContainer = findViewById(R.id.llContainer)
        choosePhotos = findViewById(R.id.choose_photos)
        contact = findViewById<View>(R.id.contact) as EditText
        name = findViewById<View>(R.id.name) as EditText
        address = findViewById<View>(R.id.address) as EditText
        launch = findViewById<View>(R.id.launch) as Button



        // Blocks at four photos. Otherwise it asks the picker for a maximum that depends on how
        // many grid entries are album picks (albumCount), because the picker gets mSelectPath back as its
        // current selection. For example, two entries with no album picks give 2, two entries that
        // are both album picks give 4, and an empty grid gives 4.
        choosePhotos!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (dataPList.size >= 4) {
                    CustomToast.showToast(
                        this@UpdateCarsActivity,
                        false,
                        R.mipmap.icon_avatar_def,
                        "图片最多选择4张"
                    )
                } else {
                    val albumCount = mSelectPath.size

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
                        } else if ((albumCount == 2)) {
                            initPopupWindowPhotoChoose(4)
                        } else {
                            initPopupWindowPhotoChoose(2)
                        }
                    } else if (dataPList.size == 3) {
                        if (albumCount == 1) {
                            initPopupWindowPhotoChoose(2)
                        } else if ((albumCount == 2)) {
                            initPopupWindowPhotoChoose(3)
                        } else if ((albumCount == 3)) {
                            initPopupWindowPhotoChoose(4)
                        } else {
                            initPopupWindowPhotoChoose(1)
                        }
                    }
                }
            }
        })

        ifReturnCar!!.setOnClickListener(this)
        launch!!.setOnClickListener(this)

        // Caps the description at 500 characters. The watcher below keeps the counter label as
        // "length/500", for example "37/500".
        details!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))
        details!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                count!!.text = s.length.toString() + "/500"
            }
        })

        // Every type-specific row and the return-trip row start hidden, until the detail response
        // or a toggle shows them.
        carType1Layout!!.visibility = View.GONE
        carType2Layout!!.visibility = View.GONE
        carType3Layout!!.visibility = View.GONE
        carLongWideLayout!!.visibility = View.GONE
        isReturnCarLayout!!.visibility = View.GONE


    }

    /**
     * The return-trip branch flips isReturnCarBool and sets the row visibility and icon to match.
     * upLoadDatas reads the flag, not the view.
     */
    override fun onClick(v: View) {
        if(v==launch){
            upLoadDatas()
        }else if(v==ifReturnCar){
            isReturnCarBool=!isReturnCarBool
            if(isReturnCarBool){
                isReturnCarLayout!!.visibility=View.VISIBLE
                ifReturnCar!!.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_account_checked),null,null,null)
            }else{
                isReturnCarLayout!!.visibility=View.GONE
                ifReturnCar!!.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_account_un_check),null,null,null)
            }
        }
    }

    /**
     * Builds the type-specific values, validates them in a fixed order, and sends the update. It
     * stops at the first failing check, with a toast and no request.
     */
    private fun upLoadDatas() {
        if (NetConnect.netConnectState(this) == 0) {
            Utils().NetFailed(this)
        } else {
            //==========判断是否为空========
            val startAreaId1 = startAreaId
            // This local carType1 shadows the Spinner field of the same name for the rest of the
            // method. It holds the type name string.
            val carType1 = carTypeStr
            var carsLong1=""
            var carsWide1=""
            var carsHeight1=""
            // carsLong1 and carsWide1 are filled per type from the same widgets that the detail
            // response wrote. Types not listed leave both empty. carsHeight1 is always sent empty.
            if(carTypeStr=="普通车"||carTypeStr=="翻斗车")
            {
                carsLong1=carsLong!!.text.toString()
                carsWide1=carsWide!!.text.toString()
            }else{
                if(carTypeStr=="吊车")
                {
                    if((type1Str=="20吨"||type1Str=="25吨"))
                    {
                        carsLong1=type1Str
                        carsWide1=type2Str
                    }else if(type1Str=="其他"){
                        carsLong1=carType3!!.text.toString()
                    }
                }else if(carTypeStr=="微型车"||carTypeStr=="中型车"||carTypeStr=="牵引车"){
                    carsLong1=carsLong!!.text.toString()
                    carsWide1=type1Str
                }else if(carTypeStr=="铲车"||carTypeStr=="挖机"||carTypeStr=="平地机"){
                    carsLong1=carType3!!.text.toString()
                }else if(carTypeStr=="自卸吊"){
                    carsLong1=carType3!!.text.toString()
                }else if(carTypeStr=="洒水车"){
                    carsLong1=carType3!!.text.toString()
                }else if(carTypeStr=="压路机"){
                    carsLong1=type1Str
                    carsWide1=carType3!!.text.toString()
                }
            }

            val content1 = details!!.text.toString()
            val name1 = name!!.text.toString()
            val contact1 = contact!!.text.toString().trim()
            val isReturnCar1 = isReturnCarBool
            val endAreaId1 = endAreaId

            // Checks run in this order: network, start district, type chosen, type-specific
            // fields, return-trip end, phone, contact name. For example, with no start district
            // only that toast appears, even if the phone is also empty.
            if (NetConnect.netConnectState(this) == 0) {
                Utils().NetFailed(this)
            }else if ("-1" == startAreaId1) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请选择所在地区区县")
            } else if ("请选择" == carType1) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请选择车辆类型")
            } else {
            // For the length and width pair, only 普通车 is checked here, and 翻斗车 values are sent as
            // they are.
            if (carTypeStr=="普通车") {
                if ("" == carsLong1) {
                    CustomToast.showToast(this, false, R.drawable.add_success, "请填写车辆长度")
                    return
                }
                if ("" == carsWide1) {
                    CustomToast.showToast(this, false, R.drawable.add_success, "请填写车辆宽度")
                    return
                }
            }else if (carTypeStr=="微型车"||carTypeStr=="中型车"||carTypeStr=="牵引车") {
                if ("" == carsLong1) {
                    CustomToast.showToast(this, false, R.drawable.add_success, "请填写车辆长度")
                    return
                }
                if ("" == carsWide1||"请选择" == carsWide1) {
                    CustomToast.showToast(this, false, R.drawable.add_success, "请选择车辆属性")
                    return
                }

            }else if(carTypeStr=="吊车"){
                // For 吊车, type1Str must be 20吨, 25吨 or 其他. 20吨 and 25吨 need an attribute other
                // than empty or "请选择", 其他 needs the free-text tonnage, and anything else,
                // including an empty type1Str, is refused.
                if (type1Str == "20吨"||(type1Str=="25吨")) {
                    if ("" == carsWide1||"请选择" == carsWide1) {
                        CustomToast.showToast(this, false, R.drawable.add_success, "请选择车辆属性")
                        return
                    }
                }else if(type1Str=="其他"){
                    if ("" == carsLong1) {
                        CustomToast.showToast(this, false, R.drawable.add_success, "请填写车辆吨位")
                        return
                    }
                }else{
                    CustomToast.showToast(this, false, R.drawable.add_success, "请选择车辆属性")
                    return
                }
            }else if (carTypeStr=="铲车"||carTypeStr=="挖机"||carTypeStr=="平地机") {
                if ("" == carsLong1) {
                    CustomToast.showToast(this, false, R.drawable.add_success, "请填写车辆型号")
                    return
                }
            }else if (carTypeStr=="自卸吊") {
                if ("" == carsLong1) {
                    CustomToast.showToast(this, false, R.drawable.add_success, "请填写车辆吨位")
                    return
                }
            }else if (carTypeStr=="洒水车") {
                if ("" == carsLong1) {
                    CustomToast.showToast(this, false, R.drawable.add_success, "请填写车辆立方数")
                    return
                }
            }else if (carTypeStr=="压路机") {
                // For 压路机, the spinner placeholder "请选择" is refused, and so is an empty tonnage.
                if ("请选择" == carsLong1) {
                    CustomToast.showToast(this, false, R.drawable.add_success, "请选择车辆属性")
                    return
                }
                if ("" == carsWide1) {
                    CustomToast.showToast(this, false, R.drawable.add_success, "请填写车辆吨数")
                    return
                }
            }

            // The end district is required only when the return-trip flag is on. A cleared return
            // trip sends whatever endAreaId holds.
            if (isReturnCar1&&("" == endAreaId1||endAreaId1=="-1")) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请选择返程终点")
            } else if ("" == contact1) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请填写手机号")
            } else if ("" == name1) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请填写联系人")
            } else {
                // The dialog stays up until the request's callback closes it. Three paths follow:
                // no photos at all, only already-uploaded photos, or new album picks that must be
                // compressed first.
                showLoadingDialog()
                // With an empty grid the images argument is "", which sends the listing with no
                // images. The fixed "-1" and "" arguments are the same in all three calls; the
                // content slot carries the details field's text.
                if (dataPList.size == 0) {
                    val updateCall = RestClient.getInstance()!!.launchUpdateCars(
                        id,
                        startAreaId1,
                        "-1",
                        carType1,
                        carsLong1,
                        carsWide1,
                        carsHeight1,
                        content1,
                        name1,
                        contact1,
                        "",
                        "-1",
                        "",
                        isReturnCar1.toString() + "",
                        endAreaId1
                    )
                    updateCall.enqueue(object : retrofit2.Callback<String> {
                        override fun onFailure(call: Call<String>?, t: Throwable?) {
                            Utils().requestError(this@UpdateCarsActivity)
                            dismissLoadingDialog()
                        }

                        override fun onResponse(call: Call<String>?, response: Response<String>?) {
                            dismissLoadingDialog()
                            val respone = response!!.body()
                            if (respone != "" && respone != null && respone != "null") {
                                val json = JSONObject(respone)
                                val returncode = json.getString("returncode")
                                val message = json.getString("message")
                                if ("10000" != returncode) {
                                    CustomToast.showToast(
                                        this@UpdateCarsActivity,
                                        false,
                                        R.drawable.add_success,
                                        message
                                    )
                                } else {
                                    // On success it stores "1" under update_flag_cars in the
                                    // update_flag preferences, with a synchronous commit, before
                                    // finishing.
                                    val update_flag =
                                        this@UpdateCarsActivity.getSharedPreferences("update_flag", Context.MODE_PRIVATE).edit()
                                    update_flag.putString("update_flag_cars", "1")
                                    update_flag.commit()
                                    finish()
                                }
                            } else {
                                Utils().requestError(this@UpdateCarsActivity)
                                dismissLoadingDialog()
                            }
                        }
                    })
                } else {
                    // The new photos, album picks and camera shots alike; the others are kept server URLs.
                    val localPaths = dataPList.map { it.photoUrl }.filter { !it.contains("http://") }
                    if (localPaths.size == 0) {
                        var imagesStr = ""
                        val imgUrlListTemp = arrayListOf<String>()
                        for (i in dataPList.indices) {
                            if (dataPList[i].photoUrl.contains("http://")) {
                                imgUrlListTemp.add(dataPList[i].photoUrl)
                            }
                        }
                        // Joins up to four URLs with commas, for example two URLs give "u1,u2". A
                        // list longer than four would leave imagesStr empty, but the photo limit
                        // keeps the grid at four.
                        when (imgUrlListTemp.size) {
                            0 -> imagesStr = ""
                            1 -> imagesStr = imgUrlListTemp[0]
                            2 -> imagesStr = imgUrlListTemp[0] + "," + imgUrlListTemp[1]
                            3 -> imagesStr =
                                imgUrlListTemp[0] + "," + imgUrlListTemp[1] + "," + imgUrlListTemp[2]
                            4 -> imagesStr =
                                imgUrlListTemp[0] + "," + imgUrlListTemp[1] + "," + imgUrlListTemp[2] + "," + imgUrlListTemp[3]
                        }
                        Log.d("imagesStrimagesStr", "imagesStrimagesStr===bbbbbb=" + imagesStr)

                        //提交数据
                        val updateCall =RestClient.getInstance()!!.launchUpdateCars(
                            id,
                            startAreaId1,
                            "-1",
                            carType1,
                            carsLong1,
                            carsWide1,
                            carsHeight1,
                            content1,
                            name1,
                            contact1,
                            "",
                            "-1",
                            imagesStr,
                            isReturnCar1.toString() + "",
                            endAreaId1
                        )

                        updateCall.enqueue(object : retrofit2.Callback<String> {
                            override fun onFailure(call: Call<String>?, t: Throwable?) {
                                Utils().requestError(this@UpdateCarsActivity)
                                dismissLoadingDialog()
                            }

                            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                                dismissLoadingDialog()
                                val respone = response!!.body()
                                if (respone != "" && respone != null && respone != "null") {
                                    val json = JSONObject(respone)
                                    val returncode = json.getString("returncode")
                                    val message = json.getString("message")
                                    if ("10000" != returncode) {
                                        CustomToast.showToast(
                                            this@UpdateCarsActivity,
                                            false,
                                            R.drawable.add_success,
                                            message
                                        )
                                    } else {
                                        val update_flag =
                                            this@UpdateCarsActivity.getSharedPreferences("update_flag", Context.MODE_PRIVATE).edit()
                                        update_flag.putString("update_flag_cars", "1")
                                        update_flag.commit()
                                        finish()
                                    }
                                } else {
                                    Utils().requestError(this@UpdateCarsActivity)
                                    dismissLoadingDialog()
                                }
                            }
                        })

                    } else {
                        // With new photos present, the field values go to UpdateCarsUploadCallback
                        // together with this activity, and CompressPhotoUtils works on
                        // localPaths. The request and its result handling happen there, not in
                        // this method.
                        CompressPhotoUtils().CompressPhoto(
                            this, localPaths,
                            UpdateCarsUploadCallback(
                                this@UpdateCarsActivity,
                                startAreaId1,
                                carType1,
                                carsLong1,
                                carsWide1,
                                carsHeight1,
                                name1,
                                contact1,
                                isReturnCar1,
                                endAreaId1,
                                content1
                            )
                        )
                    }
                }
            }
            }
        }
    }

    /**
     * Shows the centred album-or-camera popup. The i argument is the picker's maximum selection
     * count, worked out in the choose-photos click.
     */
    @SuppressLint("ResourceType")
    protected fun initPopupWindowPhotoChoose(i:Int) {
        //加载弹出框的布局
        val popupWindowView = layoutInflater.inflate(R.layout.pop_window_choose_photo, null)

        popupWindow_photo = PopupWindow(popupWindowView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true)

        /* 设置弹出窗口特征 */
        val dw = ColorDrawable(0x00FFFFFF)
        popupWindow_photo!!.setBackgroundDrawable(dw)
        val wh = Utils().getWH(this)

        val width = wh[0]
        // 80% of the first value from getWH. For example, 1080 gives 864.
        popupWindow_photo!!.width = (width * 0.8).toInt()

        val rootview = layoutInflater.inflate(R.layout.activity_update_car__transfer, null)
        /**设置菜单显示的位置  */
        popupWindow_photo!!.showAtLocation(rootview, Gravity.CENTER, 0, 0)
        /**设置背景灰色  */
        Utils().BackgroudAlpha(0.5f, this)
        /**添加pop窗口关闭事件,主要是实现关闭时改变背景的透明度  */
        popupWindow_photo!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, this@UpdateCarsActivity)
            }
        })
        popupWindowView.setOnTouchListener(PhotoChooseTouchListener)
        //获取poppupwindow中的控件
        album_photo = popupWindowView.findViewById(R.id.album)

        photograph_photo = popupWindowView.findViewById(R.id.photograph)
        album_photo!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The popup is dismissed before the picker opens, so the dismiss listener restores
                // the window's brightness first.
                if (popupWindow_photo != null)
                    popupWindow_photo!!.dismiss()
                pickImage(i)
            }
        })

        photograph_photo!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (popupWindow_photo != null)
                    popupWindow_photo!!.dismiss()
                val intent1 = Intent(
                    "android.media.action.IMAGE_CAPTURE"
                )
                // Each shot gets a new random .jpg name in the root of external storage. The
                // camera is told to write there, and onActivityResult reads the same name back.
                pathName = Utils().getRandomFileName() + ".jpg"
                intent1.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(File(Environment.getExternalStorageDirectory(), pathName))
                )
                startActivityForResult(
                    intent1,
                    REQUEST_CODE_TAKE
                )
            }
        })

    }

    /**
     * Opens the multi-select picker with a maximum of i and the current album picks preselected.
     * Results come back under REQUEST_CODE, and camera shots taken inside the picker go under
     * "/temp".
     */
    private fun pickImage(i :Int) {
        Log.d("position", "i------------$i")
        imageConfig = ImageConfig.Builder(
            GlideLoader()
        )
            .titleBgColor(resources.getColor(R.color.titleBlue)).titleSubmitTextColor(resources.getColor(R.color.white))
            .titleTextColor(resources.getColor(R.color.white))
            // 开启多选
            .mutiSelect() // 多选时的最大数量
            .mutiSelectMaxSize(i) // 已选择的图片路径
            .pathList(mSelectPath) // 拍照后存放的图片路径
            .filePath("/temp")
            .requestCode(REQUEST_CODE)
            .build()
        ImageSelector.open(this, imageConfig)   // 开启图片选择器
    }

    /**
     * Album results replace mSelectPath and then append every path to the grid. A camera result
     * appends one entry for the file named by pathName. Canceled results and other request codes
     * change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE &&
            resultCode == Activity.RESULT_OK &&
            data != null
        ) {
            val pathList = data
                .getStringArrayListExtra("select_result") // 返回图片集合
            // mSelectPath is cleared first so that it holds exactly the picker's returned
            // selection.
            if (mSelectPath.size != 0) {
                dataPList.removeAll { it.photoUrl in mSelectPath }
                mSelectPath.clear()
            }
            mSelectPath.addAll(pathList)
            for (i in mSelectPath.indices) {
                dataP = PhotoChooseModel(i.toString(), mSelectPath.get(i))
                dataPList.add(dataP!!)
            }
            adapterP?.notifyDataSetChanged()
        }
        // The camera entry always gets the model id "1", and its path is rebuilt from the external
        // storage root plus pathName.
        if (resultCode == Activity.RESULT_OK &&
            REQUEST_CODE_TAKE == requestCode
        ) {

            dataP = PhotoChooseModel(
                "1",
                Environment.getExternalStorageDirectory().toString() + "/" + pathName
            )
            dataPList.add(dataP!!)
            adapterP?.notifyDataSetChanged()
        }
    }

    //城市选择
     fun initPopupWindowChooseCityArea() {
        //加载弹出框的布局
        val popupWindowView = layoutInflater.inflate(R.layout.city_area_choose, null)

        // Shows the full-width bottom popup with three cascading wheels. Cancel only closes it,
        // and confirm writes the chosen district into the start or end field according to
        // isStartCity. The window is dimmed to 0.3 while it is open.
        popupWindow1 = PopupWindow(
            popupWindowView, FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, true
        )
        /* 设置弹出窗口特征 */
        val dw = ColorDrawable(0x00FFFFFF)
        popupWindow1!!.setBackgroundDrawable(dw)
        val wh = Utils().getWH(this)
        val width = wh[0]
        popupWindow1!!.setWidth(width)
        val rootview = layoutInflater.inflate(R.layout.activity_launch_car_transfer, null)
        /**设置菜单显示的位置  */
        popupWindow1!!.showAtLocation(rootview, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        /**设置背景灰色  */
        Utils().BackgroudAlpha(0.3f, this)
        /**添加pop窗口关闭事件,主要是实现关闭时改变背景的透明度  */
        popupWindow1!!.setOnDismissListener(object : PopupWindow.OnDismissListener {

            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, this@UpdateCarsActivity)

            }
        })
        popupWindowView.setOnTouchListener(CityAreaTouchListener)
        //获取poppupwindow中的控件
        provinceWheel = popupWindowView.findViewById<View>(R.id.province) as WheelPicker
        cityWheel = popupWindowView.findViewById<View>(R.id.city) as WheelPicker
        areaWheel = popupWindowView.findViewById<View>(R.id.area) as WheelPicker
        cancel1 = popupWindowView.findViewById<View>(R.id.cancel) as Button
        sure1 = popupWindowView.findViewById<View>(R.id.sure) as Button
        /**给控件增加监听  */
        val cancel_save = cancel_saveBtn1()
        cancel1!!.setOnClickListener(cancel_save)
        sure1!!.setOnClickListener(cancel_save)
        // The wheels first get the lists as they stand, then initProvince refills all three
        // through the cascade.
        provinceWheel!!.setData(Arraydata_11)
        cityWheel!!.setData(Arraydata_21)
        areaWheel!!.setData(Arraydata_31)

        initProvince()

        // Picking a province rebuilds the cities, which in turn rebuilds the districts. Picking a
        // city rebuilds only the districts.
        provinceWheel!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(position: Int) {
                updateCity()
            }

            override fun onWheelScrollStateChanged(state: Int) {}

            override fun onWheelScrolled(offset: Int) {}
        })
        cityWheel!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(position: Int) {
                updateArea()
            }

            override fun onWheelScrollStateChanged(state: Int) {}

            override fun onWheelScrolled(offset: Int) {}
        })
    }

    /**
     * Loads the region tree, lists its province names, selects the first one, and cascades down so
     * all three wheels start consistent.
     */
    private fun initProvince() {
        initProvinceDatas()
        if (Arraydata_11.size != 0) {
            Arraydata_11.clear()
        }
        for (i in mProvinceDatas.indices) {
            Arraydata_11.add(mProvinceDatas[i].name)
        }
        provinceWheel!!.setData(Arraydata_11)
        provinceWheel!!.setSelectedItemPosition(0)
        updateCity()
    }

    /**
     * Lists the cities of the selected province, resets the city wheel to 0, and refreshes the
     * districts. The province wheel's position must index into mProvinceDatas.
     */
    private fun updateCity() {
        if (Arraydata_21.size != 0) {
            Arraydata_21.clear()
        }
        val index = provinceWheel!!.getCurrentItemPosition()

        Log.d("indexindex", "index=$index")

        val cityListData = mProvinceDatas[index].cityList
        for (i in cityListData.indices) {
            Arraydata_21.add(cityListData[i].name)
        }
        cityWheel!!.setData(Arraydata_21)
        cityWheel!!.setSelectedItemPosition(0)
        updateArea()
    }

    /**
     * Lists the districts under the selected province and city, and resets to the first district.
     * Both wheel positions index into mProvinceDatas directly.
     */
    private fun updateArea() {
        if (Arraydata_31.size != 0) {
            Arraydata_31.clear()
        }
        val index = provinceWheel!!.getCurrentItemPosition()
        val cityIndex = cityWheel!!.getCurrentItemPosition()
        Log.d("indexindex", "index=$index---indexv==$cityIndex")
        val areaListData = mProvinceDatas[index].cityList[cityIndex].districtList
        for (i in areaListData.indices) {
            Arraydata_31.add(areaListData[i].name)
        }
        areaWheel!!.setData(Arraydata_31)
        areaWheel!!.setSelectedItemPosition(0)
    }

    /**
     * Serves both popup buttons and tells them apart by view id. The three wheel positions index
     * into mProvinceDatas in order to find the district id and build the "province-city-district"
     * label.
     */
    inner class cancel_saveBtn1 : View.OnClickListener {

        @SuppressLint("SetTextI18n")
        override fun onClick(v: View) {
            if (v.id == R.id.cancel) {
                popupWindow1!!.dismiss()
            }
            if (v.id == R.id.sure) {
                popupWindow1!!.dismiss()
                //获取id
                val provincePos = provinceWheel!!.currentItemPosition
                val cityPos = cityWheel!!.currentItemPosition
                val districtPos = areaWheel!!.currentItemPosition


                // isStartCity decides whether the start or the end id and label are overwritten.
                if (isStartCity) {
                    startAreaId = mProvinceDatas[provincePos].cityList[cityPos].districtList[districtPos].id
                    startCityArea!!.text =
                        mProvinceDatas[provincePos].name + "-" + mProvinceDatas[provincePos].cityList[cityPos].name +
                                "-" + mProvinceDatas[provincePos].cityList[cityPos].districtList[districtPos].name
                } else {
                    endAreaId = mProvinceDatas[provincePos].cityList[cityPos].districtList[districtPos].id
                    endCityArea!!.text =
                        mProvinceDatas[provincePos].name + "-" + mProvinceDatas[provincePos].cityList[cityPos].name +
                                "-" + mProvinceDatas[provincePos].cityList[cityPos].districtList[districtPos].name
                }

            }

        }
    }



}

/*
 * Loads an existing cargo listing by the id passed in the launching Intent, fills the edit form
 * with it, lets the user change it, and sends it back through RestClient.launchUpdateCargos. Data
 * flows in one pass: onCreate binds views, init fetches details and fills fields and the photo
 * grid, and initData installs the car-type spinner listeners that keep carTypeStr and carType1Str
 * current. Three popup windows (district wheels, date/time wheels, photo source) write their
 * results into shared fields such as startAreaId, endAreaId, BeginTimeStr, dataPList and
 * mSelectPath. upLoadDatas reads those fields, checks them in a fixed order, and on success sets a
 * flag in SharedPreferences and closes the screen.
 */
package com.zalteno.wuliu.pd_activity.cargos

import android.annotation.SuppressLint
import android.app.ActionBar
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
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
import com.zalteno.wuliu.launch_adapters.model.PhotoChooseModel
import com.zalteno.wuliu.launch_adapters.view_adapter.PhotoChooseAdapter
import com.zalteno.wuliu.Utils.CompressPhotoUtils
import com.zalteno.wuliu.utils.InitDatasUtils
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.Application.ProjectApplication

import java.io.File
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.Calendar

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Extends AreaActivity, which provides mProvinceDatas and initProvinceDatas() used by the district
 * wheels. Also serves as the click listener for the start-time label, the deposit toggle and the
 * submit button.
 */
class UpdateCargosActivity : AreaActivity(), View.OnClickListener {

    /**
     * Decides which end the district popup writes to. Each city label's click handler sets it just
     * before opening the popup, and cancel_saveBtn1 reads it on confirm.
     */
    private var isStartCity = true

    /**
     * Assigned anew each time initPopupWindowTimeChoose runs. cancel_saveBtn dismisses it, so the
     * time popup must have been opened at least once before that listener fires.
     */
    private lateinit var popupWindow: PopupWindow
    /**
     * The district wheels are rebuilt with every district popup. updateCity and updateArea read
     * their current positions to index mProvinceDatas.
     */
    lateinit var areaWheel: WheelPicker
    lateinit var cityWheel: WheelPicker
    private lateinit var provinceWheel: WheelPicker

    /**
     * Date/time wheels, bound inside initPopupWindowTimeChoose and read by cancel_saveBtn when the
     * user confirms.
     */
    private lateinit var dayWheel: WheelPicker
    private lateinit var monthWheel: WheelPicker
    private lateinit var yearWheel: WheelPicker
    private lateinit var hourWheel: WheelPicker

    private lateinit var cancel: TextView
    private lateinit var sure: TextView

    private lateinit var cancel1: Button
    private lateinit var sure1: Button

    private lateinit var album_photo: Button
    private lateinit var photograph_photo: Button

    private lateinit var startCityArea: TextView
    private lateinit var endCityArea: TextView
    private lateinit var beginTime: TextView
    private lateinit var cargosName: EditText
    private lateinit var cargosWeightOrVolume: EditText
    private lateinit var carType: Spinner
    private lateinit var carLongLayout: LinearLayout
    private lateinit var carType1: Spinner
    private lateinit var carType1Layout: LinearLayout
    private lateinit var carsLong: EditText
    private lateinit var needCars: EditText
    private lateinit var isNeedPayCash: TextView
    private lateinit var payCashs: EditText
    internal lateinit var count: TextView
    private lateinit var choosePhotos: TextView //选择图片
    private lateinit var adapterP: PhotoChooseAdapter //图片选择适配器
    private lateinit var dataP: PhotoChooseModel //图片数据源对象
    private lateinit var phoneNum: EditText
    private lateinit var name: EditText
    private lateinit var address: EditText
    private lateinit var launch: Button

    /**
     * Grid that shows dataPList through adapterP. initPhotos attaches the adapter, and later photo
     * additions only call notifyDataSetChanged.
     */
    private lateinit var llContainer: CustomGridView

    private lateinit var popupWindow1: PopupWindow
    private lateinit var popupWindow_photo: PopupWindow
    private var imageConfig: ImageConfig? = null

    /**
     * Set by init from the server's Yajin value and flipped by onClick. When true, upLoadDatas
     * requires payCashs to be non-empty.
     */
    private var isPayCash: Boolean = false //是否需要押金

    /**
     * Every photo the grid shows, as PhotoChooseModel items. Server URLs come first from
     * initPhotos, then album and camera picks are appended in onActivityResult. Its size caps
     * further picks at 4.
     */
    var dataPList = ArrayList<PhotoChooseModel>()    //add集合数据源

    /**
     * District ids sent on submit. init seeds them from BeginAreaId/EndAreaId and the district
     * popup overwrites them. upLoadDatas rejects the value "-1".
     */
    private var startAreaId: String = ""
    private var endAreaId: String = ""

    /**
     * Mirror the spinners' current labels. They are written only by the listeners in initData and
     * compared against the literal labels in upLoadDatas.
     */
    private var carTypeStr: String = ""
    private var carType1Str: String = ""
    var unit: Spinner? = null  //单位（Unit*Listener 读取）
    var unitStr = ""
    /**
     * Stays "-1" until init sets it from the loaded data or the time popup is confirmed; both
     * leave it as "yyyy-MM-dd HH:mm:ss".
     */
    var BeginTimeStr = "-1"
    /**
     * Cargo id from the Intent extra "id". It is used both for the detail request and as the first
     * argument of the update call.
     */
    var id = "0" //货源Id
    //需要发送的图片的路径
    private var ImagesStrs = ""

    /**
     * Label lists backing the year, month, day and hour wheels. setUpData refills them, and
     * cancel_saveBtn maps wheel positions back into them.
     */
    private val Arraydata_1 = ArrayList<String>()
    private val Arraydata_2 = ArrayList<String>()
    private val Arraydata_3 = ArrayList<String>()
    private val Arraydata_4 = ArrayList<String>()

    private var details: EditText? = null
    /** The post's details from the loaded data, sent back unchanged (this screen has no details field). */
    var contentStr = "-1"

    /**
     * File name of the photo being taken with the camera. It is set before the capture Intent
     * starts and read in onActivityResult to build the saved file's path.
     */
    private var pathName = "" + "a.jpg"
    /**
     * Paths returned by the album picker. They are passed back as preselected to the next pick,
     * matched on delete, and checked in upLoadDatas to choose whether compression runs first.
     */
    private var mSelectPath: java.util.ArrayList<String> = ArrayList()

    /**
     * Rebuilt from the compressed paths inside the compression callback of upLoadDatas.
     */
    var photosFile = ArrayList<File>()

    /**
     * Request codes that tell onActivityResult whether the album picker (123) or the camera (124)
     * returned.
     */
    private val REQUEST_CODE = 123
    private val REQUEST_CODE_TAKE = 124

    /**
     * Order matters here. Views are bound before init and initData touch them, and id is read
     * before init uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_update_cargos)
        //把状态栏设置成深色
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        val backImage = findViewById<RelativeLayout>(R.id.backImage)
        val tittle = findViewById<TextView>(R.id.title)
        backImage.visibility = View.VISIBLE
        back().backBtn(this, backImage, tittle, "修改货源信息")
        findViews()
        // Carries the cargo id from the caller. The detail request is keyed on this value.
        id = intent.getStringExtra("id")
        // Runs asynchronously. The response arrives after initData has installed the spinner
        // listeners, so the carType selection restored in the callback also triggers those
        // listeners.
        init(id)
        initData()
    }

    private fun findViews() {
        startCityArea = findViewById(R.id.start_city_area)
        endCityArea = findViewById(R.id.end_city_area)
        // Both labels open the same district popup. The flag set just before decides whether the
        // confirmed district becomes the start or the end.
        startCityArea.setOnClickListener {
            Utils().closeKeyBoard(this)
            isStartCity = true
            initPopupWindowChooseCityArea()
        }
        endCityArea.setOnClickListener {
            Utils().closeKeyBoard(this)
            isStartCity = false
            initPopupWindowChooseCityArea()
        }
        beginTime = findViewById(R.id.begin_time)
        cargosName = findViewById(R.id.cargos_name)
        cargosWeightOrVolume = findViewById(R.id.cargos_weight_or_volume)
        carType = findViewById(R.id.car_type)
        carLongLayout = findViewById(R.id.car_long_layout)
        carType1 = findViewById(R.id.car_type1)
        carType1Layout = findViewById(R.id.car_type1_layout)
        carsLong = findViewById(R.id.cars_long)
        needCars = findViewById(R.id.need_cars)
        isNeedPayCash = findViewById(R.id.is_need_pay_cash)
        payCashs = findViewById(R.id.pay_cashs)
        count = findViewById(R.id.count)
        llContainer = findViewById(R.id.llContainer)
        choosePhotos = findViewById(R.id.choose_photos)
        phoneNum = findViewById(R.id.phoneNum)
        name = findViewById(R.id.name)
        address = findViewById(R.id.address)
        launch = findViewById(R.id.launch)
        // Photo limit is 4 in total. The number passed as the picker's max comes from
        // dataPList.size and mSelectPath.size, because the picker gets mSelectPath back as already
        // selected.
        choosePhotos.setOnClickListener {
            if (dataPList.size >= 4) {
                CustomToast.showToast(this, false, R.mipmap.icon_avatar_def, "图片最多选择4张")
            } else {
                // albumCount counts the current album picks. Grid items that came from the server or the
                // camera are not in mSelectPath.
                val albumCount = mSelectPath.size
                // Worked cases from the branches below: 0 shown gives 4; 2 shown with 0 picked
                // gives 2; 2 shown with both picked gives 4; 3 shown with 0 picked gives 1.
                if (dataPList.size == 0) {
                    initPopupWindowPhotoChoose(4) //图片最多选择4张
                } else if (dataPList.size == 1) {
                    if (albumCount == 1) {
                        initPopupWindowPhotoChoose(4) //图片最多选择4张
                    } else {
                        initPopupWindowPhotoChoose(3) //图片最多选择3张
                    }
                } else if (dataPList.size == 2) {
                    if (albumCount == 1) {
                        initPopupWindowPhotoChoose(3) //图片最多选择3张
                    } else if (albumCount == 2) {
                        initPopupWindowPhotoChoose(4) //图片最多选择4张
                    } else {
                        initPopupWindowPhotoChoose(2) //图片最多选择2张
                    }
                } else if (dataPList.size == 3) {
                    if (albumCount == 1) {
                        initPopupWindowPhotoChoose(2) //图片最多选择2张
                    } else if (albumCount == 2) {
                        initPopupWindowPhotoChoose(3) //图片最多选择3张
                    } else if (albumCount == 3) {
                        initPopupWindowPhotoChoose(4) //图片最多选择4张
                    } else {
                        initPopupWindowPhotoChoose(1) //图片最多选择1张
                    }
                }
            }
        }
        // These three views are handled by this activity's onClick, which tells them apart by
        // identity.
        beginTime.setOnClickListener(this)
        isNeedPayCash.setOnClickListener(this)
        launch.setOnClickListener(this)

        // Offsets each spinner's dropdown by 142 pixels below its anchor.
        carType.dropDownVerticalOffset = 142
        carType1.dropDownVerticalOffset = 142
    }

    /**
     * Fetches the cargo details and fills the form. On a non-"10000" returncode it only shows the
     * server message and leaves the fields empty.
     */
    private fun init(id: String) {
        showLoadingDialog()
        // A state of 0 from NetConnect is treated as offline, so no request is made.
        if (NetConnect.netConnectState(this) == 0) {
            Utils().NetFailed(this)
            dismissLoadingDialog()
        } else {
            showLoadingDialog()
            val getDetails = RestClient.getInstance().getCargosDetails(id)
            getDetails.enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    Utils().requestError(this@UpdateCargosActivity)
                    dismissLoadingDialog()
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val respone = response.body()
                    Log.d("responerespone", "responerespone====$respone")
                    // Treats an empty body, a null body and the literal text "null" all as
                    // failure, before any JSON parsing.
                    if (respone == "" || respone == null || respone == "null") {
                        Utils().requestError(this@UpdateCargosActivity)
                        dismissLoadingDialog()
                    } else {
                        val json = JSONObject(respone)
                        val returncode = json.getString("returncode")
                        val message = json.getString("message")
                        // Only returncode "10000" counts as success. Any other code shows the
                        // server's message as a toast.
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@UpdateCargosActivity, false, R.drawable.add_success, message)
                            dismissLoadingDialog()
                        } else {
                            // "data" is read as a string and parsed again, so it may arrive either
                            // as a nested object or as JSON text.
                            val data = JSONObject(json.getString("data")) //获取请求的数据data
                            val Id = data.getInt("Id")
                            val TitleStr = data.getString("Title")
                            val TypeStr = data.getString("Type")
                            val CarLongStr = data.getString("CarLong")
                            val BeginCityStr = data.getString("BeginCityName")
                            val BeginAreaStr = data.getString("BeginArea")
                            val EndCityStr = data.getString("EndCityName")
                            val EndAreaStr = data.getString("EndArea")
                            val ContentStr = data.getString("Content")
                            contentStr = ContentStr
                            val BeginAreaIdStr = data.getString("BeginAreaId") //开始地区Id
                            // Seeding the ids from the server lets the user submit without
                            // reopening the district popup.
                            startAreaId = BeginAreaIdStr
                            val EndAreaIdStr = data.getString("EndAreaId") //结束地区Id
                            endAreaId = EndAreaIdStr
                            val ContactNameStr = data.getString("ContactName") //联系人
                            val ContentTelStr: String = data.getString("ContentTel") //电话
                            // This local shadows the ImagesStrs field, so the value goes only to
                            // initPhotos and the field is left unchanged.
                            val ImagesStrs = data.getString("Images") //图片
                            val ContentAddressStr = data.getString("ContentAddress") //联系地址
                            val GoodsNameStr = data.getString("GoodsName") //货物名称
                            val GoodsInfoStr = data.getString("GoodsInfo") //货物信息
                            val NeedCountInt = data.getInt("NeedCount") //需要车
                            val SupplyCountInt = data.getInt("SupplyCount") //已有车
                            val CreateTimeStr = data.getString("CreateTime") //发布时间
                            val ReadCountInt = data.getInt("ReadCount") //流量（阅读量）
                            val YajinStr: String = data.getString("Yajin") //押金信息
                            val ChufaTimeStr: String = data.getString("ChufaTime") //出发时间
                            val IsSelfBoolean: Boolean = data.getBoolean("IsSelf")
                            // Shown as "city-area". After a pick in the popup, cancel_saveBtn1
                            // shows "province-city-district" instead.
                            startCityArea.text = "$BeginCityStr-$BeginAreaStr"
                            endCityArea.text = "$EndCityStr-$EndAreaStr"
                            // The time, address and deposit the post has stay as they are unless changed.
                            BeginTimeStr = ChufaTimeStr.replace("T", " ")
                            beginTime.text = BeginTimeStr.take(16)
                            address.setText(ContentAddressStr)
                            cargosName?.setText(GoodsNameStr)
                            // Uses contains, so a Type like "中型车/xx" still shows the length row.
                            // 微型车 hides it here, while the spinner listener in initData shows it.
                            if (TypeStr.contains("普通车") || TypeStr.contains("中型车") || TypeStr.contains("牵引车")) {
                                carLongLayout.visibility = View.VISIBLE
                                carsLong?.setText(CarLongStr)
                            } else {
                                carLongLayout.visibility = View.GONE
                            }
                            val car_type_list = ArrayList<String>()
                            car_type_list.add("请选择")
                            car_type_list.add("普通车")
                            car_type_list.add("微型车")
                            car_type_list.add("中型车")
                            car_type_list.add("牵引车")
                            var initInt1 = 0
                            // Keeps the last label found inside TypeStr. For example, "牵引车" gives
                            // index 4, and a type matching none leaves 0, the "请选择" placeholder.
                            for (i in car_type_list.indices) {
                                if (TypeStr.contains(car_type_list[i])) {
                                    initInt1 = i
                                }
                            }
                            val adapter = Custom_SipnnerAdapter(this@UpdateCargosActivity, car_type_list)
                            carType.adapter = adapter
                            // Selecting with animate=true goes through the listener from initData.
                            // That listener sets carTypeStr and swaps carType1's list for the
                            // matching subtype list.
                            carType.setSelection(initInt1, true)
                            needCars?.setText(NeedCountInt.toString())
                            // Drops the currency suffix, so "500元" becomes "500". A value
                            // without 元 is kept whole.
                            val temp = YajinStr.split("元".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            payCashs?.setText(if (temp.isEmpty()) "" else temp[0])
                            // "null", "0" and an empty string all count as no deposit. Any other
                            // value turns the deposit on and shows the amount field.
                            if ("null" == YajinStr || "0" == YajinStr || "" == YajinStr) {
                                this@UpdateCargosActivity.isPayCash = false
                                payCashs.visibility = View.GONE
                                isNeedPayCash.setCompoundDrawablesWithIntrinsicBounds(this@UpdateCargosActivity.resources.getDrawable(R.mipmap.icon_account_un_check),
                                        null, null, null)
                            } else {
                                this@UpdateCargosActivity.isPayCash = true
                                payCashs.visibility = View.VISIBLE
                                isNeedPayCash.setCompoundDrawablesWithIntrinsicBounds(this@UpdateCargosActivity.resources.getDrawable(R.mipmap.icon_account_checked),
                                        null, null, null)
                            }
                            cargosWeightOrVolume?.setText(GoodsInfoStr)
                            phoneNum?.setText(ContentTelStr)
                            name?.setText(ContactNameStr)
                            // Called last because initPhotos also closes the loading dialog that
                            // init opened.
                            initPhotos(ImagesStrs)
                        }
                    }
                }
            })
        }
    }

    /**
     * Rebuilds dataPList from a comma-separated URL list and attaches a fresh adapter to the grid.
     * Each model's id is its position, so "u1,u2" gives ids "0" and "1".
     */
    private fun initPhotos(ImagesStrs: String) {
        Log.d("ImagesStrs", "I+ImagesStrsmagesStrs=====" + ImagesStrs)
        // Clearing first means a second call replaces the grid contents instead of adding to them.
        if (dataPList.size != 0) {
            dataPList.clear()
        }
        if ("null" != ImagesStrs && null != ImagesStrs)
            run {
                // Trailing empty pieces are dropped, so "u1,u2," yields two URLs. An empty string
                // yields one empty entry.
                val imgUrlListtemp = ImagesStrs.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (i in imgUrlListtemp.indices) {
                    dataP = PhotoChooseModel(i.toString(), imgUrlListtemp[i])
                    dataPList.add(dataP)
                }
            }
        //数据适配器
        adapterP = PhotoChooseAdapter(this, dataPList, llContainer, object : PhotoChooseAdapter.DeletePhotoClickListener {

            // Removes the first album path equal to the deleted item's photoUrl, so server URLs
            // and camera shots leave mSelectPath untouched.
            override fun onDeletePhotoClick(view: View, position: Int) {
                if (mSelectPath.size > 0) {
                    val last = mSelectPath.size - 1
                    for (i in 0..last) {
                        if (dataPList[position].photoUrl == mSelectPath[i]) {
                            mSelectPath.remove(mSelectPath[i])
                            break
                        }
                    }
                }
                // Removes by element. If the list holds two equal models, the first one goes,
                // which may not be the one at position.
                dataPList.remove(dataPList[position])
                adapterP.notifyDataSetChanged()
            }
        })
        llContainer.adapter = adapterP
        adapterP.notifyDataSetChanged()
        // Closes the loading dialog opened in init, whether or not any images were present.
        dismissLoadingDialog()
    }

    /**
     * Sets the car-type spinner's default list and the listeners that track both spinners. init
     * later swaps in a new adapter, but these listeners stay on the views.
     */
    private fun initData() {
        val car_type_list = ArrayList<String>()
        car_type_list.add("请选择")
        car_type_list.add("普通车")
        car_type_list.add("微型车")
        car_type_list.add("中型车")
        car_type_list.add("牵引车")
        var adapter = Custom_SipnnerAdapter(this, car_type_list)
        carType.adapter = adapter
        // carType1 gets a new subtype list only for the four known types. With "请选择" the previous
        // subtype list and carType1Str are left as they were.
        carType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                carTypeStr = carType.selectedItem.toString()
                if (carTypeStr == "普通车" || carTypeStr == "微型车" || carTypeStr == "中型车" || carTypeStr == "牵引车") {
                    carLongLayout.visibility = View.VISIBLE
                } else {
                    carLongLayout.visibility = View.GONE
                }
                // 根据车辆类型填充车型细分列表
                if (carTypeStr == "普通车" || carTypeStr == "微型车") {
                    // 普通车 and 微型车 share one subtype list. Setting a new adapter makes carType1
                    // reselect its first entry, which updates carType1Str through its own
                    // listener.
                    adapter = Custom_SipnnerAdapter(this@UpdateCargosActivity, InitDatasUtils().carWeiXingChe())
                    carType1.adapter = adapter
                } else if (carTypeStr == "中型车") {
                    adapter = Custom_SipnnerAdapter(this@UpdateCargosActivity, InitDatasUtils().carZhongXingChe())
                    carType1.adapter = adapter
                } else if (carTypeStr == "牵引车") {
                    adapter = Custom_SipnnerAdapter(this@UpdateCargosActivity, InitDatasUtils().carQianyinChe())
                    carType1.adapter = adapter
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
        // carType1Str changes only through this listener, so it always holds whatever label the
        // subtype spinner last selected.
        carType1.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                carType1Str = carType1.selectedItem.toString()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }

    }

    /**
     * Handles the submit button, the deposit checkbox label and the start-time label, chosen by
     * view identity.
     */
    override fun onClick(v: View) {
        if (v === launch) {
            upLoadDatas()
        } else if (v === isNeedPayCash) {
            // Flips the deposit state, then shows or hides the amount field and swaps the check
            // icon to match.
            isPayCash = !isPayCash
            if (isPayCash) {
                payCashs.visibility = View.VISIBLE
                isNeedPayCash.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_account_checked),
                        null, null, null)
            } else {
                payCashs.visibility = View.GONE
                isNeedPayCash.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_account_un_check), null, null,
                        null)
            }
        } else if (v === beginTime) {
            Utils().closeKeyBoard(this)
            initPopupWindowTimeChoose()
        }
    }

    /**
     * Validates the form in a fixed order and shows the first missing item as a toast. Then it
     * calls launchUpdateCargos through one of three branches that differ in whether album photos
     * are compressed first.
     */
    private fun upLoadDatas() {
        if (NetConnect.netConnectState(this) == 0) {
            Utils().NetFailed(this)
        } else {
            // userId comes from the "USER_INFO" preferences. An empty value stops the submit with
            // a request-error message.
            val spf = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE) //得到
            // .xml文件
            val userId = spf.getString("userId", "")
            //得到参数
            val startAreaIdStr = startAreaId
            val carTypeStr = carTypeStr
            val carType1Str = carType1Str
            var carLongStr = ""
            // Car length is read only for types that show the length row. For other types an empty
            // string is sent.
            if (carTypeStr == "普通车" || carTypeStr == "翻斗车" || carTypeStr == "微型车" || carTypeStr == "中型车" || carTypeStr == "牵引车") {
                carLongStr = carsLong.text.toString()
            }
            val endAreaIdStr = endAreaId
            Log.e("endAreaIdIdStr", "endAreaIdStr=====" + endAreaIdStr + "=====" + startAreaIdStr)
            val contactNameStr = name.text.toString()
            // trim with it <= ' ' strips spaces and all control characters from both ends, not
            // only whitespace.
            val contentTelStr = phoneNum.text.toString().trim { it <= ' ' }
            val contentAddressStr = address.text.toString()
            val GoodsNameStr = cargosName.text.toString()
            val GoodsInfoStr = cargosWeightOrVolume.text.toString().trim { it <= ' ' }
            val NeedCountStr = needCars.text.toString().trim { it <= ' ' }
            var YajinStr = if (isPayCash) payCashs.text.toString().trim { it <= ' ' } else ""
            // Each branch is checked only if every earlier one passed, so the user sees one
            // missing field at a time, from route down to contact name.
            if (NetConnect.netConnectState(this) == 0) {
                Utils().NetFailed(this)
            } else if ("" == userId) {
                Utils().requestError(this)
            } else if ("-1" == startAreaIdStr) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请选择起点区县")
            } else if ("-1" == endAreaIdStr) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请选择终点区县")
            } else if ("请选择出发时间" == BeginTimeStr || "-1" == BeginTimeStr) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请选择出发时间")
            } else if ("" == GoodsNameStr) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请填写货物名称")
            } else if ("" == GoodsInfoStr) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请填写货物重量或体积")
            } else if ("请选择" == carTypeStr || "" == carTypeStr) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请选择车辆类型")
            } else if ("请选择" == carType1Str || "" == carType1Str) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请选择车辆类型")
            } else if ((carTypeStr == "普通车" || carTypeStr == "翻斗车" || carTypeStr == "微型车" || carTypeStr == "中型车" || carTypeStr == "牵引车") && "" == carLongStr) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请填写车辆长度")
            } else if ("" == NeedCountStr) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请填写需要的车辆数量")
            } else if (this.isPayCash && "" == YajinStr) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请填写押金金额（元）")
            } else if ("" == contentTelStr) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请填写手机号")
            } else if ("" == contactNameStr) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请填写联系人")
            } else {
                showLoadingDialog()
                // Branches on the grid: with no photos it submits directly, with only kept server
                // photos it submits directly, and with new photos (album or camera) it compresses them first.
                val localPaths = dataPList.map { it.photoUrl }.filter { !it.contains("http://") }
                if (dataPList.size == 0) {
                    val updateCall = RestClient.getInstance().launchUpdateCargos(id, userId, startAreaIdStr, "-1", carTypeStr,
                            carType1Str, endAreaIdStr, carLongStr, contentStr, contactNameStr, contentTelStr, "",
                            contentAddressStr, "", GoodsNameStr, GoodsInfoStr, NeedCountStr, YajinStr, BeginTimeStr)
                    updateCall.enqueue(object : Callback<String> {
                        override fun onFailure(call: Call<String>, t: Throwable) {
                            Utils().requestError(this@UpdateCargosActivity)
                            dismissLoadingDialog()
                        }

                        override fun onResponse(call: Call<String>, response: Response<String>) {
                            dismissLoadingDialog()
                            val respone = response.body()
                            if (respone == "" || respone == null || "null" == respone) {
                                Utils().requestError(this@UpdateCargosActivity)
                                dismissLoadingDialog()
                            } else {
                                val json = JSONObject(respone)
                                val returncode = json.getString("returncode")
                                val message = json.getString("message")
                                if ("10000" != returncode) {
                                    CustomToast.showToast(this@UpdateCargosActivity, false, R.drawable.add_success, message)
                                } else {
                                    // On success it writes "update_flag_cargos" = "1" into
                                    // "update_flag" with a synchronous commit, so the value is
                                    // stored before finish() returns control.
                                    val updateFlagEditor = getSharedPreferences("update_flag", Context.MODE_PRIVATE).edit()
                                    updateFlagEditor.putString("update_flag_cargos", "1")
                                    updateFlagEditor.commit()
                                    // The screen closes only on returncode "10000". On any failure
                                    // the user stays on the form with the entered data.
                                    this@UpdateCargosActivity.finish()
                                }
                            }

                        }
                    })
                } else if (localPaths.size == 0) {
                    val ImagesList = ArrayList<String>()
                    var imagesStr = ""
                    for (i in dataPList.indices) {
                        if (dataPList[i].photoUrl.contains("http://")) {
                            ImagesList.add(dataPList[i].photoUrl)
                        }
                    }
                    when (ImagesList.size) {
                        0 -> imagesStr = ""
                        1 -> imagesStr = ImagesList[0]
                        2 -> imagesStr = ImagesList[0] + "," + ImagesList[1]
                        3 -> imagesStr = ImagesList[0] + "," + ImagesList[1] + "," + ImagesList[2]
                        4 -> imagesStr = ImagesList[0] + "," + ImagesList[1] + "," + ImagesList[2] + "," + ImagesList[3]
                    }
                    Log.d("imagesStrimagesStr", "imagesStrimagesStr===bbbbbb=" + imagesStr)

                    val updateCall = RestClient.getInstance().launchUpdateCargos(id, userId, startAreaIdStr, "-1", carTypeStr,
                            carType1Str, endAreaIdStr, carLongStr, contentStr, contactNameStr, contentTelStr, "",
                            contentAddressStr, imagesStr, GoodsNameStr, GoodsInfoStr, NeedCountStr, YajinStr, BeginTimeStr)
                    updateCall.enqueue(object : Callback<String> {
                        override fun onFailure(call: Call<String>, t: Throwable) {
                            Utils().requestError(this@UpdateCargosActivity)
                            dismissLoadingDialog()
                        }

                        override fun onResponse(call: Call<String>, response: Response<String>) {
                            dismissLoadingDialog()
                            val respone = response.body()
                            if (respone == "" || respone == null || "null" == respone) {
                                Utils().requestError(this@UpdateCargosActivity)
                                dismissLoadingDialog()
                            } else {
                                val json = JSONObject(respone)
                                val returncode = json.getString("returncode")
                                val message = json.getString("message")
                                if ("10000" != returncode) {
                                    CustomToast.showToast(this@UpdateCargosActivity, false, R.drawable.add_success, message)
                                } else {
                                    val updateFlagEditor = getSharedPreferences("update_flag", Context.MODE_PRIVATE).edit()
                                    updateFlagEditor.putString("update_flag_cargos", "1")
                                    updateFlagEditor.commit()
                                    this@UpdateCargosActivity.finish()
                                }
                            }

                        }
                    })
                } else {
                    // Compression runs over the new photos only. The request is sent from inside the
                    // success callback, so it waits until compression has finished.
                    // photosFile is replaced rather than appended, so a repeated submit does not
                    // carry files over from an earlier run. UploadDatasCallback uploads the
                    // compressed files, then sends the update with their URLs and the kept ones.
                    photosFile = ArrayList()
                    val refs = listOf(userId, startAreaIdStr, carTypeStr, carType1Str, endAreaIdStr, carLongStr, contactNameStr, contentTelStr,
                            contentAddressStr, GoodsNameStr, GoodsInfoStr, NeedCountStr, YajinStr).map { Ref.ObjectRef<String?>().apply { element = it } }
                    CompressPhotoUtils().CompressPhoto(this, localPaths, UploadDatasCallback(this, refs[0], refs[1], refs[2], refs[3], refs[4], refs[5],
                            refs[6], refs[7], refs[8], refs[9], refs[10], refs[11], refs[12]))   //压缩图片
                }
            }
        }
    }

    /**
     * ********************************************************
     * PopupWindow时间选择开始
     * ********************************************************
     */
    protected fun initPopupWindowTimeChoose() {
        // Builds the date/time popup and binds its wheels. setUpData must run after the wheels are
        // found, because it sets their positions.
        val popupWindowView = layoutInflater.inflate(R.layout.datatime_picker, null)
        // Focusable=true, so the popup takes touch and key input while shown.
        popupWindow = PopupWindow(popupWindowView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0x00ffffff)
        popupWindow.setBackgroundDrawable(dw)
        //比例
        val wh = Utils().getWH(this)
        val width = wh[0]
        popupWindow.width = width
        // Shown at the bottom, centred horizontally, anchored to a freshly inflated layout view.
        popupWindow.showAtLocation(layoutInflater.inflate(R.layout.activity_launch_cargos, null), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        // Dims the activity window to 50% while the popup is open. The dismiss listener restores
        // full opacity however the popup closes.
        Utils().BackgroudAlpha(0.5f, this)// 设置背景半透明
        popupWindow.setOnDismissListener { Utils().BackgroudAlpha(1f, this) }
        popupWindowView.setOnTouchListener { _, _ -> false }
        yearWheel = popupWindowView.findViewById(R.id.year)
        monthWheel = popupWindowView.findViewById(R.id.month)
        dayWheel = popupWindowView.findViewById(R.id.day)
        hourWheel = popupWindowView.findViewById(R.id.hour)
        // Refills the label lists and picks positions for the current time. The lists are then
        // handed to the wheels.
        setUpData()
        yearWheel.data = Arraydata_1
        monthWheel.data = Arraydata_2
        dayWheel.data = Arraydata_3
        hourWheel.data = Arraydata_4
        cancel = popupWindowView.findViewById(R.id.cancel)
        sure = popupWindowView.findViewById(R.id.sure)
        // Each button gets its own cancel_saveBtn instance, and the handler tells them apart by
        // view id.
        cancel.setOnClickListener(cancel_saveBtn())
        sure.setOnClickListener(cancel_saveBtn())
    }

    /**
     * Fills the four wheel lists and preselects today's month, day and hour. Any current year from
     * 2000 to 2100 maps to the index year - 2000.
     */
    private fun setUpData() {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH) + 1
        val day = c.get(Calendar.DAY_OF_MONTH)
        val hour = c.get(Calendar.HOUR_OF_DAY)
        // Arraydata1填充
        var currentYearInt = 0
        var currentMonthInt = 0
        var currentDayInt = 0
        var currentHourInt = 0

        // Clearing first lets the popup be reopened without duplicate labels.
        if (Arraydata_1.size != 0) {
            Arraydata_1.clear()
        }
        if (Arraydata_2.size != 0) {
            Arraydata_2.clear()
        }
        if (Arraydata_3.size != 0) {
            Arraydata_3.clear()
        }
        if (Arraydata_4.size != 0) {
            Arraydata_4.clear()
        }
        // 101 labels, 2000 to 2100. Years outside that range leave the year index at 0, which is
        // 2000.
        for (i in 2000..2100) {
            Arraydata_1.add(i.toString() + "年")
            if (i == year) {
                currentYearInt = i - 2000
            }
        }
        // Arraydata2填充
        for (i in 1..12) {
            Arraydata_2.add(i.toString() + "月")
            if (month == i) {
                currentMonthInt = i - 1
            }
        }
        for (i in 1..31) {
            Arraydata_3.add(i.toString() + "日")
            if (day == i) {
                currentDayInt = i - 1
            }
        }
        // Hours run from 0 to 23, so hour i sits at index i.
        for (i in 0..23) {
            Arraydata_4.add(i.toString() + "时")
            if (hour == i) {
                currentHourInt = i
            }
        }
        // Each wheel shows 7 rows. The index is the value minus the list's first value; month 3,
        // for example, sits at index 2.
        yearWheel.selectedItemPosition = currentYearInt
        yearWheel.visibleItemCount = 7
        monthWheel.selectedItemPosition = currentMonthInt
        monthWheel.visibleItemCount = 7
        dayWheel.selectedItemPosition = currentDayInt
        dayWheel.visibleItemCount = 7
        hourWheel.selectedItemPosition = currentHourInt
        hourWheel.visibleItemCount = 7
    }

    /**
     * ********************************************************
     * PopupWindow时间选择结束
     * ********************************************************
     */

    /**
     * ********************************************************
     * PopupWindow图片选择开始
     * ********************************************************
     */
    protected fun initPopupWindowPhotoChoose(MaxSize: Int) {
        // Asks whether to pick from the album or take a photo. MaxSize is passed straight on to
        // the album picker.
        val popupWindowView = layoutInflater.inflate(R.layout.pop_window_choose_photo, null)
        popupWindow_photo = PopupWindow(popupWindowView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0x00ffffff)
        popupWindow_photo.setBackgroundDrawable(dw)
        // 比例
        val wh = Utils().getWH(this)
        val width = wh[0]
        // The popup takes 80% of the first getWH value, for example 1080 gives 864.
        popupWindow_photo.width = (width * 0.8).toInt()
        popupWindow_photo.showAtLocation(layoutInflater.inflate(R.layout.activity_update_car__transfer, null), Gravity.CENTER, 0, 0)
        Utils().BackgroudAlpha(0.5f, this)// 设置背景半透明
        popupWindow_photo.setOnDismissListener { Utils().BackgroudAlpha(1f, this) }
        popupWindowView.setOnTouchListener { _, _ -> false }
        album_photo = popupWindowView.findViewById(R.id.album)
        photograph_photo = popupWindowView.findViewById(R.id.photograph)
        album_photo.setOnClickListener {
                if (popupWindow_photo != null) {
                    popupWindow_photo.dismiss()
                }
                // The popup is dismissed before the picker opens, which also restores the window
                // alpha through its dismiss listener.
                pickImage(MaxSize)
            }
        photograph_photo.setOnClickListener {
                if (popupWindow_photo != null) {
                    popupWindow_photo.dismiss()
                }
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // A new random name per shot, so each capture writes a new file in the external
                // storage root. The same name is read back in onActivityResult.
                pathName = "" + Utils().getRandomFileName() + ".jpg"
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(Environment.getExternalStorageDirectory(),
                        pathName)))
                startActivityForResult(intent, REQUEST_CODE_TAKE)
            }
    }

    /*
     * 跳转系统相册
     */
    private fun pickImage(MaxSize: Int) {
        Log.d("position", "i------------" + MaxSize)
        imageConfig = ImageConfig.Builder(
                GlideLoader())
                .titleBgColor(resources.getColor(R.color.titleBlue))
                .titleSubmitTextColor(resources.getColor(R.color.white))
                .titleTextColor(resources.getColor(R.color.white))
                .mutiSelect()
                .mutiSelectMaxSize(MaxSize)
                .pathList(mSelectPath)
                .filePath("/temp")
                .requestCode(REQUEST_CODE)
                .build()
        ImageSelector.open(this, imageConfig)
    }

    /**
     * Appends returned photos to dataPList and refreshes the grid. If init's success path has not
     * created adapterP, initPhotos creates it here with an empty grid.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!::adapterP.isInitialized) {
            initPhotos("null")
        }
        // Album result: the "select_result" list replaces mSelectPath completely, then every
        // returned path is added to the grid.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val pathList = data.getStringArrayListExtra("select_result")
            // Clearing keeps mSelectPath equal to the picker's latest full selection, which the
            // pick limit and delete matching rely on.
            if (mSelectPath.size != 0) {
                dataPList.removeAll { it.photoUrl in mSelectPath }
                mSelectPath.clear()
            }
            mSelectPath.addAll(pathList)
            val last = mSelectPath.size - 1
            // Model ids restart at "0" for each album result, so ids are not unique across the
            // whole grid.
            for (i in 0..last) {
                dataP = PhotoChooseModel(i.toString(), mSelectPath[i])
                dataPList.add(dataP)
            }
            adapterP.notifyDataSetChanged()
        }
        // Camera result: the file path is rebuilt from the external storage root and pathName,
        // matching the output Uri given to the capture Intent.
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_TAKE == requestCode) {
            // Every camera item gets id "1". Camera paths are never put into mSelectPath.
            dataP = PhotoChooseModel("1", Environment.getExternalStorageDirectory().toString() + "/" + pathName)
            dataPList.add(dataP)
            adapterP.notifyDataSetChanged()
        }
    }


    /**
     * ********************************************************
     * PopupWindow图片选择结束
     * ********************************************************
     */

    /**
     * ********************************************************
     * PopupWindow区县选择开始
     * ********************************************************
     */
    fun initPopupWindowChooseCityArea() {
        // Builds the province/city/district popup. Each wheel change cascades downward, so the
        // lower wheels always fit the current upper selection.
        val popupWindowView = layoutInflater.inflate(R.layout.city_area_choose, null)
        popupWindow1 = PopupWindow(popupWindowView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0x00ffffff)
        popupWindow1.setBackgroundDrawable(dw)
        //比例
        val wh = Utils().getWH(this)
        val width = wh[0]
        popupWindow1.width = width
        popupWindow1.showAtLocation(layoutInflater.inflate(R.layout.activity_launch_car_transfer, null), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        // Dims the window to 30% here, darker than the 50% used by the other popups.
        Utils().BackgroudAlpha(0.3f, this)// 设置背景半透明
        popupWindow1.setOnDismissListener { Utils().BackgroudAlpha(1f, this) }
        popupWindowView.setOnTouchListener { _, _ -> false }
        provinceWheel = popupWindowView.findViewById(R.id.province)
        cityWheel = popupWindowView.findViewById(R.id.city)
        areaWheel = popupWindowView.findViewById(R.id.area)
        cancel1 = popupWindowView.findViewById(R.id.cancel)
        sure1 = popupWindowView.findViewById(R.id.sure)
        cancel1.setOnClickListener(cancel_saveBtn1())
        sure1.setOnClickListener(cancel_saveBtn1())
        // The wheels are bound to the shared lists first. initProvince then refills the lists and
        // resets the selections.
        provinceWheel.data = Arraydata_11
        cityWheel.data = Arraydata_21
        areaWheel.data = Arraydata_31
        // Must run before the change listeners are set, and it fills all three levels at once
        // through updateCity and updateArea.
        initProvince()
        provinceWheel.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {

            override fun onWheelSelected(position: Int) {
                updateCity()
            }

            override fun onWheelScrollStateChanged(state: Int) {

            }

            override fun onWheelScrolled(offset: Int) {

            }
        })
        cityWheel.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {

            override fun onWheelSelected(position: Int) {
                updateArea()
            }

            override fun onWheelScrollStateChanged(state: Int) {

            }

            override fun onWheelScrolled(offset: Int) {

            }
        })
    }

    /**
     * Label lists for the province, city and district wheels, kept in the same order as
     * mProvinceDatas and its nested lists so positions can index both.
     */
    private val Arraydata_11 = ArrayList<String>()
    private val Arraydata_21 = ArrayList<String>()
    private val Arraydata_31 = ArrayList<String>()

    /**
     * Loads province data through the inherited initProvinceDatas, lists the province names,
     * selects the first and cascades into the city and district wheels.
     */
    private fun initProvince() {
        initProvinceDatas()
        if (Arraydata_11.size != 0) {
            Arraydata_11.clear()
        }
        // An empty mProvinceDatas leaves the province wheel empty. updateCity then indexes
        // position 0 of an empty list.
        val last = mProvinceDatas.size
        for (i in 0 until last) {
            Arraydata_11.add(mProvinceDatas[i].name)
        }
        provinceWheel.data = Arraydata_11
        provinceWheel.selectedItemPosition = 0
        updateCity()
    }

    /**
     * Lists the cities of the selected province and resets the city wheel to 0, then refreshes
     * districts. Without the reset, an old city index could exceed the new list.
     */
    private fun updateCity() {
        if (Arraydata_21.size != 0) {
            Arraydata_21.clear()
        }
        // Reads the wheel's current position, not the listener's position argument, so the same
        // method serves both initProvince and the scroll listener.
        val index = provinceWheel.currentItemPosition
        Log.d("indexindex", "index=$index")
        val cifyListData = mProvinceDatas[index].cityList

        val last = cifyListData.size
        for (i in 0 until last) {
            Arraydata_21.add(cifyListData[i].name)
        }
        cityWheel.data = Arraydata_21
        cityWheel.selectedItemPosition = 0
        updateArea()
    }

    /**
     * Lists the districts of the selected province and city and resets the district wheel to the
     * first entry.
     */
    private fun updateArea() {
        if (Arraydata_31.size != 0) {
            Arraydata_31.clear()
        }
        val index = provinceWheel.currentItemPosition
        val cityIndex = cityWheel.currentItemPosition
        Log.d("indexindex", "index=" + index + "---indexv==" + cityIndex)
        // Two-level lookup. For example, province 2 and city 0 read
        // mProvinceDatas[2].cityList[0].districtList.
        val areaListData = mProvinceDatas[index].cityList[cityIndex].districtList
        val last = areaListData.size
        for (i in 0 until last) {
            Arraydata_31.add(areaListData[i].name)
        }
        areaWheel.data = Arraydata_31
        areaWheel.selectedItemPosition = 0
    }

    /**
     * ********************************************************
     * PopupWindow区县选择结束
     * ********************************************************
     */
    inner class cancel_saveBtn : View.OnClickListener {
        /**
         * Cancel only closes the popup. Sure turns the four wheel positions into BeginTimeStr and
         * the visible label, then closes.
         */
        override fun onClick(v: View) {
            if (v.id == R.id.cancel) {
                popupWindow.dismiss()
            }
            if (v.id == R.id.sure) {
                // Wheel positions index straight into the label lists that setUpData filled, so
                // both must come from the same setUpData call.
                val Arraydata_1Index = yearWheel.currentItemPosition//获取年份实时的索引
                val Arraydata_1Str = Arraydata_1[Arraydata_1Index]
                val Arraydata_2Index = monthWheel.currentItemPosition//获取月份实时的索引
                val Arraydata_2Str = Arraydata_2[Arraydata_2Index]
                val Arraydata_3Index = dayWheel.currentItemPosition//获取天数实时的索引
                val Arraydata_3Str = Arraydata_3[Arraydata_3Index]
                val Arraydata_4Index = hourWheel.currentItemPosition//获取时间实时的索引
                val Arraydata_4Str = Arraydata_4[Arraydata_4Index]
                // Strips the unit character, so "3月" becomes "3".
                val y = Arraydata_1Str.split("年".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val m = Arraydata_2Str.split("月".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val d = Arraydata_3Str.split("日".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val h = Arraydata_4Str.split("时".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                var mm = ""
                var dd = ""
                var hh = ""
                // Zero-pads month, day and hour to two digits. For example, "3" becomes "03" and
                // "12" stays "12".
                if (Integer.parseInt(m[0]) < 10) {
                    mm = "0" + m[0]
                } else {
                    mm = m[0]
                }
                if (Integer.parseInt(d[0]) < 10) {
                    dd = "0" + d[0]
                } else {
                    dd = d[0]
                }
                if (Integer.parseInt(h[0]) < 10) {
                    hh = "0" + h[0]
                } else {
                    hh = h[0]
                }
                // The request value carries seconds, for example "-03-07 09:00:00" after the year,
                // while the label below shows only hour and minute.
                BeginTimeStr = y[0] + "-" + mm + "-" + dd + " " + hh + ":00:00"
                beginTime.text = y[0] + "-" + mm + "-" + dd + " " + hh + ":" + "00"
                val app = ProjectApplication.instance
                // Switches the label from its hint colour to the normal font colour once a time
                // has been chosen.
                beginTime.setTextColor(app!!.resources.getColor(R.color.font_color))
                popupWindow.dismiss()
            }
        }
    }

    /**
     * Cancel only closes the popup. Sure writes the chosen district's id and full name to the
     * start or end fields, depending on isStartCity.
     */
    @SuppressLint("SetTextI18n")
    inner class cancel_saveBtn1 : View.OnClickListener {
        override fun onClick(v: View) {
            if (v.id == R.id.cancel) {
                popupWindow1.dismiss()
            }
            if (v.id == R.id.sure) {
                // The popup is dismissed first, but the wheels stay readable because they remain
                // referenced by the fields.
                popupWindow1.dismiss()
                val index1 = provinceWheel.currentItemPosition
                val index2 = cityWheel.currentItemPosition
                val index3 = areaWheel.currentItemPosition
                // Only the side flagged by isStartCity changes, and the other id and label stay as
                // they were.
                if (isStartCity) {
                    startAreaId = mProvinceDatas[index1].cityList[index2].districtList[index3].id
                    startCityArea.text = mProvinceDatas[index1].name + "-" + mProvinceDatas[index1].cityList[index2].name + "-" + mProvinceDatas[index1].cityList[index2].districtList[index3].name
                } else {
                    endAreaId = mProvinceDatas[index1].cityList[index2].districtList[index3].id
                    endCityArea.text = mProvinceDatas[index1].name + "-" + mProvinceDatas[index1].cityList[index2].name + "-" + mProvinceDatas[index1].cityList[index2].districtList[index3].name
                }
            }
        }
    }

}

/*
 * Runs the screen for publishing a cargo listing: a form for start and end district, departure
 * time, cargo details, vehicle type and length, optional deposit, contact data, and up to four
 * photos. Pop-up wheel pickers fill the shared fields startAreaId, endAreaId and BeginTimeStr, and
 * the spinners fill carTypeStr and carType1Str. The photo list holds album picks and camera shots
 * together, and mSelectPath mirrors only the album picks so the image selector can preselect them.
 * When the user taps the publish button, upLoadDatas checks connectivity and login, then validates
 * the fields in a fixed order. It either sends the request straight away or compresses the photos
 * first and hands every field to the upload callback.
 */
package com.zalteno.wuliu.pd_activity.cargos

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
import com.zalteno.wuliu.Application.ProjectApplication

import java.io.File
import java.io.Serializable
import java.util.Calendar

import retrofit2.Call

/**
 * Uses the district tree mProvinceDatas, initProvinceDatas and showLoadingDialog, which it does
 * not declare, so they come from AreaActivity. The screen works only after findViews has assigned
 * every view, because later handlers dereference them with !!.
 */
class LaunchCargosActivity : AreaActivity() {
    private var popupWindow: PopupWindow? = null
    private var popupWindow1: PopupWindow? = null
    private var city_area1: TextView? = null
    private var city_area2: TextView? = null
    private var beginTime: TextView? = null
    private var cancel: TextView? = null
    private var sure: TextView? = null
    private var cancel1: Button? = null
    private var sure1: Button? = null
    private var carType1: Spinner? = null
    private var carType1Layout: LinearLayout? = null
    private var cargosName: EditText? = null
    private var cargosWeightOrVolume: EditText? = null
    private var carType: Spinner? = null
    private var carLongLayout: LinearLayout? = null
    private var carsLong: EditText? = null
    private var needCars: EditText? = null
    private var isNeedPayCash: TextView? = null
    private var payCashs: EditText? = null
    internal var details: EditText? = null
    private var count: TextView? = null
    private var choosePhotos: TextView? = null
    private var phoneNum: EditText? = null
    private var name: EditText? = null
    private var address: EditText? = null
    private var launch: Button? = null
    private var isPayCash = false
    /**
     * Set by whichever district label was tapped, just before the picker opens. cancel_saveBtn1
     * reads it to decide whether the chosen district becomes the start or the end.
     */
    private var isStartCity = true
    /**
     * "-1" means no district has been chosen yet. upLoadDatas rejects the form while either area
     * id still holds it.
     */
    private var startAreaId = "-1"
    private var endAreaId = "-1"
    private var carTypeStr = ""
    private var carType1Str = ""
    var unit: Spinner? = null  //单位（Unit*Listener 读取）
    var unitStr = ""
    /**
     * Stays "-1" until the time picker's confirm button writes a "yyyy-MM-dd HH:00:00" value. That
     * value is sent as the departure time.
     */
    internal var BeginTimeStr = "-1"
    private var isStartCityArea = "1"
    private var yearWheel: WheelPicker? = null
    private var monthWheel: WheelPicker? = null
    private var dayWheel: WheelPicker? = null
    private var hourWheel: WheelPicker? = null
    /**
     * These four lists are the label lists behind the year, month, day and hour wheels. setUpData
     * clears and rebuilds them each time the time pop-up opens, and cancel_saveBtn reads the
     * selected entry back by wheel position.
     */
    private val Arraydata_1 = ArrayList<String>()
    private val Arraydata_2 = ArrayList<String>()
    private val Arraydata_3 = ArrayList<String>()
    private val Arraydata_4 = ArrayList<String>()
    private var popupWindow_photo: PopupWindow? = null
    private var album_photo: Button? = null
    private var photograph_photo: Button? = null
    /**
     * Holds the file name of the most recent camera capture. onActivityResult rebuilds the same
     * external-storage path from it when the capture returns.
     */
    private var pathName = "a.jpg"
    private var imageConfig: ImageConfig? = null
    private var adapterP: PhotoChooseAdapter? = null
    private var dataP: PhotoChooseModel? = null
    /**
     * Holds every photo shown in the grid. Album picks get ids "0", "1" and so on, and camera
     * shots get the id "take", which is how onActivityResult tells them apart.
     */
    private var dataPList = ArrayList<PhotoChooseModel>()
    /**
     * Holds the paths of the album picks only. The album count (albumCount in the add-photo handler) is
     * read from this list, and it is passed to the image selector so the earlier picks come back
     * preselected.
     */
    private var mSelectPath = ArrayList<String>()
    internal var photosFile = ArrayList<File>()
    /**
     * The two request codes send each result to the right branch of onActivityResult. 123 is the
     * multi-image selector and 124 is the camera.
     */
    private val REQUEST_CODE = 123
    private val REQUEST_CODE_TAKE = 124
    private var llContainer: CustomGridView? = null
    private var provinceWheel: WheelPicker? = null
    var areaWheel: WheelPicker? = null
    var cityWheel: WheelPicker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch_cargos)
        // Sets the status bar to white before the title bar is wired. back() then installs the
        // back action and the page title on the shared header views.
        StatusBarCompat.setStatusBarColor(this, this.resources.getColor(R.color.white))
        val backImage = findViewById(R.id.backImage) as RelativeLayout
        val titleText = findViewById(R.id.title) as TextView
        backImage.visibility = View.VISIBLE
        back().backBtn(this, backImage, titleText, "发布货源")

        // findViews must run before initData, because initData dereferences the spinners and
        // layouts that findViews assigns.
        findViews()
        initData()
    }

    private fun findViews() {
        city_area1 = findViewById(R.id.start_city_area) as TextView
        city_area2 = findViewById(R.id.end_city_area) as TextView
        // Both district labels open the same picker. Only the isStartCity flag set here differs,
        // and the confirm handler later reads it.
        city_area1!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                isStartCity = true
                // The keyboard is closed first so it does not cover the bottom-anchored picker
                // pop-up.
                Utils().closeKeyBoard(this@LaunchCargosActivity)
                initPopupWindowChooseCityArea()
            }
        })
        city_area2!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                isStartCity = false
                Utils().closeKeyBoard(this@LaunchCargosActivity)
                initPopupWindowChooseCityArea()
            }
        })
        beginTime = findViewById(R.id.begin_time) as TextView
        beginTime!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Utils().closeKeyBoard(this@LaunchCargosActivity)
                initPopupWindowTimeChoose()
            }
        })
        carType1 = findViewById(R.id.car_type1) as Spinner
        carType1Layout = findViewById(R.id.car_type1_layout) as LinearLayout
        // The sub-type row and the vehicle-length row stay hidden until the main vehicle-type
        // spinner reports a selection.
        carType1Layout!!.visibility = View.GONE
        cargosName = findViewById(R.id.cargos_name) as EditText
        cargosWeightOrVolume = findViewById(R.id.cargos_weight_or_volume) as EditText
        carType = findViewById(R.id.car_type) as Spinner
        carLongLayout = findViewById(R.id.car_long_layout) as LinearLayout
        // Both spinners drop their lists 142 pixels lower than the default position.
        carType!!.setDropDownVerticalOffset(142)
        carType1!!.setDropDownVerticalOffset(142)
        carLongLayout!!.visibility = View.GONE
        carsLong = findViewById(R.id.cars_long) as EditText
        needCars = findViewById(R.id.need_cars) as EditText
        // The vehicle count defaults to 1, so the non-empty check in upLoadDatas passes unless the
        // user clears it.
        needCars?.setText("1")
        isNeedPayCash = findViewById(R.id.is_need_pay_cash) as TextView
        payCashs = findViewById(R.id.pay_cashs) as EditText
        // The deposit field starts hidden, to match isPayCash starting false.
        payCashs!!.visibility = View.GONE
        count = findViewById(R.id.count) as TextView
        details = findViewById(R.id.details) as EditText
        llContainer = findViewById(R.id.llContainer) as CustomGridView
        choosePhotos = findViewById(R.id.choose_photos) as TextView
        phoneNum = findViewById(R.id.phoneNum) as EditText
        name = findViewById(R.id.name) as EditText
        address = findViewById(R.id.address) as EditText
        launch = findViewById(R.id.launch) as Button
        isNeedPayCash!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap flips isPayCash, shows or hides the deposit field, and swaps the
                // checkbox icon. upLoadDatas requires a deposit amount only while the flag is
                // true.
                isPayCash = !isPayCash
                if (isPayCash) {
                    payCashs!!.visibility = View.VISIBLE
                    isNeedPayCash!!.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_account_checked), null, null, null)
                } else {
                    payCashs!!.visibility = View.GONE
                    isNeedPayCash!!.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_account_un_check), null, null, null)
                }
            }
        })
        launch!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                upLoadDatas()
            }
        })
        // The LengthFilter caps the text at 500 characters, so the counter updated below never
        // goes past 500/500.
        details!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500)) // 限制最大输入长度为500
        details!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                //详情
                this@LaunchCargosActivity.count!!.text = s.length.toString() + "/500"
            }
        })
        choosePhotos!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Log.d("dataPList", "dataPListdataPList====" + dataPList.size)
                // The limit of four counts album and camera photos together, because dataPList
                // holds both.
                if (dataPList.size >= 4) { //添加4张后。点击+阻止
                    CustomToast.showToast(this@LaunchCargosActivity, false, R.mipmap.icon_avatar_def, "图片最多选择4张")
                } else {
                    // The selector's maximum is 4 minus the number of camera shots. That count is
                    // dataPList.size - albumCount, since the album picks are preselected and counted by
                    // the selector again. For example, with three photos of which one came from
                    // the album, 3 - 1 = 2 are camera shots, so the selector allows 2.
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
        })
        // Deleting a photo also removes its path from mSelectPath, so the selector no longer
        // preselects it and albumCount stays equal to the number of album entries in dataPList. The loop
        // stops at the first match, so only one copy of a duplicate path is removed.
        adapterP = PhotoChooseAdapter(this@LaunchCargosActivity, dataPList, llContainer, object : PhotoChooseAdapter.DeletePhotoClickListener {
            override fun onDeletePhotoClick(view: View?, position: Int) {
                if (mSelectPath.size > 0) {
                    for (i in 0..mSelectPath.size - 1) {
                        if (dataPList[position].photoUrl == mSelectPath.get(i)) {
                            mSelectPath.remove(mSelectPath.get(i))
                            break
                        }
                    }
                }
                // The item is removed from dataPList only after its path has been looked up,
                // because the lookup reads dataPList[position].
                dataPList.removeAt(position)
                adapterP!!.notifyDataSetChanged()
            }
        })
        llContainer!!.setAdapter(adapterP)
        adapterP!!.notifyDataSetChanged()

        // Tapping a thumbnail opens the full-screen viewer with every photo path in grid order,
        // plus the tapped index so the viewer starts on that photo.
        llContainer!!.setOnItemClickListener { adapterView, view, position, id ->
            var ss: ArrayList<String> = java.util.ArrayList<String>()
            for (i in 0..dataPList.size - 1) {
                ss.add(dataPList.get(i).photoUrl)
            }
            val intentt = Intent(this@LaunchCargosActivity, OutShowPhotosActivity::class.java)
            intentt.putExtra("imgUrlList", ss as Serializable)
            intentt.putExtra("position", position)
            startActivity(intentt)
        }
    }

    private fun initData() {
        // The first entry is a placeholder. upLoadDatas treats it, or an empty string, as "no
        // vehicle type chosen".
        var car_type_list = ArrayList<String>()
        car_type_list.add("请选择")
        car_type_list.add("普通车")
        car_type_list.add("微型车")
        car_type_list.add("中型车")
        car_type_list.add("牵引车")

        val adapter = Custom_SipnnerAdapter(this@LaunchCargosActivity, car_type_list)
        carType!!.adapter = adapter
        carType!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Each selection shows the sub-type row. Only the four real types also show the length
            // row and swap in their own sub-type list. For the placeholder, carType1 keeps
            // whatever adapter it had before.
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                carTypeStr = carType!!.selectedItem.toString()

                carType1Layout!!.visibility = View.VISIBLE

                if (carTypeStr == "普通车" || carTypeStr == "微型车" || carTypeStr == "中型车" || carTypeStr == "牵引车") {
                    carLongLayout!!.visibility = View.VISIBLE
                } else {
                    carLongLayout!!.visibility = View.GONE
                }

                // The first two types share one sub-type list, and each of the other two types
                // gets its own list from InitDatasUtils.
                if (carTypeStr == "普通车" || carTypeStr == "微型车") {
                    val adapter = Custom_SipnnerAdapter(this@LaunchCargosActivity, InitDatasUtils().carWeiXingChe())
                    carType1!!.adapter = adapter
                } else if (carTypeStr == "中型车") {
                    val adapter = Custom_SipnnerAdapter(this@LaunchCargosActivity, InitDatasUtils().carZhongXingChe())
                    carType1!!.adapter = adapter
                } else if (carTypeStr == "牵引车") {
                    val adapter = Custom_SipnnerAdapter(this@LaunchCargosActivity, InitDatasUtils().carQianyinChe())
                    carType1!!.adapter = adapter
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        carType1!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // carType1Str keeps only the latest label picked on the sub-type spinner. A new
                // adapter set on that spinner changes it only if the spinner reports another
                // selection.
                carType1Str = carType1!!.selectedItem.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }

    /*
        发布货源信息组包，图片上传
     */
    private fun upLoadDatas() {
        // The connectivity check here and the one in the validation chain below both read the same
        // state. Either one shows the network-failure prompt when the state is 0.
        val isNetConnect = NetConnect.netConnectState(this)
        if (isNetConnect == 0) {
            Utils().NetFailed(this)
        } else {
            val loginInfo = getSharedPreferences("LOGIN_INFO", Activity.MODE_PRIVATE)
            // Publishing needs login_flag to equal "1" in LOGIN_INFO. Any other value, including
            // the "-1" default, opens the not-logged-in pop-up.
            val loginFlag = loginInfo.getString("login_flag", "-1")
            if ("1" != loginFlag) {
                PopWindows().IsNotLogin(this@LaunchCargosActivity, "1")
            } else {
                val userInfo = getSharedPreferences("USER_INFO", Activity.MODE_PRIVATE)
                val userIdStr = userInfo.getString("userId", "")
                val areaIdStr = startAreaId//出发地区县id
                val typeStr = carTypeStr//车类型
                val type1Str = carType1Str//车类型1
                // The vehicle length is read only for the four real vehicle types and otherwise
                // stays empty. This keeps it in step with the length row being visible.
                var ref = ""
                if (carTypeStr == "普通车" || carTypeStr == "微型车" || carTypeStr == "中型车" || carTypeStr == "牵引车") {
                    ref = carsLong!!.text.toString()//车长
                }
                val endAreaIdStr = endAreaId//目的地区县id
                val nameStr = name!!.text.toString()//联系人
                val telStr = phoneNum!!.text.toString().trim()//手机号
                val addressStr = address!!.text.toString()//地址
                val goodsNameStr = cargosName!!.text.toString()//货物名称
                val goodsInfoStr = cargosWeightOrVolume!!.text.toString().trim()//重量或体积
                val needCountStr = needCars!!.text.toString().trim()//所需车辆数
                val yajinStr = if (isPayCash) payCashs!!.text.toString().trim() else ""//押金

                // The checks run in form order and stop at the first failure. That failure shows
                // one toast, and nothing is sent until every check passes.
                if (NetConnect.netConnectState(this@LaunchCargosActivity) == 0) {
                    Utils().NetFailed(this@LaunchCargosActivity)
                } else if ("" == userIdStr) {
                    CustomToast.showToast(this@LaunchCargosActivity, false, R.drawable.add_success, "请登录后使用")
                } else if ("-1" == areaIdStr) {
                    CustomToast.showToast(this@LaunchCargosActivity, false, R.drawable.add_success, "请选择起点区县")
                } else if ("-1" == endAreaIdStr) {
                    CustomToast.showToast(this@LaunchCargosActivity, false, R.drawable.add_success, "请选择终点区县")
                } else if ("请选择出发时间" == BeginTimeStr || "-1" == BeginTimeStr) {
                    CustomToast.showToast(this@LaunchCargosActivity, false, R.drawable.add_success, "请选择出发时间")
                } else if ("" == goodsNameStr) {
                    CustomToast.showToast(this@LaunchCargosActivity, false, R.drawable.add_success, "请填写货物名称")
                } else if ("" == goodsInfoStr) {
                    CustomToast.showToast(this@LaunchCargosActivity, false, R.drawable.add_success, "请填写货物重量或体积")
                } else if ("请选择" == typeStr || "" == typeStr) {
                    CustomToast.showToast(this@LaunchCargosActivity, false, R.drawable.add_success, "请选择车辆类型")
                } else if ("请选择" == type1Str || "" == type1Str) {
                    CustomToast.showToast(this@LaunchCargosActivity, false, R.drawable.add_success, "请选择车辆类型")
                } else if ((carTypeStr == "普通车" || carTypeStr == "微型车" || carTypeStr == "中型车" || carTypeStr == "牵引车") && "" == ref) {
                    CustomToast.showToast(this@LaunchCargosActivity, false, R.drawable.add_success, "请填写车辆长度")
                } else if ("" == needCountStr) {
                    CustomToast.showToast(this@LaunchCargosActivity, false, R.drawable.add_success, "请填写需要的车辆数量")
                } else if (isPayCash && "" == yajinStr) {
                    CustomToast.showToast(this@LaunchCargosActivity, false, R.drawable.add_success, "请填写押金金额（元）")
                } else if ("" == telStr || 11 != telStr.length) {
                    CustomToast.showToast(this@LaunchCargosActivity, false, R.drawable.add_success, "请填写正确手机号")
                } else if ("" == nameStr) {
                    CustomToast.showToast(this@LaunchCargosActivity, false, R.drawable.add_success, "请填写联系人")
                } else {
                    // The loading dialog is shown before either branch starts its asynchronous
                    // work.
                    showLoadingDialog()
                    if (dataPList.size == 0) {
                        // Without photos, the request is enqueued at once, with fixed "-1" and
                        // empty values in the slots this form does not use. UpLoadCallback handles
                        // the response.
                        val launchCall: Call<String> = RestClient.getInstance().launchCargos(userIdStr, areaIdStr, "-1", typeStr, type1Str, endAreaIdStr, ref, details!!.text.toString(), nameStr, telStr, "", addressStr, "", goodsNameStr, goodsInfoStr, needCountStr, yajinStr, BeginTimeStr)
                        launchCall.enqueue(UpLoadCallback(this))
                    } else {
                        // With photos, the paths are gathered in grid order and compressed.
                        // PhotoCompressCallback receives every form field, so the upload can continue after
                        // compression.
                        var ss: ArrayList<String> = java.util.ArrayList<String>()
                        for (i in 0..dataPList.size - 1) {
                            ss.add(dataPList.get(i).photoUrl)
                        }
                        CompressPhotoUtils().CompressPhoto(this,ss, PhotoCompressCallback(this , userIdStr, areaIdStr, typeStr, type1Str, endAreaIdStr, ref, nameStr, telStr, addressStr, goodsNameStr, goodsInfoStr, needCountStr, yajinStr))
                    }
                }
            }
        }
    }

    /*
      选择出发时间
    */
    protected fun initPopupWindowTimeChoose() {
        var popupWindowView = layoutInflater.inflate(R.layout.datatime_picker, null)
        // The time pop-up is focusable and fills the width from the first value of getWH. It sits
        // at the bottom, and the rest of the window is dimmed to 0.5 alpha until the dismiss
        // listener restores it.
        popupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // 设置PopupWindow的背景
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0x00ffffff))
        val screenSize = Utils().getWH(this)
        popupWindow!!.width = screenSize.get(0)
        popupWindow!!.showAtLocation(layoutInflater.inflate(R.layout.activity_launch_cargos, null), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        Utils().BackgroudAlpha(0.5f, this)
        popupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {

            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, this@LaunchCargosActivity)
            }
        })

        // TimePopupTouchListener receives the touches on the pop-up's own view.
        popupWindowView.setOnTouchListener(TimePopupTouchListener)

        yearWheel = popupWindowView.findViewById(R.id.year) as WheelPicker
        monthWheel = popupWindowView.findViewById(R.id.month) as WheelPicker
        dayWheel = popupWindowView.findViewById(R.id.day) as WheelPicker
        hourWheel = popupWindowView.findViewById(R.id.hour) as WheelPicker
        // setUpData must run after the four wheels are found, because it sets their selected
        // positions and visible counts.
        setUpData()
        yearWheel!!.setData(Arraydata_1)
        monthWheel!!.setData(Arraydata_2)
        dayWheel!!.setData(Arraydata_3)
        hourWheel!!.setData(Arraydata_4)

        // One cancel_saveBtn instance serves both buttons and tells them apart by view id.
        cancel = popupWindowView.findViewById(R.id.cancel) as TextView
        sure = popupWindowView.findViewById(R.id.sure) as TextView
        val listener = cancel_saveBtn()
        cancel!!.setOnClickListener(listener)
        sure!!.setOnClickListener(listener)
    }

    private fun setUpData() {
        // The wheels are preselected on the current year, month, day and hour, and each index is
        // derived from the value's offset in its list.
        val c = Calendar.getInstance()
        val mYear = c.get(Calendar.YEAR)
        val mMonth = c.get(Calendar.MONTH) + 1
        val mDay = c.get(Calendar.DAY_OF_MONTH)
        val mHour = c.get(Calendar.HOUR_OF_DAY)
        var yearIndex = 0
        var monthIndex = 0
        var dayIndex = 0
        var hourIndex = 0

        // The label lists are fields reused across pop-ups, so they are emptied before each
        // rebuild to avoid duplicate entries.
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

        // Years run from 2000 to 2100, so the index is year - 2000. A year outside that range
        // leaves yearIndex at 0.
        var i = 2000
        while (i <= 2100) {
            Arraydata_1.add(i.toString() + "年")
            if (i == mYear) {
                yearIndex = i - 2000
            }
            i++
        }
        // Calendar months count from 0, so mMonth was shifted up by one above. Here, month j sits
        // at index j - 1.
        var j = 1
        while (j <= 12) {
            Arraydata_2.add(j.toString() + "月")
            if (mMonth == j) {
                monthIndex = j - 1
            }
            j++
        }

        // Every month offers days 1 to 31. No check ties the day list to the selected month.
        var k = 1
        while (k <= 31) {
            Arraydata_3.add(k.toString() + "日")
            if (mDay == k) {
                dayIndex = k - 1
            }
            k++
        }
        // Hours run from 0 to 23, so hour a sits at index a.
        var a = 0
        while (a <= 23) {
            Arraydata_4.add(a.toString() + "时")
            if (mHour == a) {
                hourIndex = a
            }
            a++
        }
        yearWheel!!.setSelectedItemPosition(yearIndex)
        yearWheel!!.visibleItemCount = 7
        monthWheel!!.setSelectedItemPosition(monthIndex)
        monthWheel!!.visibleItemCount = 7
        dayWheel!!.setSelectedItemPosition(dayIndex)
        dayWheel!!.visibleItemCount = 7
        hourWheel!!.setSelectedItemPosition(hourIndex)
        hourWheel!!.visibleItemCount = 7
    }

    /*
        选择图片
     */
    protected fun initPopupWindowPhotoChoose(maxSize: Int) {
        val popupWindowView = layoutInflater.inflate(R.layout.pop_window_choose_photo, null)
        // The photo-source pop-up is centred and 80% as wide as the first getWH value. It dims the
        // window while it is open.
        popupWindow_photo = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // 设置PopupWindow的背景
        popupWindow_photo!!.setBackgroundDrawable(ColorDrawable(0x00ffffff))
        val screenSize = Utils().getWH(this)
        popupWindow_photo!!.width = (screenSize.get(0) * 0.8).toInt()
        popupWindow_photo!!.showAtLocation(layoutInflater.inflate(R.layout.activity_update_car__transfer, null), Gravity.CENTER, 0, 0)
        Utils().BackgroudAlpha(0.5f, this)
        popupWindow_photo!!.setOnDismissListener(object : PopupWindow.OnDismissListener {

            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, this@LaunchCargosActivity)
            }
        })

        popupWindowView.setOnTouchListener(PhotoPopupTouchListener)

        album_photo = popupWindowView.findViewById(R.id.album) as Button
        photograph_photo = popupWindowView.findViewById(R.id.photograph) as Button

        // Both source buttons close the pop-up before starting their next screen. The album button
        // forwards the maximum computed by the add-photo handler.
        album_photo!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (popupWindow_photo != null) {
                    popupWindow_photo!!.dismiss()
                }
                pickImage(maxSize)
            }
        })

        photograph_photo!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (popupWindow_photo != null) {
                    popupWindow_photo!!.dismiss()
                }
                val i = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // A random prefix gives each capture a new file name. The camera writes its image
                // to that file in the external storage root.
                pathName = Utils().getRandomFileName() + "wuliu_temp.jpg"
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(Environment.getExternalStorageDirectory(), pathName)))
                startActivityForResult(i, REQUEST_CODE_TAKE)
            }
        })
    }


    /**
     * The position parameter is the maximum number of images the selector allows. mSelectPath is
     * passed in so earlier album picks start out selected.
     */
    private fun pickImage(position: Int) {
        Log.d("position", "i------------" + position)
        imageConfig = ImageConfig.Builder(
                GlideLoader())
                .titleBgColor(resources.getColor(R.color.titleBlue))
                .titleSubmitTextColor(resources.getColor(R.color.white))
                .titleTextColor(resources.getColor(R.color.white))
                .mutiSelect()
                .mutiSelectMaxSize(position)
                .pathList(mSelectPath)
                .filePath("/temp")
                .requestCode(REQUEST_CODE)
                .build()
        ImageSelector.open(this, imageConfig);// 开启图片选择器
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // An album result replaces every non-camera entry. It drops them from dataPList, resets
        // mSelectPath to the returned list, and appends the new picks with ids from "0". Camera
        // shots stay in place, ahead of the album picks.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            var pathList = data.getStringArrayListExtra("select_result")
            var ss = java.util.ArrayList<PhotoChooseModel>()
            for (i in 0..dataPList.size - 1) {
                if (dataPList.get(i).ids != "take") {
                    ss.add(dataPList.get(i))
                }
            }
            dataPList.removeAll(ss)
            if (mSelectPath!!.size != 0) {
                mSelectPath.clear()
            }
            mSelectPath!!.addAll(pathList)
            for (i in 0..mSelectPath!!.size - 1) {
                dataP = PhotoChooseModel(i.toString() + "", mSelectPath.get(i))
                dataPList.add(dataP!!)
            }
            adapterP!!.notifyDataSetChanged()
        }

        // A finished capture is appended under the id "take". Its path is rebuilt from pathName,
        // which was set just before the camera started.
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_TAKE == requestCode) {
            dataP = PhotoChooseModel("take", Environment.getExternalStorageDirectory().toString() + "/" + pathName)
            dataPList.add(dataP!!)
            adapterP!!.notifyDataSetChanged()
        }
    }
    /*
    选择发车省市区
     */
    fun initPopupWindowChooseCityArea() {
        val popupWindowView = layoutInflater.inflate(R.layout.city_area_choose, null)
        // The district pop-up dims the window to 0.3 alpha, a deeper dim than the other pop-ups,
        // and restores full alpha when it closes.
        popupWindow1 = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // 设置PopupWindow的背景
        popupWindow1!!.setBackgroundDrawable(ColorDrawable(0x00ffffff))
        val screenSize = Utils().getWH(this)
        popupWindow1!!.width = screenSize.get(0)
        popupWindow1!!.showAtLocation(layoutInflater.inflate(R.layout.activity_launch_car_transfer, null), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)

        Utils().BackgroudAlpha(0.3f, this)
        popupWindow1!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, this@LaunchCargosActivity)
            }
        })
        popupWindowView.setOnTouchListener(CityAreaPopupTouchListener)

        provinceWheel = popupWindowView.findViewById(R.id.province) as WheelPicker
        cityWheel = popupWindowView.findViewById(R.id.city) as WheelPicker
        areaWheel = popupWindowView.findViewById(R.id.area) as WheelPicker
        cancel1 = popupWindowView.findViewById(R.id.cancel) as Button
        sure1 = popupWindowView.findViewById(R.id.sure) as Button
        val listener = cancel_saveBtn1()
        cancel1!!.setOnClickListener(listener)
        sure1!!.setOnClickListener(listener)
        //初始化城市选择器
        provinceWheel!!.setData(Arraydata_11)
        cityWheel!!.setData(Arraydata_21)
        areaWheel!!.setData(Arraydata_31)

        initProvince()

        //初始化城市选择器
        provinceWheel!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelScrolled(offset: Int) {

            }

            override fun onWheelScrollStateChanged(state: Int) {

            }

            override fun onWheelSelected(position: Int) {
                updateCity()
            }
        })
        cityWheel!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {

            override fun onWheelScrolled(offset: Int) {
            }

            override fun onWheelScrollStateChanged(state: Int) {

            }

            override fun onWheelSelected(position: Int) {
                updateArea()
            }
        })
    }

    /**
     * These three lists are the province, city and district names behind the three wheels. They
     * are reused across pop-ups and cleared before each refill.
     */
    private var Arraydata_11 = ArrayList<String>()
    private var Arraydata_21 = ArrayList<String>()
    private var Arraydata_31 = ArrayList<String>()
    // 服务器城市、区县数据（CityCallback、AreaCallback 填充）
    var city_list = ArrayList<CityAreaModel>()
    var area_list = ArrayList<CityAreaModel>()
    var citydata: CityAreaModel? = null
    var areadata: CityAreaModel? = null
    private fun initProvince() {
        // Loads the district tree into mProvinceDatas before the province names are copied out of
        // it.
        initProvinceDatas()
        if (Arraydata_11.size != 0) {
            Arraydata_11.clear()
        }
        for (i in 0..mProvinceDatas.size - 1) {
            Arraydata_11.add(mProvinceDatas[i].name!!)
        }
        provinceWheel!!.setData(Arraydata_11)
        // After the province wheel is reset to 0, updateCity fills the city and area wheels for
        // that province.
        provinceWheel!!.setSelectedItemPosition(0)
        updateCity()
    }

    /**
     * 根据当前的省，更新市WheelView的信息市、区
     */
    private fun updateCity() {
        if (Arraydata_21.size != 0) {
            Arraydata_21.clear()
        }
        //获取省的索引下标
        val indexP = provinceWheel!!.currentItemPosition
        Log.d("indexindex", "index=" + indexP)
        //根据省的索引下标获取当前省对应的的市的数据
        val cityList = mProvinceDatas[indexP].cityList
        //遍历每个市，拿到市的名称
        for (i in cityList.indices) {
            Arraydata_21.add(cityList[i].name!!)
        }
        cityWheel!!.setData(Arraydata_21)
        cityWheel!!.setSelectedItemPosition(0)
        // Calls updateArea directly, so the area wheel matches the city at index 0 without waiting
        // for a wheel event.
        updateArea()
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private fun updateArea() {
        if (Arraydata_31.size != 0) {
            Arraydata_31.clear()
        }
        //获取省的索引下标
        val indexP = provinceWheel!!.currentItemPosition
        //获取市的索引下标
        val indexV = cityWheel!!.currentItemPosition
        Log.d("indexindex", "index=" + indexP + "---indexv==" + indexV)
        // The district list is reached through both wheel positions, which relies on the city
        // wheel having been rebuilt for the current province.
        val areaList = mProvinceDatas[indexP].cityList[indexV].districtList
        //遍历每个区，拿到区的名称
        for (i in areaList.indices) {
            Arraydata_31.add(areaList[i].name)
        }
        areaWheel!!.setData(Arraydata_31)
        areaWheel!!.setSelectedItemPosition(0)
    }

    inner class cancel_saveBtn : View.OnClickListener {
        override fun onClick(v: View) {
            if (v.id == R.id.cancel) {
                popupWindow!!.dismiss()
            }
            // Each label is read by the wheel's position, and its unit suffix is split off. The
            // month, day and hour are padded to two digits. For example, month 3, day 5, hour 9
            // become "-03-05 09:00:00" after the year. The label shows the same value without
            // seconds.
            if (v.id == R.id.sure) {
                val yearPos = yearWheel!!.currentItemPosition
                val yearLabel = Arraydata_1.get(yearPos)
                val monthPos = monthWheel!!.currentItemPosition
                val monthLabel = Arraydata_2.get(monthPos)
                val dayPos = dayWheel!!.currentItemPosition
                val dayLabel = Arraydata_3.get(dayPos)
                val hourPos = hourWheel!!.currentItemPosition
                val hourLabel = Arraydata_4.get(hourPos)

                // Splitting "2030年" on the suffix gives "2030" and a trailing empty string.
                // dropLastWhile removes the empty string, so index 0 is the number.
                val y = yearLabel.split("年".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                var m = monthLabel.split("月".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                var d = dayLabel.split("日".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                var h = hourLabel.split("时".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val mm = if (Integer.parseInt(m[0]) < 10) "0" + m[0] else m[0]
                val dd = if (Integer.parseInt(d[0]) < 10) "0" + d[0] else d[0]
                val hh = if (Integer.parseInt(h[0]) < 10) "0" + h[0] else h[0]
                BeginTimeStr = y[0] + "-" + mm + "-" + dd + " " + hh + ":00:00"
                beginTime!!.text = y[0] + "-" + mm + "-" + dd + " " + hh + ":00"
                // The text colour changes from the prompt colour to the normal font colour, to
                // show that a value has been chosen.
                beginTime!!.setTextColor(ProjectApplication.instance!!.getResources().getColor(R.color.font_color))
                popupWindow!!.dismiss()
            }
        }
    }

    inner class cancel_saveBtn1 : View.OnClickListener {
        @SuppressLint("SetTextI18n")
        override fun onClick(v: View) {
            if (v.id == R.id.cancel) {
                popupWindow1!!.dismiss()
            }
            // The pop-up is dismissed before its wheel positions are read. The wheel objects stay
            // in their fields, so the positions can still be read.
            if (v.id == R.id.sure) {
                popupWindow1!!.dismiss()
                val provincePos = provinceWheel!!.currentItemPosition
                val cityPos = cityWheel!!.currentItemPosition
                val districtPos = areaWheel!!.currentItemPosition

                // The positions pick one district out of mProvinceDatas. Its id goes to
                // startAreaId or endAreaId, and the label shows "province-city-district".
                if (isStartCity) {
                    startAreaId = mProvinceDatas[provincePos].cityList[cityPos].districtList[districtPos].id!!
                    city_area1!!.text = "" + mProvinceDatas[provincePos].name + "-" + mProvinceDatas[provincePos].cityList[cityPos].name + "-" + mProvinceDatas[provincePos].cityList[cityPos].districtList[districtPos].name
                } else {
                    endAreaId = mProvinceDatas[provincePos].cityList[cityPos].districtList[districtPos].id!!
                    city_area2!!.text = "" + mProvinceDatas[provincePos].name + "-" + mProvinceDatas[provincePos].cityList[cityPos].name + "-" + mProvinceDatas[provincePos].cityList[cityPos].districtList[districtPos].name
                }
            }
        }
    }
}

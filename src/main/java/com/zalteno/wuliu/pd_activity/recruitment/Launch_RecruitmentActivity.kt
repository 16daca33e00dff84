/*
 * Lets a logged-in user publish a recruitment, job-seeking or shift-cover post. When the publish
 * button is pressed, the form fields are read, checked in a fixed order and sent through
 * RestClient; on success a dialog shows how many publishes remain. The region comes from a bottom
 * popup with three WheelPicker columns filled from mProvinceDatas. Picking a province refills the
 * city column, which in turn refills the district column, and confirming stores the district id in
 * areaId. The Arraydata lists are the shared buffers behind the wheels, and the area and city
 * callbacks refill them in place as well.
 */
package com.zalteno.wuliu.pd_activity.recruitment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.itheima.wheelpicker.WheelPicker
import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.R
import com.zalteno.wuliu.area.cascade.activity.AreaActivity
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.custom_view.Custom_SipnnerAdapter
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.utils.InitDatasUtils
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import org.json.JSONObject

/**
 * findViews must run before initData and before any popup or upload, because both use the views it
 * binds. The province data comes from initProvinceDatas and mProvinceDatas, which are inherited.
 */
class Launch_RecruitmentActivity : AreaActivity(){
    private var jobType: Spinner? = null //职业类型
    private var jiazhaoType: EditText? = null //驾照类型
    private var details: EditText? = null //详情
    private var contact: EditText? = null //联系方式
    private var name: EditText? = null //联系人
    private var address: EditText? = null //地址
    private var launch: Button? = null //发布
    private var count: TextView? = null // 剩余次数
    private var city_area: TextView? = null //请选择所在地区
    private var popupWindow1: PopupWindow? = null
    private var cancel1: Button? = null
    private var sure1: Button? = null

    private var isJob: Boolean = true//多的是否为招聘
    /**
     * Holds the spinner's selected text. It is mapped to a numeric code only at upload time, and
     * any text other than the three known types is sent as -1.
     */
    private var JobTypeStr = ""//职业类型
    private var cityId = ""//城市Id
    /**
     * Stays "-1" until a district is confirmed in the popup. upLoadData refuses to send while it
     * is "-1" or empty.
     */
    private var areaId = "-1"//区域Id
    private var typeStr = ""
    private var cartypesStr = ""
    /**
     * Name lists behind the wheels. They are cleared and refilled in place rather than replaced,
     * and the first two are internal so the response callbacks can write into them.
     */
    internal var Arraydata_11 = ArrayList<String>()
    internal var Arraydata_21 = ArrayList<String>()
    private var Arraydata_31 = ArrayList<String>()
    // 服务器城市、区县数据（GetCityCallback、GetAreaCallback 填充）
    var city_list = ArrayList<CityAreaModel>()
    var area_list = ArrayList<CityAreaModel>()
    var citydata: CityAreaModel? = null
    var areadata: CityAreaModel? = null

    private var provinceWheel: WheelPicker? = null
    internal var cityWheel: WheelPicker? = null
    internal var areaWheel: WheelPicker? = null

    private fun findViews() {
        city_area = findViewById<View>(R.id.city_area) as TextView
        city_area?.setOnClickListener{
            Utils().closeKeyBoard(this)
            initPopupWindowChooseCityArea()
        }
        jobType = findViewById<View>(R.id.job_type) as Spinner
        // The offset is a raw pixel value, so on screens of different density the dropdown appears
        // 142 pixels below the spinner's top, not a fixed dp distance.
        jobType?.setDropDownVerticalOffset(142) // 设置下拉的垂直偏离

        jiazhaoType = findViewById<View>(R.id.jiazhao_type) as EditText//驾照类型
        count = findViewById<View>(R.id.count) as TextView
        details = findViewById<View>(R.id.details) as EditText//详情
        contact = findViewById<View>(R.id.contact) as EditText//联系人电话
        name = findViewById<View>(R.id.name) as EditText//联系人
        address = findViewById<View>(R.id.address) as EditText//地址
        launch = findViewById<View>(R.id.launch) as Button//发布
        // Each tap validates and uploads independently, so two quick taps can send two requests.
        launch?.setOnClickListener {
            upLoadData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch_recruitment)
        //改变状态栏颜色
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        //------------------------------------通用头部---------------------------------------
        //通用头部
        val backImage = findViewById<RelativeLayout>(R.id.backImage)
        val title = findViewById<TextView>(R.id.title)
        //返回按钮
        val back = back()
        // Wires the shared header's back area and sets its title text.
        back.backBtn(this, backImage, title,"招聘/求职")

        // Views must be bound before initData, because initData sets the adapter on jobType.
        findViews()
        initData()
    }

    private fun initData() {
        //职业类型
        val type_list: List<String> = InitDatasUtils().zhaoPinQiuZhiType()
        var typeAdapter = Custom_SipnnerAdapter(this, type_list)
        jobType?.adapter = typeAdapter

        // A Spinner normally reports its initial selection too, so JobTypeStr usually holds the
        // first entry's text before the user touches it. That is why the upload check also rejects
        // the "请选择" placeholder.
        jobType?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                JobTypeStr = jobType!!.selectedItem.toString()

            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {}
        }
    }

    private fun upLoadData() {
        // 判断网络连接
        if (NetConnect.netConnectState(this) == 0) {
            Utils().NetFailed(this)
        } else {
            // 未登录去登陆
            var login_flag: String? = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("login_flag", "-1")
            if ("1" != login_flag) {
                PopWindows().IsNotLogin(this, "1")

            } else {
                // These locals take a snapshot of the fields and form text at the moment of the
                // tap. The local JobTypeStr shadows the field from here on.
                var areaIdStr = areaId
                var JobTypeStr = JobTypeStr
                var contentStr = details!!.text.toString()
                var telStr = contact!!.text.toString()
                var nameStr = name!!.text.toString()
                var addressStr = address!!.text.toString()
                var jiaZhaoStr = jiazhaoType!!.text.toString()

                if (NetConnect.netConnectState(this) == 0) {
                    Utils().NetFailed(this)
                } else {
                    // Checks run in the order area, job type, licence, phone, contact name, and
                    // the first failure shows its toast and stops. For example, a chosen area and
                    // type with an empty licence field report only the licence message.
                    if ("-1" != areaIdStr&&""!=areaIdStr) {
                        if ("请选择" != JobTypeStr&&""!=JobTypeStr) {
                            if ("" == jiaZhaoStr) {
                                CustomToast.showToast(this, false, R.drawable.add_success, "请填写驾照类型")
                            } else {
                                // Only the length is checked. Any 11-character text such as
                                // "12345678901" passes, while "1234567890" fails with the
                                // phone-number toast.
                                if ("" != telStr && 11 == telStr.length) {
                                    if("" == nameStr){
                                        CustomToast.showToast(this, false, R.drawable.add_success, "请填写联系人")
                                    }else{
                                        // Maps 招聘 to 0, 求职 to 1 and 顶班 to 2, and the result is
                                        // sent as a string. For example, 求职 becomes "1".
                                        var JobTypeInt = -1
                                        if (JobTypeStr == "招聘") {
                                            JobTypeInt = 0
                                        } else if (JobTypeStr == "求职") {
                                            JobTypeInt = 1
                                        } else if (JobTypeStr == "顶班") {
                                            JobTypeInt = 2
                                        }

                                        // The loading dialog is closed in every branch of both
                                        // callbacks below.
                                        showLoadingDialog()
                                        // Arguments are area id, details, contact name, phone, an
                                        // empty string, address, type code and licence, in that
                                        // order. The request is queued asynchronously, and
                                        // Retrofit delivers the callbacks on the main thread on
                                        // Android.
                                        RestClient.getInstance().launchRecruitmentOrFindJob(areaIdStr,contentStr,nameStr,telStr,"",addressStr, JobTypeInt.toString(),jiaZhaoStr).enqueue(object : Callback<String> {
                                            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                                                dismissLoadingDialog()
                                                var respone = response!!.body()
                                                // An empty body, a missing body or the literal text
                                                // "null" is treated as a request error instead of
                                                // being parsed.
                                                if ("" != respone && null != respone && "null" != respone) {
                                                    var json = JSONObject(respone)
                                                    Log.d("jsokkkkkn", "json" + json)

                                                    var returncode = json.getString("returncode")
                                                    var message = json.getString("message")

                                                    // Any return code other than "10000" shows the
                                                    // server's message as a toast and leaves the form as
                                                    // it is.
                                                    if ("10000" != returncode) {
                                                        CustomToast.showToast(this@Launch_RecruitmentActivity, false, R.drawable.add_success, message)
                                                    } else {//10000 正确返回
                                                        // On success, data is the remaining number of
                                                        // publishes, shown in the dialog.
                                                        var count = json.getInt("data")

                                                        val dlg = AlertDialog.Builder(this@Launch_RecruitmentActivity).create()
                                                        // The dialog is shown first, then its window content
                                                        // is replaced with the custom layout. The title,
                                                        // content and buttons are therefore looked up in
                                                        // that window.
                                                        dlg.show()
                                                        val window = dlg.window
                                                        // 设置窗口的内容页面
                                                        window.setContentView(R.layout.custom_dialog_itle_view)

                                                        // 提示标题和内容
                                                        val hint_title = window.findViewById<TextView>(R.id.hint_title)
                                                        val hint_content = window.findViewById<TextView>(R.id.hint_content)
                                                        hint_title.setText("发布成功")
                                                        // For example, data 3 yields "招聘求职发布次数剩余：" followed
                                                        // by a line break and "3次".
                                                        var hitStr = "招聘求职发布次数剩余：\n$count" + "次"
                                                        hint_content.setText(hitStr)

                                                        val confirm = window.findViewById<Button>(R.id.confirm)
                                                        val cancel = window.findViewById<Button>(R.id.cancel)

                                                        // Confirm opens RecruitmentActivity and finishes
                                                        // this screen. The cancel button is hidden, so
                                                        // confirm is the dialog's only button.
                                                        confirm.setOnClickListener {
                                                            // 执行点击相应
                                                            startActivity(Intent(this@Launch_RecruitmentActivity, RecruitmentActivity::class.java))
                                                            dlg.dismiss()
                                                            finish()
                                                        }
                                                        cancel.visibility = View.GONE
                                                    }
                                                } else {
                                                    Utils().requestError(this@Launch_RecruitmentActivity)
                                                    dismissLoadingDialog()
                                                }
                                            }

                                            // Transport failures close the loading dialog and show
                                            // the shared request-error prompt.
                                            override fun onFailure(call: Call<String>?, t: Throwable?) {
                                                dismissLoadingDialog()
                                                Utils().requestError(this@Launch_RecruitmentActivity)
                                            }
                                        })
                                    }
                                } else {
                                    CustomToast.showToast(this, false, R.drawable.add_success, "请填写正确手机号")
                                }
                            }
                        } else {
                            CustomToast.showToast(this, false, R.drawable.add_success, "请选择工作类型")

                        }
                    } else {
                        CustomToast.showToast(this, false, R.drawable.add_success, "请选择所在地区")
                    }
                }
            }
        }
    }

    /**
     * Builds a new popup and new wheels on every tap of the region field, so earlier wheel
     * positions are not kept and initProvince starts again from the first province.
     */
    fun initPopupWindowChooseCityArea() {
        val popupWindowView = layoutInflater.inflate(R.layout.city_area_choose, null)
        // 内容，宽度，高度
        popupWindow1 = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // 设置透明背景
        val dw = ColorDrawable(0x00ffffff)
        // Setting a background drawable, even a transparent one, lets touches outside the popup
        // dismiss it.
        popupWindow1!!.setBackgroundDrawable(dw)

        val wh = Utils().getWH(this)
        val width = wh[0]
        // Forces the width to the first value from getWH, the screen width, so the popup spans the
        // full screen.
        popupWindow1!!.width = width
        //显示位置
        popupWindow1!!.showAtLocation(layoutInflater.inflate(R.layout.activity_launch_car_transfer, null), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        // Dims the activity to 0.3 alpha while the popup is open. The dismiss listener restores 1,
        // whichever way the popup closes.
        Utils().BackgroudAlpha(0.3f,this)//添加遮罩层
        popupWindow1!!.setOnDismissListener(PopupWindow.OnDismissListener { Utils().BackgroudAlpha(1f,this) })
        popupWindowView.setOnTouchListener { v, event ->
            false
        }

        provinceWheel = popupWindowView.findViewById<View>(R.id.province) as WheelPicker
        cityWheel = popupWindowView.findViewById<View>(R.id.city) as WheelPicker
        areaWheel = popupWindowView.findViewById<View>(R.id.area) as WheelPicker

        cancel1= popupWindowView.findViewById<View>(R.id.cancel) as Button
        sure1 = popupWindowView.findViewById<View>(R.id.sure) as Button

        // One listener serves both buttons and tells them apart by view id.
        val cancel_save = cancel_saveBtn1()
        cancel1?.setOnClickListener(cancel_save)
        sure1?.setOnClickListener(cancel_save)

        //加载数据
        provinceWheel?.setData(Arraydata_11)
        cityWheel?.setData(Arraydata_21)
        areaWheel?.setData(Arraydata_31)

        initProvince()

        //滑动监听
        provinceWheel!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelScrolled(offset: Int) {

            }

            // Selecting a province refills the city column and resets it to the first city, which
            // then refills the districts.
            override fun onWheelSelected(position: Int) {
                updateCity()
            }

            override fun onWheelScrollStateChanged(state: Int) {

            }
        })

        cityWheel!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelScrolled(offset: Int) {

            }

            // Selecting a city refills only the district column. The province stays as it is.
            override fun onWheelSelected(position: Int) {
                updateArea()
            }

            override fun onWheelScrollStateChanged(state: Int) {

            }
        })
    }


    /**
     * Calls initProvinceDatas, then rebuilds the province names from mProvinceDatas in the same
     * order. Wheel positions therefore index mProvinceDatas directly. It selects position 0 and
     * cascades, so all three columns start on the first province's first city and first district.
     */
    private fun initProvince() {

        initProvinceDatas()
        if (Arraydata_11.size != 0)
            Arraydata_11.clear()

        for (i in mProvinceDatas.indices) {
            Arraydata_11.add(mProvinceDatas[i].name)
        }

        provinceWheel!!.setData(Arraydata_11)
        provinceWheel!!.setSelectedItemPosition(0)


        updateCity()
    }


    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private fun updateCity() {
        if (Arraydata_21.size != 0)
            Arraydata_21.clear()
        // Works because Arraydata_11 was built from mProvinceDatas in order: wheel position 2 is
        // mProvinceDatas[2].
        val index = provinceWheel!!.currentItemPosition
        Log.d("indexindex", "index=" + index)
        val cityListData = mProvinceDatas[index].cityList
        val size = cityListData.size
        // 0..size - 1 covers every city. When size is 0 the range is empty and nothing is added.
        for (i in 0..size - 1) {
            Arraydata_21.add(cityListData[i].name)
        }
        cityWheel!!.setData(Arraydata_21)
        // The city position is reset to 0 before updateArea reads it, so the districts always
        // belong to the first city of the new province.
        cityWheel!!.setSelectedItemPosition(0)
        updateArea()
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private fun updateArea() {
        if (Arraydata_31.size != 0)
            Arraydata_31.clear()
        // Reads both wheel positions, so it must run after the city column has been set. For
        // example, province 2 and city 0 list mProvinceDatas[2].cityList[0].districtList.
        val index = provinceWheel!!.currentItemPosition
        val cityIndex = cityWheel!!.currentItemPosition
        Log.d("indexindex", "index=" + index + "---indexv==" + cityIndex)

        val areaListData = mProvinceDatas[index].cityList[cityIndex].districtList
        val size = areaListData.size
        for (i in 0..size - 1) {
            Arraydata_31.add(areaListData[i].name)
        }
        areaWheel!!.setData(Arraydata_31)
        areaWheel!!.setSelectedItemPosition(0)

    }

    /**
     * An inner class, so it can reach popupWindow1, the wheels, areaId and city_area of the
     * activity.
     */
    inner class cancel_saveBtn1 : View.OnClickListener {
        @SuppressLint("SetTextI18n")
        override fun onClick(v: View) {
            // Cancel only closes the popup. areaId and the label keep their earlier values.
            if (v.id == R.id.cancel) {
                popupWindow1!!.dismiss()
            }

            if (v.id == R.id.sure) {
                popupWindow1!!.dismiss()
                val provinceIndex = provinceWheel!!.currentItemPosition
                val cityIndex = cityWheel!!.currentItemPosition
                val areaIndex = areaWheel!!.currentItemPosition

                // areaId comes from the district at the three current wheel positions, which is
                // what upLoadData later sends.
                areaId = mProvinceDatas[provinceIndex].cityList[cityIndex].districtList[areaIndex].id

                // The label reads province-city-district, joined with hyphens from the same three
                // positions.
                city_area!!.text = mProvinceDatas[provinceIndex].name + "-" + mProvinceDatas[provinceIndex].cityList[cityIndex].name +
                        "-" + mProvinceDatas[provinceIndex].cityList[cityIndex].districtList[areaIndex].name

            }
        }

    }
}

/*
 * Lets the user edit an existing recruitment or job-seeking post. onCreate reads the post id from
 * the intent, and init loads that post from the server and fills the form. Tapping the city field
 * opens a popup with three cascading wheels (province, city, district) built from mProvinceDatas;
 * confirming the popup stores the chosen district id in areaId. The launch button runs upLoadData,
 * which checks the fields and sends the update. On success it opens RecruitmentActivity and closes
 * this screen. areaId and JobTypeStr are shared between loading, picking and saving, so whatever
 * was set last is what gets submitted.
 */
package com.zalteno.wuliu.pd_activity.recruitment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.itheima.wheelpicker.WheelPicker
import com.zalteno.wuliu.R
import com.zalteno.wuliu.area.cascade.activity.AreaActivity
import com.zalteno.wuliu.area.cascade.model.CityModel
import com.zalteno.wuliu.area.cascade.model.DistrictModel
import com.zalteno.wuliu.area.cascade.model.ProvinceModel
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Extends AreaActivity, whose initProvinceDatas is called here to fill mProvinceDatas, the
 * province→city→district tree the wheels index into.
 */
@Suppress("UNREACHABLE_CODE")
class UpdateRecruitmentActivity :
    AreaActivity()
{
    private var city_area: TextView? = null
    private var jobType: TextView? = null
    private var count: TextView? = null
    private var details: EditText? = null
    private var contact: EditText? = null
    private var name: EditText? = null
    private var address: EditText? = null
    private var launch: Button? = null
    /**
     * Stays "0" only until onCreate replaces it with the "id" extra. It is sent back unchanged
     * with the update, so the save targets the same post that was loaded.
     */
    private var id: String = "0"
    /**
     * A new PopupWindow is created every time the city field is tapped; cancel_saveBtn1 dismisses
     * whichever instance is current.
     */
    private var popupWindow1: PopupWindow? = null
    private var provinceWheel: WheelPicker? = null
    /**
     * cityWheel and areaWheel are public because GetCityCallback and GetAreaCallback reload them
     * from outside this class.
     */
    var cityWheel: WheelPicker? = null
    var areaWheel: WheelPicker? = null
    private var cancel1: Button? = null
    private var sure1: Button? = null
    /**
     * city_list and area_list are filled by GetCityCallback and GetAreaCallback with CityAreaModel
     * entries parsed from server JSON.
     */
    var city_list: ArrayList<CityAreaModel> = ArrayList<CityAreaModel>()
    var citydata: CityAreaModel? = null
    var areadata: CityAreaModel? = null
    var area_list: ArrayList<CityAreaModel> = ArrayList<CityAreaModel>()
    private var jiazhaoType: EditText? = null

    /**
     * Despite the numeric codes in the note, this holds the type's display text from the server
     * (e.g. "求职"); upLoadData turns it into the number the API expects.
     */
    private var JobTypeStr = ""  // 招聘类型：0=招聘；1=求职；2=顶班
    private var cityId = ""  // 所在城市id
    /**
     * Set from the loaded post's AreaId and overwritten by the picker's district id; upLoadData
     * refuses to submit when it is "" or "-1".
     */
    private var areaId = ""  // 所在地区街道ID
    /**
     * Arraydata_11, Arraydata_21 and Arraydata_31 hold the name lists shown by the province, city
     * and district wheels. They are cleared and refilled in place, never replaced, and the two
     * callbacks also write into the first two.
     */
    var Arraydata_11 = ArrayList<String>()
    var Arraydata_21 = ArrayList<String>()
    private var Arraydata_31: ArrayList<String> =  ArrayList<String>()

    /**
     * Must run after setContentView, since every findViewById here reads the inflated layout.
     * Tapping the city field hides the keyboard before opening the picker, so the popup is not
     * covered by the keyboard.
     */
    private fun findViews() {
        city_area = findViewById(R.id.city_area)
        city_area!!.setOnClickListener {
            Utils().closeKeyBoard(this)
            initPopupWindowChooseCityArea()
        }
        jobType = findViewById(R.id.job_type)
        jiazhaoType = findViewById(R.id.jiazhao_type)
        count = findViewById(R.id.count)
        details = findViewById(R.id.details)
        contact = findViewById(R.id.contact)
        name = findViewById(R.id.name)
        address = findViewById(R.id.address)
        launch = findViewById(R.id.launch)

        // 提交按钮
        launch!!.setOnClickListener {
            upLoadData()
        }
    }

    /**
     * Order matters: the layout is set before findViews looks up views, and id is read before
     * init, because init's request is built from id.
     */
    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_recruitment)

        //设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, this.resources.getColor(R.color.white))

        val backImage = findViewById<RelativeLayout>(R.id.backImage)
        val title = findViewById<TextView>(R.id.title)
        back().backBtn(this, backImage, title, "修改招聘求职信息")

        // Wires all click handlers, so the city picker and the submit button respond only after
        // this runs.
        findViews()


        // 获取上个页面传过来的招聘或求职信息id
        id = intent.getStringExtra("id")

        // 初始化页面数据
        init()
    }

    /**
     * 页面初始化
     */
    private fun init(){

        // 判断网络是否异常
        if (NetConnect.netConnectState(this) == 0) {

            // 网络异常
            Utils().NetFailed(this)
        } else {
            // Both the failure and the response callback dismiss this dialog, so it closes
            // whatever the outcome.
            showLoadingDialog()

            // 请求网络
            val getDetails: Call<String> = RestClient.getInstance().getRecruitmentOrFindJobDetails(id)

            //请求回调
            getDetails.enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    Utils().requestError(this@UpdateRecruitmentActivity)

                    dismissLoadingDialog()
                }

                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    dismissLoadingDialog()


                    val respone = response!!.body()
                    // An empty body, a null body and the literal text "null" are all treated as a
                    // request error. Otherwise returncode "10000" means success, and any other
                    // code shows the server's message in a toast.
                    if (respone != "" && respone != null && respone != "null") {
                        val json = JSONObject(respone)
                        val returncode = json.getString("returncode")
                        val message = json.getString("message")

                        if ("10000" != returncode) {
                            //如果请求错误
                            //弹出错误信息
                            CustomToast.showToast(
                                this@UpdateRecruitmentActivity,
                                false,
                                R.drawable.add_success,
                                message
                            )
                        } else {
                            // "data" arrives as a JSON string and is parsed again. The keys read
                            // below must be present, because org.json's getString, getInt and
                            // getBoolean throw JSONException when a key is missing.
                            val data = JSONObject(json.getString("data"))
                            val id = data.getInt("Id")
                            var AreaStr = data.getString("Area")
                            var CityStr = data.getString("City")
                            var AreaIdStr = data.getString("AreaId")
                            // Seeds areaId with the stored district, so the post can be saved
                            // unchanged without opening the picker.
                            areaId = AreaIdStr
                            var ContentStr = data.getString("Content")
                            var ContactNameStr = data.getString("ContactName")
                            var ContentTelStr = data.getString("ContentTel")
                            var ContentAddressStr = data.getString("ContentAddress")
                            var CreateTimeStr = data.getString("CreateTime")
                            var ReadCountStr = data.getInt("ReadCount")
                            var IsSelfStr = data.getBoolean("IsSelf")
                            var TypeStr = data.getString("Type")
                            var JiazhaoStr = data.getString("Jiazhao")
                            // The loaded text has two parts, e.g. City "A", Area "B" gives "A-B".
                            // A picker confirmation later writes three parts,
                            // "province-city-district".
                            city_area!!.setText(CityStr+"-"+AreaStr)
                            // The raw type text is kept both for display and for the numeric
                            // mapping in upLoadData.
                            JobTypeStr = TypeStr
                            this@UpdateRecruitmentActivity.jobType!!.setText(TypeStr)
                            jiazhaoType?.setText(JiazhaoStr)
                            details?.setText(ContentStr)
                            name?.setText(ContactNameStr)
                            contact?.setText(ContentTelStr)
                            // A JSON null read with org.json's getString comes back as the text
                            // "null", so that value and "" both leave the address field empty.
                            if (ContentAddressStr != "null" && ContentAddressStr != ""){
                                address?.setText(ContentAddressStr)
                            }else{
                                address?.setText("")
                            }
                        }
                    } else {
                        Utils().requestError(this@UpdateRecruitmentActivity)
                    }
                }

            })
        }
    }

    /**
     * 调用保存接口
     */
    private fun upLoadData(){

        // 所在城市
        val areaIdStr = areaId
        // 招聘类型
        val JobTypeStr = JobTypeStr
        // 招聘内容
        val contentStr = details!!.getText().toString()
        // 联系方式
        val telStr = contact!!.getText().toString()
        // 联系人
        val nameStr = name!!.getText().toString()
        // 地址
        val addressStr = address!!.getText().toString()
        // 驾照类型
        val jiaZhaoStr = jiazhaoType!!.getText().toString()


        // Checks run in a fixed order: network, area, licence type, phone, contact name. The first
        // one that fails shows its toast, and no request is sent.
        if (NetConnect.netConnectState(this) == 0) {
            // 网络异常
            Utils().NetFailed(this)
        } else {


                    //判断区域是否为空
                    if ("-1" == areaIdStr || "" == areaIdStr) {
                        CustomToast.showToast(this, false, R.drawable.add_success, "请选择所在地区")
                    } else {
                        //判断驾照类型是否为空
                        if ("" == jiaZhaoStr) {
                            CustomToast.showToast(this, false, R.drawable.add_success, "请填写驾照类型")
                        } else {
                            //判断联系方式是否为空,为空弹出提示用户联系方式为空
                            if ("" == telStr || 11 != telStr.length) {
                                CustomToast.showToast(this, false, R.drawable.add_success, "请填写正确手机号")
                            } else {
                                //判断联系人是否为空
                                if ("" == nameStr) {
                                    CustomToast.showToast(this, false, R.drawable.add_success, "请填写联系人")
                                } else {

                                    //将招聘类型名称转换为接口所需参数
                                    var JobTypeInt = -1

                                    // Maps the display text to the API code: "招聘"→0, "求职"→1,
                                    // "顶班"→2. Any other text leaves -1, which is sent as "-1".
                                    if (JobTypeStr == "招聘") {
                                        JobTypeInt = 0
                                    } else if (JobTypeStr == "求职") {
                                        JobTypeInt = 1
                                    } else if (JobTypeStr == "顶班") {
                                        JobTypeInt = 2;
                                    }


                                    // Dismissed in both callbacks below.
                                    showLoadingDialog()

                                    //请求网络保存招聘或者求职信息
                                    RestClient.getInstance()
                                        .launchUpateRecruitmentOrFindJob(
                                            id,
                                            areaIdStr, contentStr, nameStr,
                                            telStr, "", addressStr,
                                            JobTypeInt.toString(), jiaZhaoStr
                                        ).enqueue(object : Callback<String> {
                                            //请求发生错误
                                            override fun onFailure(call: Call<String>?, t: Throwable?) {
                                                dismissLoadingDialog()
                                                Utils().requestError(this@UpdateRecruitmentActivity)
                                            }

                                            //请求完成的返回结果
                                            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                                                dismissLoadingDialog()


                                                val respone = response!!.body()
                                                if (respone != "" && respone != null && respone != "null") {
                                                    val json = JSONObject(respone)
                                                    val returncode = json.getString("returncode")
                                                    val message = json.getString("message")
                                                    // The server message is shown on success and on
                                                    // error codes alike.
                                                    CustomToast.showToast(
                                                        this@UpdateRecruitmentActivity,
                                                        false,
                                                        R.drawable.add_success,
                                                        message
                                                    )

                                                    // On success the list screen is started, and finish
                                                    // removes this edit screen so Back does not return
                                                    // to it.
                                                    if ("10000" == returncode) {
                                                        this@UpdateRecruitmentActivity.startActivity(
                                                            Intent(
                                                                this@UpdateRecruitmentActivity,
                                                                RecruitmentActivity::class.java
                                                            )
                                                        )
                                                        finish()
                                                    }
                                                } else {
                                                    Utils().requestError(this@UpdateRecruitmentActivity)
                                                }
                                            }

                                        })
                                }
                            }
                        }

                    }
        }


    }

    //弹出城市区域选择窗口
    fun initPopupWindowChooseCityArea() {

        val inflater = this.getLayoutInflater()
        // The popup layout holds the three wheels and the cancel and confirm buttons looked up
        // below.
        val popupWindowView: View = inflater.inflate(R.layout.city_area_choose, null)

        // The last argument makes the popup focusable, so it takes input while it is open.
        popupWindow1 =
            PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // 0xFFFFFF as an ARGB int has a zero alpha byte, so this background is fully transparent.
        val dw = ColorDrawable(0xFFFFFF)
        popupWindow1!!.setBackgroundDrawable(dw)

        //获取屏幕宽高
        val wh = Utils().getWH(this)
        val FullWidth = wh[0]
        // Overrides the MATCH_PARENT width with the measured screen width taken from
        // Utils().getWH.
        popupWindow1!!.width = FullWidth

        // Placed at the bottom of the screen and centred horizontally, with no offset.
        popupWindow1!!.showAtLocation(
            inflater.inflate(R.layout.activity_launch_car_transfer, null), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            0, 0
        )
        // The window is dimmed to 0.3 while the popup is open. The dismiss listener below restores
        // 1, so every way of closing it (cancel, confirm or outside touch) undims the screen.
        Utils().BackgroudAlpha(0.3f, this)//添加透明度

        popupWindow1!!.setOnDismissListener(object :PopupWindow.OnDismissListener{
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, this@UpdateRecruitmentActivity)
            }

        })
        //点击其他消失
        popupWindowView.setOnTouchListener { v, event -> false }

        provinceWheel = popupWindowView.findViewById(R.id.province) as WheelPicker
        cityWheel = popupWindowView.findViewById(R.id.city) as WheelPicker
        areaWheel = popupWindowView.findViewById(R.id.area) as WheelPicker
        cancel1 = popupWindowView.findViewById(R.id.cancel) as Button
        sure1 = popupWindowView.findViewById(R.id.sure) as Button

        //取消保存选择
        val cancel_save = cancel_saveBtn1()
        // One listener serves both buttons; onClick tells them apart by view id.
        cancel1!!.setOnClickListener(cancel_save)
        sure1!!.setOnClickListener(cancel_save)

        // 初始化省
        provinceWheel!!.setData(Arraydata_11)

        // 初始化市
        cityWheel!!.setData(Arraydata_21)

        // 初始化区
        areaWheel!!.setData(Arraydata_31)

        // Rebuilds all three lists and resets every wheel to position 0, so each opening starts at
        // the first province. This replaces whatever the setData calls above showed.
        initProvince()  // 初始化省
        provinceWheel!!.setOnWheelChangeListener(object: WheelPicker.OnWheelChangeListener{
            override fun onWheelScrolled(offset: Int) {


            }

            override fun onWheelScrollStateChanged(state: Int) {

            }

            // Choosing a province refreshes its cities, which in turn refreshes the districts.
            // Choosing a city refreshes only the districts.
            override fun onWheelSelected(position: Int) {
                updateCity()
            }
        })

        cityWheel!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener{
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
     * Reloads mProvinceDatas through initProvinceDatas, copies the province names into
     * Arraydata_11, selects the first one and cascades through updateCity.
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
     * Lists the cities of the province at the current province-wheel position, selects the first
     * and then refreshes districts. For example, if the province at position 2 has cities [A, B],
     * the wheel shows A and B with A selected, and the districts shown are A's.
     */
    private fun updateCity() {

        if (Arraydata_21.size != 0) {
            Arraydata_21.clear()
        }
        val index = provinceWheel!!.currentItemPosition
        Log.d("indexindex", "index=$index")
        val province: ProvinceModel = mProvinceDatas[index]
        val cities: MutableList<CityModel> = province.cityList
        for (i in cities.indices) {
            Arraydata_21.add(cities[i].name)
        }
        cityWheel!!.setData(Arraydata_21)
        cityWheel!!.setSelectedItemPosition(0)
        updateArea()
    }

    /**
     * Looks up districts with both wheel positions. It relies on the city wheel already showing
     * the selected province's cities, so the city position is a valid index into that province's
     * cityList.
     */
    private fun updateArea() {
        if (Arraydata_31.size != 0) {
            Arraydata_31.clear()
        }
        val cityIndex = cityWheel!!.currentItemPosition
        val index = provinceWheel!!.currentItemPosition
        Log.d("indexindex", "index=$index---indexv==$cityIndex")
        val city: CityModel = mProvinceDatas[index].cityList[cityIndex]
        val districts: MutableList<DistrictModel> = city.districtList
        for (i in districts.indices) {
            Arraydata_31.add(districts[i].name)
        }
        areaWheel!!.setData(Arraydata_31)
        areaWheel!!.setSelectedItemPosition(0)
    }


    // 城市选择取消与保存
    inner class cancel_saveBtn1 : View.OnClickListener {
        /**
         * Cancel only closes the popup. Confirm closes it, reads the three wheel positions, stores
         * the district's id in areaId and shows "province-city-district". For example, positions
         * 1, 0, 2 pick mProvinceDatas[1].cityList[0].districtList[2].
         */
        @SuppressLint("SetTextI18n")
        override fun onClick(v: View) {
            if (v.id == R.id.cancel) {
                popupWindow1!!.dismiss()
            }
            if (v.id == R.id.sure) {
                popupWindow1!!.dismiss()
                val provincePos =
                    provinceWheel!!.currentItemPosition
                val cityPos =
                    cityWheel!!.currentItemPosition
                val districtPos =
                    areaWheel!!.currentItemPosition
                // This id is what upLoadData later sends, replacing the AreaId loaded with the
                // post.
                areaId = mProvinceDatas.get(provincePos).cityList[cityPos].districtList[districtPos].id
                city_area!!.text = mProvinceDatas.get(provincePos)
                    .name + "-" + mProvinceDatas.get(provincePos).cityList[cityPos].name + "-" + mProvinceDatas.get(
                    provincePos
                ).cityList[cityPos].districtList[districtPos].name
            }
        }
    }
}

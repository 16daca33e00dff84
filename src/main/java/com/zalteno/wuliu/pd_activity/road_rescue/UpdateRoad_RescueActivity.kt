/*
 * Edits an existing road rescue post: the activity gets the post id from its launching intent,
 * fetches the post's details and fills the form, lets the user change the area through a
 * three-wheel province/city/district popup, and submits the edited fields back. The chosen area
 * lives in areaId, which starts as the "-1" sentinel, is overwritten first by the server's AreaId
 * and then by any confirmed popup choice, and is what upLoadDatas checks and sends. The wheels are
 * filled from the inherited mProvinceDatas tree, and each level is rebuilt whenever the level
 * above it changes. Server replies are JSON strings whose returncode "10000" marks success.
 */
package com.zalteno.wuliu.pd_activity.road_rescue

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
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateRoad_RescueActivity : AreaActivity() {

    /**
     * Picker popup holding the three wheels; a new one is built on every tap of city_area, and
     * cancel_saveBtn1 dismisses it through this field.
     */
    private var popupWindow1: PopupWindow? = null
    private var city_area: TextView? = null
    private var count: TextView? = null
    private var details: EditText? = null
    private var contact: EditText? = null
    private var name: EditText? = null
    private var address: EditText? = null
    private var launch: Button? = null
    /**
     * Last models built by AreaCallback and CityCallback while they parse their JSON arrays.
     */
    private var areadata: CityAreaModel? = null
    private var citydata: CityAreaModel? = null
    private var provinceWheel: WheelPicker? = null
    var cityWheel: WheelPicker? = null
    var areaWheel: WheelPicker? = null
    private var cancel1: Button? = null
    private var sure1: Button? = null
    private var city_list = ArrayList<CityAreaModel>()
    private var area_list = ArrayList<CityAreaModel>()
    private var cityId = "-1"
    /**
     * "-1" means no area chosen yet; upLoadDatas refuses to submit while it is "-1" or empty.
     */
    private var areaId = "-1"
    /**
     * Name lists behind the province, city and district wheels; CityCallback and AreaCallback also
     * clear and refill the first two.
     */
    private var Arraydata_11 = ArrayList<String>()
    private var Arraydata_21 = ArrayList<String>()
    private var Arraydata_31 = ArrayList<String>()
    /**
     * Id of the post being edited, replaced in onCreate by the "id" extra and sent with both the
     * detail and the update request.
     */
    private var id = "0"

    /**
     * Binds the form views; tapping the area text closes the soft keyboard before opening the
     * picker, and the launch button runs validation and submission.
     */
    private fun findViews() {

        city_area = findViewById(R.id.city_area) as TextView
        city_area!!.setOnClickListener({
            Utils().closeKeyBoard(this)
            initPopupWindowChooseCityArea()
        })

        count = findViewById(R.id.count) as TextView
        details = findViewById(R.id.details) as EditText
        contact = findViewById(R.id.contact) as EditText
        name = findViewById(R.id.name) as EditText
        address = findViewById(R.id.address) as EditText
        launch = findViewById(R.id.launch) as Button
        launch!!.setOnClickListener({
            upLoadDatas()
        })
    }

    /**
     * findViews must run before init because init's response handler writes into the bound views,
     * and id must be read first because the detail request is built from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_road__rescue)

        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))

        val backImage = findViewById(R.id.backImage) as RelativeLayout
        val title = findViewById(R.id.title) as TextView
        back().backBtn(this, backImage, title, "修改道路救援信息")
        findViews()
        id = intent.getStringExtra("id")
        init()
    }

    /**
     * Loads the post's current values into the form; with no connection (netConnectState returns
     * 0) it only reports the failure and sends nothing.
     */
    private fun init() {
        if (NetConnect.netConnectState(this) == 0) {
            Utils().NetFailed(this)
        } else {
            showLoadingDialog()
            val get = RestClient.getInstance().getRoadRescueDetails(id)
            get.enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    Utils().requestError(this@UpdateRoad_RescueActivity)
                    dismissLoadingDialog()
                }

                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    val body = response!!.body()
                    // An empty body, a null body and the literal text "null" are all treated as a
                    // failed request.
                    if ("" == body || body == null || "null" == body) {
                        Utils().requestError(this@UpdateRoad_RescueActivity)
                        dismissLoadingDialog()
                    } else {
                        val json = JSONObject(body)
                        val returncode = json.getString("returncode")
                        val message = json.getString("message")
                        // On a non-success code the server's message is shown as a toast.
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@UpdateRoad_RescueActivity, false, R.drawable.add_success, message)
                            dismissLoadingDialog()
                        } else {
                            // The "data" field is itself a JSON string, so it is parsed a second
                            // time into an object.
                            val data = json.getString("data")
                            val jsons = JSONObject(data)
                            val Id = jsons.getInt("Id")//内容整型Id
                            val AreaStr = jsons.getString("Area")//区
                            val CityStr = jsons.getString("City")//城市
                            val ContentStr = jsons.getString("Content")//内容
                            val ContactNameStr = jsons.getString("ContactName")//联系人名
                            val ContentTelStr = jsons.getString("ContentTel")//联系人电话
                            val ContentAddressStr = jsons.getString("ContentAddress")//联系人所在地区
                            val CreateTime = jsons.getString("CreateTime")//添加时间
                            val ReadCount = jsons.getInt("ReadCount")//已读数量
                            val IsSelf = jsons.getBoolean("IsSelf")//是不是自己
                            // Keeping the server's AreaId lets an untouched form pass the area
                            // check in upLoadDatas without reopening the picker.
                            areaId = jsons.getString("AreaId")//AreaId
                            // Shows two levels, "City-Area", while a confirmed picker choice
                            // writes three levels.
                            city_area!!.setText(CityStr + "-" + AreaStr)
                            details?.setText(ContentStr)
                            name?.setText(ContactNameStr)
                            contact?.setText(ContentTelStr)
                            address?.setText(ContentAddressStr)
                            dismissLoadingDialog()
                        }
                    }
                }
            })
        }

    }

    /**
     * Reads the form and checks, in order, the connection, the area, the phone and the contact
     * name; the first check that fails shows a toast and stops, so only a fully valid form is
     * sent.
     */
    private fun upLoadDatas() {
        // Local snapshot of the field, so the request sends the value that was checked.
        val areaId = areaId
        val content = details!!.text.toString()
        val ContentTel = contact!!.text.toString()
        val ContactName = name!!.text.toString()
        val ContentAddress = address!!.text.toString()
        if (NetConnect.netConnectState(this) == 0) {
            Utils().NetFailed(this)
        } else {
            if ("-1" == areaId || "" == areaId) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请选择所在地区")
            } else if ("" == ContentTel || 11 != ContentTel.length) {
                CustomToast.showToast(this, false, R.drawable.add_success, "请填写正确手机号")
            } else {
                // Content and address are not checked and may be sent empty.
                if ("" == ContactName) {
                    CustomToast.showToast(this, false, R.drawable.add_success, "请填写联系人")
                } else {
                    showLoadingDialog()
                    val updateCall = RestClient.getInstance().launchUpdateRoadRescue(id, areaId, content, ContactName, ContentTel, "", ContentAddress)
                    updateCall.enqueue(object : Callback<String> {
                        override fun onFailure(call: Call<String>?, t: Throwable?) {
                            Utils().requestError(this@UpdateRoad_RescueActivity)
                            dismissLoadingDialog()
                        }

                        override fun onResponse(call: Call<String>?, response: Response<String>?) {
                            // Dismissed as soon as any reply arrives, before the body is examined.
                            dismissLoadingDialog()
                            val body = response!!.body()
                            if ("" == body || body == null || "null" == body) {
                                Utils().requestError(this@UpdateRoad_RescueActivity)
                                dismissLoadingDialog()
                            } else {
                                val json = JSONObject(body)
                                val returncode = json.getString("returncode")
                                val message = json.getString("message")
                                // The server's message is shown whether the update succeeded or
                                // not.
                                CustomToast.showToast(this@UpdateRoad_RescueActivity, false, R.drawable.add_success, message)
                                if ("10000" == returncode) {
                                    // On success, opens Road_RescueActivity and finishes this
                                    // screen so Back does not return to the submitted form.
                                    startActivity(Intent(this@UpdateRoad_RescueActivity, Road_RescueActivity::class.java))
                                    finish()
                                }
                            }
                        }
                    })
                }
            }
        }

    }


    /**
     * Builds and shows the area picker at the bottom of the screen, with a focusable popup widened
     * to the screen width taken from getWH.
     */
    fun initPopupWindowChooseCityArea() {
        val popupWindowView = layoutInflater.inflate(R.layout.city_area_choose, null)
        popupWindow1 = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0xffffff)
        popupWindow1!!.setBackgroundDrawable(dw)
        val getWH = Utils().getWH(this)
        val w = getWH[0]
        popupWindow1!!.setWidth(w)
        popupWindow1!!.showAtLocation(layoutInflater.inflate(R.layout.activity_launch_car_transfer, null),
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        // The background is dimmed with 0.3f while the picker is open, and the dismiss listener
        // sets it back to 1f however the popup closes.
        Utils().BackgroudAlpha(0.3f, this)
        popupWindow1!!.setOnDismissListener({
            Utils().BackgroudAlpha(1f, this)
        })
        // Returning false leaves touches on the popup's root view unconsumed.
        popupWindowView.setOnTouchListener({ v, event -> false })
        provinceWheel = popupWindowView.findViewById(R.id.province) as WheelPicker
        cityWheel = popupWindowView.findViewById(R.id.city) as WheelPicker
        areaWheel = popupWindowView.findViewById(R.id.area) as WheelPicker
        cancel1 = popupWindowView.findViewById(R.id.cancel) as Button
        sure1 = popupWindowView.findViewById(R.id.sure) as Button
        // One listener serves both buttons and tells them apart by view id.
        val mOnClickListener = cancel_saveBtn1()
        cancel1!!.setOnClickListener(mOnClickListener)
        sure1!!.setOnClickListener(mOnClickListener)

        //设置item数据
        provinceWheel!!.setData(Arraydata_11)
        cityWheel!!.setData(Arraydata_21)
        areaWheel!!.setData(Arraydata_31)

        // Fills all three levels before the listeners are attached; afterwards a province change
        // rebuilds cities and, through updateCity, districts, while a city change rebuilds only
        // districts.
        initProvince()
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
     * Loads the inherited province tree through initProvinceDatas, lists every province name,
     * selects the first one and cascades down to cities and districts.
     */
    private fun initProvince() {
        initProvinceDatas()
        if (Arraydata_11.size != 0) {
            Arraydata_11.clear()
        }

        val max = mProvinceDatas.size
        for (a in 0..max - 1) {
            Arraydata_11.add(mProvinceDatas.get(a).name)
        }
        provinceWheel!!.setData(Arraydata_11)
        provinceWheel!!.setSelectedItemPosition(0)
        updateCity()
    }

    /**
     * Rebuilds the city names for the selected province and resets the city wheel to 0, since the
     * old index may lie past the end of the new list. Example: province index 2 with 5 cities
     * gives 5 names, city position 0, then the districts of that first city.
     */
    private fun updateCity() {
        if (Arraydata_21.size != 0) {
            Arraydata_21.clear()
        }

        val index = provinceWheel!!.currentItemPosition
        Log.d("indexindex", "index=" + index)
        val cityList = mProvinceDatas[index].cityList
        val max = cityList.size
        for (a in 0..max - 1) {
            Arraydata_21.add(cityList[a].name)
        }
        cityWheel!!.setData(Arraydata_21)
        cityWheel!!.setSelectedItemPosition(0)
        updateArea()
    }

    /**
     * Rebuilds the district names for the selected province and city by indexing
     * mProvinceDatas[province].cityList[city].districtList, then resets the district wheel to 0.
     */
    private fun updateArea() {
        if (Arraydata_31.size != 0) {
            Arraydata_31.clear()
        }
        val indexProvince = provinceWheel!!.currentItemPosition
        val cityIndex = cityWheel!!.currentItemPosition
        Log.d("indexindex", "index=$indexProvince---indexv==$cityIndex")
        val districtList = mProvinceDatas[indexProvince].cityList.get(cityIndex).districtList
        val max = districtList.size
        for (a in 0..max - 1) {
            Arraydata_31.add(districtList[a].name)
        }

        areaWheel!!.setData(Arraydata_31)
        areaWheel!!.setSelectedItemPosition(0)
    }

    /**
     * Both buttons close the picker; only "sure" changes state. It reads the three wheel
     * positions, stores the district's id in areaId and shows "province-city-district". Example:
     * positions 1, 0, 3 store mProvinceDatas[1].cityList[0].districtList[3].id.
     */
    inner class cancel_saveBtn1 : View.OnClickListener {
        @SuppressLint("SetTextI18n")
        override fun onClick(v: View) {
            if (v.id == R.id.cancel) {
                popupWindow1!!.dismiss()
            }
            if (v.id == R.id.sure) {
                popupWindow1!!.dismiss()
                val provincePos = provinceWheel!!.currentItemPosition
                val cityPos = cityWheel!!.currentItemPosition
                val districtPos = areaWheel!!.currentItemPosition
                areaId = mProvinceDatas[provincePos].cityList.get(cityPos).districtList[districtPos].id
                city_area!!.text = mProvinceDatas[provincePos].name + "-" + mProvinceDatas[provincePos].cityList.get(cityPos).name +
                        "-" + mProvinceDatas[provincePos].cityList[cityPos].districtList[districtPos].name
            }
        }
    }

    /**
     * Parses a JSON array of {id, beginWord, name} into city_list, rebuilds Arraydata_11 from the
     * names and shows them on the city wheel. An empty array only shows the server message and
     * leaves the lists untouched.
     */
    inner class CityCallback : Callback<String> {
        override fun onResponse(call: Call<String>?, response: Response<String>?) {
            val body = response!!.body()
            if ("" == body || body == null) {
                Utils().requestError(this@UpdateRoad_RescueActivity)
            } else {
                val json = JSONObject(response!!.body())
                val returncode = json.getString("returncode")
                val message = json.getString("message")
                if ("10000" == returncode) {
                    val data = json.getString("data")
                    val datas = JSONArray(data)
                    if (datas.length() == 0) {
                        CustomToast.showToast(this@UpdateRoad_RescueActivity, false, R.drawable.add_success, message)
                    } else {
                        // Both lists are cleared before refilling, so a repeated reply replaces
                        // the old entries instead of appending to them.
                        if (city_list.size != 0) {
                            city_list.clear()
                        }
                        if (Arraydata_11.size != 0) {
                            Arraydata_11.clear()
                        }

                        for (i in 0..datas.length() - 1) {
                            val js = datas.getJSONObject(i)
                            val id = js.getString("id")
                            val beginWord = js.getString("beginWord")
                            val name = js.getString("name")
                            citydata = CityAreaModel(id, beginWord, name)
                            city_list.add(citydata!!)
                        }

                        for (i in 0..city_list.size - 1) {
                            Arraydata_11.add(city_list.get(i).name)
                        }

                        cityWheel!!.data = Arraydata_11
                        val position = minOf(6, city_list.size - 1)
                        cityWheel!!.setSelectedItemPosition(position)
                        getArea(city_list[position].id)
                    }
                } else {
                    CustomToast.showToast(this@UpdateRoad_RescueActivity, false, R.drawable.add_success, message)
                }
            }
        }

        override fun onFailure(call: Call<String>?, t: Throwable?) {
            Utils().requestError(this@UpdateRoad_RescueActivity)
        }

    }

    /**
     * Parses the same {id, beginWord, name} array into area_list and puts the names on the
     * district wheel at position 0, reusing Arraydata_21 as the name buffer. A non-success code
     * changes nothing and shows no toast.
     */
    inner class AreaCallback : Callback<String> {
        override fun onResponse(call: Call<String>?, response: Response<String>?) {
            val body = response!!.body()
            if ("" == body || body == null) {
                Utils().requestError(this@UpdateRoad_RescueActivity)
            } else {
                val json = JSONObject(response!!.body())
                val returncode = json.getString("returncode")
                val message = json.getString("message")
                if ("10000" == returncode) {
                    val data = json.getString("data")
                    val datas = JSONArray(data)
                    // Cleared first so each reply fully replaces the previous district entries.
                    if (area_list.size != 0) {
                        area_list.clear()
                    }
                    if (Arraydata_21.size != 0) {
                        Arraydata_21.clear()
                    }
                    for (i in 0..datas.length() - 1) {
                        val js = datas.getJSONObject(i)
                        val id = js.getString("id")
                        val beginWord = js.getString("beginWord")
                        val name = js.getString("name")
                        areadata = CityAreaModel(id, beginWord, name)
                        area_list.add(areadata!!)
                    }
                    for (i in 0..area_list.size - 1) {
                        Arraydata_21.add(area_list.get(i).name)
                    }
                    areaWheel!!.setData(Arraydata_21)
                    areaWheel!!.setSelectedItemPosition(0)
                }
            }
        }

        override fun onFailure(call: Call<String>?, t: Throwable?) {
            Utils().requestError(this@UpdateRoad_RescueActivity)
        }

    }
}

/*
 * Lets a logged-in user submit a road rescue request: a popup with three linked wheels picks a
 * province, city and district, and text fields collect details, phone, contact name and address.
 * onCreate inflates the layout and then calls findViews, which wires the area chooser and the
 * launch button. Only the popup's confirm button changes areaId from its initial "-1", and
 * upLoadDatas refuses to post while it is still "-1" or empty. The three Arraydata lists back the
 * wheels and are refilled in a chain: initProvince fills the provinces and calls updateCity, which
 * in turn calls updateArea. Server replies arrive in nested Callback classes that keep a reference
 * to the activity and update its dialogs, toasts and wheels.
 */
package com.zalteno.wuliu.pd_activity.road_rescue

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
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
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Extends AreaActivity, which supplies mProvinceDatas and initProvinceDatas; wheel positions are
 * used directly as indices into that province, city and district tree.
 */
class LaunchRoad_RescueActivity : AreaActivity() {
    private var city_area: TextView? = null
    private var count: TextView? = null
    private var details: EditText? = null
    private var contact: EditText? = null
    private var name: EditText? = null
    private var address: EditText? = null
    private var launch: Button? = null
    private var area_list = ArrayList<CityAreaModel>()
    private var city_list = ArrayList<CityAreaModel>()
    private var areadata: CityAreaModel? = null
    private var cityId = ""
    /**
     * "-1" means no district has been chosen yet; the confirm button in cancel_saveBtn1 replaces
     * it with the selected district's id.
     */
    private var areaId = "-1"
    private var citydata: CityAreaModel? = null
    /**
     * A new popup is assigned here on every tap of city_area, so this field always points to the
     * most recently shown chooser.
     */
    private var popupWindow1: PopupWindow? = null
    private var provinceWheel: WheelPicker? = null
    var cityWheel: WheelPicker? = null
    var areaWheel: WheelPicker? = null
    private var cancel1: Button? = null
    private var sure1: Button? = null
    /**
     * These lists back the province, city and district wheels. GetCityCallback and GetAreaCallback
     * also refill Arraydata_11 and Arraydata_21 from flat server lists.
     */
    private var Arraydata_11 = ArrayList<String>()
    private var Arraydata_21 = ArrayList<String>()
    private var Arraydata_31 = ArrayList<String>()


    /**
     * Must run after setContentView, because every findViewById here looks in the inflated layout
     * and the listeners dereference the results with !!.
     */
    private fun findViews() {
        city_area = findViewById(R.id.city_area)
        city_area!!.setOnClickListener {
            // Hides the soft keyboard, then builds and shows a fresh chooser popup on every tap.
            Utils().closeKeyBoard(this)
            initPopupWindowChooseCityArea()
        }
        count = findViewById(R.id.count)
        details = findViewById(R.id.details)
        contact = findViewById(R.id.contact)
        name = findViewById(R.id.name)
        address = findViewById(R.id.address)
        launch = findViewById(R.id.launch)
        //设置edittext最大字数
        details!!.filters = arrayOf(InputFilter.LengthFilter(500))
        //监听内容的改变
        details!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // `count` here is the activity's TextView field, because afterTextChanged has no
            // parameter with that name. After 12 characters the counter reads "12/500", and the
            // length filter stops it from going past 500.
            override fun afterTextChanged(s: Editable) {
                //可以获得当前的字数
                count!!.setText("${s.length}/500")
            }
        })

        launch!!.setOnClickListener {

            upLoadDatas()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set first, because the back helper and findViews both look up views
        // inside it.
        setContentView(R.layout.activity_launch_road_rescue)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        var backImage = findViewById<RelativeLayout>(R.id.backImage)
        var title = findViewById<TextView>(R.id.title)
        var back = back()
        back.backBtn(this, backImage, title, "道路救援")
        findViews()
    }

    /**
     * Runs the checks in order: network, then login, then form fields. The login flag is read from
     * the "LOGIN_INFO" preferences and defaults to "-1" when it is missing, so only a stored "1"
     * gets past the login prompt. The fields are checked area first, then phone, then name, and
     * the first failure shows a toast and stops. For example, a 10-digit phone with an empty name
     * only shows the phone toast. Details and address may be empty.
     */
    private fun upLoadDatas() {
        if (NetConnect.netConnectState(this) == 0) {
            Utils().NetFailed(this)
        } else {
            var login_type = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE)
                    .getString("login_flag", "-1")
            if ("1" != login_type) {
                PopWindows().IsNotLogin(this, "1")
            } else {
                var area = areaId
                var details1 = details!!.text.toString()
                var contact1 = contact!!.text.toString()
                var name1 = name!!.text.toString()
                var address1 = address!!.text.toString()
                if (NetConnect.netConnectState(this) == 0) {
                    Utils().NetFailed(this)
                } else {
                    when {
                        "-1" == area || "" == area -> CustomToast.showToast(this, false, R.drawable.add_success, "请选择所在地区")
                        "" == contact1 || 11 != contact1.length -> CustomToast.showToast(this, false, R.drawable.add_success, "请填写正确手机号")
                        "" == name1 -> CustomToast.showToast(this, false, R.drawable.add_success, "请填写联系人")
                        else -> {
                            // The loading dialog is shown before the request is queued;
                            // UpLoadCallback closes it on success, on failure and on an empty
                            // reply.
                            showLoadingDialog()
                            // The arguments go in the order area, details, name, phone, an empty
                            // string, then address. Keep this order if you change the fields.
                            var postData = RestClient.getInstance().launchRoadRescue(area, details1, name1, contact1, "", address1)
                            postData.enqueue(UpLoadCallback(this))
                        }
                    }
                }
            }
        }
    }

    fun initPopupWindowChooseCityArea() {
        val inflater = layoutInflater
        val popupWindowView = inflater.inflate(R.layout.city_area_choose, null)

        popupWindow1 = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // A fully transparent background drawable, so only the inflated layout is visible.
        val dw = ColorDrawable(0x00FFFFFF)
        popupWindow1!!.setBackgroundDrawable(dw)
        //获取屏幕宽度赋值pop宽度
        val wh = Utils().getWH(this)
        val width = wh[0]
        popupWindow1!!.setWidth(width)
        popupWindow1!!.showAtLocation(inflater.inflate(R.layout.activity_launch_car_transfer, null), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        // Dims the activity to 0.3 while the popup is open. The dismiss listener restores it to 1,
        // so every way of closing the popup, including cancel and sure, undims the screen.
        Utils().BackgroudAlpha(0.3f, this)
        popupWindow1!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                Utils().BackgroudAlpha(1f, this@LaunchRoad_RescueActivity)//0.0-1.0
            }
        })
        // The listener returns false, so touches on the popup view are never consumed and reach
        // normal handling.
        popupWindowView.setOnTouchListener(PopupTouchListener)
        provinceWheel = popupWindowView.findViewById<View>(R.id.province) as WheelPicker
        cityWheel = popupWindowView.findViewById<View>(R.id.city) as WheelPicker
        areaWheel = popupWindowView.findViewById<View>(R.id.area) as WheelPicker
        cancel1 = popupWindowView.findViewById<View>(R.id.cancel) as Button
        sure1 = popupWindowView.findViewById<View>(R.id.sure) as Button
        // One listener class serves both buttons and tells them apart by view id.
        cancel1!!.setOnClickListener(cancel_saveBtn1())
        sure1!!.setOnClickListener(cancel_saveBtn1())


        provinceWheel!!.setData(Arraydata_11)
        cityWheel!!.setData(Arraydata_21)
        areaWheel!!.setData(Arraydata_31)
        // Must come after the three wheels are looked up, because the province, city and district
        // chain dereferences all of them.
        initProvince()
        provinceWheel!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            // Choosing a province reloads its cities, and through updateCity also reloads the
            // districts. Both lower wheels go back to position 0.
            override fun onWheelSelected(position: Int) {
                updateCity()
            }

            override fun onWheelScrollStateChanged(position: Int) {

            }

            override fun onWheelScrolled(position: Int) {

            }
        })
        cityWheel!!.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(position: Int) {
                updateArea()
            }

            override fun onWheelScrollStateChanged(position: Int) {
            }

            override fun onWheelScrolled(position: Int) {

            }

        })
    }

    private object PopupTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return false
        }
    }


    /**
     * Loads the province tree through the inherited initProvinceDatas, copies each province name
     * into Arraydata_11, selects the first province, and then fills the lower wheels.
     */
    private fun initProvince() {

        initProvinceDatas()

        //clean old province datas
        if (Arraydata_11!!.size != 0) {
            Arraydata_11!!.clear()
        }
        val size = mProvinceDatas!!.size
        for (i in 0 until size) {
            Arraydata_11!!.add(mProvinceDatas!![i].name)
        }

        provinceWheel!!.setData(Arraydata_11!!)
        provinceWheel!!.setSelectedItemPosition(0)
        updateCity()
    }

    private fun updateCity() {
        if (Arraydata_21!!.size != 0) {
            Arraydata_21!!.clear()
        }
        // The province wheel position picks the entry in mProvinceDatas. For example, position 2
        // shows the cities of mProvinceDatas[2].
        val index = provinceWheel!!.getCurrentItemPosition()
        Log.d("indexindex", "index=" + index)
        val cityListData = mProvinceDatas!!.get(index).cityList
        val size = cityListData.size
        for (i in 0 until size) {
            Arraydata_21!!.add(cityListData.get(i).name)
        }
        cityWheel!!.setData(Arraydata_21)
        cityWheel!!.setSelectedItemPosition(0)
        // Called only after the city wheel is reset to 0, so the districts shown belong to the
        // first city of the newly selected province.
        updateArea()
    }

    private fun updateArea() {
        if (Arraydata_31!!.size != 0) {
            Arraydata_31!!.clear()
        }
        // Reads both wheel positions and walks province, then city, then districtList. The
        // district wheel always shows the districts of the currently selected city.
        val index = provinceWheel!!.getCurrentItemPosition()
        val cityIndex = cityWheel!!.getCurrentItemPosition()
        Log.d("indexindex", "index=" + index + "---indexv==" + cityIndex)

        val areaListData = mProvinceDatas!!.get(index).cityList.get(cityIndex).districtList
        val size = areaListData.size
        for (i in 0 until size) {
            Arraydata_31!!.add(areaListData.get(i).name)
        }
        areaWheel!!.setData(Arraydata_31)
        areaWheel!!.setSelectedItemPosition(0)
    }


    /**
     * Declared inner so it can reach popupWindow1, the wheels, areaId and city_area on the
     * activity.
     */
    inner class cancel_saveBtn1 : View.OnClickListener {
        @SuppressLint("SetTextI18n")
        override fun onClick(v: View) {
            if (v.id == R.id.cancel) {
                popupWindow1!!.dismiss()
            }
            if (v.id == R.id.sure) {
                // Closes the popup first; its dismiss listener then restores the background. Next
                // it reads all three wheel positions. With positions 0, 1 and 2, areaId becomes
                // mProvinceDatas[0].cityList[1].districtList[2].id and the label reads
                // "province-city-district", using those entries' names.
                popupWindow1!!.dismiss()
                val provincePos = provinceWheel!!.currentItemPosition
                val cityPos = cityWheel!!.currentItemPosition
                val districtPos = areaWheel!!.currentItemPosition
                areaId = mProvinceDatas!!.get(provincePos).cityList!!.get(cityPos).districtList!!.get(districtPos).id
                city_area!!.setText(mProvinceDatas!!.get(provincePos).name + "-" + mProvinceDatas!!.get(provincePos).cityList!!.get(cityPos).name + "-" + mProvinceDatas!!.get(provincePos).cityList!!.get(cityPos).districtList!!.get(districtPos).name)

            }
        }

    }

    /**
     * A nested class with no hidden outer reference; it reaches the activity only through the
     * reference passed to its constructor.
     */
    private class UpLoadCallback internal constructor(private val activity: LaunchRoad_RescueActivity) : Callback<String> {
        override fun onFailure(call: Call<String>?, t: Throwable?) {
            Utils().requestError(activity)
            activity.dismissLoadingDialog()
        }


        /**
         * Closes the loading dialog first. A body that is null, empty or the text "null" is
         * reported through requestError. Otherwise the body must be a JSON object with returncode
         * and message. Any code other than "10000" shows the server message. On "10000", data is
         * read as an integer and shown as the remaining number of postings.
         */
        override fun onResponse(call: Call<String>?, response: Response<String>?) {
            activity.dismissLoadingDialog()
            var respone = response!!.body()
            if ("" != respone && null != respone && "null" != respone) {
                var json = JSONObject(respone)
                var returncode = json.getString("returncode")
                var message = json.getString("message")
                if ("10000" != returncode) {
                    CustomToast.showToast(activity, false, R.drawable.add_success, message)
                } else {
                    var count = json.getInt("data")
                    var dlg = AlertDialog.Builder(activity).create()
                    // The dialog is shown before its window content is replaced, and the custom
                    // layout's views are then looked up through that window.
                    dlg.show()
                    var window = dlg.window
                    window.setContentView(R.layout.custom_dialog_itle_view)
                    var hint_title = window.findViewById<TextView>(R.id.hint_title)
                    var hint_content = window.findViewById<TextView>(R.id.hint_content)
                    hint_title.text = "发布成功"
                    hint_content.text = "道路救援发布次数剩余：\n" + count + "次"
                    var confirm = window.findViewById<Button>(R.id.confirm)
                    var cancel = window.findViewById<Button>(R.id.cancel)
                    confirm!!.setOnClickListener { v ->
                        dlg.dismiss()
                        ConfirmClick(activity).onClick(v)
                    }
                    // The cancel button is hidden, so confirm is the only way to act on the
                    // dialog, apart from dismissing it.
                    cancel!!.visibility = View.GONE
                }
            } else {
                Utils().requestError(activity)
                activity.dismissLoadingDialog()
            }


        }
    }

    /**
     * Opens Road_RescueActivity and finishes this screen, so pressing back does not return to the
     * completed form.
     */
    private class ConfirmClick internal constructor(private val activity: LaunchRoad_RescueActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.startActivity(Intent(activity, Road_RescueActivity::class.java))
            activity.finish()
        }
    }

    /**
     * Turns the server's data array into CityAreaModel entries in city_list and copies their names
     * into Arraydata_11, which also backs the province wheel. The names are set on cityWheel at
     * position 6 (or the last city of a shorter list), and that city's id is passed to getArea. An
     * empty array keeps the old lists and shows the server message.
     */
    private class GetCityCallback internal constructor(private val activity: LaunchRoad_RescueActivity) : Callback<String> {

        override fun onFailure(call: Call<String>?, t: Throwable?) {
            Utils().requestError(activity)
        }

        override fun onResponse(call: Call<String>?, response: Response<String>?) {
            if ("" != response!!.body() && null != response.body()) {
                var json = JSONObject(response.body())
                var returncode = json.getString("returncode")
                var message = json.getString("message")
                if ("10000" == returncode) {
                    var data = json.getString("data")
                    var datas = JSONArray(data)
                    //清理已存在的数据
                    if (datas.length() != 0) {
                        // The old entries are cleared only after a non-empty array has arrived, so
                        // an empty reply leaves the previous list in place.
                        if (activity.city_list.size != 0) {
                            activity.city_list.clear()
                        }
                        if (activity.Arraydata_11.size != 0) {
                            activity.Arraydata_11.clear()
                        }
                        for (i in 0 until datas.length()) {
                            var jsons = datas.getJSONObject(i)
                            var id = jsons.getString("id")
                            var beginWord = jsons.getString("beginWord")
                            var name = jsons.getString("name")
                            activity.citydata = CityAreaModel(id, beginWord, name)
                            activity.city_list.add(activity.citydata!!)
                        }
                        for (j in 0 until activity.city_list.size) {
                            activity.Arraydata_11.add(activity.city_list[j].name)
                        }
                        activity.cityWheel!!.setData(activity.Arraydata_11)
                        val position = minOf(6, activity.city_list.size - 1)
                        activity.cityWheel!!.setSelectedItemPosition(position)
                        var id = activity.city_list[position].id
                        activity.getArea(id)
                    } else {
                        CustomToast.showToast(activity, false, R.drawable.add_success, message)
                    }
                } else {
                    CustomToast.showToast(activity, false, R.drawable.add_success, message)
                }

            } else {
                Utils().requestError(activity)
            }
        }
    }

    /**
     * Rebuilds area_list and Arraydata_21 from the data array and shows the names on areaWheel
     * starting at 0. On a returncode other than "10000", nothing is changed and no message is
     * shown.
     */
    private class GetAreaCallback internal constructor(private val activity: LaunchRoad_RescueActivity) : Callback<String> {
        override fun onResponse(call: Call<String>?, response: Response<String>?) {
            var re = response!!.body()
            if ("" != re && null != re) {
                var json = JSONObject(re)
                var returncode = json.getString("returncode")
                var message = json.getString("message")
                if ("10000" == returncode) {
                    var data = json.getString("data")
                    var datas = JSONArray(data)
                    // Clearing before the loop means that if the same reply is processed twice,
                    // its entries still appear only once.
                    if (activity.area_list.size != 0) {
                        activity.area_list.clear()
                    }
                    if (activity.Arraydata_21.size != 0) {
                        activity.Arraydata_21.clear()
                    }
                    for (j in 0 until datas.length()) {
                        var jsons = datas.getJSONObject(j)
                        var id = jsons.getString("id")
                        var beginWord = jsons.getString("beginWord")
                        var name = jsons.getString("name")
                        activity.areadata = CityAreaModel(id, beginWord, name)
                        activity.area_list.add(activity.areadata!!)
                    }
                    for (k in 0 until activity.area_list.size) {
                        activity.Arraydata_21.add(activity.area_list[k].name)
                    }
                    activity.areaWheel!!.setData(activity.Arraydata_21)
                    activity.areaWheel!!.setSelectedItemPosition(0)
                }
            } else {
                Utils().requestError(activity)
            }

        }

        override fun onFailure(call: Call<String>?, t: Throwable?) {
            Utils().requestError(activity)
        }

    }
}

/*
 * Shows a city picker with a province list on one side and a three-column city grid on the other,
 * both read from bundled JSON assets. Each adapter wraps the same list instance that the code
 * later clears and refills in place before notifying it. `initView` runs `init`, which creates
 * both adapters and then calls `getProvince`, which in turn calls `getCity(0)`. Picking a city
 * saves its name and id to shared preferences and closes the screen.
 */
package com.zalteno.wuliu.Activity.Activity.Home

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.zalteno.wuliu.Adapter.CityListAdapter
import com.zalteno.wuliu.Adapter.CityModel
import com.zalteno.wuliu.Adapter.ProvinceListAdapter
import com.zalteno.wuliu.Adapter.ProvinceModel
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils
import kotlinx.android.synthetic.main.activity_area.*

/**
 *
 * Description:     区域选择
 *
 */
class AreaActivity : BaseActivity() {
    private var cityListAdapter: CityListAdapter? = null
    private var provinceListAdapter: ProvinceListAdapter? = null
    // After `getProvince`, index 0 is always the synthetic current-location entry, so province
    // positions from the adapter are offset by one from the asset array.
    private var provinceList = ArrayList<ProvinceModel>()// 省数据
    private var cityList = ArrayList<CityModel>()// 市数据
    /**
     * 根据位置
     */
    private fun getCity(position: Int) {
        // The whole city asset is parsed on every call; it maps a province id string to a JSON
        // array of that province's cities.
        val city = JSON.parseObject(Utils.getJson(this@AreaActivity, "city.json"))//完整数据
        if (position == 0) {// 位置
            val nowCity = SPUtils.getShareString("nowLocationCity")// 城市
            // With no saved location the city list is emptied.
            if (nowCity=="") {
                cityList.clear()
                cityListAdapter?.notifyDataSetChanged()
                return
            }
            // A single entry is shown, named after the saved city. Its id comes from any city
            // whose name contains the saved name, or is contained in it. If several cities match,
            // the last one wins; if none match, the id keeps its default.
            val cityModel = CityModel()
            cityModel.name = nowCity
            val cityArray = JSON.parseArray(city.getString(provinceList[position].id), CityModel::class.java)
            for (i in cityArray) {
                if(nowCity!="" &&(i.name.toString().contains(nowCity)||nowCity.contains(i.name.toString()))){
                    cityModel.id = i.id.toString()
                }
            }
            cityList.clear()
            cityList.add(cityModel)
            cityListAdapter?.notifyDataSetChanged()
        } else {
            cityList.clear()
            // For a real province, the list is replaced with every city listed under its id.
            val cityArray = JSON.parseArray(city.getString(provinceList[position].id), CityModel::class.java)
            for (i in cityArray) {
                cityList.add(i)
            }
            cityListAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 省信息
     */
    private fun getProvince() {
        val nowProvince = SPUtils.getShareString("nowLocationProvince")//当前位置
        val provinceModel = ProvinceModel()
        provinceModel.name = "当前定位"
        provinceModel.checked =true
        provinceList.add(provinceModel)
        val allProvinceArray = JSON.parseArray(Utils.getJson(this, "province.json"), ProvinceModel::class.java)
        for (i in allProvinceArray) {
            // Matching works in both directions by substring, so a saved "X Province" matches an
            // entry named "X". The matched id is copied to the location entry, which lets
            // `getCity(0)` look up its cities.
            if(nowProvince!=""&&(nowProvince.contains(i.name.toString())||i.name.toString().contains(nowProvince))){
                provinceList[0].id = i.id.toString()
            }
            provinceList.add(i)
        }
        provinceListAdapter?.notifyDataSetChanged()
        // The location entry starts checked, so its city is shown first.
        getCity(0)
    }

    private fun init() {
        provinceListAdapter = ProvinceListAdapter(this@AreaActivity, provinceList, object : ProvinceListAdapter.OnClick {
            override fun onClick(position: Int) {
                // Clearing every flag before setting one keeps at most one province checked.
                for (i in provinceList) {
                    i.checked = false
                }
                provinceList[position].checked = true
                provinceListAdapter?.notifyDataSetChanged()
                getCity(position)//获取城市
            }
        })
        rv_province.layoutManager = LayoutManagerUtils.LinearLayout(this@AreaActivity, LinearLayoutManager.VERTICAL)
        rv_province.adapter = provinceListAdapter
        provinceListAdapter?.notifyDataSetChanged()

        cityListAdapter = CityListAdapter(this@AreaActivity, cityList, object : CityListAdapter.OnClick {
            override fun onClick(position: Int) {
                for (i in cityList) {
                    i.checked = false
                }
                cityList[position].checked = true
                cityListAdapter?.notifyDataSetChanged()

                // The name and id go under fixed keys, and the screen finishes right away. For the
                // location entry, the id is the matched city id.
                SPUtils.setShareString("city",cityList[position].name.toString())
                SPUtils.setShareString("cityId",cityList[position].id.toString())
                finish()
            }
        })
        rv_city.layoutManager = LayoutManagerUtils.GirdLayout(this@AreaActivity, LinearLayoutManager.VERTICAL,3)
        rv_city.adapter = cityListAdapter
        cityListAdapter?.notifyDataSetChanged()

        // This must run after both adapters exist, because the data loads notify them through safe
        // calls.
        getProvince()
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "选择城市")
        initOnclick()
        init()
    }

    private fun initOnclick() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_area
    }
}

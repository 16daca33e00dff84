/*
 * Base of the pd screens that pick or filter by province, city and district. initProvinceDatas
 * builds mProvinceDatas from the assets province.json (provinces), city.json (cities keyed by
 * province id) and area.json (districts keyed by city id); the screens fill their wheels and
 * lists from it. arraydata_11 and arraydata_21 hold the city and district names of the wheels
 * filled from the server (api/getcity, api/getArea).
 */
package com.zalteno.wuliu.area.cascade.activity

import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.area.cascade.model.CityModel
import com.zalteno.wuliu.area.cascade.model.DistrictModel
import com.zalteno.wuliu.area.cascade.model.ProvinceModel
import com.zalteno.wuliu.base.BaseActivity
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class AreaActivity : BaseActivity() {

    var mProvinceDatas: MutableList<ProvinceModel> = ArrayList()

    // Fields, so that they do not clash with the getArraydata_11 of a screen's own Arraydata_11.
    @JvmField
    var arraydata_11: ArrayList<String>? = ArrayList()
    @JvmField
    var arraydata_21: ArrayList<String>? = ArrayList()

    /**
     * Rebuilds mProvinceDatas from the assets, so calling it again does not add provinces twice.
     */
    fun initProvinceDatas() {
        val provinces = JSONArray(Utils.getJson(this, "province.json"))
        val cities = JSONObject(Utils.getJson(this, "city.json"))
        val districts = JSONObject(Utils.getJson(this, "area.json"))
        val datas = ArrayList<ProvinceModel>()
        for (i in 0 until provinces.length()) {
            val province = provinces.getJSONObject(i)
            val cityList = ArrayList<CityModel>()
            val cityArray = cities.optJSONArray(province.getString("id")) ?: JSONArray()
            for (j in 0 until cityArray.length()) {
                val city = cityArray.getJSONObject(j)
                val districtList = ArrayList<DistrictModel>()
                val districtArray = districts.optJSONArray(city.getString("id")) ?: JSONArray()
                for (k in 0 until districtArray.length()) {
                    val district = districtArray.getJSONObject(k)
                    districtList.add(DistrictModel(district.getString("id"), district.getString("name")))
                }
                cityList.add(CityModel(city.getString("id"), city.getString("name"), districtList))
            }
            datas.add(ProvinceModel(province.getString("id"), province.getString("name"), cityList))
        }
        mProvinceDatas = datas
    }

    /**
     * Asks the server for the districts of city id and puts their names into arraydata_21, in
     * the server's order.
     */
    fun getArea(id: String) {
        RestClient.getInstance().getArea(id).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val body = response.body()
                if (body == null || "" == body) {
                    Utils().requestError(this@AreaActivity)
                    return
                }
                val json = JSONObject(body)
                if ("10000" == json.getString("returncode")) {
                    val datas = JSONArray(json.getString("data"))
                    arraydata_21!!.clear()
                    for (i in 0 until datas.length()) {
                        arraydata_21!!.add(datas.getJSONObject(i).getString("name"))
                    }
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Utils().requestError(this@AreaActivity)
            }
        })
    }
}

/*
 * Handles the city-list reply for LaunchCargosActivity. When returncode is 10000 and the data
 * array is not empty, it rebuilds city_list and the matching name list arraydata_11, shows the
 * names in cityWheel and selects one city. It then passes that city's id to activity.getArea, so
 * the area list is fetched for the city shown. An empty array or any other returncode shows the
 * server message as a toast. An empty or null body, or a failed call, goes to
 * Utils().requestError.
 */
package com.zalteno.wuliu.pd_activity.cargos

import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CityCallback(private val activity: LaunchCargosActivity) : Callback<String> {
    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        if ("" != response!!.body() && null != response.body()) {
            val json = JSONObject(response.body())
            val returncode: String = json.getString("returncode")
            val message = json.getString("message")
            if ("10000" == returncode) {
                val data = json.getString("data")
                val datas = JSONArray(data)
                // This check makes sure city_list has at least one entry below, so the selected
                // index is never negative.
                if (datas.length() != 0) {
                    if (activity.city_list.size != 0) {
                        activity.city_list.clear()
                    }
                    if (activity.arraydata_11!!.size != 0) {
                        activity.arraydata_11!!.clear()
                    }
                    for (i in 0..(datas.length() - 1)) {
                        val jsons: JSONObject = datas.getJSONObject(i)
                        val id = jsons.getString("id")
                        val beginWord = jsons.getString("beginWord")
                        val name = jsons.getString("name")
                        activity.citydata = CityAreaModel(id, beginWord, name)
                        activity.city_list.add(activity.citydata!!)
                    }
                    // Names are added in city_list order, so a wheel position and a city_list
                    // index point to the same city.
                    for (i in 0..(activity.city_list.size - 1)) {
                        activity.arraydata_11!!.add(activity.city_list.get(i).name)
                    }
                    activity.cityWheel!!.setData(activity.arraydata_11!!)
                    // Position 6 is used when there are at least seven cities; a shorter list
                    // selects its last city instead.
                    val selected = minOf(6, activity.city_list.size - 1)
                    // For example, 3 cities give minOf(6, 2) = 2, so the third city is shown and
                    // its id is sent to getArea. With 10 cities the value is 6.
                    activity.cityWheel!!.selectedItemPosition = selected
                    /*拉取区地址信息*/
                    activity.getArea(activity.city_list.get(selected).id)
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

    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
    }

}

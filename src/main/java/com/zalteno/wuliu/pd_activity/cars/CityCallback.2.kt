/*
 * Handles the reply to a city request for the same screen, then chains into an area request for
 * the city it selects. A failed call or an empty body goes to Utils().requestError. A code other
 * than "10000", or an empty data array, shows the server message in a toast and keeps the old
 * lists. Otherwise city_list and its name list arraydata_11 are rebuilt, cityWheel is refreshed,
 * and activity.getArea is called with the chosen city's id.
 */
package com.zalteno.wuliu.pd_activity.cars

import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CityCallback(activity: UpdateCarsActivity) : Callback<String> {

    private val activity: UpdateCarsActivity = activity

    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
    }

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        if ("" != response!!.body() && null != response.body()) {
            val json = JSONObject(response.body())
            val returncode = json.getString("returncode")
            val message = json.getString("message")
            if ("10000" == returncode) {
                val data = json.getString("data")
                val datas = JSONArray(data)
                // Stopping on an empty array keeps the previous cities. It also avoids the lookup
                // below, where minOf(6, -1) would index city_list at -1.
                if (datas.length() != 0) {
                    if (activity.city_list.size != 0) {
                        activity.city_list.clear()
                    }
                    if (activity.arraydata_11!!.size != 0) {
                        activity.arraydata_11!!.clear()
                    }
                    for (i in 0..(datas.length() - 1)) {
                        val jsons = datas.getJSONObject(i)
                        val id = jsons.getString("id")
                        val beginWord = jsons.getString("beginWord")
                        val name = jsons.getString("name")
                        activity.citydata = CityAreaModel(id, beginWord, name)
                        activity.city_list.add(activity.citydata!!)
                    }

                    // Wheel position i maps to city_list[i], and the id lookup below relies on
                    // this.
                    for(i in 0..(activity.city_list.size-1)){
                        activity.arraydata_11!!.add(activity.city_list[i].name)
                    }
                    activity.cityWheel!!.setData(activity.arraydata_11!!)
                    // The wheel selects index 6, or the last city on a shorter list, and the areas
                    // fetched below are for that same city.
                    val position = minOf(6, activity.city_list.size - 1)
                    activity.cityWheel!!.selectedItemPosition = position
                    // For example, with 4 cities the position is 3 and the fourth city's id is
                    // sent. With 10 cities the position is 6.
                    val cityId = activity.city_list[position].id
                    activity.getArea(cityId)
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

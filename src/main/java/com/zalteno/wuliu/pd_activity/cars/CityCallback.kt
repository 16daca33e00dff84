/*
 * Handles the city-list response for LaunchCarsActivity and starts the dependent area request. A
 * successful, non-empty data array replaces city_list and arraydata_11 and loads cityWheel. It
 * then selects a default city and passes that city's id to owner.getArea. A null or empty body or
 * a transport failure goes to Utils().requestError. Any other returncode, or an empty array, shows
 * the server message in a toast.
 */
package com.zalteno.wuliu.pd_activity.cars

import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 获取城市信息回调
 */
class CityCallback(val owner: LaunchCarsActivity) : Callback<String> {
    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(owner)
    }

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        // A null or empty body is treated like a network failure; body() is read again for each
        // use.
        if ("" != response!!.body() && null != response.body()) {
            val json = JSONObject(response!!.body())
            val returncode = json.getString("returncode")
            val message = json.getString("message")

            // A returncode other than "10000" shows the message and leaves the current city lists
            // untouched.
            if ("10000" == returncode) {
                val data = json.getString("data")
                val datas = JSONArray(data)
                // The lists are cleared only once the array is known to be non-empty, so an empty
                // reply keeps the old cities on the wheel.
                if (datas.length() != 0){
                    if (owner.city_list.size != 0) owner.city_list.clear()
                    if (owner.arraydata_11!!.size != 0) owner.arraydata_11!!.clear()
                    for (i in 0..(datas.length() - 1)) {
                        val jsons = datas.getJSONObject(i)
                        val id = jsons.getString("id")
                        val beginWord = jsons.getString("beginWord")
                        val name = jsons.getString("name")

                        owner.citydata = CityAreaModel(id, beginWord, name)
                        owner.city_list.add(owner!!.citydata!!)
                    }
                    // arraydata_11 holds names in city_list order, so a wheel index is also a
                    // city_list index.
                    for (j in 0..(owner.city_list.size - 1)) {
                        owner.arraydata_11!!.add(owner.city_list.get(j).name)
                    }
                    owner.cityWheel!!.setData(owner.arraydata_11!!)
                    // The wheel selects position 6, or the last city of a shorter list, and the
                    // areas requested below are for that same city.
                    val position = minOf(6, owner.city_list.size - 1)
                    // For example, 10 cities give position 6 and 4 cities give position 3; the
                    // non-empty check above keeps position from going negative.
                    owner.cityWheel!!.setSelectedItemPosition(position)
                    owner.getArea(owner.city_list.get(position).id)
                }else{
                    CustomToast.showToast(owner, false, R.drawable.add_success, message)
                }
            }else{
                CustomToast.showToast(owner, false, R.drawable.add_success, message)
            }
        }else{
            Utils().requestError(owner)
        }
    }

}

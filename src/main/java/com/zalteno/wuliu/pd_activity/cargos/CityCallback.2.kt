/*
 * Handles the reply to the city request for UpdateCargosActivity. A "10000" reply with a non-empty
 * data array rebuilds city_list and its name list arraydata_11 and loads the names into cityWheel.
 * It then selects one city and passes that city's id to activity.getArea, so the area request
 * follows each city load. An empty data array or any other returncode shows the server message in
 * a toast and leaves the lists untouched. An empty body and a network failure go to
 * Utils().requestError.
 */
package com.zalteno.wuliu.pd_activity.cargos

import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * 介绍：获取城市数据回调类
 */
class CityCallback(activity:UpdateCargosActivity):retrofit2.Callback<String> {
    private val activity = activity

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        // An empty or null body is treated as a request error.
        if (response!!.body() != null && "" != response!!.body()) {
            val json = JSONObject(response!!.body())
            val returncode = json.getString("returncode")
            val message = json.getString("message")
            if (returncode == "10000") {
                val data = json.getString("data")
                val datas = JSONArray(data)
                if (datas.length() != 0) {
                    // Clearing first means the new response replaces the previous cities rather
                    // than being appended to them.
                    if (activity.city_list.size != 0) {
                        activity.city_list.clear()
                    }
                    if (activity.arraydata_11!!.size != 0) {
                        activity.arraydata_11!!.clear()
                    }
                    for (i: Int in 0..datas.length() - 1) {
                        val jsons = datas.getJSONObject(i)
                        val id = jsons.getString("id")
                        val beginWord = jsons.getString("beginWord")
                        val name = jsons.getString("name")
                        activity.citydata = CityAreaModel(id, beginWord, name)
                        activity.city_list.add(activity.citydata!!)
                    }
                    for (j: Int in 0..activity.city_list.size - 1) {
                        activity.arraydata_11!!.add(activity.city_list[j].name)
                    }
                    activity.cityWheel!!.setData(activity.arraydata_11!!)
                    // The wheel starts at the same city whose areas are loaded, limited to the
                    // last entry of a short list.
                    val index = minOf(3, activity.city_list.size - 1)
                    activity.cityWheel!!.setSelectedItemPosition(index)
                    // For example, 10 cities give index 3 and 2 cities give index 1. The data
                    // array is non-empty here, so index is never negative.
                    var id = activity.city_list[index].id
                    activity.getArea(id)
                } else {
                    // A successful code with no cities still shows the server message.
                    CustomToast.showToast(activity, false, R.drawable.add_success, message)
                }

            } else {
                CustomToast.showToast(activity, false, R.drawable.add_success, message)
            }
        }else {
            Utils().requestError(activity)
        }
    }

    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
    }
}

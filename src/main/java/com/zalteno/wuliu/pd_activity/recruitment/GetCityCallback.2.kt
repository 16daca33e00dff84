/*
 * Handles the server's city-list response for UpdateRecruitmentActivity. When returncode is
 * "10000" and the array is not empty, it fills city_list with CityAreaModel entries and puts their
 * names into Arraydata_11, which it shows on cityWheel. It then passes one city's id to the
 * activity's getArea. An error code or an empty array shows the server message; an empty body
 * reports a request error.
 */
package com.zalteno.wuliu.pd_activity.recruitment

import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.utils.Utils

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 接口成功后，获取城市列表
 */
class GetCityCallback(private val activity: UpdateRecruitmentActivity) // 保留当前页面引用

    : Callback<String> {

    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
    }

    override fun onResponse(call: Call<String>?, response: Response<String>?) {

        // 获取网络请求返回结果
        if (!response!!.body().isNullOrEmpty()) {
            val json = JSONObject(response.body())
            val returncode = json.getString("returncode")
            val message = json.getString("message")

            // 如果城市列表有数据
            if ("10000" == returncode) {
                val data = json.getString("data")
                val datas =
                    JSONArray(
                        data
                    )
                // An empty array leaves the existing lists untouched and only shows the server
                // message.
                if (datas.length() != 0) {
                    if (activity.city_list.size != 0) {
                        activity.city_list.clear()
                    }
                    if (activity.Arraydata_11.size != 0) {
                        activity.Arraydata_11.clear()
                    }

                    // 循环，保存到集合
                    for (i in 0 until datas.length()) {
                        val jsons =
                            datas.getJSONObject(i)
                        val id = jsons.getString("id")
                        val beginWord = jsons.getString("beginWord")
                        val name = jsons.getString("name")
                        // citydata ends up holding the last city parsed.
                        activity.citydata = CityAreaModel(id, beginWord, name)
                        activity.city_list.add(activity.citydata!!)
                    }


                    var j = activity.city_list.size
                    for (i in 0 until j) {
                        activity.Arraydata_11.add(activity.city_list[i].name)
                    }



                    // The city wheel shows these names through Arraydata_11, the same list the
                    // activity's province wheel is given.
                    activity.cityWheel!!.setData(activity.Arraydata_11)
                    // Selects position 6, or the last city when there are fewer; the id passed on
                    // below comes from the same index.
                    val selected = minOf(6, activity.city_list.size - 1)
                    activity.cityWheel!!.setSelectedItemPosition(selected)


                    // Reads the id of the selected city.
                    val id2 = activity.city_list[selected].id
                    activity.getArea(id2)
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

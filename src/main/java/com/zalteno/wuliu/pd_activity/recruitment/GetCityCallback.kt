/*
 * Handles the response of a city request for Launch_RecruitmentActivity. When returncode is
 * "10000" and the data array is non-empty, it rebuilds the activity's city_list and Arraydata_11
 * from each element's id, beginWord and name. It then shows those names in cityWheel and asks the
 * activity for areas through getArea. An empty data array or any other return code shows the
 * server message as a toast. An empty or missing body or a failed call shows the shared
 * request-error prompt.
 */
package com.zalteno.wuliu.pd_activity.recruitment

import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetCityCallback(val activity: Launch_RecruitmentActivity) : Callback<String> {

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        var body = response!!.body()
        // An empty or missing body is rejected here, and anything else goes straight to JSONObject.
        if (null != body && "" != body) {

            var json = JSONObject(body)
            var returncode = json.getString("returncode")
            var message = json.getString("message")

            if ("10000" == returncode) {
                var data = json.getString("data")
                var datas = JSONArray(data)
                // An empty array leaves the existing lists and wheel untouched and shows only the
                // message.
                if (datas.length() != 0) {
                    if (activity.city_list.size != 0) {
                        activity.city_list.clear()

                    }

                    if (activity.Arraydata_11.size != 0) {
                        activity.Arraydata_11.clear()
                    }

                    // 0..length - 1 visits every element. For example, five entries give i from 0
                    // to 4.
                    for (i in 0..datas.length() - 1) {
                        var jsons = datas.getJSONObject(i)
                        var id = jsons.getString("id")
                        var beginWord = jsons.getString("beginWord")
                        var name = jsons.getString("name")

                        // citydata is overwritten on each pass and ends up holding the last parsed
                        // city.
                        activity.citydata = CityAreaModel(id, beginWord, name)
                        activity.city_list.add(activity.citydata!!)
                    }

                    // Names are copied in list order, so cityWheel position i matches
                    // city_list[i].
                    for (i in 0 until activity.city_list.size) {
                        activity.Arraydata_11.add(activity.city_list.get(i).name)
                    }
                    activity.cityWheel!!.setData(activity.Arraydata_11)
                    // The wheel selects position 6, or the last city of a shorter list, and the
                    // areas requested below are for that same city.
                    val position = minOf(6, activity.city_list.size - 1)
                    activity.cityWheel!!.setSelectedItemPosition(position)

                    var id = activity.city_list.get(position).id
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

    /**
     * Transport failures show the same request-error prompt as an empty body.
     */
    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
    }
}

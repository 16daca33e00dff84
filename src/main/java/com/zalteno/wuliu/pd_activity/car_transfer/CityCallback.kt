/*
 * Handles the city-list reply. On returncode "10000" with a non-empty array, it rebuilds city_list
 * and the name list arraydata_11, fills cityWheel, and selects a default city. It then calls
 * activity.getArea with that city's id, so the area list follows the city shown. An empty array or
 * any other returncode shows the server message in a toast. A null or empty body, or a transport
 * failure, goes to Utils().requestError.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//省数据回传的callback
class CityCallback(private val activity: LaunchCar_TransferActivity) : Callback<String> {
    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        if ("" == response!!.body() || response.body() == null) {
            Utils().requestError(activity)
        } else {
            val json = JSONObject(response.body())
            val returncode: String = json.getString("returncode")
            val message: String = json.getString("message")
            if ("10000" == returncode) {
                val data = json.getString("data")
                val datas = JSONArray(data)
                // With no cities, the old lists, the wheel and the areas stay as they were, and no
                // area request is made.
                if (datas.length() == 0) {
                    CustomToast.showToast(activity, false,  R.drawable.add_success, message)
                } else {
                    //有数据的情况下
                    //先清空前面的数据
                    if (activity.city_list.size != 0) {
                        activity.city_list.clear()
                    }
                    if (activity.arraydata_11!!.size != 0) {
                        activity.arraydata_11!!.clear()
                    }
                    // Each element must carry id, beginWord and name, or getString throws
                    // JSONException.
                    for (i in 0 until datas.length()) {
                        val jsons = datas.getJSONObject(i)
                        val id: String = jsons.getString("id")
                        val beginWord: String = jsons.getString("beginWord")
                        val name: String = jsons.getString("name")
                        activity.citydata = CityAreaModel(id, beginWord, name)
                        activity.city_list.add(activity.citydata!!)
                    }
                    // Names keep list order, so wheel position i matches city_list[i].
                    for (i in 0 until activity.city_list.size) {
                        activity.arraydata_11!!.add(activity.city_list[i].getName())
                    }
                    //往wheelview里添加数据
                    activity.cityWheel!!.setData(activity.arraydata_11!!)
                    // The wheel selects position 6, or the last city of a shorter list, and the
                    // areas requested below are for that same city.
                    val position = minOf(6, activity.city_list.size - 1)
                    // For example, 3 cities give minOf(6, 2) = 2, and 10 cities give 6.
                    activity.cityWheel!!.setSelectedItemPosition(position)

                    // Reading from city_list at the same index keeps the requested id in step with
                    // the selected wheel item.
                    val id: String = activity.city_list[position].getId();
                    //查询市
                    activity.getArea(id)
                }
            } else {
             // The second argument, false, is passed with the same drawable that the empty-list
             // toast uses.
             CustomToast.showToast(activity, false, R.drawable.add_success, message)
            }
        }
    }

    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
    }
}

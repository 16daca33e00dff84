/*
 * Handles the city-list response. When returncode is "10000" and the data array is non-empty, it
 * rebuilds city_list and arraydata_11 from id/beginWord/name objects, gives the names to
 * cityWheel, and then passes one city's id to activity.getArea. An empty array or another
 * returncode shows the server's message in a CustomToast. An empty or null body, or a failed call,
 * goes to Utils().requestError. So getArea is called only after a successful, non-empty city load.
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

//获取城市,并加载第四个城市的区域
class UpdateCar_TransferActivityGetCityCallback : Callback<String> {
    val activity: UpdateCar_TransferActivity

    constructor(activity: UpdateCar_TransferActivity) {
        this.activity = activity
    }

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        // The !! throws on a null response; a null body, as Retrofit returns for error statuses,
        // reaches the requestError branch.
        var re = response!!.body()
        if ("" != re && re != null){
            var json: JSONObject = JSONObject(re)
            var returncode = json.getString("returncode")
            // The message is kept for the toasts shown in both failure branches below.
            var message = json.getString("message")
            if ("10000" == returncode) {
                var data = json.getString("data")
                var datas = JSONArray(data)
                // An empty array leaves the previous city_list and wheel contents as they were and
                // only shows the message.
                if (datas.length() != 0) {
                    if (activity.city_list.size != 0) {
                        activity.city_list.clear()
                    }
                    if (activity.arraydata_11!!.size != 0) {
                        activity.arraydata_11!!.clear()
                    }

                    for (i in 0..datas.length() - 1) {
                        val jsons = datas.getJSONObject(i)
                        val id: String = jsons.getString("id")
                        val beginWord: String = jsons.getString("beginWord")
                        val name: String = jsons.getString("name")
                        activity.citydata = CityAreaModel(id, beginWord, name)
                        activity.city_list.add(activity.citydata!!)
                    }
                    // Names are copied in list order, so wheel index i matches city_list[i].
                    for (i in 0..activity.city_list.size - 1) {
                        activity.arraydata_11!!.add(
                            activity.city_list[i].name
                        )
                    }

                    activity.cityWheel!!.setData(activity.arraydata_11!!)
                    // Index 3 is used when there are at least four cities; a shorter list falls
                    // back to its last city.
                    var id = activity.city_list[minOf(3, activity.city_list.size - 1)].id
                    // For example, with 2 cities minOf(3, 1) picks index 1, and with 10 cities it
                    // picks index 3; cityWheel's own selection is not changed here.
                    activity.getArea(id)
                } else {
                    CustomToast.showToast(
                        activity,
                        false,
                        R.drawable.add_success,
                        message
                    )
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

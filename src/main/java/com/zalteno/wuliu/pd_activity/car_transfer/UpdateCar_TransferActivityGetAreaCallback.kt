/*
 * Handles the response to a request for district-level areas. A JSON body whose returncode is
 * "10000" carries a data array of id/beginWord/name objects. These replace area_list, their names
 * replace arraydata_21, and the names are given to areaWheel with its first entry selected. An
 * empty or null body, or a failed call, goes to Utils().requestError, and any other returncode is
 * ignored without feedback.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//获取区域(区县级市)
class UpdateCar_TransferActivityGetAreaCallback : Callback<String> {
    val activity: UpdateCar_TransferActivity

    constructor(activity: UpdateCar_TransferActivity) {
        this.activity = activity
    }

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        // The !! throws if response is null; Retrofit's body() is null for non-2xx responses,
        // which then takes the requestError branch.
        val re = response!!.body()
        if ("" != re && re != null) {
            val json: JSONObject = JSONObject(re)
            val returncode: String? = json.getString("returncode")
            // Like returncode, this key must be present, or JSONException is thrown out of
            // onResponse.
            json.getString("message")
            if ("10000" == returncode) {
                val data = json.getString("data")
                val datas: JSONArray = JSONArray(data)
                // Both lists are cleared first so they hold only this response; an empty data
                // array leaves areaWheel with no items.
                if (activity.area_list.size != 0) {
                    activity.area_list.clear()
                }
                if (activity.arraydata_21!!.size != 0) {
                    activity.arraydata_21!!.clear()
                }
                //遍历JSONArray
                for (i in 0..datas.length() - 1) {
                    val jsons = datas.getJSONObject(i)
                    val id: String = jsons.getString("id")
                    val beginWord: String = jsons.getString("beginWord")
                    val name: String = jsons.getString("name")
                    // areadata ends up holding the last model parsed.
                    activity.areadata = CityAreaModel(id, beginWord, name)
                    activity.area_list.add(activity.areadata!!)
                }
                // Names are copied in list order, so wheel position i corresponds to area_list[i].
                for (i in 0..activity.area_list.size- 1) {
                    activity.arraydata_21!!.add(
                        activity.area_list[i].name
                    )
                }
                //选中项
                activity.areaWheel!!.setData(
                    activity.arraydata_21!!
                )
                activity.areaWheel!!.setSelectedItemPosition(0)
            }
        }else {
            Utils().requestError(activity)
        }
    }

    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
    }
}

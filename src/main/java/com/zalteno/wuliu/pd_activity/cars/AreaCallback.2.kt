/*
 * Handles the reply to an area request for the vehicle-editing screen and turns a JSON list of
 * areas into the activity's area wheel. A failed call or a null or empty body goes to
 * Utils().requestError. A returncode of "10000" rebuilds activity.area_list and its name list
 * arraydata_21, then refreshes areaWheel. Any other code leaves the screen as it was.
 */
package com.zalteno.wuliu.pd_activity.cars

import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AreaCallback(activity: UpdateCarsActivity) : Callback<String> {

    private val activity: UpdateCarsActivity = activity

    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
    }

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        val re = response!!.body()
        if ("" != re && null != re) {

            val json = JSONObject(re)
            val returncode = json.getString("returncode")
            json.getString("message")
            if ("10000" == returncode) {
                val data = json.getString("data")
                val datas = JSONArray(data)
                // Both lists are cleared before they are refilled, so a repeated request replaces
                // the areas rather than appending to them. With an empty data array, both lists
                // end up empty.
                if (activity.area_list.size != 0) {
                    activity.area_list.clear()
                }

                if (activity.arraydata_21!!.size != 0) {
                    activity.arraydata_21!!.clear()
                }
                for (i in 0..(datas.length() - 1)) {
                    val jsons = datas.getJSONObject(i)
                    val id = jsons.getString("id")
                    val beginWord = jsons.getString("beginWord")
                    val name = jsons.getString("name")
                    activity.areadata = CityAreaModel(id, beginWord, name)
                    activity.area_list.add(activity.areadata!!)
                }

                // Names are copied in area_list order, so wheel position i matches area_list[i].
                for(i in 0..(activity.area_list.size-1)){
                    activity.arraydata_21!!.add(activity.area_list[i].name)
                }
                activity.areaWheel!!.setData(activity.arraydata_21!!)
                activity.areaWheel!!.selectedItemPosition = 0
            }
        } else {
            Utils().requestError(activity)
        }
    }
}

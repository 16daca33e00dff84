/*
 * Handles the response of an area request for Launch_RecruitmentActivity. When returncode is
 * "10000", it parses the data array into CityAreaModel items and replaces the activity's area_list
 * and Arraydata_21 with them. It then shows those names in areaWheel with the first one selected.
 * An empty or missing body and transport failures show the shared request-error prompt. Any other
 * return code changes nothing and shows no message.
 */
package com.zalteno.wuliu.pd_activity.recruitment

import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetAreaCallback(val activity: Launch_RecruitmentActivity) : Callback<String> {
    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        var re = response!!.body()
        if ("" != re && null != re) {
            var json = JSONObject(re)
            var returncode = json.getString("returncode")
            var message = json.getString("message")

            if ("10000" == returncode) {
                var data = json.getString("data")

                var datas = JSONArray(data)
                // Both lists are cleared before refilling, so a repeated response replaces the
                // earlier entries instead of appending to them.
                if (activity.area_list.size != 0) {
                    activity.area_list.clear()
                }
                if (activity.Arraydata_21.size != 0) {
                    activity.Arraydata_21.clear()
                }

                for (i in 0 until datas.length()) {
                    var jsons = datas.getJSONObject(i)
                    var id = jsons.getString("id")
                    var beginWord = jsons.getString("beginWord")
                    var name = jsons.getString("name")

                    // areadata is overwritten on each pass and ends up holding the last parsed
                    // item.
                    activity.areadata = CityAreaModel(id, beginWord, name)
                    activity.area_list.add(activity.areadata!!)
                }
                // Names are copied in list order, so areaWheel position i matches area_list[i].
                for (i in 0 until activity.area_list.size) {
                    activity.Arraydata_21.add(activity.area_list.get(i).name)
                }
                activity.areaWheel!!.data = activity.Arraydata_21
                activity.areaWheel!!.setSelectedItemPosition(0)

            }

        } else {
            Utils().requestError(activity)

        }
    }

    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
    }
}

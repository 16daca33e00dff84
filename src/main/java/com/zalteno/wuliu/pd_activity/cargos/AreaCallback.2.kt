/*
 * Handles the reply to the area request for UpdateCargosActivity. When returncode is "10000", each
 * entry of the data array becomes a CityAreaModel in area_list, and its name is copied into
 * arraydata_21. That name list is then loaded into areaWheel with the first item selected. Any
 * other returncode changes nothing, while an empty or null body and a network failure both go to
 * Utils().requestError.
 */
package com.zalteno.wuliu.pd_activity.cargos

import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * 介绍：获取区或县的数据回调类
 */
class AreaCallback(activity:UpdateCargosActivity):retrofit2.Callback<String> {
    private val activity = activity

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        val re = response!!.body()
        if ("" != re && null != re) {
            val json = JSONObject(re!!)
            val returncode = json.getString("returncode")
            val message = json.getString("message")
            if ("10000" == returncode) {
                val data = json.getString("data")
                val datas = JSONArray(data)
                // Both lists are cleared before refilling, so a repeated request replaces the
                // previous areas instead of adding to them. An empty data array therefore leaves
                // the wheel with no items.
                if (activity.area_list.size != 0) {
                    activity.area_list.clear()
                }
                if (activity.arraydata_21!!.size != 0) {
                    activity.arraydata_21!!.clear()
                }
                for (i: Int in 0..datas.length() - 1) {
                    val jsons = datas.getJSONObject(i)
                    val id = jsons.getString("id")
                    val beginWord = jsons.getString("beginWord")
                    val name = jsons.getString("name")
                    activity.areadata =
                            CityAreaModel(id, beginWord, name)
                    activity.area_list.add(activity.areadata!!)
                }
                for (j: Int in 0..activity.area_list.size - 1) {
                    activity.arraydata_21!!.add(activity.area_list[j].name)
                }
                activity.areaWheel!!.setData(activity.arraydata_21!!)
                // Resetting to position 0 keeps the selection valid after the list is replaced.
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

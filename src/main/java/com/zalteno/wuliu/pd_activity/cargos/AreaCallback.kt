/*
 * Handles the area-list reply by parsing the JSON body. When returncode is 10000, it rebuilds the
 * activity's area models and their names, loads the names into areaWheel and selects the first
 * entry. A null or empty body, or a failed call, goes to Utils().requestError. Any other
 * returncode leaves the lists and the wheel as they were.
 */
package com.zalteno.wuliu.pd_activity.cargos

import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AreaCallback(private val activity: LaunchCargosActivity) : Callback<String> {
    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        val re = response!!.body()
        if ("" != re && null != re) {
            val json = JSONObject(re)
            val returncode = json.getString("returncode")
            val message = json.getString("message")
            if ("10000" == returncode) {
                val data = json.getString("data")
                val datas = JSONArray(data)
                /*判断是否是第一次从地址服务器拉取地址信息*/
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
                // arraydata_21 gets the names in the same order as area_list, so one wheel
                // position indexes both lists.
                for (k in 0..(activity.area_list.size - 1)) {
                    activity.arraydata_21!!.add(activity.area_list.get(k).name)
                }
                activity.areaWheel!!.setData(activity.arraydata_21!!)
                activity.areaWheel!!.selectedItemPosition = 0
            }
        } else {
            Utils().requestError(activity)
        }
    }

    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
    }

}

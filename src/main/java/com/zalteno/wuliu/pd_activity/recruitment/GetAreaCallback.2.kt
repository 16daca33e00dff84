/*
 * Handles the server's area-list response for UpdateRecruitmentActivity. When returncode is
 * "10000", it parses "data" as an array of objects with id, beginWord and name. It then rebuilds
 * the activity's area_list and Arraydata_21 from that array and shows the names on areaWheel, with
 * the first item selected. An empty or null body reports a request error.
 */
package com.zalteno.wuliu.pd_activity.recruitment

import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.utils.Utils

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the activity whose public lists and wheel it refills.
 */
class GetAreaCallback( // 保留当前页面引用
        private val activity:UpdateRecruitmentActivity
) : Callback<String> {
    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
    }

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        //获取请求结果
        val re = response!!.body()
        // A non-"10000" code changes nothing and shows no message.
        if ("" != re && re != null) {
            val json = JSONObject(re)
            val returncode = json.getString("returncode")
            val message = json.getString("message")
            if ("10000" == returncode) {
                val data = json.getString("data")
                val datas =
                    JSONArray(
                            data
                                           )
                // Both lists are cleared first, so repeated responses replace the entries instead
                // of adding to them.
                if (activity.area_list.size != 0) {
                    activity.area_list.clear()
                }
                if (activity.Arraydata_21.size != 0) {
                    activity.Arraydata_21.clear()
                }
                var j = datas.length()
                for (i in 0 until j) {
                    val jsons =
                        datas.getJSONObject(i)
                    val id = jsons.getString("id")
                    val beginWord = jsons.getString("beginWord")
                    val name = jsons.getString("name")
                    // Each entry is also stored in areadata, so after the loop that field holds
                    // the last area parsed.
                    activity.areadata = CityAreaModel(id, beginWord, name)
                    activity.area_list.add(activity.areadata!!)
                }
                j = activity.area_list.size
                // The second pass copies the names in the same order, so wheel position i matches
                // area_list[i].
                for (i in 0 until j) {
                    activity.Arraydata_21.add(activity.area_list[i].name)
                }
                activity.areaWheel!!.setData( activity.Arraydata_21)
                activity.areaWheel!!.setSelectedItemPosition(0)
            }
        } else {
            Utils().requestError(activity)
        }
    }
}

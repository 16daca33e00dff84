/*
 * Handles the area-list response for LaunchCarsActivity. A successful JSON body is parsed into
 * CityAreaModel entries that replace the activity's area_list. Their names replace arraydata_21,
 * which then feeds areaWheel. Transport failures and null or empty bodies both go to
 * Utils().requestError.
 */
package com.zalteno.wuliu.pd_activity.cars

import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AreaCallback(val owner: LaunchCarsActivity) : Callback<String> {
    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(owner)
    }

    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        val re = response!!.body()

        // A null or empty body counts as a failed request; the later re!! only satisfies the
        // nullable type after this check.
        if ("" != re && null != re) {
            val json = JSONObject(re!!)
            val returncode = json.getString("returncode")
            val message = json.getString("message")

            // Any returncode other than "10000" leaves the lists and the wheel as they were.
            if ("10000" == returncode) {
                val data = json.getString("data")
                val datas = JSONArray(data)
                // Both lists are emptied first so a repeated request replaces rather than appends;
                // an empty data array leaves them empty and the wheel blank.
                if (owner.area_list.size != 0) owner.area_list.clear()
                if (owner.arraydata_21!!.size != 0) owner.arraydata_21!!.clear()
                for (i in 0..(datas.length() - 1)) {
                    val jsons = datas.getJSONObject(i)
                    val id = jsons.getString("id")
                    val beginWord = jsons.getString("beginWord")
                    val name = jsons.getString("name")

                    owner.areadata = CityAreaModel(id, beginWord, name)
                    owner.area_list.add(owner!!.areadata!!)
                }
                // Names are copied in list order, so wheel position i matches area_list[i].
                for (j in 0..(owner.area_list.size - 1)) {
                    owner.arraydata_21!!.add(owner.area_list.get(j).name)
                }
                owner.areaWheel!!.setData(owner.arraydata_21!!)
                // Selection goes back to the first area after every reload.
                owner.areaWheel!!.setSelectedItemPosition(0)
            }
        }else{
            Utils().requestError(owner)
        }
    }

}

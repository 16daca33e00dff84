/*
 * Handles the area-list reply: the JSON body is parsed, and on returncode "10000" the activity's
 * area_list and the name list arraydata_21 are rebuilt and pushed into areaWheel with the first
 * item selected. A null or empty body, or a transport failure, goes to Utils().requestError. Any
 * other returncode changes nothing.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//市数据的回调
class AreaCallback(private val activity: LaunchCar_TransferActivity) : Callback<String> {
    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        val re: String? = response!!.body()
        if (re == "" || re == null) {
            Utils().requestError(activity)
        } else {
            //数据不为空的情况下
            val json = JSONObject(re)
            // A body without returncode or message makes getString throw JSONException out of this
            // callback.
            val returncode: String = json.getString("returncode")
            val message: String = json.getString("message")
            if ("10000" == returncode) {
                val data = json.getString("data")
                val datas = JSONArray(data)
                //先清空前面的数据
                if (activity.area_list.size != 0) {
                    activity.area_list.clear()
                }
                if (activity.arraydata_21!!.size != 0) {
                    activity.arraydata_21!!.clear()
                }
                for (i in 0 until datas.length()) {
                    val jsons = datas.getJSONObject(i)
                    val id: String = jsons.getString("id")
                    val beginWord: String = jsons.getString("beginWord")
                    val name: String = jsons.getString("name")
                    // areadata ends up holding the last parsed area.
                    activity.areadata = CityAreaModel(id, beginWord, name)
                    activity.area_list.add(activity.areadata!!)
                }
                // Names are added in list order, so wheel position i matches area_list[i].
                for (i in 0 until activity.area_list.size) {
                    activity.arraydata_21!!.add(activity.area_list[i].getName())
                }
                //往wheelview里添加数据
                activity.areaWheel!!.setData(activity.arraydata_21!!)
                // An empty data array still reaches here, leaving the wheel empty.
                activity.areaWheel!!.setSelectedItemPosition(0)
            }
        }
    }

    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(activity)
    }
}

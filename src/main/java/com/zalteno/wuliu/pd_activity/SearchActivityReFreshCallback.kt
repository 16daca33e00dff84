/*
 * Handles the reply to a search refresh request from SearchActivity, where searchType ("1" to "5")
 * picks which JSON array is read and which model list and adapter pair on the activity is filled.
 * On success it parses the envelope and clears the adapter of the type shown before, which
 * activity.tempStr records. It then appends one model per array item to the matching dataList,
 * installs a new adapter on data_list and sets the footer text and isLoadMore from the page size.
 * The non-success, empty-body, JSON-error, success and transport-failure paths each stop the pull
 * refresh and dismiss the loading dialog.
 */
package com.zalteno.wuliu.pd_activity

import android.util.Log
import android.view.View
import com.zalteno.wuliu.R
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.pd_activity.common_class.PhoneCallListener
import com.zalteno.wuliu.launch_adapters.model.Car_TransferModel
import com.zalteno.wuliu.launch_adapters.model.CargosModel
import com.zalteno.wuliu.launch_adapters.model.CarsModel
import com.zalteno.wuliu.launch_adapters.model.RecruitmentModel
import com.zalteno.wuliu.launch_adapters.model.Road_ResuceModel
import com.zalteno.wuliu.launch_adapters.view_adapter.Car_TransferAdapter
import com.zalteno.wuliu.launch_adapters.view_adapter.CargosAdapter
import com.zalteno.wuliu.launch_adapters.view_adapter.CarsAdapter
import com.zalteno.wuliu.launch_adapters.view_adapter.RecruitmentAdapter
import com.zalteno.wuliu.launch_adapters.view_adapter.Road_ResuceAdapter
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * All state lives on the activity, and this callback reads and writes its fields directly.
 * Retrofit on Android delivers callbacks on the main thread by default, which is what allows these
 * view changes.
 */
class SearchActivityReFreshCallback(private val activity: SearchActivity, private val searchType: String) : Callback<String> {


    /**
     * The flow is: hide pBar, validate the body, check returncode, clear the old adapter, parse
     * the array for searchType, install the adapter, then close the refresh UI.
     */
    override fun onResponse(call: Call<String>, response: Response<String>) {
        // pBar is hidden before any parsing, so it is gone even when parsing later throws.
        activity.pBar!!.visibility = View.GONE
        try {
            val respone = response.body()
            Log.d("dddddd", "dddd===$respone")
            // Retrofit's body() is null for a non-2xx status, so such a status also reaches the
            // else branch below. The literal text "null" is treated the same as no body.
            if (respone != "" && respone != null && respone != "null") {
                val jsonObject1 = JSONObject(respone)

                Log.d("dddddd", "dddd===$jsonObject1")
                // getString throws JSONException when a key is missing, so all three keys are
                // required even when the call fails. The catch at the end handles that throw.
                val returncode = jsonObject1.getString("returncode")
                val message = jsonObject1.getString("message")
                // data is read as a string and parsed again as an object at the next step. A data
                // value that is not a JSON object throws there and goes to the catch.
                val datas = jsonObject1.getString("data")

                // Only returncode "10000" counts as success. Any other code shows the server's
                // message and ends the refresh, and the list stays as it is.
                if ("10000" != returncode) {
                    CustomToast.showToast(activity, false, R.drawable.add_success, message)
                    activity.pullRefresh!!.isRefreshing = false
                    activity.dismissLoadingDialog()
                } else {
                    val temp = JSONObject(datas)
                    // Clear the adapter of the previously shown search type
                    if (activity.tempStr == "1") {
                        // The clear is skipped when data_list reports zero rows, so an empty list
                        // is left alone.
                        if (activity.data_list!!.count != 0) {
                            activity.adapter1!!.clear()
                        }
                    } else if (activity.tempStr == "2") {
                        if (activity.data_list!!.count != 0) {
                            activity.adapter2!!.clear()
                        }
                    } else if (activity.tempStr == "3") {
                        if (activity.data_list!!.count != 0) {
                            activity.adapter3!!.clear()
                        }
                    } else if (activity.tempStr == "4") {
                        if (activity.data_list!!.count != 0) {
                            activity.adapter4!!.clear()
                        }
                    } else if (activity.tempStr == "5") {
                        if (activity.data_list!!.count != 0) {
                            activity.adapter5!!.clear()
                        }
                    }


                    // tempStr takes the activity's typeStr, not this callback's searchType. The
                    // next successful refresh clears the adapter named by this value.
                    activity.tempStr = activity.typeStr
                    if (searchType == "2") {
                        val jsonArray = temp.getJSONArray("Goods")
                        // Fewer than 10 items ends paging, so 7 items sets isLoadMore false and 10
                        // items sets it true. The footer is made visible in both cases, and only
                        // its text differs.
                        if (jsonArray.length() < 10) {

                            activity.loading!!.visibility = View.VISIBLE

                            activity.loading!!.text = "没有更多了"
                            activity.isLoadMore = false
                        } else {
                            activity.loading!!.visibility = View.VISIBLE
                            activity.loading!!.text = "上拉加载"
                            activity.isLoadMore = true
                        }

                        // For an empty array the range 0..-1 is empty, so nothing is added. A new
                        // adapter is still installed over the existing list.
                        for (i in 0..jsonArray.length() - 1) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            val id = jsonObject.getString("id")
                            val beginArea = jsonObject.getString("beginArea")
                            val endArea = jsonObject.getString("endArea")
                            val goodsName = jsonObject.getString("goodsName")
                            val count = jsonObject.getString("count")
                            val imagesUrl = jsonObject.getString("imagesUrl")
                            val goodsInfo = jsonObject.getString("goodsInfo")
                            val phonenum = jsonObject.getString("phonenum")
                            var createTime = jsonObject.getString("createTime")
                            // createTime must have a 'T' and a time with at least one ':'. A value
                            // like yyyy-MM-ddTHH:mm:ss becomes "yyyy-MM-dd HH:mm" and the seconds
                            // are dropped. Only JSONException is caught below, so other exceptions
                            // from indexing are not handled here.
                            val ct = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val isTop = jsonObject.getBoolean("isTop")
                            var ctStr = ct[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            createTime = ct[0] + " " + ctStr[0] + ":" + ctStr[1]

                            // data2 holds only the most recently built row. Each row is appended
                            // to dataList2, so rows add to whatever the list already held.
                            activity.data2 = CargosModel(id, imagesUrl, goodsName, goodsInfo, beginArea, endArea, createTime, isTop, phonenum)
                            activity.dataList2.add(activity.data2!!)
                        }

                        // The lambda maps a row position to that row's phone field in dataList2.
                        // Because it indexes the list when it is called, it sees rows that are
                        // added later.
                        activity.adapter2 = CargosAdapter(
                                activity, activity.dataList2, activity.data_list, PhoneCallListener(activity) { activity.dataList2[it].phongNum })
                        activity.data_list!!.adapter = activity.adapter2
                        activity.adapter2!!.notifyDataSetChanged()

                    } else if (searchType == "1") {

                        val jsonArray = temp.getJSONArray("Cars")
                        if (jsonArray.length() < 10) {

                            activity.loading!!.visibility = View.VISIBLE

                            activity.loading!!.text = "没有更多了"
                            activity.isLoadMore = false
                        } else {
                            activity.loading!!.visibility = View.VISIBLE
                            activity.loading!!.text = "上拉加载"
                            activity.isLoadMore = true
                        }


                        for (i in 0..jsonArray.length() - 1) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            // id is read with getInt and passed to the model as a string, so a
                            // non-numeric id throws JSONException.
                            val ids = jsonObject.getInt("id")
                            val area = jsonObject.getString("area")
                            val imagesUrl = jsonObject.getString("imagesUrl")
                            // dropLastWhile removes trailing empty pieces, so "a,b," gives [a, b].
                            // An empty imagesUrl gives an empty array, and the next line then uses
                            // "" as the image.
                            val imagesUrls = imagesUrl.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val type = jsonObject.getString("type")
                            val type1 = jsonObject.getString("type1")
                            val type2 = jsonObject.getString("type2")
                            val type3 = jsonObject.getString("type3")
                            val phonenum = jsonObject.getString("phonenum")
                            val isSelf = jsonObject.getBoolean("isSelf")
                            val isTop = jsonObject.getBoolean("isTop")

                            activity.data1 = CarsModel(ids.toString(), if (imagesUrls.isEmpty()) "" else imagesUrls[0], type, type1, type2, type3, isTop, phonenum)
                            activity.dataList1.add(activity.data1!!)
                        }

                        // The adapter is rebuilt over dataList1 on every refresh, not updated in
                        // place. notifyDataSetChanged then redraws data_list.
                        activity.adapter1 = CarsAdapter(
                                activity, activity.dataList1, activity.data_list, PhoneCallListener(activity) { activity.dataList1[it].phoneNum })
                        activity.data_list!!.adapter = activity.adapter1
                        activity.adapter1!!.notifyDataSetChanged()
                    } else if (searchType == "3") {

                        val jsonArray = temp.getJSONArray("Transfers")
                        if (jsonArray.length() < 10) {

                            activity.loading!!.visibility = View.VISIBLE

                            activity.loading!!.text = "没有更多了"
                            activity.isLoadMore = false
                        } else {
                            activity.loading!!.visibility = View.VISIBLE
                            activity.loading!!.text = "上拉加载"
                            activity.isLoadMore = true
                        }

                        // Transfers items use the same keys as Cars plus title, and each item
                        // becomes a Car_TransferModel that keeps only the first image.
                        for (i in 0..jsonArray.length() - 1) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            val ids = jsonObject.getInt("id")
                            val area = jsonObject.getString("area")
                            val title = jsonObject.getString("title")
                            val imagesUrl = jsonObject.getString("imagesUrl")
                            val imagesUrls = imagesUrl.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val type = jsonObject.getString("type")
                            val type1 = jsonObject.getString("type1")
                            val type2 = jsonObject.getString("type2")
                            val type3 = jsonObject.getString("type3")
                            val phonenum = jsonObject.getString("phonenum")
                            val isSelf = jsonObject.getBoolean("isSelf")
                            val isTop = jsonObject.getBoolean("isTop")

                            activity.data3 = Car_TransferModel(ids.toString(), if (imagesUrls.isEmpty()) "" else imagesUrls[0], type, type1, type2, type3, isTop, phonenum)
                            activity.dataList3.add(activity.data3!!)
                        }

                        // The phone lookup reads the phoneNUm field of Car_TransferModel, spelled
                        // as the model declares it.
                        activity.adapter3 = Car_TransferAdapter(activity, activity.dataList3, activity.data_list, PhoneCallListener(activity) { activity.dataList3[it].phoneNUm })
                        activity.data_list!!.adapter = activity.adapter3
                        activity.adapter3!!.notifyDataSetChanged()
                    } else if (searchType == "4") {
                        val jsonArray = temp.getJSONArray("Rescues")
                        if (jsonArray.length() < 10) {

                            activity.loading!!.visibility = View.VISIBLE

                            activity.loading!!.text = "没有更多了"
                            activity.isLoadMore = false
                        } else {
                            activity.loading!!.visibility = View.VISIBLE
                            activity.loading!!.text = "上拉加载"
                            activity.isLoadMore = true
                        }

                        for (i in 0..jsonArray.length() - 1) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            // Rescues items use capitalized keys (Id, Content, Name, Tel) next to
                            // lower-case ones. A wrong case counts as a missing key and throws.
                            val ids = jsonObject.getInt("Id")
                            val area = jsonObject.getString("area")
                            var createTime = jsonObject.getString("createTime")
                            val ct = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            // The same date and time trimming as for Goods applies, to yield
                            // "yyyy-MM-dd HH:mm".
                            val ctStr = ct[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            createTime = ct[0] + " " + ctStr[0] + ":" + ctStr[1]
                            val isSelf = jsonObject.getBoolean("isSelf")
                            val isTop = jsonObject.getBoolean("isTop")
                            val content = jsonObject.getString("Content")
                            val name = jsonObject.getString("Name")
                            val tel = jsonObject.getString("Tel")


                            activity.data4 = Road_ResuceModel(ids.toString(), area, createTime, tel, isTop, tel)
                            activity.dataList4.add(activity.data4!!)
                        }

                        activity.adapter4 = Road_ResuceAdapter(activity, activity.dataList4, activity.data_list, PhoneCallListener(activity) { activity.dataList4[it].phoneNum })
                        activity.data_list!!.adapter = activity.adapter4
                        activity.adapter4!!.notifyDataSetChanged()
                    } else if (searchType == "5") {

                        val jsonArray = temp.getJSONArray("Jobs")
                        if (jsonArray.length() < 10) {

                            activity.loading!!.visibility = View.VISIBLE

                            activity.loading!!.text = "没有更多了"
                            activity.isLoadMore = false
                        } else {
                            activity.loading!!.visibility = View.VISIBLE
                            activity.loading!!.text = "上拉加载"
                            activity.isLoadMore = true
                        }
                        for (i in 0..jsonArray.length() - 1) {
                            val jsonObject = jsonArray.getJSONObject(i)

                            // Id is read as a string here, unlike the getInt ids of the other
                            // types, so a numeric Id is accepted as its text.
                            val ids = jsonObject.getString("Id")
                            val areaStr = jsonObject.getString("area")
                            // For Jobs only the date part before 'T' is kept, so no time is shown.
                            // If there is no 'T', the whole string is kept.
                            val createTimeStr = jsonObject.getString("createTime").split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                            val isSelf = jsonObject.getBoolean("isSelf")
                            val isTop = jsonObject.getBoolean("isTop")

                            val content = jsonObject.getString("Content")
                            val name = jsonObject.getString("Name")
                            val telStr = jsonObject.getString("Tel")

                            val typeStr = jsonObject.getString("Type")
                            val jiazhaoStr = jsonObject.getString("Jiazhao")

                            activity.data5 = RecruitmentModel(ids, typeStr, jiazhaoStr, areaStr, createTimeStr, isTop, telStr)
                            activity.dataList5.add(activity.data5!!)
                        }

                        activity.adapter5 = RecruitmentAdapter(activity, activity.dataList5, activity.data_list, PhoneCallListener(activity) { activity.dataList5[it].phoneNum })
                        activity.data_list!!.adapter = activity.adapter5
                        activity.adapter5!!.notifyDataSetChanged()
                    }

                    // The refresh spinner and loading dialog are closed here on success. A
                    // non-10000 code closes them in its own branch above.
                    activity.pullRefresh!!.isRefreshing = false
                    activity.dismissLoadingDialog()
                }
            } else {
                // An empty body or "null" counts as a request error, and the refresh spinner and
                // loading dialog are closed.
                Utils().requestError(activity)
                activity.pullRefresh!!.isRefreshing = false
                activity.dismissLoadingDialog()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Utils().requestError(activity)
            activity.pullRefresh!!.isRefreshing = false
            activity.dismissLoadingDialog()
        }

    }


    /**
     * Transport failure: the error is handed to Utils.NetFailed, and the refresh spinner and
     * loading dialog are closed. pBar is not touched.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {

        // NetFailed gets only the activity, not the Throwable, so the failure cause is not passed
        // on.
        Utils().NetFailed(activity)
        activity.pullRefresh!!.isRefreshing = false
        activity.dismissLoadingDialog()
    }
}

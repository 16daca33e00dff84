/*
 * Handles the string response of a first-page search request for SearchActivity, turning its JSON
 * body into list rows shown in the activity's list view. onResponse hides the loading UI, checks
 * the body and returncode, then clears the adapter of the type shown before. It then uses
 * searchType to pick one JSON array and one model/adapter pair out of five. Parsed rows are
 * appended to the matching activity.dataListN, a new adapter with a PhoneCallListener is built
 * over that list, and isLoadMore and the loading footer are set from the row count. All state
 * lives on the activity; onFailure only dismisses the dialog and reports a network failure.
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
 * activity is the screen whose fields are read and overwritten. searchType picks the branch: "1"
 * Cars, "2" Goods, "3" Transfers, "4" Rescues, "5" Jobs. Any other value skips all five branches,
 * though the clear step and the tempStr update still run.
 */
class SearchFirstLoadCallback(private val activity: SearchActivity, private val searchType: String) :
        Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {
        // The dialog and pBar are hidden before parsing so they go away whichever path follows;
        // pBar must be non-null here or the !! throws outside the try block.
        activity.dismissLoadingDialog()
        activity.pBar!!.visibility = View.GONE
        try {
            val respone = response.body()
            Log.d("dddddd", "dddd===$respone")
            // The body is used only if it is non-null, not empty and not the literal text "null";
            // anything else goes to requestError in the else branch.
            if ("" != respone && null != respone && "null" != respone) {
                val jsonObject = JSONObject(respone!!)

                // getString throws JSONException if returncode, message or data is missing, which
                // lands in the catch at the bottom, so a malformed envelope only prints a stack
                // trace.
                val returncode = jsonObject.getString("returncode")
                val message = jsonObject.getString("message")

                // data is read as text and parsed again into temp: getString returns a nested
                // object's JSON text, and a string that encodes an object parses the same way, so
                // both shapes work.
                val datas = jsonObject.getString("data")
                // Only returncode "10000" leads to parsing; any other code shows the server's
                // message in a toast and leaves the list as it is.
                if ("10000" != returncode) {

                    CustomToast.showToast(activity, false, R.drawable.add_success, message)
                } else {


                    val temp = JSONObject(datas)
                    // tempStr names the type whose adapter is on screen from an earlier load, and
                    // that adapter is cleared before the new rows arrive. The clear runs only when
                    // the list view reports at least one row, so an empty list skips it.
                    if (activity.tempStr == "1") {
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

                    // tempStr is taken from activity.typeStr, not from searchType, so the next
                    // clear follows whatever type the activity has recorded.
                    activity.tempStr = activity.typeStr
                    if (searchType == "2") {

                        val jsonArray = temp.getJSONArray("Goods")
                        // Fewer than 10 rows turns isLoadMore off and shows the no-more footer
                        // text; 10 or more shows the pull-up-to-load text and keeps isLoadMore on.
                        // With 7 goods isLoadMore is false; with exactly 10 it stays true even if
                        // no further rows exist. The other four branches use the same rule.
                        if (jsonArray.length() < 10) {
                            activity.loading!!.visibility = View.VISIBLE
                            activity.loading!!.text = "没有更多了"
                            activity.isLoadMore = false
                        } else {
                            activity.loading!!.visibility = View.VISIBLE
                            activity.loading!!.text = "上拉加载"
                            activity.isLoadMore = true
                        }
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)

                            val id = jsonObject.getString("id")
                            val beginArea = jsonObject.getString("beginArea")
                            val endArea = jsonObject.getString("endArea")
                            val goodsName = jsonObject.getString("goodsName")
                            val imagesUrl = jsonObject.getString("imagesUrl")
                            val goodsInfo = jsonObject.getString("goodsInfo")
                            val phonenum = jsonObject.getString("phonenum")
                            val createTime = jsonObject.getString("createTime")
                            // createTime must hold a "T" between date and time and a time with at
                            // least one colon. A value shaped "YYYY-MM-DDTHH:MM:SS" splits into ct
                            // = [date, time] and then ctStr = [HH, MM, SS], giving "YYYY-MM-DD
                            // HH:MM" with the seconds dropped.
                            val ct = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val isTop = jsonObject.getBoolean("isTop")

                            val ctStr = ct[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val createTimeStr = ct[0] + " " + ctStr[0] + ":" + ctStr[1]
                            activity.data2 = CargosModel(id
                                    , imagesUrl, goodsName, goodsInfo, beginArea, endArea, createTimeStr, isTop, phonenum)
                            // Rows are appended to dataList2, so this page's goods follow whatever
                            // that list already holds.
                            activity.dataList2.add(activity.data2!!)
                        }
                        // A new adapter is built on every first load over the same dataList2. The
                        // phone lambda maps a clicked position to that row's phongNum and reads
                        // dataList2 only when it is called.
                        activity.adapter2 = CargosAdapter(activity,
                                activity.dataList2, activity.data_list, PhoneCallListener(activity) { activity.dataList2[it].phongNum })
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
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            // Cars read a lowercase id as an int and store it in the model as its
                            // decimal string.
                            val ids = jsonObject.getInt("id")
                            val area = jsonObject.getString("area")
                            val imagesUrl = jsonObject.getString("imagesUrl")
                            // Only the first comma-separated image goes into the model. For
                            // "a.jpg,b.jpg", imagesUrls[0] is "a.jpg"; a car without photos gets "".
                            val imagesUrls = imagesUrl.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val type = jsonObject.getString("type")
                            val type1 = jsonObject.getString("type1")
                            val type2 = jsonObject.getString("type2")
                            val type3 = jsonObject.getString("type3")
                            val phonenum = jsonObject.getString("phonenum")
                            val isSelf = jsonObject.getBoolean("isSelf")
                            val isTop = jsonObject.getBoolean("isTop")

                            activity.data1 = CarsModel(ids.toString(),
                                    if (imagesUrls.isEmpty()) "" else imagesUrls[0], type, type1, type2, type3, isTop, phonenum)
                            activity.dataList1.add(activity.data1!!)
                        }
                        activity.adapter1 = CarsAdapter(activity,
                                activity.dataList1, activity.data_list, PhoneCallListener(activity) { activity.dataList1[it].phoneNum })
                        activity.data_list!!.adapter = activity.adapter1
                        activity.adapter1!!.notifyDataSetChanged()
                    } else if (searchType == "3") {

                        // Transfers objects have the same keys as Cars plus title, and they fill
                        // Car_TransferModel the same way, keeping only the first image.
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
                        for (i in 0 until jsonArray.length()) {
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

                            activity.data3 = Car_TransferModel(
                                    ids.toString(), if (imagesUrls.isEmpty()) "" else imagesUrls[0], type, type1, type2, type3, isTop, phonenum)
                            activity.dataList3.add(activity.data3!!)
                        }
                        activity.adapter3 = Car_TransferAdapter(activity,
                                activity.dataList3, activity.data_list, PhoneCallListener(activity) { activity.dataList3[it].phoneNUm })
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
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            // Rescues and Jobs use capitalised keys such as Id, Content, Name and
                            // Tel, unlike the Goods, Cars and Transfers objects.
                            val ids = jsonObject.getInt("Id")
                            val area = jsonObject.getString("area")

                            val createTime = jsonObject.getString("createTime")
                            val ct = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val ctStr = ct[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            // Same createTime rule as for goods: date plus hours and minutes.
                            val createTimeStr = ct[0] + " " + ctStr[0] + ":" + ctStr[1]


                            val isSelf = jsonObject.getBoolean("isSelf")
                            val isTop = jsonObject.getBoolean("isTop")
                            val content = jsonObject.getString("Content")
                            val name = jsonObject.getString("Name")
                            val tel = jsonObject.getString("Tel")


                            activity.data4 = Road_ResuceModel(
                                    ids.toString(), area, createTimeStr, tel, isTop, tel)
                            activity.dataList4.add(activity.data4!!)
                        }
                        activity.adapter4 = Road_ResuceAdapter(activity,
                                activity.dataList4, activity.data_list, PhoneCallListener(activity) { activity.dataList4[it].phoneNum })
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
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            // Jobs read Id with getString, so a numeric Id in the JSON becomes
                            // text instead of failing.
                            val ids = jsonObject.getString("Id")
                            val area = jsonObject.getString("area")

                            val createTime = jsonObject.getString("createTime")
                            val ct = createTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            // Only the date part before "T" is kept for jobs, so a job shows no
                            // time of day; a createTime without "T" keeps the whole string.
                            val ctStr = ct[0]

                            val isSelf = jsonObject.getBoolean("isSelf")
                            val isTop = jsonObject.getBoolean("isTop")
                            val content = jsonObject.getString("Content")
                            val name = jsonObject.getString("Name")
                            val tel = jsonObject.getString("Tel")
                            val type = jsonObject.getString("Type")
                            val jiazhao = jsonObject.getString("Jiazhao")
                            activity.data5 = RecruitmentModel(
                                    ids, type, jiazhao, area, ctStr, isTop, tel)
                            activity.dataList5.add(activity.data5!!)
                        }
                        activity.adapter5 = RecruitmentAdapter(activity,
                                activity.dataList5, activity.data_list, PhoneCallListener(activity) { activity.dataList5[it].phoneNum })
                        activity.data_list!!.adapter = activity.adapter5
                        activity.adapter5!!.notifyDataSetChanged()
                    }

                    activity.dismissLoadingDialog()
                }
            } else {
                Utils().requestError(activity)
                activity.dismissLoadingDialog()
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }

    }

    /**
     * Runs when the call ends without an HTTP response, for example on a connection error; the
     * dialog is dismissed before NetFailed reports it.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        activity.dismissLoadingDialog()
        Utils().NetFailed(activity)
    }
}

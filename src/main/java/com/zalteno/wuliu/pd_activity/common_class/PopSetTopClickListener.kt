/*
 * Handles the set-top confirm in a popup. It closes the popup, shows a loading dialog and sends
 * setTop with a request type, the item id and the value isTopTimeInt returns. On returncode
 * "10000", the reply's data field holds a count that goes into a toast picked by the original
 * type, and the matching list screen opens without finishing this one. Any other returncode only
 * toasts the server message.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.content.Intent
import android.view.View
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import androidx.fragment.app.FragmentActivity
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.pd_activity.car_transfer.Car_TransferActivity
import com.zalteno.wuliu.pd_activity.cargos.CargosActivity
import com.zalteno.wuliu.pd_activity.cars.CarsActivity
import com.zalteno.wuliu.pd_activity.recruitment.RecruitmentActivity
import com.zalteno.wuliu.pd_activity.road_rescue.Road_RescueActivity
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * isTopTimeInt is a function, so its value is read when the click happens, not when the listener
 * is built.
 */
internal class PopSetTopClickListener(private val windows: PopWindows, private val activity: FragmentActivity, private val type: String, private val id: String, private val isTopTimeInt: () -> String) : View.OnClickListener {
    override fun onClick(it: View?) {
        windows.mpopupWindow?.dismiss()
        activity.showLoadingDialog()
        // every type containing "5" (recruitment variants) is sent to the server as "5"
        var requestType = type
        if (type.contains("5")) requestType = "5"
        // The request uses requestType, but the reply branches below use the unchanged type. So
        // type "52" is sent as "5" yet still gets its own toast and RecruitmentActivity.
        RestClient.getInstance().setTop(requestType, id, isTopTimeInt()).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                // The loading dialog is dismissed on every response before the body is checked.
                activity.dismissLoadingDialog()
                val re = response!!.body()
                if (re != "" && re != null) {
                    val json = JSONObject(re)
                    val returncode = json.getString("returncode")
                    val message = json.getString("message")
                    if ("10000" == returncode) {
                        // data is read only on this branch, as the count shown in each toast. With
                        // data "3" and type "2", the toast ends with 3 and CarsActivity opens.
                        val count = json.getString("data")
                        // A type matching none of these strings, such as "5" itself, gets no toast
                        // and no new screen on "10000".
                        if (type == "1") {
                            CustomToast.showToast(activity, false, R.mipmap.add_delete_pic, "置顶成功,货源信息剩余置顶次数：" + count + "次")
                            activity.startActivity(Intent(activity, CargosActivity::class.java))
                        } else if (type == "2") {
                            CustomToast.showToast(activity, false, R.mipmap.add_delete_pic, "置顶成功,车源信息剩余置顶次数：" + count + "次")
                            activity.startActivity(Intent(activity, CarsActivity::class.java))
                        } else if (type == "3") {
                            CustomToast.showToast(activity, false, R.mipmap.add_delete_pic, "置顶成功,车辆转让信息剩余置顶次数：" + count + "次")
                            activity.startActivity(Intent(activity, Car_TransferActivity::class.java))
                        } else if (type == "4") {
                            CustomToast.showToast(activity, false, R.mipmap.add_delete_pic, "置顶成功,道路救援信息剩余置顶次数：" + count + "次")
                            activity.startActivity(Intent(activity, Road_RescueActivity::class.java))
                        } else if (type == "51") {
                            CustomToast.showToast(activity, false, R.mipmap.add_delete_pic, "置顶成功,招聘信息剩余置顶次数：" + count + "次")
                            activity.startActivity(Intent(activity, RecruitmentActivity::class.java))
                        } else if (type == "52") {
                            CustomToast.showToast(activity, false, R.mipmap.add_delete_pic, "置顶成功,求职信息剩余置顶次数：" + count + "次")
                            activity.startActivity(Intent(activity, RecruitmentActivity::class.java))
                        } else if (type == "53") {
                            CustomToast.showToast(activity, false, R.mipmap.add_delete_pic, "置顶成功,兼职信息剩余置顶次数：" + count + "次")
                            activity.startActivity(Intent(activity, RecruitmentActivity::class.java))
                        }
                    } else {
                        CustomToast.showToast(activity, false, R.mipmap.add_delete_pic, message)
                    }
                } else {
                    Utils().requestError(activity)
                    activity.dismissLoadingDialog()
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                Utils().requestError(activity)
                activity.dismissLoadingDialog()
            }
        })
    }
}

/*
 * Handles the confirm click in a popup that takes an order. It checks connectivity and the car
 * count typed into windows.can_suply_car, then sends addOrder for huoyuanId and reacts to the JSON
 * reply. The popup, the host BaseActivity and the needed car count all come in through the
 * constructor, so each listener is tied to one popup. The loading dialog is shown before the
 * request and dismissed on every callback path.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.content.Intent
import android.view.View
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.pd_activity.mime.UserOrderActivity
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class AddOrderClickListener(private val windows: PopWindows, private val activity: BaseActivity, private val needCars: Int, private val huoyuanId: String) : View.OnClickListener {
    override fun onClick(it: View?) {
        // A connectivity state of 0 stops the click before any input check or request.
        if (NetConnect.netConnectState(activity) == 0) Utils().NetFailed(activity)
        else {
            if (windows.can_suply_car!!.text.toString() == "") {
                CustomToast.showToast(activity, false, R.mipmap.icon_account_un_check, "请输入提供车辆数")
            } else {
                val cars = Integer.parseInt(windows.can_suply_car!!.text.toString())
                // The entered count may equal needCars but not exceed it. With needCars 3,
                // entering 3 sends the request and entering 4 shows the warning toast.
                if (cars > needCars) {

                    CustomToast.showToast(activity, false, R.mipmap.icon_account_un_check, "超过需求车辆数了，请重新输入")
                } else {
                    activity.showLoadingDialog()
                    val call = RestClient.getInstance().addOrder(Integer.parseInt(huoyuanId), Integer.parseInt(windows.can_suply_car!!.text.toString()))
                    call.enqueue(object : Callback<String> {
                        override fun onResponse(call: Call<String>?, response: Response<String>?) {
                            val re = response!!.body()
                            // A null body and an empty body both go to requestError. Only
                            // non-empty text is parsed as JSON for returncode and message.
                            if (re != "" && re != null) {
                                val json = JSONObject(re)
                                val returncode = json.getString("returncode")
                                val message = json.getString("message")
                                CustomToast.showToast(activity, false, R.mipmap.add_delete_pic, message)
                                // The server message is toasted for every returncode. Only "10000"
                                // closes this activity and opens UserOrderActivity.
                                if ("10000" == returncode) {
                                    activity.finish()
                                    activity.startActivity(Intent(activity, UserOrderActivity::class.java))
                                }
                                activity.dismissLoadingDialog()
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

                    // enqueue returns at once, so the popup closes while the request is still
                    // running, not after the reply.
                    windows.mpopupWindow?.dismiss()
                }
            }
        }
    }
}

/*
 * Handles a tap on a refresh action shown in a popup: it closes the popup, shows a loading dialog
 * and sends a refresh request for the record identified by id, using a request type derived from
 * type. The asynchronous callback hides the dialog and parses the JSON reply. When returncode is
 * "10000", it reopens the list screen matching the original type and toasts the remaining refresh
 * count taken from data. Any other returncode shows the server message, while an empty body or a
 * failed call goes to the shared request-error handler.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.content.Context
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

/*
* 点击刷新
* */
class RefreshClickListener(windows: PopWindows, ac: FragmentActivity, type: String, id: String) : View.OnClickListener {

    /**
     * Constructor arguments are kept in nullable fields; type and id are later read with !!, so
     * they must stay non-null until the click happens.
     */
    private var windows: PopWindows? = windows
    private var ac: FragmentActivity? = ac
    private var type: String? = type
    private var id: String? = id

    override fun onClick(it: View?) {

        windows?.mpopupWindow?.dismiss()
        ac?.showLoadingDialog()

        // Recruitment subtypes share one request type: any type containing "5" is sent as "5", so
        // "52" sends "5" while "3" sends "3"; the branches below still compare against the
        // unmodified type.
        var requestType: String = type!!

        if (type!!.contains("5")) {
            requestType = "5"
        }

        RestClient.getInstance()
                .reFreshLaunch(requestType, id!!)
                .enqueue(object : Callback<String> {

                    override fun onResponse(call: Call<String>?, response: Response<String>?) {

                        ac?.dismissLoadingDialog()

                        // Retrofit leaves body() null for a non-success HTTP status, so such
                        // replies take the request-error branch below.
                        val re = response!!.body()

                        if (re != "" && re != null) {

                            // org.json throws JSONException if the body is not a JSON object or
                            // lacks returncode or message.
                            val json = JSONObject(re)
                            val returncode = json.getString("returncode")
                            val message = json.getString("message")

                            if ("10000" == returncode) {

                                // data is read as a string and only concatenated into the toast
                                // text.
                                val count = json.getString("data")

                                // Each recognised type opens its own list activity; a "10000"
                                // reply with any other type only closes the loading dialog.
                                if (type == "1") {
                                    ac?.startActivity(Intent(ac as Context, CargosActivity::class.java))
                                    CustomToast.showToast(ac as Context, false, R.mipmap.add_delete_pic, "刷新成功,货源信息剩余刷新次数：" + count +"次")
                                } else if (type == "2") {
                                    ac?.startActivity(Intent(ac as Context, CarsActivity::class.java))
                                    CustomToast.showToast(ac as Context, false, R.mipmap.add_delete_pic, "刷新成功,车源信息剩余刷新次数：" + count +"次")
                                } else if (type == "3") {
                                    ac?.startActivity(Intent(ac as Context, Car_TransferActivity::class.java))
                                    CustomToast.showToast(ac as Context, false, R.mipmap.add_delete_pic, "刷新成功,车辆转让信息剩余刷新次数：" + count +"次")
                                } else if (type == "4") {
                                    ac?.startActivity(Intent(ac as Context, Road_RescueActivity::class.java))
                                    CustomToast.showToast(ac as Context, false, R.mipmap.add_delete_pic, "刷新成功,道路救援信息剩余刷新次数：" + count +"次")
                                } else if (type == "51") {
                                    ac?.startActivity(Intent(ac as Context, RecruitmentActivity::class.java))
                                    CustomToast.showToast(ac as Context, false, R.mipmap.add_delete_pic, "刷新成功,招聘信息剩余刷新次数：" + count +"次")
                                } else if (type == "52") {
                                    ac?.startActivity(Intent(ac as Context, RecruitmentActivity::class.java))
                                    CustomToast.showToast(ac as Context, false, R.mipmap.add_delete_pic, "刷新成功,求职信息剩余刷新次数：" + count +"次")
                                } else if (type == "53") {
                                    ac?.startActivity(Intent(ac as Context, RecruitmentActivity::class.java))
                                    CustomToast.showToast(ac as Context, false, R.mipmap.add_delete_pic, "刷新成功,兼职信息剩余刷新次数：" + count +"次")
                                }

                            } else {

                                CustomToast.showToast(ac as Context, false, R.mipmap.add_delete_pic, message)
                            }

                        } else {
                            Utils().requestError(ac as Context)
                            ac?.dismissLoadingDialog()
                        }
                    }

                    override fun onFailure(call: Call<String>?, t: Throwable?) {
                        Utils().requestError(ac as Context)
                        ac?.dismissLoadingDialog()
                    }
                })
    }
}

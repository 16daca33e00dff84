/*
 * Handles the server reply to the set-top request sent by ApopSetTopWindowTopClickListener. It
 * first hides the loading dialog. If the body is non-empty JSON with returncode "10000", it reads
 * data as the remaining top count, shows it in a toast and opens the list activity that matches
 * the listener's type. Any other returncode shows the server's message. Types 51, 52 and 53 still
 * get separate texts here even though the request sent 5, because the listener keeps the unmapped
 * type in its type field.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.content.Intent

import com.zalteno.wuliu.R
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

internal class ApopSetTopWindowTopCallback(val clickListener: ApopSetTopWindowTopClickListener) : Callback<String> {
    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        clickListener.ac.dismissLoadingDialog()
        if (response == null)
            // A null response is thrown as a NullPointerException instead of being shown to the
            // user.
            throw NullPointerException()
        else {
            val re = response.body()
            // A null or empty body goes to Utils.requestError, because JSONObject would throw on
            // it.
            if (re == "" || re == null) {
                Utils().requestError(clickListener.ac)
                clickListener.ac.dismissLoadingDialog()
            } else {
                val json = JSONObject(re)
                val returncode: String = json.getString("returncode")
                val message: String = json.getString("message")
                if ("10000" == returncode) {
                    // data is read as a string and put into the toast text unchanged. For example,
                    // data "3" appears as a remaining count of 3.
                    val count: String = json.getString("data")
                    //请求成功
                    if (clickListener.type == "1") {
                        CustomToast.showToast(clickListener.ac, false, R.mipmap.add_delete_pic, "置顶成功,货源信息剩余置顶次数：${count}次")
                        clickListener.ac.startActivity(Intent(clickListener.ac, CargosActivity::class.java))
                    } else if (clickListener.type == "2") {
                        CustomToast.showToast(clickListener.ac, false, R.mipmap.add_delete_pic, "置顶成功,车源信息剩余置顶次数：${count}次")
                        clickListener.ac.startActivity(Intent(clickListener.ac, CarsActivity::class.java))
                    } else if (clickListener.type == "3") {
                        CustomToast.showToast(clickListener.ac, false, R.mipmap.add_delete_pic, "置顶成功,车辆转让信息剩余置顶次数：${count}次")
                        clickListener.ac.startActivity(Intent(clickListener.ac, Car_TransferActivity::class.java))
                    } else if (clickListener.type == "4") {
                        CustomToast.showToast(clickListener.ac, false, R.mipmap.add_delete_pic, "置顶成功,道路救援信息剩余置顶次数：${count}次")
                        clickListener.ac.startActivity(Intent(clickListener.ac, Road_RescueActivity::class.java))
                    } else if (clickListener.type == "51") {
                        CustomToast.showToast(clickListener.ac, false, R.mipmap.add_delete_pic, "置顶成功,招聘信息剩余置顶次数：${count}次")
                        clickListener.ac.startActivity(Intent(clickListener.ac, RecruitmentActivity::class.java))
                    } else if (clickListener.type == "52") {
                        CustomToast.showToast(clickListener.ac, false, R.mipmap.add_delete_pic, "置顶成功,求职信息剩余置顶次数：${count}次")
                        clickListener.ac.startActivity(Intent(clickListener.ac, RecruitmentActivity::class.java))
                    } else if (clickListener.type == "53") {
                        CustomToast.showToast(clickListener.ac, false, R.mipmap.add_delete_pic, "置顶成功,兼职信息剩余置顶次数：${count}次")
                        clickListener.ac.startActivity(Intent(clickListener.ac, RecruitmentActivity::class.java))
                    }
                } else {
                    // A non-success code shows the server's message and leaves the user on the
                    // current screen.
                    CustomToast.showToast(clickListener.ac, false, R.mipmap.add_delete_pic, message)
                }

            }

        }

    }

    override fun onFailure(call: Call<String>?, t: Throwable?) {
        Utils().requestError(clickListener.ac)
        clickListener.ac.dismissLoadingDialog()
    }
}

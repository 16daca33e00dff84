/*
 * Handles the server reply to the refresh request sent by ArefreshClickListener. It first hides
 * the loading dialog. If the body is non-empty JSON with returncode "10000", it opens the list
 * activity that matches the listener's type and then shows a toast with the remaining refresh
 * count taken from data. Any other returncode shows the server's message. Types 51, 52 and 53 keep
 * separate texts because the listener stores the unmapped type, although the request itself sent
 * 5.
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

internal class ArefreshCallback(val clickListener: ArefreshClickListener) : Callback<String> {
    override fun onResponse(call: Call<String>?, response: Response<String>?) {
        clickListener.ac.dismissLoadingDialog()
        if (response == null)
            // A null response is thrown as a NullPointerException instead of being shown to the
            // user.
            throw NullPointerException()
        else {
            val re = response.body()
            // A null or empty body goes to Utils.requestError, because JSONObject would throw on
            // it; missing returncode or message keys make getString throw.
            if (re == "" || re == null) {
                Utils().requestError(clickListener.ac)
                clickListener.ac.dismissLoadingDialog()
            } else {
                val json = JSONObject(re)
                val returncode: String = json.getString("returncode")
                val message: String = json.getString("message")
                if ("10000" == returncode) {
                    // data is read as a string and put into the toast text unchanged. For example,
                    // data "0" shows a remaining count of 0.
                    val count: String = json.getString("data")
                    //请求成功
                    if (clickListener.type == "1") {
                        clickListener.ac.startActivity(Intent(clickListener.ac, CargosActivity::class.java))
                        CustomToast.showToast(clickListener.ac, false, R.mipmap.add_delete_pic, "刷新成功,货源信息剩余刷新次数：${count}次")
                    } else if (clickListener.type == "2") {
                        clickListener.ac.startActivity(Intent(clickListener.ac, CarsActivity::class.java))
                        CustomToast.showToast(clickListener.ac, false, R.mipmap.add_delete_pic, "刷新成功,车源信息剩余刷新次数：${count}次")
                    } else if (clickListener.type == "3") {
                        clickListener.ac.startActivity(Intent(clickListener.ac, Car_TransferActivity::class.java))
                        CustomToast.showToast(clickListener.ac, false, R.mipmap.add_delete_pic, "刷新成功,车辆转让信息剩余刷新次数：${count}次")
                    } else if (clickListener.type == "4") {
                        clickListener.ac.startActivity(Intent(clickListener.ac, Road_RescueActivity::class.java))
                        CustomToast.showToast(clickListener.ac, false, R.mipmap.add_delete_pic, "刷新成功,道路救援信息剩余刷新次数：${count}次")
                    } else if (clickListener.type == "51") {
                        clickListener.ac.startActivity(Intent(clickListener.ac, RecruitmentActivity::class.java))
                        CustomToast.showToast(clickListener.ac, false, R.mipmap.add_delete_pic, "刷新成功,招聘信息剩余刷新次数：${count}次")
                    } else if (clickListener.type == "52") {
                        clickListener.ac.startActivity(Intent(clickListener.ac, RecruitmentActivity::class.java))
                        CustomToast.showToast(clickListener.ac, false, R.mipmap.add_delete_pic, "刷新成功,求职信息剩余刷新次数：${count}次")
                    } else if (clickListener.type == "53") {
                        clickListener.ac.startActivity(Intent(clickListener.ac, RecruitmentActivity::class.java))
                        CustomToast.showToast(clickListener.ac, false, R.mipmap.add_delete_pic, "刷新成功,兼职信息剩余刷新次数：${count}次")
                    }

                } else {
                    // A non-success code only shows the server's message, with no navigation.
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

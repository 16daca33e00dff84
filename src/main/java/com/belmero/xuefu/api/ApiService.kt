/*
 * Declares the Retrofit endpoints the app calls on its server: every method is a POST to a
 * relative path under "api/", resolved against the base URL of the Retrofit instance that creates
 * this interface. All but one method are form-encoded, so each map entry becomes one form field in
 * the request body. Maps typed with Int values are sent as the decimal text of each number. Every
 * method returns Call<String>, so the Retrofit instance needs a converter that can produce a raw
 * String body; the caller then parses it. A Call runs once through execute or enqueue, and a retry
 * needs clone.
 */
package com.belmero.xuefu.api

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

/**
 * Callers choose the request fields by filling the map; the interface fixes no keys, so the map
 * contents must match what each endpoint expects. Retrofit rejects a null key or null value inside
 * a FieldMap with an exception. The upload method is the one multipart endpoint: its map goes into
 * the URL query string rather than the body. Each element of the files list becomes one body part.
 * A null list adds no parts, and OkHttp refuses to build a multipart body with zero parts, so at
 * least one file part must be supplied.
 */
interface ApiService {
    /**
     * 注册
     */
    @POST("api/register1")
    @FormUrlEncoded
    fun register(@FieldMap map: Map<String, String>): Call<String>

    /**
     * 登录
     */
    @POST("api/login1")
    @FormUrlEncoded
    fun login(@FieldMap map: Map<String, String>): Call<String>

    /***
     * 获取验证码
     */
    @POST("api/getCode")
    @FormUrlEncoded
    fun getVerificationCode(@FieldMap map:Map<String,String>):Call<String>

    /**
     * 判断手机是否存在
     */
    @POST("api/checkTel")
    @FormUrlEncoded
    fun postcheckTel(@FieldMap map: Map<String, String>):Call<String>

    /***
     * 找回密码
     */
    @POST("api/forget")
    @FormUrlEncoded
    fun postFindPassword(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 确认找回密码
     */
    @POST("api/forget1")
    @FormUrlEncoded
    fun postConfrimFindPassword(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 修改密码
     */
    @POST("api/updPass")
    @FormUrlEncoded
    fun postUpdatePassword(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 获取用户信息
     */
    @POST("api/getUserInfo")
    @FormUrlEncoded
    fun getUserInfo(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 修改用户信息
     */
    @POST("api/upduser")
    @FormUrlEncoded
    fun updateUserInfo(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 获取城市(最外层)
     */
    @POST("api/getCitys")
    @FormUrlEncoded
    fun getCity(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 通过父ID获取城市(次级)
     */
    @POST("api/getcity")
    @FormUrlEncoded
    fun getCityByAreaID(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 获取当前城市及下级城市
     */
    @POST("api/getArea")
    @FormUrlEncoded
    fun getArea(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 获取用户发布列表
     */
    @POST("api/my")
    @FormUrlEncoded
    fun getUserLaunchs(@FieldMap map:Map<String,Int>):Call<String>

    /***
     * 删除
     */
    @POST("api/del")
    @FormUrlEncoded
    fun deleteInfo(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 刷新
     */
    @POST("api/repeat")
    @FormUrlEncoded
    fun reFreshLaunch(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 置顶
     */
    @POST("api/setTop")
    @FormUrlEncoded
    fun setTop(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 用户余额
     */
    @POST("api/getMoney")
    @FormUrlEncoded
    fun getUserBalance(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 搜索
     */
    @POST("api/search")
    @FormUrlEncoded
    fun getSearch(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 根据type获取
     */
    @POST("api/getBanners")
    @FormUrlEncoded
    fun getADNanner(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 找车列表
     */
    @POST("api/getCarList")
    @FormUrlEncoded
    fun getCars(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 找车详情
     */
    @POST("api/getCarInfo")
    @FormUrlEncoded
    fun getCarsDetails(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 获取招聘列表
     */
    @POST("api/getJobList")
    @FormUrlEncoded
    fun getRecruitmentOrFindJob(@FieldMap map:Map<String,Int>):Call<String>

    /***
     * 获取招聘详情
     */
    @POST("api/getJobInfo")
    @FormUrlEncoded
    fun getRecruitmentOrFindJobDetails(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 新闻资讯
     */
    @POST("api/getNewsList")
    @FormUrlEncoded
    fun getRoadNews(@FieldMap map:Map<String,Int>):Call<String>

    /***
     * 道路救援列表
     */
    @POST("api/getRescueList")
    @FormUrlEncoded
    fun getRoadRescue(@FieldMap map:Map<String,Int>):Call<String>

    /***
     * 道路救援详情
     */
    @POST("api/getRescueInfo")
    @FormUrlEncoded
    fun getRoadRescueDetails(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 物流
     */
    @POST("api/getGoodsList")
    @FormUrlEncoded
    fun getCargos(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 物流详情
     */
    @POST("api/getGoodsInfo")
    @FormUrlEncoded
    fun getCargosDetails(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 过户转让
     */
    @POST("api/getTransferList")
    @FormUrlEncoded
    fun getCarTransfer(@FieldMap map:Map<String,Int>):Call<String>

    /***
     * 过户转让详情
     */
    @POST("api/getTransferInfo")
    @FormUrlEncoded
    fun getCarTransferDetails(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 用户发布找车
     */
    @POST("api/addCar")
    @FormUrlEncoded
    fun launchCars(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 用户发布招聘信息
     */
    @POST("api/addJob")
    @FormUrlEncoded
    fun launchRecruitmentOrFindJob(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 用户发布道路救援
     */
    @POST("api/addRescue")
    @FormUrlEncoded
    fun launchRoadRescue(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 修改找车
     */
    @POST("api/updCar")
    @FormUrlEncoded
    fun launchUpdateCars(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 修改招聘
     */
    @POST("api/updJob")
    @FormUrlEncoded
    fun launchUpdateRecruitmentOrFindJob(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 修改道路救援
     */
    @POST("api/updRescue")
    @FormUrlEncoded
    fun launchUpdateRoadRescue(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 添加过户转让信息
     */
    @POST("api/addTransfer")
    @FormUrlEncoded
    fun launchCarTransfer(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 修改过户转让信息
     */
    @POST("api/updTransfer")
    @FormUrlEncoded
    fun launchUpdateCarTransfer(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 添加物流信息
     */
    @POST("api/addGoods")
    @FormUrlEncoded
    fun launchCargos(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 修改物流信息
     */
    @POST("api/updGoods")
    @FormUrlEncoded
    fun launchUpateCargos(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 获取企业等级列表
     */
    @POST("api/getGoodsOrders")
    @FormUrlEncoded
    fun getGoodsOrders(@FieldMap map:Map<String,Int>):Call<String>

    /***
     * 添加订单
     */
    @POST("api/addOrder")
    @FormUrlEncoded
    fun addOrder(@FieldMap map:Map<String,Int>):Call<String>

    /***
     * 取消订单
     */
    @POST("api/delOrder")
    @FormUrlEncoded
    fun delOrder(@FieldMap map:Map<String,Int>):Call<String>

    /***
     * 确认订单
     */
    @POST("api/zcOrder")
    @FormUrlEncoded
    fun zcOrder(@FieldMap map:Map<String,Int>):Call<String>

    /***
     * 用户订单
     */
    @POST("api/getMyOrder")
    @FormUrlEncoded
    fun getUserOrders(@FieldMap map:Map<String,Int>):Call<String>

    /***
     * 结束订单
     */
    @POST("api/endOrder")
    @FormUrlEncoded
    fun endOrder(@FieldMap map:Map<String,Int>):Call<String>

    /***
     * 支付宝充值
     */
    @POST("api/payzfbapp")
    @FormUrlEncoded
    fun UserAliRecharge(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 微信充值
     */
    @POST("api/paywxapp")
    @FormUrlEncoded
    fun UserWXRecharge(@FieldMap map:Map<String,String>):Call<String>

    /***
     * 消息提醒及消息列表
     */
    @POST("api/getMessage")
    @FormUrlEncoded
    fun getMessageToMatch(@FieldMap map:Map<String,Int>):Call<String>

    /***
     * 版本更新
     */
    @POST("api/appupdate")
    @FormUrlEncoded
    fun appUpdate(@FieldMap map:Map<String,Int>):Call<String>

    /***
     * 文件上传
     */
    @Multipart
    @POST("api/postUploadFile")
    fun postUploadFiles(@QueryMap map: Map<String, String>,
                        @Part files: List<MultipartBody.Part>?):Call<String>

    /***
     * 提现
     */
    @POST("api/tixian")
    @FormUrlEncoded
    fun UserTakeCash(@FieldMap map:Map<String,String>):Call<String>

}

/*
 * Defines the app's HTTP calls as a Retrofit interface. Each method posts to a path under "api/"
 * relative to the Retrofit base URL and returns the raw response body as a String, which the
 * caller parses. Most methods send a caller-built map as form fields. upload and uploadM send
 * multipart parts to one shared upload path. The nested ApiName object holds a string for each
 * form endpoint, equal to its method name. Nothing is sent until the returned Call is executed or
 * enqueued.
 */
package com.zalteno.wuliu.Api

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Retrofit builds this interface at runtime through a proxy and reads each method's annotations
 * lazily, so a bad path or parameter annotation throws on that method's first call rather than
 * failing the build.
 */
interface ApiService {
    companion object {
        const val api = "api"
    }

    /**
     * 文件上传
     */
    @Multipart
    @POST("api/upload")
    fun upload(
        @Part body: MultipartBody.Part?,
    ): Call<String>

    /**
     * Retrofit adds each list element as its own part, in list order, to the same path upload
     * uses. In upload, a null part adds nothing. OkHttp's multipart builder throws when there are
     * no parts at all, so an empty list, or a null passed to upload, stops the request from being
     * built.
     */
    @Multipart
    @POST("api/upload")
    fun uploadM(
        @Part body: List<MultipartBody.Part>
    ): Call<String>

    object ApiName {
        // The test method posts to "api/allRoomList", so this name matches the method but not that
        // path; every other name here also matches its path segment.
        val test = "test"
        val appVersion = "appVersion"
        val phoneLogin = "phoneLogin"
        val passwordLogin = "passwordLogin"
        val getRegisteredCode = "getRegisteredCode"
        val registered = "registered"
        val getLoginCode = "getLoginCode"
        val getResetPassCode = "getResetPassCode"
        val resetPassword = "resetPassword"
        val updatePassword = "updatePassword"
        val rechargePayment = "rechargePayment"

        val leftTopHours = "leftTopHours"
        val homePageRoadNews = "homePageRoadNews"
        val slideShow = "slideShow"
        val roadNewsDetails = "roadNewsDetails"
        val roadNews = "roadNews"
        val carStands = "carStands"
        val leftNumber = "leftNumber"
        // refresh, refreshMoney and refreshPayment each name a separate path. refresh and
        // refreshPayment also have getter functions below, and refreshMoney has none. The setTop
        // trio has the same split.
        val refresh = "refresh"
        val refreshMoney = "refreshMoney"
        val refreshPayment = "refreshPayment"
        val setTop = "setTop"
        val setTopMoney = "setTopMoney"
        val setTopPayment = "setTopPayment"
        val releaseMoney = "releaseMoney"
        val pairMoney = "pairMoney"
        val invitationMoney = "invitationMoney"
        val messageDetails = "messageDetails"
        val messageDelete = "messageDelete"
        val messageType = "messageType"
        // Each listing kind has a list, a details, a publish and a payment name. The publish names
        // follow no single pattern (carTransfer, jobsRelease, goodsRelease, carRelease), so
        // building these strings by concatenation would produce paths the interface does not
        // declare.
        val carTransferList = "carTransferList"
        val carTransferDetails = "carTransferDetails"
        val carTransfer = "carTransfer"
        val carTransferPayment = "carTransferPayment"
        val jobsList = "jobsList"
        val jobsDetails = "jobsDetails"
        val jobsRelease = "jobsRelease"
        val jobsReleasePayment = "jobsReleasePayment"
        val goodsSourceList = "goodsSourceList"
        val goodsSourceDetails = "goodsSourceDetails"
        val goodsRelease = "goodsRelease"
        val goodsReleasePayment = "goodsReleasePayment"
        val carReleaseList = "carReleaseList"
        val carReleaseDetails = "carReleaseDetails"
        val carRelease = "carRelease"
        val carReleasePayment = "carReleasePayment"
        val personnelInfo = "personnelInfo"
        val personnelHomePageInfo = "personnelHomePageInfo"
        val personnelCertificationDetails = "personnelCertificationDetails"
        val personnelCertificationSave = "personnelCertificationSave"
        val companyCertificationDetails = "companyCertificationDetails"
        val companyCertificationSave = "companyCertificationSave"
        val balance = "balance"
        val balanceDetailsList = "balanceDetailsList"
        val balancePayment = "balancePayment"
        val myTeamList = "myTeamList"
        val personnelContactList = "personnelContactList"
        val editPersonnelContact = "editPersonnelContact"
        val deletePersonnelContact = "deletePersonnelContact"
        val savePersonnelContact = "savePersonnelContact"
        val addContact = "addContact"
        val savePersonnelInfo = "savePersonnelInfo"
        /**
         * 我的收藏
         */
        val userCollection = "userCollection"
        val userCancelCollection = "userCancelCollection"
        val myCollection = "myCollection"

        /**
         * 货源管理
         */
        val myCarTransferList = "myCarTransferList"
        // Record-management names pair a my*List and a my*Details with a delete name whose wording
        // varies. For example, deleteCarTransfer has no "my" while deleteMyGoodsSource does.
        val myCarTransferDetails = "myCarTransferDetails"
        val deleteCarTransfer = "deleteCarTransfer"
        val myGoodsSourceList = "myGoodsSourceList"
        val myGoodsSourceDetails = "myGoodsSourceDetails"
        val deleteMyGoodsSource = "deleteMyGoodsSource"
        val myJobsList = "myJobsList"
        val myJobsDetails = "myJobsDetails"
        val deleteMyJobs = "deleteMyJobs"
        val myCarReleaseList = "myCarReleaseList"
        val myCarReleaseDetails = "myCarReleaseDetails"
        val deleteMyCarRelease = "deleteMyCarRelease"
        val getNeedPay = "getNeedPay"

        // Java-style getters that the screens call as ApiName.getXxx(); the JVM names differ from
        // the property getters they read.
        @JvmName("appVersionName") fun getAppVersion() = appVersion
        // A Kotlin property named balance already compiles to a JVM method getBalance(). A
        // function with the same name and no parameters would clash with that signature, so
        // @JvmName gives the function a different JVM name. Both routes return the same string. A
        // name with no such function, such as phoneLogin, is read in Kotlin only as the property.
        @JvmName("balanceName") fun getBalance() = balance
        @JvmName("balanceDetailsListName") fun getBalanceDetailsList() = balanceDetailsList
        @JvmName("balancePaymentName") fun getBalancePayment() = balancePayment
        @JvmName("carReleaseListName") fun getCarReleaseList() = carReleaseList
        @JvmName("carTransferListName") fun getCarTransferList() = carTransferList
        @JvmName("companyCertificationDetailsName") fun getCompanyCertificationDetails() = companyCertificationDetails
        @JvmName("companyCertificationSaveName") fun getCompanyCertificationSave() = companyCertificationSave
        @JvmName("deleteMyJobsName") fun getDeleteMyJobs() = deleteMyJobs
        @JvmName("deletePersonnelContactName") fun getDeletePersonnelContact() = deletePersonnelContact
        @JvmName("editPersonnelContactName") fun getEditPersonnelContact() = editPersonnelContact
        // The property getNeedPay already begins with "get", so its getter-style function becomes
        // getGetNeedPay().
        @JvmName("getNeedPayName") fun getGetNeedPay() = getNeedPay
        @JvmName("goodsSourceDetailsName") fun getGoodsSourceDetails() = goodsSourceDetails
        @JvmName("goodsSourceListName") fun getGoodsSourceList() = goodsSourceList
        @JvmName("jobsDetailsName") fun getJobsDetails() = jobsDetails
        @JvmName("jobsListName") fun getJobsList() = jobsList
        @JvmName("leftNumberName") fun getLeftNumber() = leftNumber
        @JvmName("leftTopHoursName") fun getLeftTopHours() = leftTopHours
        @JvmName("myCarReleaseDetailsName") fun getMyCarReleaseDetails() = myCarReleaseDetails
        @JvmName("myCollectionName") fun getMyCollection() = myCollection
        @JvmName("myJobsListName") fun getMyJobsList() = myJobsList
        @JvmName("myTeamListName") fun getMyTeamList() = myTeamList
        @JvmName("personnelCertificationDetailsName") fun getPersonnelCertificationDetails() = personnelCertificationDetails
        @JvmName("personnelCertificationSaveName") fun getPersonnelCertificationSave() = personnelCertificationSave
        @JvmName("personnelContactListName") fun getPersonnelContactList() = personnelContactList
        @JvmName("personnelHomePageInfoName") fun getPersonnelHomePageInfo() = personnelHomePageInfo
        @JvmName("refreshName") fun getRefresh() = refresh
        @JvmName("refreshPaymentName") fun getRefreshPayment() = refreshPayment
        @JvmName("roadNewsName") fun getRoadNews() = roadNews
        @JvmName("savePersonnelContactName") fun getSavePersonnelContact() = savePersonnelContact
        @JvmName("setTopName") fun getSetTop() = setTop
        @JvmName("setTopPaymentName") fun getSetTopPayment() = setTopPayment
        @JvmName("userCancelCollectionName") fun getUserCancelCollection() = userCancelCollection
        @JvmName("userCollectionName") fun getUserCollection() = userCollection
    }

    @FormUrlEncoded
    @POST("api/allRoomList")
    fun test(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * app最新版本及os类型
     */
    @FormUrlEncoded
    @POST("api/appVersion")
    fun appVersion(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 手机号加验证码登录
     */
    @FormUrlEncoded
    @POST("api/phoneLogin")
    fun phoneLogin(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 手机号加密码登录
     */
    @FormUrlEncoded
    @POST("api/passwordLogin")
    fun passwordLogin(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 注册时获取手机验证码
     */
    @FormUrlEncoded
    @POST("api/getRegisteredCode")
    fun getRegisteredCode(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("api/registered")
    fun registered(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 获取登录验证码
     */
    @FormUrlEncoded
    @POST("api/getLoginCode")
    fun getLoginCode(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 获取重置密码验证码
     */
    @FormUrlEncoded
    @POST("api/getResetPassCode")
    fun getResetPassCode(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("api/resetPassword")
    fun resetPassword(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("api/updatePassword")
    fun updatePassword(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 充值支付
     */
    @FormUrlEncoded
    @POST("api/rechargePayment")
    fun rechargePayment(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 首页置顶信息
     */
    @FormUrlEncoded
    @POST("api/leftTopHours")
    fun leftTopHours(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 首页轮播
     */
    @FormUrlEncoded
    @POST("api/slideShow")
    fun slideShow(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * On a non-2xx status, Retrofit still delivers a Response, but body() is null and the server
     * text is in errorBody(). Check isSuccessful before reading the String.
     */
    @FormUrlEncoded
    @POST("api/homePageRoadNews")
    fun homePageRoadNews(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * Fields go into the body in the map's iteration order. A LinkedHashMap keeps them in
     * insertion order, while a HashMap gives no fixed order.
     */
    @FormUrlEncoded
    @POST("api/roadNews")
    fun roadNews(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * A Map holds one value per key, so this signature can send each field name only once. Putting
     * the same key twice keeps only the last value.
     */
    @FormUrlEncoded
    @POST("api/roadNewsDetails")
    fun roadNewsDetails(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * Retrofit percent-encodes keys and values because encoded is left false. Text that is already
     * encoded gets encoded again, so "%20" goes out as "%2520".
     */
    @FormUrlEncoded
    @POST("api/carStands")
    fun carStands(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 顶置免费次数
     */
    @FormUrlEncoded
    @POST("api/leftNumber")
    fun leftNumber(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 免费刷新
     */
    @FormUrlEncoded
    @POST("api/refresh")
    fun refresh(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 刷新需支付余额
     */
    @FormUrlEncoded
    @POST("api/refreshMoney")
    fun refreshMoney(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 刷新支付
     */
    @FormUrlEncoded
    @POST("api/refreshPayment")
    fun refreshPayment(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 免费置顶
     */
    @FormUrlEncoded
    @POST("api/setTop")
    fun setTop(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 置顶需支付余额
     */
    @FormUrlEncoded
    @POST("api/setTopMoney")
    fun setTopMoney(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 置顶支付
     */
    @FormUrlEncoded
    @POST("api/setTopPayment")
    fun setTopPayment(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 支付
     */
    @FormUrlEncoded
    @POST("api/balancePayment")
    fun balancePayment(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 余额查询
     */
    @FormUrlEncoded
    @POST("api/balance")
    fun balance(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 余额明细
     */
    @FormUrlEncoded
    @POST("api/balanceDetailsList")
    fun balanceDetailsList(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 释放赏金金额
     */
    @FormUrlEncoded
    @POST("api/releaseMoney")
    fun releaseMoney(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 搭子人员配对奖金
     */
    @FormUrlEncoded
    @POST("api/pairMoney")
    fun pairMoney(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 邀请奖金
     */
    @FormUrlEncoded
    @POST("api/invitationMoney")
    fun invitationMoney(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 用户信息
     */
    @FormUrlEncoded
    @POST("api/personnelInfo")
    fun personnelInfo(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * execute() blocks the calling thread, and on Android it throws NetworkOnMainThreadException
     * on the main thread. enqueue() runs in the background, and on Android it delivers callbacks
     * on the main thread.
     */
    @FormUrlEncoded
    @POST("api/personnelHomePageInfo")
    fun personnelHomePageInfo(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 个人认证资料查询
     */
    @FormUrlEncoded
    @POST("api/personnelCertificationDetails")
    fun personnelCertificationDetails(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * A Call runs only once, and executing it a second time throws IllegalStateException. To retry
     * after a failure, use clone().
     */
    @FormUrlEncoded
    @POST("api/personnelCertificationSave")
    fun personnelCertificationSave(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * Calling cancel() on the returned Call stops an in-flight request. An enqueued call then
     * reports onFailure instead of onResponse.
     */
    @FormUrlEncoded
    @POST("api/companyCertificationDetails")
    fun companyCertificationDetails(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * An empty map still sends a POST, with an empty form body.
     */
    @FormUrlEncoded
    @POST("api/companyCertificationSave")
    fun companyCertificationSave(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 我的团队
     */
    @FormUrlEncoded
    @POST("api/myTeamList")
    fun myTeamList(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 获取名片列表
     */
    @FormUrlEncoded
    @POST("api/personnelContactList")
    fun personnelContactList(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * A String result needs a converter on the Retrofit instance that produces String, such as the
     * scalars converter. Without one, Retrofit throws when this method is first called.
     */
    @FormUrlEncoded
    @POST("api/editPersonnelContact")
    fun editPersonnelContact(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 删除名片
     */
    @FormUrlEncoded
    @POST("api/deletePersonnelContact")
    fun deletePersonnelContact(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 保存名片
     */
    @FormUrlEncoded
    @POST("api/savePersonnelContact")
    fun savePersonnelContact(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 添加联系人
     */
    @FormUrlEncoded
    @POST("api/addContact")
    fun addContact(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * 保存个人资料
     */
    @FormUrlEncoded
    @POST("api/savePersonnelInfo")
    fun savePersonnelInfo(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**获取信息类型*/
    @FormUrlEncoded
    @POST("api/messageType")
    fun messageType(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**消息详情*/
    @FormUrlEncoded
    @POST("api/messageDetails")
    fun messageDetails(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * A failure with no HTTP response, such as a lost connection or a timeout, arrives as an
     * IOException from execute() or in onFailure, never as a String body.
     */
    @FormUrlEncoded
    @POST("api/messageDelete")
    fun messageDelete(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**车源列表*/
    @FormUrlEncoded
    @POST("api/carTransferList")
    fun carTransferList(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's path. With a base
     * path of /app/, the request goes to /app/api/carTransferDetails. Retrofit also requires the
     * base URL to end in "/".
     */
    @FormUrlEncoded
    @POST("api/carTransferDetails")
    fun carTransferDetails(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**车源发布*/
    @FormUrlEncoded
    @POST("api/carTransfer")
    fun carTransfer(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**车源发布支付*/
    @FormUrlEncoded
    @POST("api/carTransferPayment")
    fun carTransferPayment(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**招聘信息列表*/
    @FormUrlEncoded
    @POST("api/jobsList")
    fun jobsList(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**招聘详情*/
    @FormUrlEncoded
    @POST("api/jobsDetails")
    fun jobsDetails(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**招聘信息发布*/
    @FormUrlEncoded
    @POST("api/jobsRelease")
    fun jobsRelease(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**支付发布招聘*/
    @FormUrlEncoded
    @POST("api/jobsReleasePayment")
    fun jobsReleasePayment(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**货源列表*/
    @FormUrlEncoded
    @POST("api/goodsSourceList")
    fun goodsSourceList(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * Kotlin callers cannot put null keys or values into this map, but a Java caller can. Retrofit
     * then throws IllegalArgumentException while building the request.
     */
    @FormUrlEncoded
    @POST("api/goodsSourceDetails")
    fun goodsSourceDetails(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**货源发布*/
    @FormUrlEncoded
    @POST("api/goodsRelease")
    fun goodsRelease(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**支付发布货源*/
    @FormUrlEncoded
    @POST("api/goodsReleasePayment")
    fun goodsReleasePayment(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**搭子列表*/
    @FormUrlEncoded
    @POST("api/carReleaseList")
    fun carReleaseList(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * Every form method shares this signature, so only the chosen method decides the path. The
     * compiler cannot tell one endpoint's fields from another's.
     */
    @FormUrlEncoded
    @POST("api/carReleaseDetails")
    fun carReleaseDetails(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    @FormUrlEncoded
    @POST("api/carRelease")
    fun carRelease(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**支付发布搭子*/
    @FormUrlEncoded
    @POST("api/carReleasePayment")
    fun carReleasePayment(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**我的收藏*/
    @FormUrlEncoded
    @POST("api/userCancelCollection")
    fun userCancelCollection(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * Adding and cancelling a collection post to separate paths. Which one happens is decided by
     * the method called, not by a field in the map.
     */
    @FormUrlEncoded
    @POST("api/userCollection")
    fun userCollection(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * When enqueued together, these collection calls run independently and can finish in any
     * order. A list fetched here reflects only the changes whose calls had already completed.
     */
    @FormUrlEncoded
    @POST("api/myCollection")
    fun myCollection(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**货源管理*/
    @FormUrlEncoded
    @POST("api/myCarTransferList")
    fun myCarTransferList(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    @FormUrlEncoded
    @POST("api/myCarTransferDetails")
    fun myCarTransferDetails(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    @FormUrlEncoded
    @POST("api/deleteCarTransfer")
    fun deleteCarTransfer(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * The my* list endpoints sit beside the public lists at different paths, such as
     * myGoodsSourceList beside goodsSourceList. Any paging or filter keys must travel in the map,
     * since the interface has no such parameters.
     */
    @FormUrlEncoded
    @POST("api/myGoodsSourceList")
    fun myGoodsSourceList(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    @FormUrlEncoded
    @POST("api/myGoodsSourceDetails")
    fun myGoodsSourceDetails(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    @FormUrlEncoded
    @POST("api/deleteMyGoodsSource")
    fun deleteMyGoodsSource(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    @FormUrlEncoded
    @POST("api/myJobsList")
    fun myJobsList(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    @FormUrlEncoded
    @POST("api/myJobsDetails")
    fun myJobsDetails(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    @FormUrlEncoded
    @POST("api/deleteMyJobs")
    fun deleteMyJobs(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    @FormUrlEncoded
    @POST("api/myCarReleaseList")
    fun myCarReleaseList(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    @FormUrlEncoded
    @POST("api/myCarReleaseDetails")
    fun myCarReleaseDetails(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    @FormUrlEncoded
    @POST("api/deleteMyCarRelease")
    fun deleteMyCarRelease(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>

    /**
     * Kotlin callers can get this endpoint's name through ApiName.getGetNeedPay(), whose JVM name
     * is getNeedPayName.
     */
    @FormUrlEncoded
    @POST("api/getNeedPay")
    fun getNeedPay(
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): Call<String>
}

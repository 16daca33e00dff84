/*
 * Wraps one shared OkHttp client and Retrofit service behind a lazily created singleton, so
 * callers can start a named API call or a file upload and get back a Call<String>. Construction
 * runs in declaration order. First the OkHttp builder gets its timeouts and the token interceptor.
 * Then the first init adds a disk cache, a network interceptor and request logging, and the second
 * init creates the Retrofit builder and builds apiService from the finished client. APIRequest
 * merges the stored token with the caller's parameters and dispatches on the name, while upload
 * sends multipart file parts; requests to the base URL also carry the token as a header.
 */
package com.zalteno.wuliu.Api

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.zalteno.wuliu.Application.ProjectApplication
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.api.BaseUtils
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * 封装OKHttpClient，用于网络请求
 */
class RestClient {

    /**
     * Has no initializer; it is assigned once at the end of construction, and every request method
     * in this class goes through it.
     */
    private var apiService: ApiService

    /**
     * Inside the with block, this is apiName. The map starts from defaultMutableMap, so the token
     * is always present, and then each caller entry is copied over it. A caller key of token
     * replaces the stored one, and a null value is stored as the text "null" because toString is
     * called on the nullable value. For example, paramsMap of page to 1 and id to null sends
     * token, page=1 and id=null.
     */
    fun APIRequest(apiName: String, paramsMap: Map<String, String?>? = null): Call<String> = with(apiName) {
        val map = defaultMutableMap()
        if (paramsMap != null) {
            paramsMap.keys.map {
                map[it] = paramsMap[it].toString()
            }
        }

            // Compares the name by string equality against the ApiService.ApiName constants, top
            // to bottom, and returns the Call built by the matching Retrofit method. Nothing is
            // sent until the caller enqueues or executes that Call.
            return when {
                this == ApiService.ApiName.appVersion ->apiService.appVersion(map)
                this == ApiService.ApiName.test -> apiService.test(map)
                this == ApiService.ApiName.phoneLogin -> apiService.phoneLogin(map)
                this == ApiService.ApiName.rechargePayment -> apiService.rechargePayment(map)
                this == ApiService.ApiName.passwordLogin -> apiService.passwordLogin(map)
                this == ApiService.ApiName.getRegisteredCode -> apiService.getRegisteredCode(map)
                this == ApiService.ApiName.getLoginCode -> apiService.getLoginCode(map)
                this == ApiService.ApiName.getResetPassCode -> apiService.getResetPassCode(map)
                this == ApiService.ApiName.registered -> apiService.registered(map)
                this == ApiService.ApiName.resetPassword -> apiService.resetPassword(map)
                this == ApiService.ApiName.homePageRoadNews -> apiService.homePageRoadNews(map)
                this == ApiService.ApiName.slideShow -> apiService.slideShow(map)
                this == ApiService.ApiName.roadNewsDetails -> apiService.roadNewsDetails(map)
                this == ApiService.ApiName.roadNews -> apiService.roadNews(map)
                this == ApiService.ApiName.carTransferList -> apiService.carTransferList(map)
                this == ApiService.ApiName.jobsList -> apiService.jobsList(map)
                this == ApiService.ApiName.carReleaseList -> apiService.carReleaseList(map)
                this == ApiService.ApiName.carTransferDetails -> apiService.carTransferDetails(map)
                this == ApiService.ApiName.personnelInfo -> apiService.personnelInfo(map)
                this == ApiService.ApiName.personnelHomePageInfo -> apiService.personnelHomePageInfo(map)
                this == ApiService.ApiName.balance -> apiService.balance(map)
                this == ApiService.ApiName.savePersonnelInfo -> apiService.savePersonnelInfo(map)
                this == ApiService.ApiName.jobsDetails -> apiService.jobsDetails(map)
                this == ApiService.ApiName.carReleaseDetails -> apiService.carReleaseDetails(map)
                this == ApiService.ApiName.userCollection -> apiService.userCollection(map)
                this == ApiService.ApiName.userCancelCollection -> apiService.userCancelCollection(map)
                this == ApiService.ApiName.goodsSourceList -> apiService.goodsSourceList(map)
                this == ApiService.ApiName.goodsSourceDetails -> apiService.goodsSourceDetails(map)
                this == ApiService.ApiName.balanceDetailsList -> apiService.balanceDetailsList(map)
                this == ApiService.ApiName.personnelCertificationDetails -> apiService.personnelCertificationDetails(map)
                this == ApiService.ApiName.personnelCertificationSave -> apiService.personnelCertificationSave(map)
                this == ApiService.ApiName.myTeamList -> apiService.myTeamList(map)
                this == ApiService.ApiName.personnelContactList -> apiService.personnelContactList(map)
                this == ApiService.ApiName.updatePassword -> apiService.updatePassword(map)
                this == ApiService.ApiName.editPersonnelContact -> apiService.editPersonnelContact(map)
                this == ApiService.ApiName.deletePersonnelContact -> apiService.deletePersonnelContact(map)
                this == ApiService.ApiName.savePersonnelContact -> apiService.savePersonnelContact(map)
                this == ApiService.ApiName.companyCertificationDetails -> apiService.companyCertificationDetails(map)
                this == ApiService.ApiName.companyCertificationSave -> apiService.companyCertificationSave(map)
                this == ApiService.ApiName.myCollection -> apiService.myCollection(map)
                this == ApiService.ApiName.jobsRelease -> apiService.jobsRelease(map)
                this == ApiService.ApiName.carRelease -> apiService.carRelease(map)
                this == ApiService.ApiName.myCarTransferList -> apiService.myCarTransferList(map)
                this == ApiService.ApiName.myCarTransferDetails -> apiService.myCarTransferDetails(map)
                this == ApiService.ApiName.deleteCarTransfer -> apiService.deleteCarTransfer(map)
                this == ApiService.ApiName.myGoodsSourceList -> apiService.myGoodsSourceList(map)
                this == ApiService.ApiName.myGoodsSourceDetails -> apiService.myGoodsSourceDetails(map)
                this == ApiService.ApiName.deleteMyGoodsSource -> apiService.deleteMyGoodsSource(map)
                this == ApiService.ApiName.carStands -> apiService.carStands(map)
                this == ApiService.ApiName.carTransfer -> apiService.carTransfer(map)
                this == ApiService.ApiName.setTop -> apiService.setTop(map)
                this == ApiService.ApiName.leftNumber -> apiService.leftNumber(map)
                this == ApiService.ApiName.refresh -> apiService.refresh(map)
                this == ApiService.ApiName.refreshMoney -> apiService.refreshMoney(map)
                this == ApiService.ApiName.setTopMoney -> apiService.setTopMoney(map)
                this == ApiService.ApiName.releaseMoney -> apiService.releaseMoney(map)
                this == ApiService.ApiName.pairMoney -> apiService.pairMoney(map)
                this == ApiService.ApiName.invitationMoney -> apiService.invitationMoney(map)
                this == ApiService.ApiName.balancePayment -> apiService.balancePayment(map)
                this == ApiService.ApiName.refreshPayment -> apiService.refreshPayment(map)
                this == ApiService.ApiName.setTopPayment -> apiService.setTopPayment(map)
                this == ApiService.ApiName.myJobsList -> apiService.myJobsList(map)
                this == ApiService.ApiName.myJobsDetails -> apiService.myJobsDetails(map)
                this == ApiService.ApiName.deleteMyJobs -> apiService.deleteMyJobs(map)
                this == ApiService.ApiName.myCarReleaseList -> apiService.myCarReleaseList(map)
                this == ApiService.ApiName.myCarReleaseDetails -> apiService.myCarReleaseDetails(map)
                this == ApiService.ApiName.deleteMyCarRelease -> apiService.deleteMyCarRelease(map)
                this == ApiService.ApiName.carTransferPayment -> apiService.carTransferPayment(map)
                this == ApiService.ApiName.jobsReleasePayment -> apiService.jobsReleasePayment(map)
                this == ApiService.ApiName.goodsRelease -> apiService.goodsRelease(map)
                this == ApiService.ApiName.goodsReleasePayment -> apiService.goodsReleasePayment(map)
                this == ApiService.ApiName.carReleasePayment -> apiService.carReleasePayment(map)
                this == ApiService.ApiName.messageDetails -> apiService.messageDetails(map)
                this == ApiService.ApiName.messageDelete -> apiService.messageDelete(map)
                this == ApiService.ApiName.messageType -> apiService.messageType(map)
                this == ApiService.ApiName.leftTopHours -> apiService.leftTopHours(map)
                this == ApiService.ApiName.addContact -> apiService.addContact(map)
                this == ApiService.ApiName.getNeedPay -> apiService.getNeedPay(map)

                else -> {
                    // Any name not listed above, including a misspelled one, ends here. Adding an
                    // endpoint therefore needs both a method in ApiService and a branch in this
                    // when.
                    throw NullPointerException()
                }

            }
    }

    /**
     * Wraps one file as a multipart form field named paramString, with the file's own name as the
     * filename and a generic binary content type. The file's bytes are read when the request body
     * is written, not here.
     */
    fun createFilePart(paramString: String, paramFile: File): MultipartBody.Part? {
        val mediaType = MediaType.parse("application/octet-stream")
        return MultipartBody.Part.createFormData(paramString, paramFile.name, RequestBody.create(mediaType, paramFile))
    }

    /**
     * Builds one part per file, all under the same field name and in list order; an empty list
     * yields an empty list.
     */
    fun createFileParts(paramString: String, paramFiles: List<File>): List<MultipartBody.Part> {
        val parts = arrayListOf<MultipartBody.Part>()
        paramFiles.forEach { item ->
            val mediaType = MediaType.parse("application/octet-stream")
            parts.add(MultipartBody.Part.createFormData(paramString, item.name, RequestBody.create(mediaType, item)))
        }
        return parts
    }

    /**
     * Builds the OkHttp client from the shared builder at call time, so anything added to
     * httpClient afterwards does not reach services already created. Throws NullPointerException
     * if builder has not been set yet.
     */
    fun <C> createHttpService(paramClass: Class<C>): C {
        val client = httpClient.build()
        return builder?.client(client)?.build()?.create(paramClass) ?: throw NullPointerException()
    }

    /**
     * Creates the default parameters with the user's token
     *
     * @return the default parameters
     */
    fun defaultMutableMap(): MutableMap<String, String> {
        // Each call creates a new map, so parameters from one request never carry over into
        // another.
        val defaultParams = mutableMapOf<String,String>()
        defaultParams["token"] =  getToken()
        return defaultParams
    }

    /**
     * Reads the stored token through SPUtils on every call, so a changed token applies to the next
     * request without rebuilding the client.
     */
    fun getToken(): String {
        return SPUtils.getShareString("token")
    }

    /**
     * Sends the file under the multipart field name file. Unlike APIRequest, no token parameter is
     * added to the body, so the only token sent is the header added by DefaultInterceptor.
     */
    fun upload(localFile: File): Call<String> {
        return apiService.upload(createFilePart("file", localFile))
    }

    /**
     * Multi-file variant: every file goes under the same field name file through uploadM.
     */
    fun upload(localFile: List<File>): Call<String> {
        return apiService.uploadM(createFileParts("file", localFile))
    }

    /**
     * 单例
     */
    companion object {
        /**
         * Built once, on first access, under a lock so that concurrent first callers share one
         * instance. If ProjectApplication.instance is still null at that moment, the cache and
         * logging setup in the first init is skipped and the failure is only logged.
         */
        val instance: RestClient by lazy (LazyThreadSafetyMode.SYNCHRONIZED){ RestClient() }

        /**
         * Java callers see this accessor under the name restClient; it returns the same lazy
         * instance.
         */
        @JvmName("restClient") fun getInstance(): RestClient = instance
    }


    /**
     * The timeouts below are in seconds: 15 to connect, 30 between reads and 15 between writes.
     */
    @SuppressLint("MissingPermission")
    private val DEFAULT_CONNECT_TIMEOUT: Long = 15
    private val DEFAULT_READ_TIMEOUT: Long = 30
    private val DEFAULT_WRITE_TIMEOUT: Long = 15


    /**
     * Kept as a builder rather than a built client, so the first init can still add the cache, the
     * network interceptor and the logger. DefaultInterceptor is added here, so it runs before the
     * logging interceptor, which therefore sees the request carrying the token header.
     */
    private val httpClient = OkHttpClient.Builder()
            .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(DefaultInterceptor())
            
                        

    /**
     * Declared before both init blocks, so this null initializer runs first and the second init's
     * assignment is the value that remains. Moving this declaration below that block would reset
     * builder to null after construction, and later createHttpService calls would throw.
     */
    private var builder: Retrofit.Builder? = null

    /**
     * Adds the token header to requests for the base URL and logs outgoing requests
     */
    private class DefaultInterceptor : Interceptor {

        /**
         * Always prepares a copy of the request with the token header, but sends that copy only
         * for URLs beginning with Utils.baseUrl. Requests to any other host go out unchanged, so
         * an image fetched from another domain carries no token.
         */
        override fun intercept(chain: Interceptor.Chain): Response? {
            val oldRequest = chain.request()
            val url = oldRequest.url()
            val builder = oldRequest.newBuilder()

            builder.addHeader("token", SPUtils.getShareString("token"))
            // Logs only the encoded field names of form POST bodies, one per line, not their
            // values. Upload requests are excluded because their multipart body is not a FormBody,
            // and the cast below would fail on it.
            if (("POST" == oldRequest.method()) && (oldRequest.body() != null)&&!oldRequest.url().toString().contains("/upload")) {
                val sb = StringBuilder()

                (oldRequest.body() as FormBody).apply {
                    for (i in 0 until size()) {
                        sb.append(encodedName(i) + "\n")
                    }
                }
                (Log.e("requestInfo", "POST:" + oldRequest.url() + "\n" + sb))

            }else if("GET" == oldRequest.method()){
                // GET requests are logged whole, including the URL with its query string.
                Log.e("requestInfo", "GET:" +  oldRequest)
            }

            return if (!url.toString().startsWith(Utils.baseUrl)) {
                chain.proceed(oldRequest)
            } else {
                chain.proceed(builder.build())
            }

        }
    }

    init {
        try {
            // The disk cache lives in a subdirectory of the app cache directory named by
            // BaseUtils.CACHE_DISK_DIR and is capped at BaseUtils.CACHE_MAX_SIZE bytes. If
            // anything in this block throws, the exception is only logged, and the client is built
            // without the steps that had not yet been reached.
            val cacheFile = Cache(File(ProjectApplication.instance!!.cacheDir, BaseUtils.CACHE_DISK_DIR), BaseUtils.CACHE_MAX_SIZE.toLong())
            httpClient.apply {
                addNetworkInterceptor(BaseUtils().OnlineCacheInterceptor())
                cache(cacheFile)

                val loggingInterceptor  = HttpLoggingInterceptor((HttpLoggingInterceptor.Logger { message ->
                    Log.e("okHttp3","okHttp3====:"+message)
                }))
                // BASIC logs the request line and the response status with its timing, but no
                // headers or bodies.
                loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
                addInterceptor(loggingInterceptor)
            }
        } catch (e: Exception) {
            Log.d("httpClientException", "Could not create http cache" + e)
        }
    }

    init {

        // Scalars is added before Gson so that Call<String> responses come back as raw text;
        // Retrofit tries converters in the order they are added.
        builder = Retrofit.Builder()
                .baseUrl(Utils.baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // Callbacks run on the main thread, as Retrofit does by itself on a device.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        // Runs last, so the client it builds already includes the cache, the network interceptor
        // and the logger from the first init.
        apiService = createHttpService(ApiService::class.java)
    }
}

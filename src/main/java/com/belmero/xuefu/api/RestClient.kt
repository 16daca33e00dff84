/*
 * Builds one shared Retrofit client for the app's backend. Each endpoint method packs its
 * arguments into a key-to-value map, passes it to ApiService and returns a Call<String> that has
 * not run yet, so the caller must execute or enqueue it. Construction follows declaration order:
 * the OkHttp builder gets its timeouts and DefaultInterceptor, init adds a disk cache and a
 * network interceptor and prepares the Retrofit builder, and only then is apiService created from
 * both. DefaultInterceptor reads the stored user id and the package version on every request, but
 * attaches them only to URLs under BASE_URL. Responses stay raw strings because the scalars
 * converter is the only one, and callbacks are posted to the main thread.
 */
package com.belmero.xuefu.api

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import com.zalteno.wuliu.api.BaseUtils
import com.zalteno.wuliu.utils.MD5Util
import com.zalteno.wuliu.Application.ProjectApplication

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Meant to be reached through instance or getInstance() so the whole app shares one client. The
 * constructor is still public, and every extra RestClient() builds its own OkHttpClient, Retrofit
 * and ApiService.
 */
class RestClient {

    companion object {
        /**
         * The property's getter would compile to getInstance(), which clashes on the JVM with the
         * explicit getInstance() below. Renaming it to lazyInstance keeps both. SYNCHRONIZED means
         * that when several threads touch it first at the same time, the constructor still runs
         * only once.
         */
        @get:JvmName("lazyInstance")
        val instance: RestClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RestClient() }

        /**
         * Gives Java callers a static RestClient.getInstance() that returns the same lazily built
         * object as instance.
         */
        @JvmStatic
        fun getInstance(): RestClient = instance

        // The server's address; the system property freight.baseUrl points it elsewhere.
        val BASE_URL: String = System.getProperty("freight.baseUrl", "http://api.freight.example/")
    }

    /**
     * The three timeouts are in seconds and apply to separate phases: 15 s to open a connection,
     * 30 s of silence while reading the response, and 15 s of silence while writing the request
     * body.
     */
    @SuppressLint("MissingPermission")
    private val DEFAULT_CONNECT_TIMEOUT = 15L
    private val DEFAULT_READ_TIMEOUT = 30L
    private val DEFAULT_WRITE_TIMEOUT = 15L
    /**
     * Kept as a builder, not as a client. init adds more to it, and createHttpService builds a
     * client from whatever it holds at that moment, so anything added after apiService is created
     * never reaches apiService. DefaultInterceptor is an application interceptor, so it runs once
     * per call, before the cache is consulted.
     */
    private val httpClient = OkHttpClient.Builder()
            .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(DefaultInterceptor())

    /**
     * Null until init runs; createHttpService reads it with !!, so it must not be called from an
     * initializer placed above init.
     */
    private var builder: Retrofit.Builder? = null

    init {
        // Whichever step throws, the steps after it are skipped and the error is only logged. For
        // example, a null ProjectApplication.instance leaves the client with neither the network
        // interceptor nor the cache, and requests still work uncached.
        try {
            // The cache lives in a disk_cache folder inside the app's cache directory.
            val httpCacheDirectory = File(ProjectApplication.instance!!.cacheDir, "disk_cache")
            //创建缓存大小为20M
            val cache = Cache(httpCacheDirectory, (1024 * 1024 * 20).toLong())
            // OnlineCacheInterceptor is registered as a network interceptor, so it runs only for
            // requests that actually reach the network, not for answers served from the cache.
            val baseApi = BaseUtils()
            httpClient.addNetworkInterceptor(baseApi.OnlineCacheInterceptor())
            // 1024 * 1024 * 20 = 20,971,520 bytes is the upper bound for the cache; the Cache
            // constructor takes a Long, hence toLong().
            httpClient.cache(cache)
        } catch (e: Exception) {
            Log.d("", "Could not create http cache" + e)
        }

        // Retrofit rejects a base URL whose path does not end in a slash, so a freight.baseUrl
        // override needs the trailing slash. ScalarsConverterFactory hands response bodies back as
        // String, which is why every method here returns Call<String>.
        this.builder = Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(ScalarsConverterFactory.create())
                // Callbacks run on the main thread, as Retrofit does by itself on a device.
                .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }

    }

    /**
     * Must stay below the init block: property initializers and init blocks run in the order they
     * are written, and createHttpService needs builder to be set already and the cache to be added
     * already.
     */
    private var apiService: ApiService = createHttpService(ApiService::class.java)

    /**
     * Each call builds a new OkHttpClient from the shared httpClient builder and sets it on the
     * shared Retrofit.Builder before building. Creating a second service therefore yields a
     * separate client with the same settings and the same cache object.
     */
    fun <C> createHttpService(paramClass: Class<C>): C {
        val localOkHttpClient = httpClient.build()
        return this.builder!!.client(localOkHttpClient).build().create(paramClass)
    }

    /**
     * Turns each file into one multipart part under the same form field name. Files [a.jpg, b.jpg]
     * with name "file" give two parts, both named file, with filenames a.jpg and b.jpg. An empty
     * list gives an empty list.
     */
    fun createFileParts(paramString: String, paramFiles: List<File>): ArrayList<MultipartBody.Part>? {
        val files = ArrayList<MultipartBody.Part>()
        for (paramFile in paramFiles) {
            // Every file is labelled application/octet-stream whatever its real type. OkHttp reads
            // the file when the body is written, so it has to exist until the request is sent.
            val localRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), paramFile)
            val f = MultipartBody.Part.createFormData(paramString, paramFile.getName(), localRequestBody)
            files.add(f)
            Log.d("paramFileparamFile", "paramFile==" + paramFile)
        }
        // Never null despite the nullable return type, which is why the !! in postUploadFiles
        // cannot throw.
        return files
    }

    /**
     * Adds the user id and app version to outgoing requests. It runs on OkHttp's worker thread for
     * each call, so its lookups happen per request, not once.
     */
    private class DefaultInterceptor : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response? {
            val request = chain.request()
            val httpUrl = request.url()

            // Unlike in init, instance!! here is not inside a try, so a missing application
            // instance makes the request fail with an exception thrown from the chain.
            val manager = ProjectApplication.instance!!.packageManager
            val appinfo = manager.getPackageInfo(ProjectApplication.instance!!.packageName, 0)

            // Read fresh on every request, so a userId saved after login applies to the next call
            // without rebuilding the client. With nothing saved, the header carries "0".
            val userId = ProjectApplication.instance!!.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("userId", "0")

            // The headers are added to a copy of the request; the original request stays untouched
            // and is what goes out when the URL does not match.
            val builder = request.newBuilder()
            builder.addHeader("userid", userId)
            builder.addHeader("appVersionCode", appinfo.versionCode.toString())
            builder.addHeader("appVersion", appinfo.versionName)

            Log.d("userIduserId", "userId===" + userId)
            // Only requests to the own API get the user and version headers
            return if (!httpUrl.toString().startsWith(BASE_URL)) {
                chain.proceed(request)
            } else {
                chain.proceed(builder.build())
            }
        }

    }


    /**
     * The password goes through MD5Util.get32MD5String before it is put in the map, so the text as
     * typed is not part of the request.
     */
    fun login(phoneNum: String, password: String): Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("tel", phoneNum)
        paramMap.put("password", MD5Util.get32MD5String(password))
        return apiService.login(paramMap)
    }

    /**
     * Same tel and password handling as login, plus the code value under the key code.
     */
    fun register(phoneNum: String, password: String, code: String): Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("tel", phoneNum)
        paramMap.put("password", MD5Util.get32MD5String(password))
        paramMap.put("code", code)
        return apiService.register(paramMap)
    }

    /**
     * Sends only the phone number under tel.
     */
    fun postcheckTel(phoneNum: String): Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("tel", phoneNum)
        return apiService.postcheckTel(paramMap)
    }

    fun postFindPassword(phoneNum: String): Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("tel", phoneNum)
        return apiService.postFindPassword(paramMap)
    }

    /**
     * The user id goes under lower-case id here, while the update methods further down use Id. The
     * new password is passed through MD5Util like the one in login.
     */
    fun postConfrimFindPassword(userId: String, new_password: String, code: String): Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("id", userId)
        paramMap.put("password", MD5Util.get32MD5String(new_password))
        paramMap.put("code", code)
        return apiService.postConfrimFindPassword(paramMap)
    }

    /**
     * Both the old and the new password go through MD5Util. No user id is in the map; the only
     * user identity sent is the userid header from DefaultInterceptor.
     */
    fun postUpdatePassword(oldpass: String, password: String): Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("oldpass", MD5Util.get32MD5String(oldpass))
        paramMap.put("newpass", MD5Util.get32MD5String(password))
        return apiService.postUpdatePassword(paramMap)
    }

    /**
     * The page number is sent under the key pi.
     */
    fun getCars(pageNum: String, cartype: String, cityid: String, areaid: String): Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("pi", pageNum)
        paramMap.put("cartype", cartype)
        paramMap.put("cityid", cityid)
        paramMap.put("areaid", areaid)
        return apiService.getCars(paramMap)
    }

    /**
     * The argument is sent under the key data, whatever its parameter name.
     */
    fun getCarsDetails(pageNum: String): Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("data", pageNum)
        return apiService.getCarsDetails(paramMap)
    }

    /**
     * Seven string keys, with the page number again under pi.
     */
    fun getCargos(pageNum: String, cityid: String, areaid: String, cityid2: String, areaid2: String, cartype: String, cartype1: String): Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("pi", pageNum)
        paramMap.put("cityid", cityid)
        paramMap.put("areaid", areaid)
        paramMap.put("cityid2", cityid2)
        paramMap.put("areaid2", areaid2)
        paramMap.put("cartype", cartype)
        paramMap.put("cartype1", cartype1)
        return apiService.getCargos(paramMap)
    }

    /**
     * Sends the single value under data.
     */
    fun getCargosDetails(data: String): Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("data", data)
        return apiService.getCargosDetails(paramMap)
    }

    /**
     * 获取道路救援信息
     */
    fun getRoadRescue(cityid: Int, areaid: Int, pageNum: Int): Call<String> {
        // The values stay Ints in this map. Note the argument order: this method takes (cityid,
        // areaid, pageNum), while getCarTransfer takes (pageNum, cityid, areaid), so positional
        // calls must not be swapped between them.
        val paramMap: MutableMap<String, Int> = mutableMapOf()
        paramMap.put("pi", pageNum)
        paramMap.put("cityid", cityid)
        paramMap.put("areaid", areaid)
        return apiService.getRoadRescue(paramMap)
    }

    /**
     * 获取道路救援详情
     */
    fun getRoadRescueDetails(pageNum: String): Call<String> {
        // The argument goes under data.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("data", pageNum)
        return apiService.getRoadRescueDetails(paramMap)
    }

    /**
     * 获取车辆过户
     */
    fun getCarTransfer(pageNum: Int, cityid: Int, areaid: Int): Call<String> {
        // Same three keys as getRoadRescue, but the page number comes first in the parameter list.
        val paramMap: MutableMap<String, Int> = mutableMapOf()
        paramMap.put("pi", pageNum)
        paramMap.put("cityid", cityid)
        paramMap.put("areaid", areaid)
        return apiService.getCarTransfer(paramMap)
    }

    /**
     * 车辆过户详情
     */
    fun getCarTransferDetails(pageNum: String): Call<String> {
        // The argument goes under data.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("data", pageNum)
        return apiService.getCarTransferDetails(paramMap)
    }

    /**
     * 司机招聘信息
     */
    fun getRecruitmentOrFindJob(cityid: Int, areaid: Int, pageNum: Int): Call<String> {
        // Same argument order and keys as getRoadRescue.
        val paramMap: MutableMap<String, Int> = mutableMapOf()
        paramMap.put("pi", pageNum)
        paramMap.put("cityid", cityid)
        paramMap.put("areaid", areaid)
        return apiService.getRecruitmentOrFindJob(paramMap)
    }

    /**
     * 司机招聘信息详情
     */
    fun getRecruitmentOrFindJobDetails(pageNum: String): Call<String> {
        // The argument goes under data.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("data", pageNum)
        return apiService.getRecruitmentOrFindJobDetails(paramMap)
    }

    /**
     * 获取道路新闻
     */
    fun getRoadNews(pageNum: Int): Call<String> {
        // Unlike the listing methods above, the page number goes under data, not under pi.
        val paramMap: MutableMap<String, Int> = mutableMapOf()
        paramMap.put("data", pageNum)
        return apiService.getRoadNews(paramMap)
    }

    //----------------------------------- 发布 ----------------------------------

    fun launchCars(areaId: String, title: String, type: String, type1: String, type2: String, type3: String
                   , content: String, name: String, tel: String, qq: String, address: String, images: String
                   , isFankong: String, endAreaId: String): Call<String> {
        // Fourteen string fields, each under its own key. The keys must match what the server
        // expects character for character, including case, as in isFankong and endAreaId.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("areaId", areaId)
        paramMap.put("title", title)
        paramMap.put("type", type)
        paramMap.put("type1", type1)
        paramMap.put("type2", type2)
        paramMap.put("type3", type3)
        paramMap.put("content", content)
        paramMap.put("name", name)
        paramMap.put("tel", tel)
        paramMap.put("qq", qq)
        paramMap.put("address", address)
        paramMap.put("images", images)
        paramMap.put("isFankong", isFankong)
        paramMap.put("endAreaId", endAreaId)

        return apiService.launchCars(paramMap)
    }

    /**
     * The same fields as launchCars plus Id, which names the entry being edited.
     */
    fun launchUpdateCars(Id: String, areaId: String, title: String, type: String, type1: String, type2: String, type3: String
                         , content: String, name: String, tel: String, qq: String, address: String, images: String
                         , isFankong: String, endAreaId: String): Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("Id", Id)
        paramMap.put("areaId", areaId)
        paramMap.put("title", title)
        paramMap.put("type", type)
        paramMap.put("type1", type1)
        paramMap.put("type2", type2)
        paramMap.put("type3", type3)
        paramMap.put("content", content)
        paramMap.put("name", name)
        paramMap.put("tel", tel)
        paramMap.put("qq", qq)
        paramMap.put("address", address)
        paramMap.put("images", images)
        paramMap.put("isFankong", isFankong)
        paramMap.put("endAreaId", endAreaId)

        return apiService.launchUpdateCars(paramMap)
    }

    fun launchCargos(userId: String, areaId: String, title: String, type: String, type1: String, endAreaId: String
                     , carlong: String, content: String, name: String, tel: String, qq: String, address: String
                     , images: String, goodsName: String, goodsInfo: String, needCount: String, yajin: String, BeginTime: String): Call<String> {

        // Builds the full cargo form from eighteen string fields, each under its own key.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("userId", userId)
        paramMap.put("areaId", areaId)
        paramMap.put("title", title)
        paramMap.put("type", type)
        paramMap.put("type1", type1)
        paramMap.put("endAreaId", endAreaId)
        paramMap.put("carlong", carlong)
        paramMap.put("content", content)
        paramMap.put("name", name)
        paramMap.put("tel", tel)
        paramMap.put("qq", qq)
        paramMap.put("address", address)
        paramMap.put("images", images)
        paramMap.put("goodsName", goodsName)
        paramMap.put("goodsInfo", goodsInfo)
        paramMap.put("needCount", needCount)
        paramMap.put("yajin", yajin)
        paramMap.put("BeginTime", BeginTime)
        paramMap.put("needCount", needCount)
        return apiService.launchCargos(paramMap)
    }

    fun launchUpdateCargos(Id: String, userId: String, areaId: String, title: String, type: String, type1: String, endAreaId: String
                           , carlong: String, content: String, name: String, tel: String, qq: String, address: String
                           , images: String, goodsName: String, goodsInfo: String, needCount: String, yajin: String, BeginTime: String): Call<String> {

        // The same fields as launchCargos plus Id; the map goes to apiService.launchUpateCargos as
        // that method is named.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("Id", Id)
        paramMap.put("userId", userId)
        paramMap.put("areaId", areaId)
        paramMap.put("title", title)
        paramMap.put("type", type)
        paramMap.put("type1", type1)
        paramMap.put("endAreaId", endAreaId)
        paramMap.put("carlong", carlong)
        paramMap.put("content", content)
        paramMap.put("name", name)
        paramMap.put("tel", tel)
        paramMap.put("qq", qq)
        paramMap.put("address", address)
        paramMap.put("images", images)
        paramMap.put("goodsName", goodsName)
        paramMap.put("goodsInfo", goodsInfo)
        paramMap.put("needCount", needCount)
        paramMap.put("yajin", yajin)
        paramMap.put("BeginTime", BeginTime)
        paramMap.put("needCount", needCount)
        return apiService.launchUpateCargos(paramMap)
    }

    /**
     * 发布路救信息
     */
    fun launchRoadRescue(areaId: String, content: String, name: String, tel: String, qq: String, address: String): Call<String> {
        // Six string fields under their own keys; no Id, so a new entry is sent.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("areaId", areaId)
        paramMap.put("content", content)
        paramMap.put("name", name)
        paramMap.put("tel", tel)
        paramMap.put("qq", qq)
        paramMap.put("address", address)
        return apiService.launchRoadRescue(paramMap)
    }

    /**
     * Like launchRoadRescue, with Id added for the entry being edited.
     */
    fun launchUpdateRoadRescue(Id: String, areaId: String, content: String, name: String, tel: String, qq: String, address: String): Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("Id", Id)
        paramMap.put("areaId", areaId)
        paramMap.put("content", content)
        paramMap.put("name", name)
        paramMap.put("tel", tel)
        paramMap.put("qq", qq)
        paramMap.put("address", address)
        return apiService.launchUpdateRoadRescue(paramMap)
    }

    /**
     * 车辆过户
     */
    fun launchCarTransfer(areaId: String, title: String, type: String, type1: String, type2: String, type3: String, content: String, name: String, tel: String, qq: String, address: String, images: String
                          , nianxian: String, xinjiu: String): Call<String> {
        // Carries nianxian and xinjiu in addition to the fields shared with launchCars.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("areaId", areaId)
        paramMap.put("title", title)
        paramMap.put("type", type)
        paramMap.put("type1", type1)
        paramMap.put("type2", type2)
        paramMap.put("type3", type3)
        paramMap.put("content", content)
        paramMap.put("name", name)
        paramMap.put("tel", tel)
        paramMap.put("qq", qq)
        paramMap.put("address", address)
        paramMap.put("images", images)
        paramMap.put("nianxian", nianxian)
        paramMap.put("xinjiu", xinjiu)
        return apiService.launchCarTransfer(paramMap)
    }

    /**
     * Same fields as launchCarTransfer plus Id.
     */
    fun launchUpateCarTransfer(Id: String, areaId: String, title: String, type: String, type1: String, type2: String, type3: String, content: String, name: String, tel: String, qq: String, address: String, images: String
                               , nianxian: String, xinjiu: String): Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("Id", Id)
        paramMap.put("areaId", areaId)
        paramMap.put("title", title)
        paramMap.put("type", type)
        paramMap.put("type1", type1)
        paramMap.put("type2", type2)
        paramMap.put("type3", type3)
        paramMap.put("content", content)
        paramMap.put("name", name)
        paramMap.put("tel", tel)
        paramMap.put("qq", qq)
        paramMap.put("address", address)
        paramMap.put("images", images)
        paramMap.put("nianxian", nianxian)
        paramMap.put("xinjiu", xinjiu)
        return apiService.launchUpdateCarTransfer(paramMap)
    }

    /**
     * 发布司机招聘或找车主信息
     */
    fun launchRecruitmentOrFindJob(areaId: String, content: String, name: String, tel: String, qq: String, address: String, Type: String,
                                   Jiazhao: String): Call<String> {
        // Type and Jiazhao keep their capital first letters as keys, unlike the lower-case keys
        // around them.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("areaId", areaId)
        paramMap.put("content", content)
        paramMap.put("name", name)
        paramMap.put("tel", tel)
        paramMap.put("qq", qq)
        paramMap.put("address", address)
        paramMap.put("Type", Type)
        paramMap.put("Jiazhao", Jiazhao)
        return apiService.launchRecruitmentOrFindJob(paramMap)
    }

    fun launchUpateRecruitmentOrFindJob(Id: String, areaId: String, content: String, name: String, tel: String, qq: String, address: String, Type: String,
                                        Jiazhao: String): Call<String> {
        // Same as launchRecruitmentOrFindJob plus Id.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("Id", Id)
        paramMap.put("areaId", areaId)
        paramMap.put("content", content)
        paramMap.put("name", name)
        paramMap.put("tel", tel)
        paramMap.put("qq", qq)
        paramMap.put("address", address)
        paramMap.put("Type", Type)
        paramMap.put("Jiazhao", Jiazhao)
        return apiService.launchUpdateRecruitmentOrFindJob(paramMap)
    }

    /**
     * 新闻匹配
     */
    fun getMessageToMatch(pageNum: Int): Call<String> {
        // The page number goes under data, as in getRoadNews.
        val paramMap: MutableMap<String, Int> = mutableMapOf()
        paramMap.put("data", pageNum)
        return apiService.getMessageToMatch(paramMap)
    }

    /**
     * 搜索
     */
    fun getSearch(SearchType: String, SearchWord: String, PageNumber: String): Call<String> {
        // The keys use the same capitalized spelling as the parameters.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("SearchType", SearchType)
        paramMap.put("SearchWord", SearchWord)
        paramMap.put("PageNumber", PageNumber)
        return apiService.getSearch(paramMap)
    }

    /**
     * 个人信息
     */
    fun getUserInfo(): Call<String> {
        // Sends an empty map; the server can only tell which user is asking from the userid
        // header, which is present only for URLs under BASE_URL.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        return apiService.getUserInfo(paramMap)
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo(userId: String, name: String, sex: String, imageUrl: String): Call<String> {
        // The user id goes under Id and the image URL under head.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("Id", userId)
        paramMap.put("name", name)
        paramMap.put("sex", sex)
        paramMap.put("head", imageUrl)
        return apiService.updateUserInfo(paramMap)
    }

    /**
     * 获取余额
     */
    fun getUserBalance(): Call<String> {
        // An empty map, like getUserInfo; the user is identified only through the interceptor's
        // header.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        return apiService.getUserBalance(paramMap)
    }

    /**
     * 获得用户发的货
     */
    fun getUserLaunchs(Type: Int, PageNum: Int): Call<String> {
        // Both values stay Ints, under the capitalized keys Type and PageNum.
        val paramMap: MutableMap<String, Int> = mutableMapOf()
        paramMap.put("Type", Type)
        paramMap.put("PageNum", PageNum)
        return apiService.getUserLaunchs(paramMap)
    }

    /**
     * 获得用户已配送
     */
    fun getUserOrders(data: Int): Call<String> {
        // The single Int goes under data.
        val paramMap: MutableMap<String, Int> = mutableMapOf()
        paramMap.put("data", data)
        return apiService.getUserOrders(paramMap)
    }

    /**
     * 获得货我配送
     */
    fun getGoodsOrders(data: Int): Call<String> {
        // The single Int goes under data.
        val paramMap: MutableMap<String, Int> = mutableMapOf()
        paramMap.put("data", data)
        return apiService.getGoodsOrders(paramMap)
    }

    /**
     * 微信充值后台接口
     */
    fun UserWXRecharge(amount: String): Call<String> {
        // The amount is passed through as the string it arrives in; nothing here parses or checks
        // it.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("amount", amount)
        return apiService.UserWXRecharge(paramMap)
    }

    /**
     * 支付宝充值后台接口
     */
    fun UserAliRecharge(amount: String): Call<String> {
        // Same shape as UserWXRecharge, sent to a different ApiService method.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("amount", amount)
        return apiService.UserAliRecharge(paramMap)
    }

    /**
     * 提现接口
     */
    fun UserTakeCash(realname: String, alipayacc: String, amount: String): Call<String> {
        // Three strings under realname, alipayacc and amount, passed through unchecked.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("realname", realname)
        paramMap.put("alipayacc", alipayacc)
        paramMap.put("amount", amount)
        return apiService.UserTakeCash(paramMap)
    }

    /**
     * 获取短信验证码
     */
    fun getVerificationCode(phoneNum: String): Call<String> {
        // The phone number goes under tel, the same key the login and register methods use.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("tel", phoneNum)
        return apiService.getVerificationCode(paramMap)
    }

    /**
     *
     * 上传图片
     */
    fun postUploadFiles(localFiles: List<File>): Call<String> {
        // type is always the fixed string 0, and all files are sent under the form field name
        // file.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("type", "0")
        return apiService.postUploadFiles(paramMap, createFileParts("file", localFiles)!!)
    }

    /**
     * A property, not a method: every read of ADNanner creates a new Call with an empty map. Two
     * reads therefore give two independent requests, and each of them can be executed once.
     */
    val ADNanner: retrofit2.Call<String> get() {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        return apiService.getADNanner(paramMap)
    }

    /**
     *
     * 获取省会列表
     */
    fun getCity(): retrofit2.Call<String> {
        // An empty map; the call carries no arguments of its own.
        val paramMap: MutableMap<String, String> = mutableMapOf()
        return apiService.getCity(paramMap)
    }


    /**
     * The city id goes under data.
     */
    fun getArea(cityId: String): retrofit2.Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("data", cityId)
        return apiService.getArea(paramMap)
    }

    /**
     * The area id goes under aid, not under data as in getArea.
     */
    fun getCityByAreaID(aid: String): retrofit2.Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("aid", aid)
        return apiService.getCityByAreaID(paramMap)
    }

    /**
     * Three strings under type, id and hours, passed through unchecked.
     */
    fun setTop(type: String, id: String, hours: String): retrofit2.Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("type", type)
        paramMap.put("id", id)
        paramMap.put("hours", hours)
        return apiService.setTop(paramMap)
    }

    /**
     * The same type and id keys as setTop, without hours.
     */
    fun reFreshLaunch(type: String, id: String): retrofit2.Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("type", type)
        paramMap.put("id", id)
        return apiService.reFreshLaunch(paramMap)
    }

    /**
     * The same type and id pair as reFreshLaunch, sent to the delete endpoint.
     */
    fun deleteInfo(type: String, id: String): retrofit2.Call<String> {
        val paramMap: MutableMap<String, String> = mutableMapOf()
        paramMap.put("type", type)
        paramMap.put("id", id)
        return apiService.deleteInfo(paramMap)
    }

    /**
     * Both values stay Ints. They are logged before the Call is created, so the log line appears
     * even if the call is never executed.
     */
    fun addOrder(HuoyuanId: Int, SuplyCount: Int): retrofit2.Call<String> {
        val paramMap: MutableMap<String, Int> = mutableMapOf()
        paramMap.put("HuoyuanId", HuoyuanId)
        paramMap.put("SuplyCount", SuplyCount)

        Log.d("HuoyuanId", "HuoyuanId==" + HuoyuanId + "=====" + SuplyCount)
        return apiService.addOrder(paramMap)
    }

    /**
     * Int type and id; zcOrder and delOrder build the identical map for their own endpoints.
     */
    fun endOrder(type: Int, id: Int): retrofit2.Call<String> {
        val paramMap: MutableMap<String, Int> = mutableMapOf()
        paramMap.put("type", type)
        paramMap.put("id", id)
        return apiService.endOrder(paramMap)
    }

    /**
     * The same map shape as endOrder.
     */
    fun zcOrder(type: Int, id: Int): retrofit2.Call<String> {
        val paramMap: MutableMap<String, Int> = mutableMapOf()
        paramMap.put("type", type)
        paramMap.put("id", id)
        return apiService.zcOrder(paramMap)
    }

    /**
     * The same map shape as endOrder.
     */
    fun delOrder(type: Int, id: Int): retrofit2.Call<String> {
        val paramMap: MutableMap<String, Int> = mutableMapOf()
        paramMap.put("type", type)
        paramMap.put("id", id)
        return apiService.delOrder(paramMap)
    }

    /**APP更新 AppUpdate  ApiService**/
    fun appUpdate(): Call<String> {
        // An empty Int map; the version a server could compare against reaches it only through the
        // appVersionCode and appVersion headers for URLs under BASE_URL.
        val paramMap: MutableMap<String, Int> = mutableMapOf()
        return apiService.appUpdate(paramMap)
    }
}

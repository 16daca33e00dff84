/*
 * Collects shared network settings as constants (string outcome codes, timeouts, connection-pool
 * and cache sizes, cache lifetimes, a login address and preference names) plus one OkHttp
 * interceptor. OnlineCacheInterceptor is a non-static inner class, so it can only be created
 * through a BaseUtils instance, as in new BaseUtils().new OnlineCacheInterceptor(). The
 * interceptor first lets the request run through the rest of the chain. Only then does it rewrite
 * the Cache-Control header of the response it gets back, so it changes responses and never
 * requests.
 */
package com.zalteno.wuliu.api;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/*
*
* 封装 OkHttp拦截器
* 关于拦截器的几点：
* 1、拦截器各尽其职，各司其责，从而很好的把各功能进行解耦，以方便日后写复用方便。
* 2、拦截器是OkHttp中提供的一种强大机制，它可以实现网络监听、请求以及响应重写、请求失败重试等功能。
*
* 相比Cookie来说，拦截器可以看成一种更强大的机制，它可以实现更多的功能。例如，通过拦截机制，我们可以实现OkHttp框架自身对HTTP缓存的控制。
*
* 拦截器介绍
*   OKHttp请求体设计采用链式请求体，这里面用到了拦截器
*   缓存控制 可以用缓存控制，或者拦截器
*   说到拦截器，我们要好好理解一下：在一个链中，可以给请求和应答消息添加一点内容，每个拦截器从传递进来得消息中抽取其中一部分，来重点处理，而处理完毕之后，交给下一个拦截器，也就是说，每个拦截器中都提取了请求应答消息中得一部分进行了处理，形成了高度得解耦思想。
*
* */
public class BaseUtils {
    public static final String PREFETCH = "prefetch";
    public static final int HTTP_READ_TIMEOUT = 20;
    /**
     * Outcome codes are plain strings; compare them with equals.
     */
    public static final String CONNECTION_ERROR = "connectionError";
    public static final String REQUEST_CANCELLED_ERROR = "requestCancelledError";
    public static final String NETWORK_ON_MAIN_THREAD_ERROR = "networkOnMainThreadError";
    public static final String UNKNOWN_ERROR = "unknownError";
    public static final String NONETWORK_ERROR = "noNetworkError";
    public static final String PARSE_ERROR = "parseError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String SUCCESS = "success";
    public static final String LoginURL = "http://api.backend.example/api/v1/client/login";

    public static final String COOKIE_PREFS = "Cookies_Prefs";

    //OkHttp对http和https提供了很好的支持，同时也支持多IP的连接（OkHttp会自动选择最好的路线去链接服务），
    // 而且OkHttp支持连接池（一个IP多个连接或一个服务端多个IP连接时），减少了连续的请求时间同时支持GZIP压缩。
    //OkHttp也支持缓存，它通过避免重复请求来减少网络资源的占用。

    // 默认缓存20M
    public final static int CACHE_MAX_SIZE = 1024 * 1024 * 20;

    // 默认连接超时为15秒
    public static final int DEFAULT_CONNECT_TIMEOUT = 15;
    public static final int DEFAULT_WRITE_TIMEOUT = 30;

    //alive
    //多少数量 以及多少时间
    public static final int DEFAULT_MAX_IDLE_CONNECTIONS = 5;
    /**
     * Declared long while the other sizes are int; no time unit is fixed here, so the code that
     * reads it decides what 8 means.
     */
    public static final long DEFAULT_KEEP_ALIVE_DURATION = 8;

    // SharedPreferences 缓存名称
    public final static String CACHE_SP_NAME = "sp_cache";

    // 磁盘缓存文件目录名称
    public final static String CACHE_DISK_DIR = "disk_cache";

    // 在线请求的缓存时间
    public final static int MAX_AGE_ONLINE = 60;

    // 离线请求的缓存时间
    public final static int MAX_AGE_OFFLINE = 60 * 60 * 24;

    //此处设置更新返回值
    public static final int UPDATE = 1;

    /**
     *  在线缓存拦截器 实现缓存
     *
     * Cache不是MemCache。
     * Cache也不是一个可以打时间戳的容器。
     * Cache是http做的一个数据缓存策略体系机制。
     *
     */
    public class OnlineCacheInterceptor implements Interceptor {

        /**
         * Built once in the constructor and reused for every response this instance handles.
         */
        private String cacheControlValue;

        public OnlineCacheInterceptor() {
            // Delegates with MAX_AGE_ONLINE, which gives the value max-age=60.
            this(MAX_AGE_ONLINE);
        }

        public OnlineCacheInterceptor(int maxAge) {
            // For example, maxAge 300 yields max-age=300, and the final header becomes public,
            // max-age=300.
            this.cacheControlValue = String.format("max-age=%d", maxAge);
        }

        //okHttp intercept 是指拦截，
        // 实际上就是用来改写请求和数据的
        @Override
        public Response intercept(Chain chain) throws IOException {
            //链 Chain设计模式
            Response originalResponse = chain.proceed(chain.request());

            //先得到缓存控制头
            String cacheControl = originalResponse.header("Cache-Control");
            if (TextUtils.isEmpty(cacheControl) ||
                    cacheControl.contains("no-store") || cacheControl.contains("no-cache") ||
                    cacheControl.contains("must-revalidate") || cacheControl.contains("max-age") ||
                    cacheControl.contains("max-stale")) {
                //针对以上情况进行修改
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, " + cacheControlValue)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // Values that match none of the listed directives, such as private alone, pass
                // through untouched.
                return originalResponse;
            }
        }
    }

}

/*
 * Shows one news article in a WebView, loading the URL passed in the "link" intent extra and
 * swapping to a no-network panel when NetConnect reports state 0. onCreate stores the link and
 * calls initData, which wires the retry button and runs the first check. init applies the WebView
 * settings and clients and then loads the page. The client sends in-page links back through the
 * same network check and records them in UrlNow, so a retry reopens the last page reached.
 * onDestroy clears the app cache and tears down the WebView.
 */
package com.zalteno.wuliu.pd_activity.news

import android.content.res.Configuration
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import com.githang.statusbar.StatusBarCompat
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.utils.NetConnect

import java.io.File

/**
 * 新闻详情
 */
class NewsDetailsActivity : BaseActivity() {
    private var webView: WebView?=null
    private var noNet: LinearLayout?=null
    private var rootlayout: RelativeLayout?=null
    private var clilck_load: Button?=null
    private var bar: ProgressBar?=null
    /**
     * Replaced by the "link" extra in onCreate, and loaded again on retry when no in-page link has
     * been followed.
     */
    private var Url="https://www.baidu.com/"
    /**
     * Stays empty until shouldOverrideUrlLoading loads a link, and then holds the last URL loaded
     * that way.
     */
    private var UrlNow=""
    /**
     * Appended to filesDir to form the directory used for both the database path and the app cache
     * path.
     */
    private val APP_CACAHE_DIRNAME = "/webcache"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_details)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        val backlayout=back()
        backlayout.backBtn(this,findViewById(R.id.backImage),findViewById(R.id.title),"详情")
        val link=intent.getStringExtra("link")
        Log.d("fffddd","ddd========================"+link)
        Url=link
        // Must run after setContentView, because initData looks up its views in that layout.
        initData()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The cache is cleared and the WebView is detached from rootlayout before destroy(); these
        // fields are set in initData, so onCreate must have run.
        clearWebViewCache()
        rootlayout!!.removeView(webView)
        webView!!.destroy()
    }



    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    private fun initData() {
        webView=findViewById(R.id.webView)
        noNet=findViewById(R.id.noNet)
        rootlayout=findViewById(R.id.rootlayout)
        clilck_load=findViewById(R.id.clilck_load)
        //重新加载
        clilck_load!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                if(NetConnect.netConnectState(this@NewsDetailsActivity)==0){
                    noNet!!.visibility= View.VISIBLE
                    webView!!.visibility= View.GONE
                    bar!!.visibility= View.GONE
                    Toast.makeText(this@NewsDetailsActivity,"连接失败，请检查网络设置",Toast.LENGTH_SHORT).show()
                }else{
                    noNet!!.visibility= View.GONE
                    webView!!.visibility= View.VISIBLE
                    bar!!.visibility= View.VISIBLE
                    // An empty UrlNow, or the value "-1", falls back to the article URL; otherwise
                    // the last followed link is reopened.
                    if("-1"==UrlNow || ""==UrlNow){
                        init(Url)
                    }else{
                        init(UrlNow)
                    }

                }
            }
        })

        // The bar is looked up after the listener is attached, but before any click can happen, so
        // the listener always sees it set.
        bar=findViewById(R.id.bar)
        noNet!!.visibility= View.GONE
        //判断网络
        if(NetConnect.netConnectState(this@NewsDetailsActivity)==0){
            noNet!!.visibility= View.VISIBLE
            webView!!.visibility= View.GONE
            bar!!.visibility= View.GONE
        }else{
            noNet!!.visibility= View.GONE
            webView!!.visibility= View.VISIBLE
            bar!!.visibility= View.VISIBLE
            init(Url)
        }
    }

    //初始化
    private fun init(Url: String) {
        // Runs on every load and retry, so the settings and both clients are applied again each
        // time; the parameter shadows the Url field.
        initWebView()
        val webSettings = webView!!.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上开启混合模式加载
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webView!!.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN  //支持内容重新布局
        webView!!.settings.blockNetworkImage = false//显示图片

        webView!!.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView's own navigation; this code loads the URL itself,
            // and only when the network check passes. The bar is hidden first, and
            // onProgressChanged shows it again once loading starts.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                bar!!.visibility= View.GONE
                //判断网络
                if(NetConnect.netConnectState(this@NewsDetailsActivity)==0){
                    noNet!!.visibility= View.VISIBLE
                    webView!!.visibility= View.GONE
                    bar!!.visibility= View.GONE
                }else{
                    view.loadUrl(url)
                    UrlNow=url
                }

                return true
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Cancelling aborts the load of any page that raises an SSL error.
                handler.cancel()
            }
        }
        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Only a full 100 hides the bar; a value such as 40 keeps it visible.
                if (newProgress == 100) {
                    bar!!.visibility = View.GONE
                } else {
                    bar!!.visibility = View.VISIBLE
                }
            }
        }
        webView!!.loadUrl(Url)
    }

    //设置
    private fun initWebView() {
        webView!!.canGoBack()

        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // A cached copy is used whenever one exists, even if it is stale, and the network is used
        // only when nothing is cached.
        webView!!.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK  //缓存模式

        webView!!.settings.domStorageEnabled = true;  // 开启 DOM storage API 功能
        webView!!.settings.databaseEnabled = true;    //开启 database storage API 功能
        val cacheDirPath = filesDir.absolutePath + APP_CACAHE_DIRNAME
        webView!!.settings.databasePath = cacheDirPath
        webView!!.settings.setAppCachePath(cacheDirPath)
        webView!!.settings.setAppCacheEnabled(true)
    }

    //删除缓存目录
    fun clearWebViewCache() {
        val file = applicationContext.cacheDir.absoluteFile
        // Deletes the application cacheDir recursively, including the directory itself.
        deleteFile(file)
    }

    //递归删除文件或目录
    fun deleteFile(file: File){
        // Files are deleted directly. Directories have their children removed depth-first, so the
        // directory is empty by the time it is deleted.
        if (file.exists()) {
            if (file.isFile) {
                file.delete()
            } else if (file.isDirectory) {
                val files = file.listFiles()
                for (f in files!!) {
                    deleteFile(f)
                }
            }
            file.delete()//如要保留文件夹，只删除文件，请注释这行
        } else {
            // A missing path is only logged, so a repeat clear of an already removed cache does
            // not fail.
            Log.e("TAG", "delete file no exists " + file.absolutePath)
        }
    }
}

/*
 * Shared base for the app's screens. onCreate sets up the status and navigation bars, creates the
 * loading dialog, inflates getLayoutId(), registers with EventBus and only then calls initView;
 * onDestroy reverses the dialog and EventBus steps. It also offers LoadSir retry pages, network
 * checks that close the keyboard, one-at-a-time image compression with Luban, and a photo
 * pick-and-show flow. In that flow, choosePictures opens the selector and onActivityResult refills
 * choosePhotoList and photoDatas together. The adapter from initPhotoShow reads and edits those
 * same two lists.
 */
package com.zalteno.wuliu.Base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.gyf.barlibrary.ImmersionBar
import com.belmero.admin_model.Adapter.PhotoAdapter
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.kingja.loadsir.core.Transport
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.zalteno.wuliu.Adapter.MessageEvent
import com.zalteno.wuliu.Adapter.PhotoModel
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.ImageSlideShow.ImageZoom
import com.zalteno.wuliu.Utils.LayoutManagerUtils
import com.zalteno.wuliu.Utils.Loadsir.ErrorCallback
import com.zalteno.wuliu.Utils.Loadsir.LoadingCallback
import com.zalteno.wuliu.Utils.Loadsir.TimeoutOrNoNetCallback
import com.zalteno.wuliu.Utils.ShareUtils
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Toast.ToastManager
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.custom_view.CustomLoadingDialog

import java.io.File
import java.util.LinkedList

import me.nereo.multi_image_selector.MultiImageSelector

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

abstract class BaseActivity : RxAppCompatActivity() {

    /**
     * These values are passed to LoadCallBack.onLoadBack so the caller can tell which page's retry
     * button was tapped; they are vars, so changing them changes what the callback receives.
     */
    var TIMEOUT_INDEX = 0;
    var ERROR_INDEX=1;
    //region 布局加载器

    var mLoadService: LoadService<*>? = null
    /**
     * 加载中
     */
    open fun showLoadingDialog() {
        // Creates the dialog lazily in case this runs before onCreate has made it; the isShowing
        // check keeps show from being called twice.
        if (loadingDialog == null) {
            loadingDialog = CustomLoadingDialog(this)
        }
        if (loadingDialog != null) {
            if (!loadingDialog!!.isShowing()) {
                loadingDialog!!.show()
            }
        }
    }
    /**
     * 加载对话框
     */
    private var loadingDialog: Dialog? = null
    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    open fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing()) {
                loadingDialog!!.dismiss()
            }
        }
    }
    /**
     * 配置加载页
     */
    fun configLoadSir(targetView: View, loadCallBack: LoadCallBack?) {
        mLoadService = LoadSir.getDefault().register(targetView)
        // On retry the page first switches to LoadingCallback and then calls
        // onLoadBack(TIMEOUT_INDEX), so the caller reloads while the loading page is up and must
        // switch the page again when done.
        mLoadService?.setCallBack(TimeoutOrNoNetCallback::class.java, object : Transport {
            override fun order(context: Context?, view: View?) {
                var button = view?.findViewById<Button>(R.id.btn_retry)
                button?.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(view: View?) {
                        mLoadService?.showCallback(LoadingCallback::class.java)
                        loadCallBack?.onLoadBack(TIMEOUT_INDEX)
                    }
                })
            }
        })
        // Same retry wiring as the timeout page, but it reports ERROR_INDEX.
        mLoadService?.setCallBack(ErrorCallback::class.java, object : Transport {
            override fun order(context: Context?, view: View?) {
                var button = view?.findViewById<Button>(R.id.btn_retry)
                button?.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(view: View?) {
                        mLoadService?.showCallback(LoadingCallback::class.java)
                        loadCallBack?.onLoadBack(ERROR_INDEX)
                    }
                })
            }
        })
    }
    //endregion

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        //设置状态栏透明
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .init();


        // setNavigationBarColor exists only from Lollipop on, so older devices keep their default
        // bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val window = getWindow()
            //设置底部导航颜色
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.color_textcolor_000000))
        }

        if (loadingDialog == null) {
            loadingDialog = CustomLoadingDialog(this)
        }

        // The layout must be set before initView runs so that subclasses can look up their views
        // there.
        setContentView(getLayoutId())


        // EventBus throws if an object registers twice, hence the check; registration succeeds for
        // every subclass because EventBusMessage below is a @Subscribe method.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView(savedInstanceState)
    }

    /**
     * Dismissing a showing dialog here keeps it from outliving its window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing()) {
                loadingDialog!!.dismiss()
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    fun showActivity(activity: Class<out BaseActivity>) {
        val intent = Intent(this, activity)

        startActivity(intent)
    }

    /**
     * Closes the keyboard whether or not the network is up; it differs from checkNetToast only in
     * showing no toast.
     */
    open fun checkNetWork(): Boolean {
        Utils().closeKeyBoard(this);
        if (!NetConnect.netIsConnected(this)) {
            return false
        }
        return true
    }

    open fun checkNetToast(): Boolean {

        Utils().closeKeyBoard(this);
        if (!NetConnect.netIsConnected(this)) {
            showToast("网络连接失败")
            return false
        }
        return true
    }


    open fun showToast(message: String) {
        Utils().closeKeyBoard(this)
        ToastManager.showShortToast(message)
    }

    /**
     * Shares a web page to WeChat through ShareUtils: type 0 to a chat, 1 to Moments, with the
     * app logo as its image.
     */
    fun shareWX(title: String, content: String, url: String, type: Int) {
        ShareUtils.share(this, type, title, content, Utils.logoUrl, url)
    }

    fun isWXApplicationInstalled(): Boolean {
        return WXAPIFactory.createWXAPI(this, Utils.WXAPPID, true).isWXAppInstalled
    }

    fun isAlipayInstalled(): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
        return intent.resolveActivity(packageManager) != null
    }

    /**
     * Delivered on the main thread; every screen built on this class logs each MessageEvent
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMessage(messageEvent: MessageEvent) {

        Logger.e(messageEvent.string())
    }


    /**
     * Compresses strictly in sequence. For three paths, three Tasks are queued and the first is
     * posted; each success posts the next, and after the third success newFileList.size is 3,
     * equal to pathList.size, so onCompressSuccess fires. taskList.pop() requires pathList to be
     * non-empty.
     */
    fun compressMultiplePicture(pathList: List<String>, compressPictureCallBack: CompressPictureCallBack? = null) {
        val taskList = LinkedList<Runnable>()
        val newList = ArrayList<String>()
        val newFileList = ArrayList<File>()
        // Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, such as the main thread.
        val handler = Handler()

        // 逐张压缩：每张完成后再投递下一个任务
        class Task(var path: String) : Runnable {

            override fun run() {
                Luban.with(this@BaseActivity)
                        .load(File(path))                     //传入要压缩的图片
                        .ignoreBy(200)                                  //忽略不压缩图片的大小
                        .setCompressListener(object : OnCompressListener { //设置回调
                            override fun onStart() {

                            }

                            // Because only one image is processed at a time, newFileList and
                            // newList keep the same order as pathList.
                            override fun onSuccess(file: File) {

                                Logger.e("pathList=2=${file}")
                                newFileList.add(file)
                                newList.add(file.getPath())
                                // The next task is posted only after the current one finishes, so
                                // at most one compression is running.
                                if (!taskList.isEmpty())
                                    handler.post(taskList.pop())
                                // onCompressSuccess fires only when every image has succeeded.
                                if (newFileList.size == pathList.size) {
                                    this@BaseActivity.runOnUiThread(Runnable {
                                        compressPictureCallBack?.onCompressSuccess(newFileList)
                                    })
                                }
                            }

                            // A failure posts no further task, so the chain stops and
                            // onCompressSuccess is never called; the caller gets a fixed message.
                            override fun onError(e: Throwable) {
                                this@BaseActivity.runOnUiThread {
                                    compressPictureCallBack?.onCompressError("图片处理失败")
                                }
                            }
                        }).launch()

            }
        }

        for (path in pathList)
            taskList.add(Task(path))
        handler.post(taskList.pop())
    }

    /**
     * Returns without opening the selector when the limit is already reached; past this check,
     * showCamera always receives true.
     */
    fun choosePictures(count: Int) {
        if (choosePhotoList.size >= count) {
            return
        }
        MultiImageSelector.create()
                .multi()//单选/多选
                .showCamera(choosePhotoList.size < count)//// 是否显示相机
                .count(count)//// 最大选择图片数量
                .selectPhoto(true)///是否选择下载图片
                .setWaterMarkPrivacy(false)//隐私水印
                .origin(choosePhotoList)///默认选择的数据集
                .start(this, Utils.REQUEST_CODE_CHOOSE);
    }

    var photoAdapter: PhotoAdapter? = null

    /**
     * choosePhotoList and photoDatas are kept the same size and order, because onDelClick removes
     * the same index from both.
     */
    var choosePhotoList = ArrayList<String>()
    var photoDatas = ArrayList<PhotoModel>()
    fun initPhotoShow(rvImageList: RecyclerView, column: Int) {

        photoAdapter = PhotoAdapter(this, photoDatas, column, object : PhotoAdapter.OnClick {
            override fun onAddClick(position: Int) {

            }

            // The position indexes both lists, which keeps them in step.
            override fun onDelClick(position: Int) {
                photoDatas.removeAt(position)
                choosePhotoList.removeAt(position)
                photoAdapter?.notifyDataSetChanged()
            }

            override fun onPhotoClick(position: Int) {
                var list = ArrayList<String>()
                photoDatas.forEach {
                    list.add("file://" + it.photoUrl)
                }
                ImageZoom.show(this@BaseActivity, position, list)
            }
        })
        // column goes to both the adapter and the layout manager, which is given VERTICAL and column.
        rvImageList.layoutManager = LayoutManagerUtils.GirdLayout(this, RecyclerView.VERTICAL, column)
        rvImageList.adapter = photoAdapter
        photoAdapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // A new selection replaces the earlier lists instead of adding to them; the PhotoModel ids
        // are the index strings "0", "1" and so on.
        if (requestCode == Utils.REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {

            // A null extra leaves the current lists and adapter untouched.
            val pathList = intent?.getStringArrayListExtra("select_result")
            Logger.e("pathList==${pathList}")
            if (pathList != null) {
                if (!photoDatas.isEmpty()) {
                    photoDatas.clear()
                }
                if (!choosePhotoList.isEmpty()) {
                    choosePhotoList.clear()
                }
                for (i in 0..(pathList.size - 1)) {
                    var model = PhotoModel(i.toString(), pathList[i])
                    photoDatas.add(model)
                    choosePhotoList.add(pathList[i])
                }
                photoAdapter?.notifyDataSetChanged()
            }
        }
    }


    /**
     * Extras are copied only when data is not null.
     */
    fun showActivity(activity: Class<out BaseActivity>, data: Bundle?) {
        val intent = Intent(this, activity)
        if (data != null) {
            intent.putExtras(data)
        }
        startActivity(intent)
    }


    /**
     * Both methods are called on the UI thread through runOnUiThread.
     */
    interface CompressPictureCallBack {
        fun onCompressSuccess(files: List<File>)
        fun onCompressError(errorMsg: String)
    }

    /**
     * index is TIMEOUT_INDEX or ERROR_INDEX, depending on which page's retry was tapped.
     */
    interface LoadCallBack {
        fun onLoadBack(index:Int)
    }

}

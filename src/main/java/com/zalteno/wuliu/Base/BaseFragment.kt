/*
 * Base fragment that inflates the subclass layout in onCreateView, passes it to initView, and then
 * offers shared helpers to subclasses. These cover network checks that close the keyboard first, a
 * loading dialog kept in loadingDialog and dismissed in onDestroy, short toasts, activity
 * launching and LoadSir state pages. configLoadSir must run on a view before mLoadService does
 * anything. Its retry buttons switch back to the loading page and tell the caller which page was
 * retried, through LoadCallBack with TIMEOUT_INDEX or ERROR_INDEX.
 */
package com.zalteno.wuliu.Base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.kingja.loadsir.core.Transport
import com.trello.rxlifecycle3.components.support.RxFragment
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Loadsir.ErrorCallback
import com.zalteno.wuliu.Utils.Loadsir.LoadingCallback
import com.zalteno.wuliu.Utils.Loadsir.TimeoutOrNoNetCallback
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Toast.ToastManager
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.custom_view.CustomLoadingDialog

abstract class BaseFragment : RxFragment() {
    /**
     * Created by the first showLoadingDialog and reused after that; stays null if that is never
     * called, which both dismiss paths check.
     */
    private var loadingDialog: Dialog? = null
    var mLoadService: LoadService<*>? = null
    /**
     * Passed to onLoadBack from the error page's retry, with TIMEOUT_INDEX (0) for the timeout
     * page; both are read at click time, so changes made before the tap take effect.
     */
    var ERROR_INDEX: Int = 1
    var TIMEOUT_INDEX: Int = 0

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    /**
     * Gives the connectivity result with no message; activity!! requires the fragment to be
     * attached.
     */
    open fun checkNetWork(): Boolean {
        Utils().closeKeyBoard(activity)
        if (!NetConnect.netIsConnected(activity!!)) {
            //网络连接失败
            return false
        } else {
            return true
        }
    }

    /**
     * Same check as checkNetWork, but a failure also shows a toast.
     */
    open fun checkNetToast(): Boolean {
        Utils().closeKeyBoard(activity)
        if (!NetConnect.netIsConnected(activity!!)) {
            //网络连接失败
            showToast("网络连接失败")
            return false
        } else {
            return true
        }
    }

    /*
    * loadSir, 目标view
    * */
    fun configLoadSir(targetView: View, loadCallBack: LoadCallBack?) {
        // Replaces any earlier registration; the retry listeners read mLoadService when clicked,
        // so they act on the service current at that moment.
        this.mLoadService = LoadSir.getDefault().register(targetView)
        mLoadService?.setCallBack(TimeoutOrNoNetCallback::class.java,
                object : Transport {
                    override fun order(context: Context?, view: View?) {
                        // Retry shows the loading page first, then asks the caller to reload; with
                        // a null loadCallBack the loading page simply stays.
                        view?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
                            mLoadService?.showCallback(LoadingCallback::class.java)
                            loadCallBack?.onLoadBack(TIMEOUT_INDEX)
                        }
                    }
                })

        mLoadService?.setCallBack(ErrorCallback::class.java, object : Transport {
            override fun order(context: Context?, view: View?) {
                view?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
                    mLoadService?.showCallback(LoadingCallback::class.java)
                    loadCallBack?.onLoadBack(ERROR_INDEX)
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment system attaches the returned view itself.
        val view = inflater.inflate(getLayoutId(), container, false)
        initView(view, savedInstanceState)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses only a dialog that exists and is showing.
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
        }
    }

    open fun showLoadingDialog() {

        if (loadingDialog == null) {
            loadingDialog = CustomLoadingDialog(context)
        }

        // Skips show when the dialog is already visible, so repeated calls leave one dialog up.
        if (!loadingDialog!!.isShowing) {
            loadingDialog?.show()
        }
    }

    open fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
        }
    }

    open fun showToast(message: String) {
        Utils().closeKeyBoard(activity)
        ToastManager.showShortToast(message)
    }

    /**
     * Starts the activity with no extras; the overload below adds the Bundle only when it is
     * non-null.
     */
    fun showActivity(activity: Class<out BaseActivity>) {
        val intent = Intent(getActivity(), activity)
        startActivity(intent)
    }

    fun showActivity(activity: Class<out com.zalteno.wuliu.Base.BaseActivity>, data: Bundle?) {
        val intent = Intent(getActivity(), activity)
        if (data != null) {
            intent.putExtras(data)
        }
        startActivity(intent)
    }


    interface LoadCallBack {
        fun onLoadBack(index: Int)
    }

}

/*
 * Shows an in-app update prompt on one screen, with the screen and an end callback kept as shared
 * state in this object. appUpdate stores both, wires the buttons, then requests version info. A
 * differing version shows the panel in the mode the server's flag selects. Otherwise, or on a
 * request error, the callback fires. Tapping update starts a download with the progress bar,
 * cancel hides the panel and fires the callback, and a detach listener clears the stored screen.
 */
package com.zalteno.wuliu.Utils.UpdateAppUtils

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.Base.DownLoadUtils
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONObject

object UpdateAppUtils {

    /**
     * Fired when the flow ends without a download: same version, request error, or cancel.
     */
    interface onEndCallBack{
        fun onEnd()
    }
    /**
     * Null after the owning screen detaches, which makes setViewShowOrHide return without touching
     * views.
     */
    private var ac: BaseActivity? = null
    private var onEnd: onEndCallBack? = null
    private var updateUrl = ""
    /**
     * Only 0, 1 and 2 from the server change the panel; any other value leaves it as the layout
     * defines it.
     */
    private var updateFlag = 0  //默认是可选更新

    /**
     * 检查更新的信息
     */
    private fun apkUpdate() {
        var tvVersion = ac!!.findViewById<TextView>(R.id.tv_version)
        NetRequest.request(ApiService.ApiName.getAppVersion(), null, object : NetRequest.NetCallBack {
            @SuppressLint("SetTextI18n")
            override fun success( data:String, message: String) {
                // An empty reply returns here without calling onEnd, so the caller is never told
                // the flow ended.
                if (data == "") return
                val jsonObject: JSONObject = JSONObject(data)
                updateUrl = jsonObject.getString("url")
                updateFlag = jsonObject.getInt("flag")

                // Exact string comparison, so any difference, older or newer, counts as a new
                // version.
                if(Utils.getAppName() != jsonObject.getString("version")){
                    tvVersion.text = "发现新版本("+ jsonObject.getString("version")+ "）"

                    when(updateFlag){
                        0 -> setViewShowOrHide(0)
                        1 -> setViewShowOrHide(1)
                        2 -> setViewShowOrHide(2)
                    }
                }else{
                    onEnd?.onEnd()
                }

            }
            override fun error(errorMsg: String) {
                onEnd?.onEnd()
            }
        })
    }

    /**
     * 初始化点击 事件
     */
    private fun initOnClick(){
        // Each screen's buttons act on that screen, which is alive when tapped, though another
        // screen may have called appUpdate since.
        val a = ac!!
        val btnUpdate = ac!!.findViewById<Button>(R.id.btn_update)
        val tvCancel = ac!!.findViewById<TextView>(R.id.tv_cancel)
        val pbBar = ac!!.findViewById<ProgressBar>(R.id.mProgressBar)
        val llUpdate = ac!!.findViewById<LinearLayout>(R.id.ll_update)

        //点击更新
        btnUpdate.setOnClickListener {
            // Makes this screen current again so setViewShowOrHide changes its views rather than
            // returning early or touching a later screen.
            ac = a
            setViewShowOrHide(3)
            val download = DownLoadUtils()
            download.download(
                a,
                updateUrl,
                "com.zalteno.wuliu",
                "com.zalteno.wuliu.file.provider",
                pbBar,llUpdate
            )
        }

        //取消更新
        tvCancel.setOnClickListener {
            ac = a
            setViewShowOrHide(4)
            onEnd?.onEnd()
        }
    }

    /**
     * 这里改变显示的view
     */
    private fun setViewShowOrHide(flag:Int){
        if (ac == null) return
        val btnUpdate = ac!!.findViewById<Button>(R.id.btn_update)
        val tvCancel = ac!!.findViewById<TextView>(R.id.tv_cancel)
        val pbBar = ac!!.findViewById<ProgressBar>(R.id.mProgressBar)
        val llUpdate = ac!!.findViewById<LinearLayout>(R.id.ll_update)
        val tvVersion = ac!!.findViewById<TextView>(R.id.tv_version)
        val tvHint = ac!!.findViewById<TextView>(R.id.tv_hint)

        // Every view is reset to visible first, so each mode only lists what it hides; e.g. mode 1
        // keeps the text and update button but hides progress and cancel, leaving no way to skip.
        llUpdate.visibility = View.VISIBLE  //显示全部的文字
        tvHint.visibility = View.VISIBLE
        tvHint.text = "更新提示"
        tvVersion.visibility = View.VISIBLE
        pbBar.visibility = View.VISIBLE
        btnUpdate.visibility = View.VISIBLE
        tvCancel.visibility = View.VISIBLE

        when(flag){
            0 -> {
                pbBar.visibility = View.GONE
            }
            1 ->{
                pbBar.visibility = View.GONE
                tvCancel.visibility = View.GONE
            }
            2 ->{
                tvHint.text = "系统维护中..."
                tvVersion.visibility = View.GONE
                pbBar.visibility = View.GONE
                btnUpdate.visibility = View.GONE
                tvCancel.visibility = View.GONE
            }
            // Download in progress: the progress bar stays visible while both buttons hide.
            3 ->{
                btnUpdate.visibility = View.GONE
                tvCancel.visibility = View.GONE
            }
            // Hides the whole panel; the inner views stay visible for the next mode call.
            4 -> {
                llUpdate.visibility = View.GONE
            }
        }
    }

    fun appUpdate(ac: BaseActivity, onEnd: onEndCallBack? = null) {
        this.ac = ac
        this.onEnd = onEnd
        //页面销毁后释放对页面的引用
        ac.window.decorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                // Clears state only if no later appUpdate call replaced the screen, so an older
                // screen closing leaves a newer one's state intact.
                if (this@UpdateAppUtils.ac === ac) {
                    this@UpdateAppUtils.ac = null
                    this@UpdateAppUtils.onEnd = null
                }
            }
        })
        // Must follow the assignments above, since initOnClick reads ac with !! and captures it
        // for its buttons.
        this.initOnClick()
        apkUpdate()  //从网络上获取更新信息并判断是否要更新
    }
}

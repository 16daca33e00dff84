/*
 * Edits the signed-in person's profile: account, name, phone and head image. On start, getNetData
 * fills the fields and keeps the server's relative image path in url. Picking a new image through
 * the camera or album chooser sets img_headFile in onActivityResult. Saving either goes straight
 * to uploadData, or runs pictureInit, then uploadPicture, then uploadData, so the compressed image
 * is uploaded first and its returned path replaces url in the save request. pathFileList, fileList
 * and pictureUrl carry state along that chain.
 */
package com.zalteno.wuliu.Activity.Activity.Mine

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.alibaba.fastjson.JSON
import com.zalteno.wuliu.Adapter.UrlModel
import com.zalteno.wuliu.Adapter.personnelInfoModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.CallBack
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Api.RestClient
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.CameraAlbumUtils.CameraAlbumUtils
import com.zalteno.wuliu.Utils.Glide.ImageLoad.ImageLoaderManager
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils

import java.io.File

import retrofit2.Call

class SavePersonalInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_save_personal_info
    }

    /**
     * Requests the profile for the stored personnelId. The loading dialog is dismissed on both the
     * error and the success path.
     */
    private fun getNetData() {
        showLoadingDialog()
        val params = mutableMapOf<String, String>()
        params["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.personnelInfo, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                val personnelInfoModel = JSON.parseObject(data, personnelInfoModel::class.java)
                if (personnelInfoModel != null) {
                    // An empty absolute URL leaves the current head image as it is.
                    if (personnelInfoModel.absoluteImgUrl != "") {
                        ImageLoaderManager.loadCircleImage(this@SavePersonalInfoActivity, personnelInfoModel.absoluteImgUrl, findViewById<ImageView>(R.id.iv_head))
                    }
                    // url keeps the relative path so a save without a new picture resends the
                    // existing image. If the profile has none, url stays "".
                    if (personnelInfoModel.relativeImgUrl != "") {
                        url = personnelInfoModel.relativeImgUrl
                    }
                    // The text property needs an Editable, so each server string is wrapped
                    // through Editable.Factory.
                    findViewById<EditText>(R.id.et_account).text = Editable.Factory.getInstance().newEditable(personnelInfoModel.account)
                    findViewById<EditText>(R.id.et_name).text = Editable.Factory.getInstance().newEditable(personnelInfoModel.name)
                    findViewById<EditText>(R.id.et_phone).text = Editable.Factory.getInstance().newEditable(personnelInfoModel.phone)
                }
                dismissLoadingDialog()
            }

        })
    }

    private fun init() {
        getNetData()//获取网络数据
    }

    private fun initOnclick() {
        // Both chooser options launch the picker and set clickFlag. The picked file itself only
        // arrives later in onActivityResult.
        findViewById<ImageView>(R.id.iv_head).setOnClickListener {
            PopUtils.popPhotoChoose(this, object : PopUtils.ImageCallBack {
                override fun Camera() {
                    CameraAlbumUtils.camera(this@SavePersonalInfoActivity)
                    clickFlag = true
                }

                override fun Album() {
                    CameraAlbumUtils.album(this@SavePersonalInfoActivity)
                    clickFlag = true
                }
            })
        }
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            showLoadingDialog()
            // With no new image, pictureUrl is reset to "" so uploadData falls back to url.
            // Otherwise the image is compressed and uploaded before the profile is saved.
            if (img_headFile == null) {
                pictureUrl = ""
                uploadData()
            } else {
                showLoadingDialog()
                pictureInit()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "个人资料")
        initOnclick()
        init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only when the helper yields a file is the preview replaced and img_headFile set for the
        // save step; the earlier pick is deleted only then, so only the latest stays on disk and a
        // cancelled pick keeps it.
        val file = CameraAlbumUtils.onActivityResult(requestCode, resultCode, data)
        if (file != null) {
            img_headFile?.let { if (it.path != file.path && it.exists()) CameraAlbumUtils.delete_pic(it) }
            img_headFile = file
            ImageLoaderManager.loadCircleImage(this, file.path, findViewById<ImageView>(R.id.iv_head))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private var clickFlag = false
    private var img_headFile: File? = null
    /**
     * Re-checks img_headFile, so a null file still ends in a plain profile save.
     */
    private fun pictureInit() {

        if (img_headFile == null) {
            pictureUrl = ""
            uploadData()
            dismissLoadingDialog()
            return
        }
        // Both lists are cleared so each save compresses and uploads only the current image, never
        // one left from an earlier attempt.
        pathFileList.clear()
        fileList.clear()
        // The non-null assertion holds because the null case returned above.
        pathFileList.add(img_headFile?.path!!)
        compressMultiplePicture(pathFileList, object : CompressPictureCallBack {
            override fun onCompressSuccess(files: List<File>) {
                fileList.addAll(files)
                // The upload starts only when compression produced at least one file.
                if (!fileList.isEmpty()) {
                    uploadPicture()
                }
            }

            override fun onCompressError(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

        })
    }

    private fun uploadPicture() {
        // Without a network connection this dismisses the dialog and returns early after a toast,
        // before any upload starts.
        if (!checkNetToast()) {
            dismissLoadingDialog()
            return
        }
        val instance = RestClient.getInstance()
        // Only the first compressed file is uploaded, matching the single path queued in
        // pictureInit.
        instance.upload(fileList[0]).enqueue(object : CallBack() {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                val extraUrls = JSON.parseObject(data, UrlModel::class.java)
                val extraUrlsFile = extraUrls.relativeUrls
                // The first returned relative URL becomes pictureUrl, which uploadData then
                // prefers over url.
                pictureUrl = extraUrlsFile[0].toString()
                uploadData()//调取上传接口
            }

            override fun onError(call: Call<String>, message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

        })

    }

    /**
     * Last step of both save paths. It reads the current field values at call time, so edits made
     * while an upload runs are included.
     */
    private fun uploadData() {
        if (!checkNetToast()) {
            dismissLoadingDialog()
            return
        }
        val params = mutableMapOf<String, String>()
        params["personnelId"] = SPUtils.getShareString("personnelId")
        params["account"] = findViewById<EditText>(R.id.et_account).text.toString()
        params["name"] = findViewById<EditText>(R.id.et_name).text.toString()
        params["phone"] = findViewById<EditText>(R.id.et_phone).text.toString()
        // Example: with no new picture, pictureUrl is "" and the relative path loaded at start is
        // sent. After an upload, the new relative URL is sent instead.
        params["imgUrl"] = if (pictureUrl != "") pictureUrl else url
        NetRequest.request(ApiService.ApiName.savePersonnelInfo, params, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast("个人资料，修改成功")
                finish()
            }
        })
    }

    private var pathFileList = ArrayList<String>()
    private var fileList = ArrayList<File>()//压缩后的路径集合
    private var pictureUrl = ""
    /**
     * Holds the relative image path from getNetData and is the fallback for imgUrl.
     */
    var url = ""
}

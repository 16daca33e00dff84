/*
 * Lets the user submit a company certification: a company name, a contact name and one image taken
 * from the album or camera. On save, the image is compressed and uploaded through RestClient. The
 * returned relative URL is then sent with the text fields to the certification-save endpoint, and
 * getInfo reloads the record. getInfo also runs at start when the stored certificationStatus is 2,
 * which fills the fields and locks the form. imgFile is set in onActivityResult and is the single
 * image shared by the preview, compression and upload.
 */
package com.zalteno.wuliu.Activity.Activity.Mine

import android.content.Intent
import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.zalteno.wuliu.Adapter.CompanyCertificationDetailsModel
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
import kotlinx.android.synthetic.main.activity_company_certificate.*

import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

/**
 * 企业认证
 */
class CompanyCertificateActivity : BaseActivity() {
    /**
     * Holds the latest picked image. It is null until a pick succeeds, and save will not proceed
     * while it is null.
     */
    private var imgFile: File? = null
    /**
     * Reused buffers for compression input and output. picturesInit clears both on every attempt.
     */
    private val pathFileList = ArrayList<String>()
    private val fileList = ArrayList<File>()
    /**
     * Relative URL returned by the upload, sent as imgList in updateInfo.
     */
    private var imgUrl = ""

    private fun getInfo() {
        val map = LinkedHashMap<String, String>()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.getCompanyCertificationDetails(), map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                val model = JSON.parseObject(data, CompanyCertificationDetailsModel::class.java)
                if (model != null) {
                    et_name.setText(model.name)
                    et_company_name.setText(model.companyName)
                    if (model.imgList != null) {
                        // Only the first URL in imgList is previewed.
                        ImageLoaderManager.loadRoundImage(this@CompanyCertificateActivity, model.imgList!![0], iv_front_side, 5)
                    }
                    // Disabling every input and the save button marks the record as under review.
                    // No code in this class enables them again.
                    btn_save.text = "认证中..."
                    btn_save.isEnabled = false
                    et_name.isEnabled = false
                    iv_front_side.isEnabled = false
                    et_company_name.isEnabled = false
                }
            }
        })
    }

    private fun init() {
        // A status of 2 is handled as already submitted, so the existing details are loaded and
        // the form is locked.
        if (SPUtils.getShareInt("certificationStatus") == 2) {
            getInfo()
        }
    }


    private fun initOnClick() {
        iv_front_side.setOnClickListener {
            PopUtils.popPhotoChoose(this, object : PopUtils.ImageCallBack {
                override fun Album() {
                    CameraAlbumUtils.album(this@CompanyCertificateActivity)
                }

                override fun Camera() {
                    CameraAlbumUtils.camera(this@CompanyCertificateActivity)
                }
            })
        }



        btn_save.setOnClickListener {
            picturesInit()

        }
    }


    private fun picturesInit() {

        if (imgFile==null){
            showToast("请上传图片！")
            return
        }

        // Drop files left over from an earlier attempt so only the current image is uploaded
        pathFileList.clear()
        fileList.clear()
        pathFileList.add(imgFile!!.path)
        // The upload starts only from the success callback, and only when at least one compressed
        // file came back.
        compressMultiplePicture(pathFileList, object : CompressPictureCallBack {
            override fun onCompressError(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun onCompressSuccess(files: List<File>) {
                fileList.addAll(files)
                if (!fileList.isEmpty()) {
                    uploadFirstPicture()
                }
            }
        })
    }


    private fun showPositive() {


        try {
            // Previews the picked file. Any exception is printed rather than propagated.
            ImageLoaderManager.loadRoundImage(this, imgFile!!.path, iv_front_side, 2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateInfo() {
        val map = LinkedHashMap<String, String>()
        map["companyName"] = et_company_name.text.toString()
        map["imgList"] = imgUrl
        map["name"] = et_name.text.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.getCompanyCertificationSave(), map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                // On success, the server message is shown and getInfo is called, which refills and
                // locks the form.
                showToast(message)
                getInfo()
            }
        })
    }

    private fun uploadFirstPicture() {
        // Stops before uploading when checkNetToast returns false.
        if (!checkNetToast()) {
            return
        }

        // Only fileList[0] is uploaded, which is the single compressed copy of imgFile.
        RestClient.getInstance().upload(fileList[0]).enqueue(object : CallBack() {
            override fun onError(call: Call<String>, errorMessage: String) {
                showToast(errorMessage)
            }

            @Throws(JSONException::class)
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                // Expects data to be a JSON object with a relativeUrls array. Its first entry
                // becomes imgUrl, and only then is updateInfo called, so the save request always
                // carries an uploaded image path.
                val jsonObject = JSONObject(data)
                val jsonArray = jsonObject.getJSONArray("relativeUrls")
                imgUrl = jsonArray.get(0).toString()
                updateInfo()
            }
        })
    }


    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this, "企业认证")
        initOnClick()
        init()

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_company_certificate
    }


    /**
     * CameraAlbumUtils turns the album or camera result into a File, or null when there is none.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var file = CameraAlbumUtils.onActivityResult(requestCode, resultCode, data)
        // A null result (cancelled pick) keeps the earlier image and preview; the earlier file is
        // deleted only once a new one replaces it, so abandoned photos do not pile up.
        file?.let {
            imgFile?.let { old -> if (old.path != it.path && old.exists()) CameraAlbumUtils.delete_pic(old) }
            imgFile = file
            showPositive()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }
}

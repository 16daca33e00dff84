/*
 * Screen for a user's identity check: they type a name and ID number, pick a front and a back ID
 * card photo by camera or album, and submit. A click on an image sets isMainFace and launches a
 * picker, and onActivityResult stores the returned file in positiveFile or reverseFile and
 * previews it. Saving runs a strict chain: picturesInit checks and compresses both files,
 * uploadFirstPicture, uploadSecondPicture, then updateInfo. After a successful submit, getInfo
 * reloads the record and locks the form. getInfo also runs at startup when the stored
 * certificationStatus is 2.
 */
package com.zalteno.wuliu.Activity.Activity.Mine

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.zalteno.wuliu.Adapter.PersonnelCertificationDetailsModel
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

import kotlinx.android.synthetic.main.activity_personal_certificate.*

import org.json.JSONObject

import retrofit2.Call

class PersonalCertificateActivity : BaseActivity() {
    /**
     * Front image file; it stays null until a pick for the front side returns a file.
     */
    internal var positiveFile: File? = null
    internal var reverseFile: File? = null
    /**
     * Rebuilt on every save with the front path first and the back path second, and handed to
     * compression.
     */
    private val pathFileList = ArrayList<String>()
    /**
     * Marks which side the next picked image belongs to; onActivityResult and showPositive both
     * read it.
     */
    internal var isMainFace = true
    /**
     * Starts at 1 and becomes 2 once either picker is launched for the front; while it is 1 the
     * back image refuses clicks.
     */
    internal var clickFlag = 1
    private var fileList = ArrayList<File>()
    /**
     * Relative URL from the first upload response; updateInfo joins it with secondUrl.
     */
    private var firstUrl = ""
    private var secondUrl = ""
    /**
     * Loads the saved certification for the stored personnelId, fills the form and disables every
     * input and the save button so a submitted record can't be edited.
     */
    private fun getInfo() {
        showLoadingDialog()
        val map: MutableMap<String, String> = LinkedHashMap()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.getPersonnelCertificationDetails(), map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                val model: PersonnelCertificationDetailsModel? = JSON.parseObject(data, PersonnelCertificationDetailsModel::class.java)
                if (model != null) {
                    et_name.setText(model.name)
                    et_id_card.setText(model.idCard)
                    // The first two entries of imgList go to the front and back views, so this
                    // path expects at least two URLs.
                    if (model.imgList != null) {
                        ImageLoaderManager.loadRoundImage(this@PersonalCertificateActivity, model.imgList!!.get(0), iv_IdCard_positive, 5)
                        ImageLoaderManager.loadRoundImage(this@PersonalCertificateActivity, model.imgList!!.get(1), iv_IdCard_reverse, 5)
                    }
                    // Locking happens only when the response parses to a model, not when it parses
                    // to null.
                    btn_save.text = "认证中..."
                    btn_save.isEnabled = false
                    et_name.isEnabled = false
                    iv_IdCard_positive.isEnabled = false
                    iv_IdCard_reverse.isEnabled = false
                    et_id_card.isEnabled = false

                }
                // The dialog is dismissed whether or not a model was parsed.
                dismissLoadingDialog()
            }
        })

    }

    private fun init() {
        // A status of 2 shows the existing submission read-only; any other value leaves the form
        // empty and editable.
        if (SPUtils.getShareInt("certificationStatus") == 2) {
            getInfo()
        }


    }

    private fun initOnClick() {
        iv_IdCard_positive.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Set before the popup so that the result from either picker is routed to the
                // front side.
                isMainFace = true
                PopUtils.popPhotoChoose(this@PersonalCertificateActivity, object : PopUtils.ImageCallBack {
                    override fun Album() {
                        CameraAlbumUtils.album(this@PersonalCertificateActivity)

                        // The flag changes as soon as the picker opens, even if the user later
                        // cancels it.
                        clickFlag = 2
                    }

                    override fun Camera() {
                        CameraAlbumUtils.camera(this@PersonalCertificateActivity)

                        clickFlag = 2

                    }
                })
            }


        })
        iv_IdCard_reverse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // For example, a first tap on the back while the flag is still 1 only shows a
                // toast.
                if (clickFlag == 1) {
                    showToast("请先选择身份证正面图片")
                } else if (clickFlag == 2) {
                    isMainFace = false
                    PopUtils.popPhotoChoose(this@PersonalCertificateActivity, object : PopUtils.ImageCallBack {
                        override fun Album() {
                            CameraAlbumUtils.album(this@PersonalCertificateActivity)

                        }

                        override fun Camera() {
                            CameraAlbumUtils.camera(this@PersonalCertificateActivity)
                        }
                    })
                }

            }


        })
        btn_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog opened here is closed later by picturesInit, the compress callback or
                // the upload and save callbacks.
                showLoadingDialog()
                picturesInit()

            }
        })
    }

    /**
     * Both sides must be chosen before anything is compressed; a missing side closes the dialog
     * and stops.
     */
    private fun picturesInit() {
        if (positiveFile == null) {
            showToast("请选择身份证图片！")
            dismissLoadingDialog()
            return
        } else {
            if (reverseFile == null) {
                showToast("请选择身份证图片！")
                dismissLoadingDialog()
                return
            } else {
                //多张图片压缩操作
                pathFileList.clear()
                // Both lists are cleared, so a repeated save doesn't append to the previous
                // attempt and indexes 0 and 1 refer to this run's files.
                fileList.clear()
                pathFileList.add(positiveFile!!.path)
                pathFileList.add(reverseFile!!.path)
                compressMultiplePicture(pathFileList,object : CompressPictureCallBack{
                    override fun onCompressError(errorMsg: String) {
                        dismissLoadingDialog()
                        showToast(errorMsg)
                    }

                    override fun onCompressSuccess(files: List<File>) {
                        fileList.addAll(files)
                        // Uploading starts only when compression returned at least one file.
                        if (fileList.isNotEmpty()) {
                            uploadFirstPicture()
                        }
                    }

                })

            }
        }
    }

    /**
     * Previews the file just picked for the current side, with corner radius 10; any exception
     * from a null file or from loading is caught and printed.
     */
    private fun showPositive() {
        try {
            if (isMainFace) {
               ImageLoaderManager.loadRoundImage(this, positiveFile!!.path, iv_IdCard_positive, 10)
            }
            if (!isMainFace) {
               ImageLoaderManager.loadRoundImage(this, reverseFile!!.path, iv_IdCard_reverse, 10)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Submits the form with both uploaded URLs in one field; on success getInfo reloads the record
     * and locks the screen.
     */
    private fun updateInfo() {
        val map: MutableMap<String, String> = LinkedHashMap()
        map["idCard"] = et_id_card.text.toString()
        //提交参数给服务器端的多图片每张图片地址用逗号分隔
        map["imgList"] = "$firstUrl,$secondUrl"


        map["name"] = et_name.text.toString()
        map["personnelId"] = SPUtils.getShareString("personnelId")
        NetRequest.request(ApiService.ApiName.getPersonnelCertificationSave(), map, object : NetRequest.NetCallBack {
            override fun error(errorMsg: String) {
                showToast(errorMsg)
                dismissLoadingDialog()
            }

            override fun success(data: String, message: String) {
                showToast(message)
                dismissLoadingDialog()

                getInfo()

            }

        })


    }

    /**
     * 上传第一张图片
     */
    private fun uploadFirstPicture() {
        // Without a network the chain stops here and closes the dialog.
        if (!checkNetToast()) {
            dismissLoadingDialog()
            return
        }
        RestClient.getInstance().upload(fileList[0]).enqueue(object : CallBack() {
            override fun onError(call: Call<String>, errorMessage: String) {
                dismissLoadingDialog()
                showToast(errorMessage)

            }

            override fun onSuccess(call: Call<String>, data: String, message: String) {
                // The response data must be JSON with a relativeUrls array; only its first element
                // is kept.
                val url = JSONObject(data).getJSONArray("relativeUrls")
                firstUrl = url[0].toString()
                // The second upload runs only when two compressed files exist.
                if (fileList.size >= 2) {
                    uploadSecondPicture()
                }
            }

        })
    }

    /**
     * 上传第二张图片
     */
    private fun uploadSecondPicture() {
        // The same network check runs before the back image is uploaded.
        if (!checkNetToast()) {
            dismissLoadingDialog()
            return
        }
        RestClient.getInstance().upload(fileList[1]).enqueue(object : CallBack() {
            override fun onError(call: Call<String>, errorMessage: String) {
                dismissLoadingDialog()
                showToast(errorMessage)
            }

            override fun onSuccess(call: Call<String>, data: String, message: String) {
                val url = JSONObject(data).getJSONArray("relativeUrls")
                // updateInfo runs only after both URLs are set, so the comma-joined value holds
                // this run's front then back URLs.
                secondUrl = url[0].toString()
                updateInfo()
            }

        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Sets the title bar, then the listeners, and only then the status check that may load and
        // lock the form.
        Back().tabBack(this, "个人认证")
        initOnClick()
        init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_certificate
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null result leaves both stored files and both previews unchanged.
        val file = CameraAlbumUtils.onActivityResult(requestCode, resultCode, data)
        if (file != null) {
            // The replaced image file is deleted only now, so a cancelled pick keeps the earlier one
            // and a replaced pick does not stay on disk.
            val old = if (isMainFace) positiveFile else reverseFile
            if (old != null && old.path != file.path && old.exists()) CameraAlbumUtils.delete_pic(old)
            if (isMainFace) {
                positiveFile = file
            } else {
                reverseFile = file
            }
            // isMainFace still holds the side chosen by the click, so the preview goes to the view
            // whose file was just replaced.
            showPositive()
        }
        // The superclass handler runs for every result, including ones that produced no file.
        super.onActivityResult(requestCode, resultCode, data)
    }
}

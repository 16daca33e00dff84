/*
 * Turns the compressed photo paths into files on the activity's photosFile list, then uploads that
 * whole list in one request and hands itself to UploadDatasSuccessCallback, which can then read
 * the form values.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.Utils.CompressPhotoUtils
import java.io.File

/**
 * Carries the edited form values, fixed at creation, to the update sent once the photos are
 * uploaded.
 */
class UploadDatasCompressCallback(val activity: UpdateCar_TransferActivity, val areaIdStr: String, val titleStr: String, val typeStr: String, val type1S: String, val type2S: String, val type3S: String, val contentStr: String, val nameStr: String, val telStr: String, val addressStr: String,
     val nianXianStr: kotlin.String, val xinjiuStr: kotlin.String) : CompressPhotoUtils.CompressCallBack {


    override fun success(photoList: List<String>?) {
        // An empty list gives the range 0..-1, so nothing is added and the upload still runs.
        for (i in 0..photoList!!.size - 1) {
            activity.photosFile!!.add(File(photoList.get(i)))
        }
        // Sends every file on photosFile, including any added before this call.
        val call = RestClient.getInstance().postUploadFiles(activity.photosFile)
        // Passing this lets the upload callback read the stored form values.
        call.enqueue(UploadDatasSuccessCallback(this))
    }
}

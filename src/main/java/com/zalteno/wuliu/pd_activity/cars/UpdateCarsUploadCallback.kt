/*
 * Takes the compressed photo paths, adds them as files to the activity's photo list, then uploads
 * that whole list. This object, carrying the form values, goes to the upload
 * response callback.
 */
package com.zalteno.wuliu.pd_activity.cars

import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.Utils.CompressPhotoUtils

import java.io.File


class UpdateCarsUploadCallback(val activity: UpdateCarsActivity, val areaIdStr: String, val typeStr: String, val type1S: String, val type2S: String, val type3S: String, val nameStr: String, val telStr: String, val isFankongBool: Boolean, val endAreaIdStr: String, val contentStr: String) : CompressPhotoUtils.CompressCallBack {

    override fun success(list: List<String>?) {
        for (i in list!!.indices) {
            activity.photosFile.add(File(list[i]))
        }
        // Uploads every file in photosFile, including any added before this call, not only this
        // batch.
        val file = RestClient.getInstance().postUploadFiles(activity.photosFile)
        file.enqueue(ImageUploadCallback(this))
    }
}

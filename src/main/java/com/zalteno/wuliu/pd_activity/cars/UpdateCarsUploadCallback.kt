/*
 * Takes the compressed photo paths, adds them as files to the activity's photo list, then uploads
 * that whole list. This object, carrying the form values held in Ref wrappers, goes to the upload
 * response callback.
 */
package com.zalteno.wuliu.pd_activity.cars

import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.utils.CompressPhotoUtils

import java.io.File

import kotlin.jvm.internal.Ref

internal class UpdateCarsUploadCallback(val activity: UpdateCarsActivity, val areaIdStr: Ref.ObjectRef<*>, val typeStr: Ref.ObjectRef<*>, val type1S: Ref.ObjectRef<*>, val type2S: Ref.ObjectRef<*>, val type3S: Ref.ObjectRef<*>, val nameStr: Ref.ObjectRef<*>, val telStr: Ref.ObjectRef<*>, val isFankongBool: Ref.BooleanRef, val endAreaIdStr: Ref.ObjectRef<*>) : CompressPhotoUtils.CompressCallBack {

    override fun success(list: List<String>?) {
        for (i in list!!.indices) {
            val dd = File(list[i])
            activity.photosFile.add(dd)
        }
        // Uploads every file in photosFile, including any added before this call, not only this
        // batch.
        val file = RestClient.getInstance().postUploadFiles(activity.photosFile)
        file.enqueue(UploadResponseCallback(this))
    }
}

package com.zalteno.wuliu.pd_activity.car_transfer

import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.utils.CompressPhotoUtils
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Each field is a shared Ref holder, so values set by the enclosing code after construction are
 * still seen when the upload callback runs; the two plain strings are fixed at creation.
 */
internal class UploadDatasCompressCallback(val activity: UpdateCar_TransferActivity, val areaIdStr: Ref.ObjectRef<String>, val titleStr: Ref.ObjectRef<String>, val typeStr: Ref.ObjectRef<String>, val type1S: Ref.ObjectRef<String>, val type2S: Ref.ObjectRef<String>, val type3S: Ref.ObjectRef<String>, val contentStr: Ref.ObjectRef<String>, val nameStr: Ref.ObjectRef<String>, val telStr: Ref.ObjectRef<String>, val addressStr: Ref.ObjectRef<String>,
     val nianXianStr: kotlin.String, val xinjiuStr: kotlin.String) : CompressPhotoUtils.CompressCallBack {


    override fun success(photoList: List<String>?) {
        // A null photoList throws here; an empty list adds nothing, yet the upload is still sent
        // with whatever photosFile already holds.
        for (i in 0..photoList!!.size - 1) {
            val dd = File(photoList.get(i))
            activity.photosFile!!.add(dd)
        }
        // Compressed files are appended, not replacing, so photosFile keeps entries from earlier
        // calls.
        val call = RestClient.getInstance().postUploadFiles(activity.photosFile)
        call.enqueue(UploadDatasSuccessCallback(this))
    }
}

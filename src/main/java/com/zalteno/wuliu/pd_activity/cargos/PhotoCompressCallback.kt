/*
 * Carries the publish form's field values through photo compression and upload. When compression
 * succeeds, each compressed path is added as a File to the activity's photosFile list. That whole
 * list is then posted through postUploadFiles, and the response goes to UploadResultCallback with
 * this object as its owner, so that callback can read the stored fields when it builds the publish
 * request.
 */
package com.zalteno.wuliu.pd_activity.cargos

import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.Utils.CompressPhotoUtils
import java.io.File

class PhotoCompressCallback (        val activity: LaunchCargosActivity,
                                     val userIdStr: String,
                                     val areaIdStr: String,
                                     val typeStr: String,
                                     val type1Str: String,
                                     val endAreaIdStr: String,
                                     val carlongStr: String,
                                     val nameStr: String,
                                     val telStr: String,
                                     val addressStr: String,
                                     val goodsNameStr: String,
                                     val goodsInfoStr: String,
                                     val needCountStr: String,
                                     val yajinStr: String ) : CompressPhotoUtils.CompressCallBack {
        override fun success(pathList: List<String>?) {
            // pathList must be non-null or the !! throws. An empty list gives an empty range, so
            // nothing is added, but the upload still runs with whatever photosFile already holds.
            for (i in 0..pathList!!.size - 1) {
                activity.photosFile.add(File(pathList[i]))
            }
            val call = RestClient.getInstance()!!.postUploadFiles(activity.photosFile)
            call.enqueue(UploadResultCallback(this))
        }

    }

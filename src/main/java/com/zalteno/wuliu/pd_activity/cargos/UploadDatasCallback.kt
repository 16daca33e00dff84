/*
 * Receives the result of photo compression and starts the image upload for a cargo update. It
 * holds the screen and a set of Ref.ObjectRef boxes with the form values. Because it keeps the
 * boxes and not their contents, later readers see whatever each box's element holds at that time.
 * success appends the compressed paths to the activity's photosFile, posts that whole list, and
 * passes this object to ImagesUploadCallback so the boxes stay reachable.
 */
package com.zalteno.wuliu.pd_activity.cargos

import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.Utils.CompressPhotoUtils
import java.io.File
import kotlin.jvm.internal.Ref
import retrofit2.Call

class UploadDatasCallback(activity: UpdateCargosActivity,
                          userIdStr: Ref.ObjectRef<*>,
                          areaIdStr: Ref.ObjectRef<*>,
                          typeStr: Ref.ObjectRef<*>,
                          type1Str: Ref.ObjectRef<*>,
                          endAreaIdStr: Ref.ObjectRef<*>,
                          carlongStr: Ref.ObjectRef<*>,
                          nameStr: Ref.ObjectRef<*>,
                          telStr: Ref.ObjectRef<*>,
                          addressStr: Ref.ObjectRef<*>,
                          goodsNameStr: Ref.ObjectRef<*>,
                          goodsInfoStr: Ref.ObjectRef<*>,
                          needCountStr: Ref.ObjectRef<*>,
                          yajinStr: Ref.ObjectRef<*>) :
        CompressPhotoUtils.CompressCallBack {
    internal var activity: UpdateCargosActivity = activity
    internal var userIdStr: Ref.ObjectRef<*>
    internal var areaIdStr: Ref.ObjectRef<*>
    internal var typeStr: Ref.ObjectRef<*>
    internal var type1Str: Ref.ObjectRef<*>
    internal var endAreaIdStr: Ref.ObjectRef<*>
    internal var carlongStr: Ref.ObjectRef<*>
    internal var nameStr: Ref.ObjectRef<*>
    internal var telStr: Ref.ObjectRef<*>
    internal lateinit var qqStr: Ref.ObjectRef<*>
    internal var addressStr: Ref.ObjectRef<*>
    internal var goodsNameStr: Ref.ObjectRef<*>
    internal var goodsInfoStr: Ref.ObjectRef<*>
    internal var needCountStr: Ref.ObjectRef<*>
    internal var yajinStr: Ref.ObjectRef<*>

    /**
     * Only activity has a property initializer; Kotlin requires the other fields to be assigned
     * here from the constructor parameters.
     */
    init {
        this.activity = activity
        this.userIdStr = userIdStr
        this.areaIdStr = areaIdStr
        this.typeStr = typeStr
        this.type1Str = type1Str
        this.endAreaIdStr = endAreaIdStr
        this.carlongStr = carlongStr
        this.nameStr = nameStr
        this.telStr = telStr
        this.addressStr = addressStr
        this.goodsNameStr = goodsNameStr
        this.goodsInfoStr = goodsInfoStr
        this.needCountStr = needCountStr
        this.yajinStr = yajinStr
    }

    override fun success(list: List<String>?) {
        // list is non-null asserted, so a null result throws NullPointerException. Each path
        // becomes a File appended to photosFile, which is never cleared here.
        for (i in list!!.indices) {
            activity!!.photosFile.add(File(list.get(i)))
        }


        // The upload sends all of photosFile, including files added before this call. enqueue runs
        // it asynchronously and hands the result to ImagesUploadCallback.
        val file: Call<String> = RestClient.getInstance().postUploadFiles(activity!!.photosFile)
        file.enqueue(ImagesUploadCallback(this))


    }
}

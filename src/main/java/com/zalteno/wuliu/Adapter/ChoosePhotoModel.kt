/*
 * Holds one photo's id, URL, photoMipMapId and isShowDel, which defaults to true.
 */
package com.zalteno.wuliu.Adapter

data class ChoosePhotoModel(
    var id: String? = "",
    var photoUrl: String? = "",
    var photoMipMapId: Int = 0,
    var isShowDel: Boolean? = true
)

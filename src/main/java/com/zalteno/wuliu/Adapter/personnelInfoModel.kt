package com.zalteno.wuliu.Adapter

/**
 * personnelInfo: the avatar is shown from absoluteImgUrl and saved back as relativeImgUrl.
 */
data class personnelInfoModel(
    var absoluteImgUrl: String = "",
    var relativeImgUrl: String = "",
    var account: String = "",
    var name: String = "",
    var phone: String = ""
)

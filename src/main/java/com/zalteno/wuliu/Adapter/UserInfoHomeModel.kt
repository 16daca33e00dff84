package com.zalteno.wuliu.Adapter

/**
 * personnelHomePageInfo: certificationType 0 none, 1 personal, 2 company; certificationStatus 1
 * none, 2 in review, 3 certified.
 */
data class UserInfoHomeModel(
    var imgUrl: String = "",
    var phone: String = "",
    var certificationType: Int = 0,
    var certificationStatus: Int = 0,
    var inviteCode: String = ""
)

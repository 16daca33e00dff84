/*
 * Holds one car source row for CarSourceListAdapter; every field is nullable and defaults to empty
 * or zero, so partial data still builds.
 */
package com.zalteno.wuliu.Adapter

data class CarSourceListModel(
    var attributes: String? = "",
    var carName: String? = "",
    var certificationStatus: Int? = 0,
    var distance: String? = "",
    var id: Int? = 0,
    var imgUrl: String? = "",
    var phone: String? = "",
    var placeName: String? = "",
    var updateTime: String? = "",
    var name:String?=""
)

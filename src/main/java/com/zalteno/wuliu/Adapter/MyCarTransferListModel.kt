/*
 * Holds one listing's values for the adapter. Every field has a default, so a no-argument instance
 * has empty strings and zeros.
 */
package com.zalteno.wuliu.Adapter

data class MyCarTransferListModel(
    var carName: String? = "",
    var certificationStatus: Int? = 0,
    var emissionStandards: String? = "",
    var id: Int = 0,
    var imgUrl: String? = "",
    var isTop: String? = "",
    var mileage: String? = "",
    var placeName: String? = "",
    var price: String? = "",
    var productionTime: String? = "",
    var updateTime: String? = ""
)

/*
 * Holds one car transfer listing for CarTransferListAdapter; text fields are nullable and default
 * to empty strings, while id and certificationStatus default to 0.
 */
package com.zalteno.wuliu.Adapter

data class CarTransferListModel(
    var carName: String? = "",
    var certificationStatus: Int = 0,
    var distance: String? = "",
    var emissionStandards: String? = "",
    var id: Int = 0,
    var imgUrl: String? = "",
    var mileage: String? = "",
    var placeName: String? = "",
    var phone: String? = "",
    var price: String? = "",
    var productionTime: String? = "",
    var updateTime: String? = "",
var name: String? = ""
)

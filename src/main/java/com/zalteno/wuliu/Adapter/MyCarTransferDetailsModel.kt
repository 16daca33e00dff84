/*
 * Holds the full details of one car listing, including its image URL list, with every field
 * nullable and defaulting to empty or zero.
 */
package com.zalteno.wuliu.Adapter

/**
 * The generated equals and copy cover all twelve properties, and imgUrls compares by list
 * contents.
 */
data class MyCarTransferDetailsModel(

    var carIntroduce: String? = "",
    var carName: String? = "",
    var certificationStatus: Int ? = 0,
    var emissionStandards: String? = "",
    var id: Int? = 0,
    var imgUrls: List<String> ? = emptyList(),
    var mileage: String? = "",
    var placeName: String? = "",
    var price: String? = "",
    var productionTime: String? = "",
    var updateTime: String? = "",
    var name: String? = ""
)

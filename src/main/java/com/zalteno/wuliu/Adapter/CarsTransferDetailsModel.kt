/*
 * Holds one car listing; nearly every field is nullable and defaults to an empty value, while id
 * defaults to 0.
 */
package com.zalteno.wuliu.Adapter

data class CarsTransferDetailsModel(
    var carIntroduce: String? = "",
    var carName: String? = "",
    var certificationStatus: Int? = 0,
    var distance: String? = "",
    var emissionStandards: String? = "",
    var id: Int = 0,
    var imgUrls: List<String>? = emptyList(),
    var mileage: String? = "",
    var phone: String? = "",
    var placeName: String? = "",
    var price: String? = "",
    var productionTime: String? = "",
    var isCollection: Boolean = true ,
    var updateTime: String? = "",
    var name: String? = ""
)

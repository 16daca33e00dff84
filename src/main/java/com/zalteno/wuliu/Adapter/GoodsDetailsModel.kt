/*
 * Holds the details of one goods listing, including the route's start and end by province, city
 * and area.
 */
package com.zalteno.wuliu.Adapter

/**
 * Every property is nullable and has a default, so the class can be built with no arguments.
 */
data class GoodsDetailsModel(
    var attributes: String? = "",
    var certificationStatus: Int? = 0,
    var departureTime: String? = "",
    var endArea: String? = "",
    var endCity: String? = "",
    var endProvince: String? = "",
    var id: Long? = 0,
    var imgUrl: String? = "",
    var isCollection: Boolean? = false,
    var phone: String? = "",
    var price: String? = "",
    var startArea: String? = "",
    var startCity: String? = "",
    var startProvince: String? = "",
    var type: String? = "",
    var updateTime: String? = "",
    var name:String?=""
)

/*
 * Describes one car source's details: names, phone, place, coordinates, distance, image URLs and
 * collection state. Most fields are nullable with empty defaults, but id, isCollection and imgUrls
 * are not nullable.
 */
package com.zalteno.wuliu.Adapter

data class CarSourceDetailsModel(
    var attributes: String? = "",
    var carName: String? = "",
    var certificationStatus: Int? = 0,
    var coordinates: String? = "",
    var distance: String? = "",
    var id: Int = 0,
    var isCollection: Boolean = false,
    var latitude: String? = "",
    var longitude: String? = "",
    var imgUrls: List<String> = emptyList(),
    var phone: String? = "",
    var placeName: String? = "",
    var updateTime: String? = "",
    var name: String? = "",
    var userImgUrl: String? = ""
)

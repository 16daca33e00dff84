/*
 * Holds one car source's details; every field is nullable and defaults to an empty string, zero or
 * an empty list.
 */
package com.zalteno.wuliu.Adapter

data class MyCarSourceDetails(
    var attributes: String? = "",
    var carName: String? = "",
    var certificationStatus: Int? = 0,
    var coordinates: String? = "",
    var id: Int? = 0,
    var imgUrls: List<String>? = emptyList(),
    var latitude: String? = "",
    var longitude: String? = "",
    var placeName: String? = "",
    var updateTime: String? = ""
)

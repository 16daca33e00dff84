/*
 * Holds one row's data for MyGoodsSourceListAdapter; every field is mutable and defaulted, so an
 * instance can be built with no arguments.
 */
package com.zalteno.wuliu.Adapter

data class MyGoodsSourceListModel(
    var attributes: String? = "",
    var certificationStatus: Int? = 0,
    var departureTime: String? = "",
    var endPlaceName: String? = "",
    var id: Int =0,
    var imgUrl: String? = "",
    var isTop: String? = "",
    var startPlaceName: String? = "",
    var type: Int? = 0,
    var updateTime: String? = "",

    )

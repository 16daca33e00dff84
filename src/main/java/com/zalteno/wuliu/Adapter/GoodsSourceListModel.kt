/*
 * Holds one goods-source row for GoodsSourceListAdapter; all fields are mutable with empty or zero
 * defaults, and only id is non-nullable.
 */
package com.zalteno.wuliu.Adapter

data class GoodsSourceListModel(
    var attributes: String? = "",
    var certificationStatus: Int? = 0,
    var departureTime: String? = "",
    var distance: String? = "",
    var endPlaceName: String? = "",
    var id: Int = 0,     // 货源ID
    var imgUrl: String? = "",
    var phone: String? = "",
    var startPlaceName: String? = "",
    var type: String? = "",
    var updateTime: String? = "",
    var name: String? = ""
)

/*
 * One province row: id, display name and the checked flag the adapter reads.
 */
package com.zalteno.wuliu.Adapter

data class ProvinceModel(
    var id: String? = "",
    var name: String? = "",
    var checked: Boolean? = false
)

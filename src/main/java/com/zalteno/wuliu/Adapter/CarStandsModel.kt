/*
 * Pairs a content string with an id, both nullable and defaulted.
 */
package com.zalteno.wuliu.Adapter

data class CarStandsModel(
    var content: String? = "",
    var id: Int? = 0
)

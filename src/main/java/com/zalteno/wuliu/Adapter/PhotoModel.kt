/*
 * Pairs a photo's string id with its URL, both defaulting to empty.
 */
package com.zalteno.wuliu.Adapter

data class PhotoModel(
    var id: String? = "",
    var photoUrl: String? = "",
)

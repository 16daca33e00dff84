/*
 * Carries two untyped lists of URLs, one absolute and one relative.
 */
package com.zalteno.wuliu.Adapter

data class UrlModel(
    val absoluteUrls: List<Any>,
    val relativeUrls: List<Any>
)

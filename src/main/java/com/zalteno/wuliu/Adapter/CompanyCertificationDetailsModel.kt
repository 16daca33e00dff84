/*
 * Holds a company certification's company name, person name and image list.
 */
package com.zalteno.wuliu.Adapter

data class CompanyCertificationDetailsModel(
    var companyName: String? = "",
    var imgList: List<String>? = emptyList(),
    var name: String? = ""
)

/*
 * Name, ID card and image list for one person, each nullable with empty defaults.
 */
package com.zalteno.wuliu.Adapter

data class PersonnelCertificationDetailsModel(
    var idCard: String? = "",
    var imgList: List<String>? = emptyList(),
    var name: String? = ""
)

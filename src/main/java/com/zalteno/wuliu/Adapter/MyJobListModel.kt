/*
 * Holds one row for MyJobListAdapter, which compares isTop and jobType as strings.
 */
package com.zalteno.wuliu.Adapter

data class MyJobListModel(
    var carType: String? = "",
    var certificationStatus: Int? = 0,
    var id: Int = 0,
    var isTop: String? = "",
    var jobType: String? = "",
    var updateTime: String? = "",
    var workExperience: String? = ""
)

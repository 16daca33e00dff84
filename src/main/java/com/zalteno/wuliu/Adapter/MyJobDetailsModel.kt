/*
 * Mutable holder for one job's details; every field is nullable and has a default, so it can be
 * built with no arguments.
 */
package com.zalteno.wuliu.Adapter

data class MyJobDetailsModel(
    var carName: String? = "",
    var certificationStatus: Int? = 0,
    var id: Int? = 0,
    var jobType: String? = "",
    var name: String? = "",
    var phone: String? = "",
    var updateTime: String? = "",
    var workExperience: String? = ""
)

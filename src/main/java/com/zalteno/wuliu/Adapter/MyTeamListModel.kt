/*
 * Row data for MyTeamAdapter; every field is nullable and defaults to empty.
 */
package com.zalteno.wuliu.Adapter

data class MyTeamListModel(
    var account: String? = "",
    var createTime: String? = "",
    var imgUrl: String? = "",
    var money: String? = ""
)

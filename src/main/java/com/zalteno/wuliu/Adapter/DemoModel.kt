/*
 * Holds one record's content, image, url, type and create/update fields. Every property is
 * nullable and has a default.
 */
package com.zalteno.wuliu.Adapter

data class DemoModel(
    var beanid: Any? = Any(),
    var content: String? = "",
    var createBy: String? = "",
    var createTime: String? = "",
    var delFlag: Int? = 0,
    var id: String? = "",
    var img: String? = "",
    var type: String? = "",
    var updateBy: String? = "",
    var updateTime: String? = "",
    var url: String? = ""
)

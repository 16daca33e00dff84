package com.zalteno.wuliu.Adapter

/**
 * Defaults on every field allow construction with no arguments.
 */
data class HomePageRoadNewsModel(
    //发布时间	string	否
    var createTime: String = "",

    //序号	integer	否
    var id: Int = 0,

    //消息内容	string	否
    var title: String = ""
)

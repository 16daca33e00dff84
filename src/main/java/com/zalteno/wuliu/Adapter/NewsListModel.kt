/*
 * Row data for NewsListAdapter; the adapter shows only title and createTime.
 */
package com.zalteno.wuliu.Adapter

data class NewsListModel(
    var createTime: String = "",
    var id: Int = 0,
    var title: String = ""
)

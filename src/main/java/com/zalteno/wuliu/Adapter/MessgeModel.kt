/*
 * One message entry; the adapter shows only createTime and content.
 */
package com.zalteno.wuliu.Adapter

data class MessgeModel(
    var createTime: String? = "",
    var content: String? = "",
    var joinId: Int = 0,
    var type: Int = 0,
    var id:Int = 0


)

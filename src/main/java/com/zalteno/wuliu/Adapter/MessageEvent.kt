/*
 * Holds message ID, title and content; string() prints them joined by equals signs.
 */
package com.zalteno.wuliu.Adapter

data class MessageEvent(
     var msgId:Int? = 0,
     var msgTitle:String? = "",
     var msgContent:String? = "",
){
    fun string():String = "传递内容为:${msgId}=${msgTitle}=${msgContent}"
}

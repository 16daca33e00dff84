/*
 * Holds one car listing entry; every field has a default, so it can be built with no arguments.
 */
package com.zalteno.wuliu.Adapter

/**
 * Only id is non-nullable here.
 */
data class MyCarSourceModel(
   var attributes: String? = "",
   var carName: String? = "",
   var certificationStatus: Int ? = 0,
   var id:Int = 0,
   var imgUrl: String? = "",
   var isTop:  String? = "",
   var placeName: String? = "",
   var updateTime: String? = ""
)

package com.zalteno.wuliu.Adapter

/*地区model*/
data class CityModel(
    var id: String? = "",
    var name: String? = "",
    var province: String? = "",
    var checked: Boolean? = false/*是否选中*/
)

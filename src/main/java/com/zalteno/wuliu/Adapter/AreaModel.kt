/*
 * Holds an area's city, id and name, all nullable and empty by default.
 */
package com.zalteno.wuliu.Adapter

data class AreaModel(var city: String? = "", var id: String? = "", var name: String? = "")

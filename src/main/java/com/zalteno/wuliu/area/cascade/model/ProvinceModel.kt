package com.zalteno.wuliu.area.cascade.model

/**
 * A province of the local cascade data, with its cities in file order.
 */
class ProvinceModel(var id: String, var name: String, var cityList: MutableList<CityModel>)

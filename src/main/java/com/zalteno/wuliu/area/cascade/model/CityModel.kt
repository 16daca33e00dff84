package com.zalteno.wuliu.area.cascade.model

/**
 * A city of the local cascade data, with its districts in file order; the id is the city's
 * administrative code, the one stored as Address/Code.
 */
class CityModel(var id: String, var name: String, var districtList: MutableList<DistrictModel>)

package com.zalteno.wuliu.area.cascade.model

/**
 * A district of the local cascade data; its id goes to the server as areaId.
 */
class DistrictModel(var id: String, var name: String)

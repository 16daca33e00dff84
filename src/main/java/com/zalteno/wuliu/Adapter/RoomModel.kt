/*
 * Describes a room by id, name and number, along with a floorId field; all default to zero or
 * empty.
 */
package com.zalteno.wuliu.Adapter

data class RoomModel(var floorId: Long? = 0,
                     var id: Long? =
                         0, var roomName: String? =
        "",
                     var roomNumber: String? =
                         "")

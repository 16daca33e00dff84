/*
 * Holds one contact entry: id, name, phone and an integer type, all defaulted.
 */
package com.zalteno.wuliu.Adapter

data class PersonnelContactListModel(
    var id: Int? = 0,
    var name: String? =
        "",
    var phone: String? =
        "",
    var type:Int = 0)

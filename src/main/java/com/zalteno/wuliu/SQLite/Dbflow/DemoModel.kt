/*
 * DBFlow model with nullable id, name, age and two timestamp fields, and no table annotation.
 */
package com.zalteno.wuliu.SQLite.Dbflow

import com.raizlabs.android.dbflow.structure.BaseModel

class DemoModel(
    var id: Int? = 0,
    var name: String? = null,
    var age: Int? = 0,
    var timeStamp: Long? = 0,
    var timeStamp1: Long? = 0
) : BaseModel()

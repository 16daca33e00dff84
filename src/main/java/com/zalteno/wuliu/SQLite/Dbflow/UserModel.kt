/*
 * Maps the UserModel table in DbflowDatabase, with an autoincrementing id as the primary key and
 * columns for name, age, timeStamp and content.
 */
package com.zalteno.wuliu.SQLite.Dbflow

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.ConflictAction
import com.raizlabs.android.dbflow.annotation.NotNull
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.annotation.Unique
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(
    //需要数据库
    database = DbflowDatabase::class, //需要使用表名
    name = "UserModel"

)
class UserModel(
    @PrimaryKey(autoincrement = true)
    var id: Int? = 0,
    @Column
    @Unique(onUniqueConflict = ConflictAction.REPLACE)
    @NotNull(onNullConflict = ConflictAction.REPLACE)
    var name: String? = null,
    //其他不做处理
    @Column
    var age: Int? = 0,
    @Column
    var timeStamp: Long? = 0,
    @Column
    var content: String? = ""
) : BaseModel()

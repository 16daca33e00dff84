/*
 * Wraps DBFlow operations on the UserModel table: read all rows, rename the row with id 1, delete
 * every row one at a time, and save a list of models, logging each row along the way.
 */
package com.zalteno.wuliu.SQLite.Dbflow

import com.orhanobut.logger.Logger
import com.raizlabs.android.dbflow.sql.language.SQLite

/**
 * dbflow通用方法
 */

object DdflowDataSourceUtils {
    /**
     * 查询
     */
    fun selectUserModel(): List<UserModel> {
        var mList = SQLite.select().from(UserModel::class.java).queryList()
        mList.forEach {
            Logger.e("插入数据为:" + it.name + "," + it.age + "," + it.content + "," + it.timeStamp)
        }
        return mList
    }


    /**
     * 修改
     */
    fun updateUserModel() {
        var model = SQLite.select()
            .from(UserModel::class.java)
            .where(UserModel_Table.id.`is`(1))
            .querySingle()
        // If no row has id 1, nothing is changed.
        model?.let {
            //修改
            it.name = "update2"
            it.update()
        }
    }

    /**
     * 删除
     */
    fun deleteUserModel() {
        var mList = SQLite.select().from(UserModel::class.java).queryList()
        mList.forEach {
            Logger.e("删除数据为:" + it.name)
            val num = it.delete()
            Logger.e("删除结果为:" + num)
        }
    }

    /**
     * 添加
     */
    fun insertUserModel(UserModels: List<UserModel>) {
        UserModels.forEach {
            Logger.e("插入数据为:" + it.name + "," + it.age + "," + it.content + "," + it.timeStamp)
            // Because name is unique with REPLACE on conflict, a new row whose name matches an
            // existing one replaces that row.
            it.save()
        }
    }

}

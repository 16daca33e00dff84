/*
 * Wraps one private SharedPreferences file, named by MAIN_KEY and reached through the application
 * instance, to read and write strings, ints, booleans, floats and longs. The setters write with
 * commit, which waits for the write to finish, while removeKey uses apply, which returns at once.
 * When a key is absent, the getters return an empty string, 0, false, 0f or 0L.
 * ProjectApplication.instance must already be set, or every call throws at its !! check.
 */
package com.zalteno.wuliu.Utils

import android.content.Context
import com.zalteno.wuliu.Application.ProjectApplication

/**
 *    desc  : SharedPreferences 工具类
 */

object SPUtils {

    /**
     * Every method uses this file name, so changing it makes values stored earlier unreachable.
     */
    private var MAIN_KEY = "SHARE_MAIN_KEY"


    /**
     *存入指定key和对应值
     */
    fun setShareString(key: String, value: String) {
        val editor =
            ProjectApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE).edit()
        editor.putString(key, value)
        editor.commit()
    }

    /**
     *获取指定key的值
     */
    fun getShareString(key: String): String {
        val share =
            ProjectApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
                .getString(key, "")

        // getString is typed as nullable, so toString is used to hand back a non-null String.
        return share.toString()
    }

    /**
     *存入指定key和对应值
     */
    fun setShareInt(key: String, value: Int) {
        val editor =
            ProjectApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE).edit()
        editor.putInt(key, value)
        editor.commit()
    }

    /**
     *获取指定key的值
     */
    fun getShareInt(key: String):Int {
        return ProjectApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
                .getInt(key, 0)
    }

    /**
     *存入指定key和对应值
     */
    fun setShareBoolean(key: String, value: Boolean) {
        val editor =
            ProjectApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE).edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    /**
     *获取指定key的值
     */
    fun getShareBoolean(key: String): Boolean {
        return ProjectApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
                .getBoolean(key, false)
    }

    fun setShareFloat(key: String, value: Float) {
        val editor =
            ProjectApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE).edit()
        editor.putFloat(key, value)
        editor.commit()
    }

    /**
     *获取指定key的值
     */
    fun getShareFloat(key: String): Float {
        return ProjectApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
                .getFloat(key, 0f)
    }

    /**
     * This Double overload narrows the value to Float before storing it, so precision beyond Float
     * is lost; read it back with getShareFloat.
     */
    fun setShareFloat(key: String, value: Double) {
        val editor =
            ProjectApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE).edit()
        editor.putFloat(key, value.toFloat())
        editor.commit()
    }


    /**
     *获取指定key的值
     */
    fun getShareLong(key: String): Long {
        return ProjectApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
                .getLong(key, 0L)
    }

    /**
     *存入指定key和对应值
     */
    fun setShareLong(key: String, value: Long) {
        val editor =
            ProjectApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE).edit()
        editor.putLong(key, value)
        editor.commit()
    }


    fun removeKey(key: String) {
        val p = ProjectApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
        p.edit().remove(key).apply()
    }
}

/*
 * Runs an edit block on a fresh Editor and commits synchronously.
 */
package com.zalteno.wuliu.extension

import android.content.SharedPreferences

public inline fun SharedPreferences.edit(func: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    editor.func()
    editor.commit()
}

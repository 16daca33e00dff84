/*
 * Converts a Boolean to 1 for true and 0 for false.
 */
package com.zalteno.wuliu.extension

public fun Boolean.toInt(): Int {
    return if(this) 1 else 0
}

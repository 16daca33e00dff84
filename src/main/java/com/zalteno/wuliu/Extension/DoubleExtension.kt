/*
 * Rounds a Double to two decimals, either as formatted text or as a Double, so 3.14159 becomes
 * 3.14.
 */
package com.zalteno.wuliu.extension

import java.text.DecimalFormat

/**
 * 保留两位小数
 */
fun Double.to2DigitsString():String{
    val df = DecimalFormat("0.00")
    return df.format(this)
}
fun Double.to2digits(): Double {
    return Math.round(this * 100) / 100.toDouble()
}

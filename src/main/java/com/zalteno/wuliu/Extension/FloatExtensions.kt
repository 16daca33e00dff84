/*
 * Rounds a Float to 2, 3 or 4 decimals by scaling, rounding to Int and dividing back.
 */
package com.zalteno.wuliu.extension

/**
 * float类型转为保留2位小数
 */
fun Float.to2digits():Float{
    return (Math.round(this*100)/100f)
}
fun Float.to3digits():Float{
    return (Math.round(this*1000)/1000f)
}
fun Float.to4digits():Float{
    return (Math.round(this*10000)/10000f)
}

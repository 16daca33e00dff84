/*
 * Date helpers that compare calendar fields in the default time zone: age in whole years, a short
 * label relative to today, pattern formatting and same-day tests.
 */
package com.zalteno.wuliu.extension

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

public fun Date.getAge(): Int {
    val calendar = Calendar.getInstance()
    val nowYear = calendar.get(Calendar.YEAR)
    val nowMonth = calendar.get(Calendar.MONTH)
    val nowDay = calendar.get(Calendar.DAY_OF_MONTH)

    calendar.setTime(this)
    val birthYear = calendar.get(Calendar.YEAR)
    val birthMonth = calendar.get(Calendar.MONTH)
    val birthDay = calendar.get(Calendar.DAY_OF_MONTH)


    // Starts from the year difference, then subtracts one if the birthday hasn't come yet this
    // year; for example, birth day 10 and today day 9 of the same month gives one less.
    var age = nowYear - birthYear    //先大致赋值

    if (nowMonth <= birthMonth) {
        if (nowMonth == birthMonth) {
            //monty 相等的时候
            if (nowDay < birthDay) {
                age--       //当前日期在生日之前，年龄减一
            }
        } else {
            //当前月份在生日之前，年龄减一
            age--
        }
    }
    return age
}


public fun Date.getDateString(): String {
    val calendar = Calendar.getInstance()
    calendar.setTime(this)
    var thisYear = calendar.get(Calendar.YEAR)
    var thisMonth = calendar.get(Calendar.MONTH)
    var thisDate = calendar.get(Calendar.DAY_OF_MONTH)
    calendar.setTime(Date())
    var nowYear = calendar.get(Calendar.YEAR)
    var nowMonth = calendar.get(Calendar.MONTH)
    var nowDate = calendar.get(Calendar.DAY_OF_MONTH)

    // The same year, month and day as now gives "Today"; other dates give the month abbreviation
    // and day, with the year added only when it differs from the current one.
    if (thisYear == nowYear && thisMonth == nowMonth && thisDate == nowDate) {
        return "Today"
    } else {
        val monthname = arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")
        if (thisYear != nowYear) {
            // Calendar months are 0-based, so index 2 picks "Mar".
            return monthname[thisMonth] + " " + thisDate + " " + thisYear
        } else {
            return monthname[thisMonth] + " " + thisDate
        }
    }
}

public fun Date.getTimestamp(dateformat: String): String {
    // The pattern uses the default locale; an invalid pattern throws IllegalArgumentException.
    var formatd = SimpleDateFormat(dateformat)
    return formatd.format(this)
}

public fun Date.isSameDay(date: Date): Boolean {
    val thisCalendar = Calendar.getInstance()
    val otherCalendar = Calendar.getInstance()
    thisCalendar.setTime(this)
    val thisYear = thisCalendar.get(Calendar.YEAR)
    val thisMonth = thisCalendar.get(Calendar.MONTH)
    val thisDate = thisCalendar.get(Calendar.DAY_OF_MONTH)
    otherCalendar.setTime(date)
    val dateyear = otherCalendar.get(Calendar.YEAR)
    val datemonth = otherCalendar.get(Calendar.MONTH)
    val datedate = otherCalendar.get(Calendar.DAY_OF_MONTH)
    // True only when year, month and day all match; the time of day is ignored.
    if (thisYear == dateyear && thisMonth == datemonth && thisDate == datedate) {
        return true
    } else {
        return false
    }
}

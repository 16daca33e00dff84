package com.zalteno.wuliu.extension

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Whole years from this date up to now, in the default time zone. Example: born 2000-06-15,
 * checked on 2024-06-14, gives 24 - 1 = 23.
 */
public fun Date.getAge(): Int {
    val lz_nowcalendar = Calendar.getInstance()
    val lc_nowYear = lz_nowcalendar.get(Calendar.YEAR)
    val lc_nowMonth = lz_nowcalendar.get(Calendar.MONTH)
    val lc_nowDay = lz_nowcalendar.get(Calendar.DAY_OF_MONTH)

    lz_nowcalendar.setTime(this)
    val lc_birthYear = lz_nowcalendar.get(Calendar.YEAR)
    val lc_birthMonth = lz_nowcalendar.get(Calendar.MONTH)
    val lc_birthDay = lz_nowcalendar.get(Calendar.DAY_OF_MONTH)


    // Years alone; the next step subtracts one if this year's birthday has not come yet.
    var li_age = lc_nowYear - lc_birthYear    //先大致赋值

    if (lc_nowMonth <= lc_birthMonth) {
        if (lc_nowMonth == lc_birthMonth) {
            //monty 相等的时候
            if (lc_nowDay < lc_birthDay) {
                li_age--       //当前日期在生日之前，年龄减一
            }
        } else {
            //当前月份在生日之前，年龄减一
            li_age--
        }
    }
    return li_age
}


/**
 * Gives "Today" for the current day, "Mar 5" for another day this year, and "Mar 5 2019" for
 * another year.
 */
public fun Date.getDateString(): String {
    val lz_caltage = Calendar.getInstance()
    lz_caltage.setTime(this)
    var li_dcyear = lz_caltage.get(Calendar.YEAR)
    var li_dcmonth = lz_caltage.get(Calendar.MONTH)
    var li_dcdate = lz_caltage.get(Calendar.DAY_OF_MONTH)
    lz_caltage.setTime(Date())
    var li_now_year = lz_caltage.get(Calendar.YEAR)
    var li_now_month = lz_caltage.get(Calendar.MONTH)
    var li_now_date = lz_caltage.get(Calendar.DAY_OF_MONTH)

    if (li_dcyear == li_now_year && li_dcmonth == li_now_month && li_dcdate == li_now_date) {
        return "Today"
    } else {
        val monthname = arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")
        if (li_dcyear != li_now_year) {
            // Calendar.MONTH is 0-based, so it indexes monthname directly.
            return monthname[li_dcmonth] + " " + li_dcdate + " " + li_dcyear
        } else {
            return monthname[li_dcmonth] + " " + li_dcdate
        }
    }
}

/**
 * A new SimpleDateFormat on each call, in the default locale; a bad pattern throws
 * IllegalArgumentException.
 */
public fun Date.getTimestamp(dateformat: String): String {
    var formatd = SimpleDateFormat(dateformat)
    return formatd.format(this)
}

/**
 * Compares only the calendar day in the default time zone; the time of day is ignored.
 */
public fun Date.isSameDay(date: Date): Boolean {
    val cal1 = Calendar.getInstance()
    val cal2 = Calendar.getInstance()
    cal1.setTime(this)
    val msgyear = cal1.get(Calendar.YEAR)
    val msgmonth = cal1.get(Calendar.MONTH)
    val msgdate = cal1.get(Calendar.DAY_OF_MONTH)
    cal2.setTime(date)
    val dateyear = cal2.get(Calendar.YEAR)
    val datemonth = cal2.get(Calendar.MONTH)
    val datedate = cal2.get(Calendar.DAY_OF_MONTH)
    if (msgyear == dateyear && msgmonth == datemonth && msgdate == datedate) {
        return true
    } else {
        return false
    }
}

/*
 * Formats and parses dates with shared SimpleDateFormat patterns in a Chinese locale, and
 * describes the current moment in words: the date with its weekday, a part-of-day label, or the
 * clock time. The current-time methods reset the shared calendar field to Calendar.getInstance()
 * before reading it, so each call reflects the moment it runs. The parse methods throw
 * ParseException when the text doesn't match the yyyy-MM-dd HH:mm pattern.
 */
package com.zalteno.wuliu.Utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    val FORMAT_DATE = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    val FORMAT_DATE_AP = SimpleDateFormat("yyyy-MM-dd aa", Locale.CHINESE)
    val FORMAT_DATE_SIMPLE = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
    val FORMAT_DATE_DETAIL = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    val FORMAT_DATE_TIME = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
    val FORMAT_DATE_HOUR = SimpleDateFormat("HH:mm", Locale.CHINA)
    private var calendar: Calendar = Calendar.getInstance()


    fun formatDate(format: SimpleDateFormat, calendar: Calendar): String {
        return format.format(calendar.time)
    }

    /**
     * 返回文字描述的当前日期和星期
     */
    fun getCurrentAndWeekTime(): String {
        calendar = Calendar.getInstance()
        return formatDate(FORMAT_DATE_SIMPLE, calendar) + getWeek(null)
    }

    /**
     * Maps the current hour to a part-of-day label; for example, hour 13 fails the hour < 12 test
     * and passes hour < 14, so it returns 中午.
     */
    fun getCurrentDayTime(): String {
        calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        var dayDesc = ""
        // Hour 0 is checked first on purpose, so midnight to
        // 00:59 reads as 深夜 rather than 凌晨.
        if (hour == 0) {
            dayDesc = "深夜"
        } else if (hour >= 1 && hour <= 4) {
            dayDesc = "凌晨"
        } else if (hour < 8) {
            dayDesc = "早上"
        } else if (hour < 12) {
            dayDesc = "上午"
        } else if (hour < 14) {
            dayDesc = "中午"
        } else if (hour < 17) {
            dayDesc = "下午"
        } else if (hour < 19) {
            dayDesc = "傍晚"
        } else if (hour < 22) {
            dayDesc = "晚上"
        } else if (hour < 24 || hour == 0) {
            dayDesc = "深夜"
        }
        return dayDesc

    }

    /**
     * 获取当前时间 时：分
     */
    fun getCurrentHourTime(): String {
        calendar = Calendar.getInstance()
        return formatDate(FORMAT_DATE_HOUR, calendar)
    }

    /**
     * 获取当前日期 年-月-日
     */
    fun getCurrentTime(): String {
        calendar = Calendar.getInstance()
        return formatDate(FORMAT_DATE, calendar)
    }

    @Throws(ParseException::class)
    fun getNormalTime(date: String): Long {
       // Expects text shaped like yyyy-MM-dd HH:mm and returns epoch milliseconds in the default
       // time zone.
       return FORMAT_DATE_DETAIL.parse(date).time
    }

    /**
     * 根据时间戳获取时间 时：分
     *
     * @param date
     */
    fun getShortTime(date: Long): String {
        return FORMAT_DATE_HOUR.format(Date(date))
    }

    /**
     * 将当天日期加上给定的时间（时:分）转换为时间戳
     */
    @Throws(ParseException::class)
    fun getTime(date: String): Long {
        // Prefixes today's yyyy-MM-dd, so an input of "08:30" becomes today at 08:30 as epoch
        // milliseconds.
        return FORMAT_DATE_DETAIL.parse(getCurrentTime() + " " + date).time
    }

    fun getWeek(date: Date?): String {
        val mWeekArray = arrayListOf<String>("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        calendar = Calendar.getInstance()
        if (date != null) {
            calendar.setTime(date)
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes the array
        // from 周日; for example, Wednesday gives 4 - 1 = 3, which is 周三.
        val week = calendar.get(Calendar.DAY_OF_WEEK) - 1
        val weekIndex = if (week < 0) 0 else week
        return mWeekArray[weekIndex]
    }

    /**
     * Works in the opposite direction to getTime(String), turning epoch milliseconds into
     * yyyy-MM-dd HH:mm text.
     */
    fun getTime(date: Long): String {
        return FORMAT_DATE_DETAIL.format(Date(date))
    }
}

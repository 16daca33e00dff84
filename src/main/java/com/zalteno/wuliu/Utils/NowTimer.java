/*
 * Builds date-time strings from the current device time. Month and day are left unpadded, while
 * hour and minute are padded to two digits.
 */
package com.zalteno.wuliu.utils;

import java.util.Calendar;

public class NowTimer {

    /**
     * YN adds the year and a dash in front. Hour 9 and minute 5 render as 09:05, and hour 14 and
     * minute 30 as 14:30.
     */
    public String timerMDHM(boolean YN){

        Calendar c;
        int year;
        int month;
        int day;
        int hour;
        int minute;
        c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so 1 is added to get the month number people expect.
        month++;
        day = c.get(Calendar.DATE);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        String time = null;
        if(hour >= 0 && hour <= 9) {
            if(minute >= 0 && minute <= 9) {
                time = month + "-" + day + " 0" + hour + ":0" + minute;
            } else {
                time = month + "-" + day + " 0" + hour + ":" + minute;
            }
        } else {
            if(minute >= 0 && minute <= 9) {
                time = month + "-" + day + " " + hour + ":0" + minute;
            } else {
                time = month + "-" + day + " " + hour + ":" + minute;
            }
        }
        if (YN){
            time = year+"-"+time;
        }

        return time;
    }

    public String timerYMD(){

        Calendar c;
        int year;
        int month;
        int day;
        c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        month++;
        day = c.get(Calendar.DATE);

        // Month and day are not padded, so the length of the result varies.
        String time = year+"-"+month+"-"+day;

        return time;
    }
}

/*
 * Date and time helpers that count whole days between compact yyyyMMdd strings, render millisecond
 * timestamps as text and check the current moment against a range or a 10:00 cutoff. Most methods
 * build their own Calendar or formatter in the device's default time zone. The range check instead
 * reads the time from FinalApplication.getExactlyCurrentTime().
 */
package com.jalsalia.vswxk.base.utils;

import android.text.TextUtils;

import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateUtils2 {
    static final SimpleDateFormat DATE_TIME_FORMAT=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    static final SimpleDateFormat DATE_FORMAT=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static final GregorianCalendar GMT_CALENDAR=new GregorianCalendar(TimeZone.getTimeZone("GMT"),Locale.US);

    /**
     * Returns early minus late in whole days, truncated toward zero, so when early falls two days
     * before late the result is -2. Both strings must match yyyyMMdd, and a parse failure is
     * rethrown as an unchecked RuntimeException.
     */
    public static int daysBetween(String early, String late) {
        DateFormat formatter;
        Date date1, date2;
        formatter = new SimpleDateFormat("yyyyMMdd");
        try {
            date1 = formatter.parse(early);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        try {
            date2 = formatter.parse(late);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        if (date1 == null || date2 == null)
            return 0;

        return (int) ((date1.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24));

    }

    /**
     * 将timestamp转换为format格式
     */
    public static String formatTimestamp(String timestamp, String format) {
        SimpleDateFormat sdf = null;
        try {
            if (!TextUtils.isEmpty(timestamp)) {
                sdf = new SimpleDateFormat(format, Locale.CHINA);
                // Only a non-empty value that parses as a long is replaced. A non-numeric string
                // or a bad pattern lands in the catch, and the input comes back unchanged.
                timestamp = sdf.format(new Date(Long.parseLong(timestamp)));
            }
        } catch (Exception e) {
            VSLog.debug(e.getMessage());
        }

        return timestamp;
    }

    public static String formatSlashDate(long time) {
        String curDate = null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // Calendar months count from zero, hence the +1. Parts are not zero-padded, so month
            // index 2 and day 5 end in /3/5.
            curDate = calendar.get(Calendar.YEAR) + "/" +
                    (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curDate;
    }

    public static String formatDay(long tm) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dayFormat.format(new Date(tm));
    }


    /**
     * 用当前时间跟给定时间范围做比较
     *
     * @param start 毫秒级
     */
    public static boolean isNowBetween(long start, long end) {
        long now = FinalApplication.getExactlyCurrentTime();
        // Both bounds are inclusive. If start is greater than end, no moment qualifies.
        if (start <= now && now <= end) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前时间是否在给定时间的10.00.00之后
     */
    public static boolean isOutsideTenAmWindow(long source) {
        if (source <= 0)
            return true;
        Calendar sc = Calendar.getInstance();
        sc.setTime(new Date(source));

        Calendar nc = Calendar.getInstance();

        // False only when source is on today's calendar date and either it is not yet 10:00 now or
        // source itself is at or after 10:00. For example, source 09:30 today with now 11:00 gives
        // true, and with now 09:50 gives false.
        if (sc.get(Calendar.YEAR) == nc.get(Calendar.YEAR)
                && sc.get(Calendar.MONTH) == nc.get(Calendar.MONTH)
                && sc.get(Calendar.DATE) == nc.get(Calendar.DATE)) {

            if (nc.get(Calendar.HOUR_OF_DAY) < 10) {
                return false;
            }

            if (sc.get(Calendar.HOUR_OF_DAY) >= 10) {
                return false;
            }

        }
        return true;
    }
}

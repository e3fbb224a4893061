/*
 * Converts between timestamps, date strings and the Chinese sale-time labels shown in the app, and
 * checks whether a time falls before, after or within a window. Most checks read the current time
 * from FinalApplication.getExactlyCurrentTime. isBeforeNow and isAfterNow use the device clock
 * instead, and isBeforeNowBySeriveTime adds FinalApplication.getServerTimeDelta to the device
 * clock. Units differ by method: some take seconds, others milliseconds, and each string input
 * must match the pattern its method parses. The static formatter and the GMT calendar are shared
 * by all callers, while most other methods build a formatter per call. Where a parse is wrapped in
 * try, a failure is printed and becomes a default such as false, 0, null or an empty string.
 */
package com.jalsalia.vswxk.base.utils;

import android.text.TextUtils;

import com.synerel.sdk.base.utils.Utils;
import com.jalsalia.vswxk.base.FinalApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateHelper {

    /**
     * 输入格式如：yyyy-MM-dd HH:mm
     */
    public static final String SELL_TIME_FROM = "yyyy-MM-dd HH:mm";

    /**
     * These label patterns are fed to SimpleDateFormat; Chinese characters are not pattern
     * letters, so they print literally around the MM, dd, HH and mm fields.
     */
    public static final String PRE_HEAT_SELL_TIME_1 = "MM月dd日 HH:mm 开售";

    public static final String PRE_HEAT_SELL_TIME_2 = "今天 HH:mm 开售";

    public static final String PRE_HEAT_SELL_TIME_3 = "明天 HH:mm 开售";

    public static final String PRE_HEAT_SELL_TIME_4 = "MM月dd日 开售";

    public static final String PRE_HEAT_SELL_TIME_5 = "HH时mm分ss秒后 开售";

    /**
     * The moment reported by now(); it is set only by a constructor.
     */
    private Calendar mRightNow;

    /**
     * Shared by parseDateTimeToMillis and parseDateTimeToDay, so both accept only yyyy-MM-dd HH:mm
     * text.
     */
    static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    static final SimpleDateFormat YMD_FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * GMT has no zone offset or daylight shift, so a millisecond duration set on this calendar
     * reads back as plain hours, minutes and seconds; parseDateToSellForFavor reuses this one
     * instance on every call.
     */
    private static final GregorianCalendar mGregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"),
            Locale.US);

    /**
     * @param timeStr 毫秒时间戳字符串
     */
    public DateHelper(String timeStr) {
        // Starts from the current device time; a null or empty string leaves it there.
        this();
        if (!TextUtils.isEmpty(timeStr)) {
            // The string must be decimal milliseconds; otherwise Long.valueOf throws
            // NumberFormatException.
            mRightNow.setTimeInMillis(Long.valueOf(timeStr));
        }
    }

    public DateHelper() {
        mRightNow = Calendar.getInstance();
    }

    public DateHelper(long timeInMillis) {
        // The argument is an offset added to the device clock, not an absolute time: 2000 yields a
        // moment two seconds ahead of the device.
        long serverTimemillis = System.currentTimeMillis() + timeInMillis;
        mRightNow = Calendar.getInstance();
        mRightNow.setTimeInMillis(serverTimemillis);
    }

    /**
     * 将秒为单位的unix时间转换为截止到分钟
     *
     * @param timeString
     * @return 格式为：xx月xx日xx:xx
     */
    public static String translateToTimeString(long timeString) {
        String res = null;
        Calendar rightNow = Calendar.getInstance();
        // The input is in seconds, so it is scaled to milliseconds first.
        rightNow.setTimeInMillis(timeString * 1000);
        if (rightNow != null) {
            try {
                // Calendar.MONTH is zero-based, hence the +1; the hour is not padded but minutes
                // go through getMinute, so 7 March 09:05 local gives "3月7日9:05".
                res = rightNow.get(Calendar.MONTH) + 1 + "月" + rightNow.get(Calendar.DAY_OF_MONTH) + "日"
                        + rightNow.get(Calendar.HOUR_OF_DAY) + ":"
                        + getMinute(rightNow.get(Calendar.MINUTE) + "");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 把毫秒时间戳转换成xxxx/x/x格式的日期格式
     *
     * @param timeString
     * @return
     */
    public static String getDateStrByUnixTime(long timeString) {
        String res = null;
        Calendar rightNow = Calendar.getInstance();
        // This method takes milliseconds, not seconds; month and day are not zero-padded, so a
        // single-digit month prints as one digit.
        rightNow.setTimeInMillis(timeString);
        if (rightNow != null) {
            try {
                res = rightNow.get(Calendar.YEAR) + "/" + (rightNow.get(Calendar.MONTH) + 1) + "/"
                        + rightNow.get(Calendar.DAY_OF_MONTH);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public static String getMinute(String time) {
        String result = time;
        // Pads only a one-character string: "5" becomes "05"; null, empty or longer input comes
        // back unchanged.
        if (time != null && time.length() == 1) {
            result = "0" + time;
        }
        return result;
    }

    public static CharSequence getOrderTime(String orderTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // orderTime is seconds as a decimal string; a non-numeric value throws
        // NumberFormatException to the caller.
        Long withoutSecond = Long.parseLong(orderTime) * 1000;
        return sdf.format(new Date(withoutSecond));
    }

    public static String getDayCount(long openDate, long endDate) {
        StringBuffer sb = new StringBuffer();
        try {
            // curTime, openDate and endDate are all in seconds; outside [openDate, endDate] the
            // method returns null.
            long curTime = FinalApplication.getExactlyCurrentTime() / 1000;
            if (curTime < openDate) {
                return null;
            }
            if (curTime > endDate) {
                return null;
            }
            long differ = endDate - curTime;
            // Integer division truncates before Math.floor runs. Only the largest nonzero unit is
            // printed: differ = 90061 s gives day 1, hour 1, minute 1 and the text "1天"; under 60
            // s nothing is appended and null is returned.
            int day = (int) Math.floor(differ / (24 * 3600));
            int hour = (int) Math.floor((differ - 24 * 3600 * day) / 3600);
            int min = (int) Math.floor((differ - 24 * 3600 * day - hour * 3600) / 60);
            if (day > 0) {
                sb.append(day + "天");
            } else if (hour > 0) {
                sb.append(hour + "小时");
            } else if (min > 0) {
                sb.append(min + "分");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (!sb.toString().equals("")) ? sb.toString() : null;
    }

    //获取现在到endTime的毫秒数
    public static long getTimeLeaving(String starts, String ends) {
        long start;
        long end;
        try {
            // Both strings are seconds; unparsable input yields -1, the same value as a window
            // that has not started.
            start = Long.valueOf(starts);
            end = Long.valueOf(ends);
        } catch (NumberFormatException e) {
            return -1;
        }
        long rightNow = FinalApplication.getExactlyCurrentTime() / 1000;
        // The result is -1 before start and 0 at or after end; otherwise it is the milliseconds
        // left, so an end 5 s away gives 5000.
        if (rightNow < start)
            return -1;
        else if (rightNow >= end)
            return 0;
        else
            return (end - rightNow) * 1000;
    }

    public static long getNowTimemillis() {
        return FinalApplication.getExactlyCurrentTime();
    }

    /**
     * 对时间给定的时间是否在现在时间之前
     *
     * @param givenTimeStr 给定的时间，格式为：yyyy-MM-dd HH:mm:ss
     * @return true, 在现在之前；
     * false, 在现在之后
     */
    public static boolean isBeforeNow(String givenTimeStr) {
        // Compares against the device clock, not the server-corrected time; a ParseException
        // leaves the result false.
        boolean flag = false;
        // 初始化时间格式
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // 得到当前时间
        long nowTime = new Date().getTime();
        try {
            // 将给定的时间转为毫秒
            long givenTime = fmt.parse(givenTimeStr).getTime();
            if (givenTime < nowTime) {
                // 在现在之前
                flag = true;
            } else {
                // 在现在之后
                flag = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 判断输入的起始时间是否在当前时间之前
     * <p/>
     * startTimeStr 格式必须为"yyyy-MM-dd"类型
     *
     * @return boolean
     */
    public static boolean isBeforeNowByDay(String startTimeStr) {
        // The parsed date is local midnight, so the check is true from the start of that day
        // onward, measured on server-corrected time; any exception leaves false.
        boolean isInRange = false;
        // 初始化时间格式
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // 得到当前时间
        long nowTime = FinalApplication.getExactlyCurrentTime();
        try {
            long startTime = fmt.parse(startTimeStr).getTime();
            if (startTime <= nowTime)
                isInRange = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInRange;
    }

    /**
     * 对时间给定的时间是否在某个范围内
     *
     * @param startTimeStr 起始时间，格式为：yyyy-MM-dd HH:mm:ss
     * @param endTimeStr   截止时间，格式为：yyyy-MM-dd HH:mm:ss
     * @return boolean
     */
    public static boolean isInRangeTime(String startTimeStr, String endTimeStr) {
        // Both bounds are inclusive; if either string fails to parse, the result is false.
        boolean isInRange = false;
        // 初始化时间格式
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // 得到当前时间
        long nowTime = FinalApplication.getExactlyCurrentTime();
        try {
            long startTime = fmt.parse(startTimeStr).getTime();
            long endTime = fmt.parse(endTimeStr).getTime();
            if (startTime <= nowTime && nowTime <= endTime)
                isInRange = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInRange;
    }

    /**
     * 对时间给定的时间是否在某个范围内
     *
     * @param startTime 起始时间，13位时间戳
     * @param endTime   截止时间，13位时间戳
     */
    public static boolean isInRangeTime(long startTime, long endTime) {
        // Millisecond bounds, both inclusive, against server-corrected time: start equal to now
        // counts as in range.
        boolean isInRange = false;
        // 得到当前时间
        long nowTime = FinalApplication.getExactlyCurrentTime();
        if (startTime <= nowTime && nowTime <= endTime)
            isInRange = true;
        return isInRange;
    }

    /**
     * 对时间给定的时间是否在现在时间之后
     *
     * @param givenTimeStr 给定的时间，格式为：yyyy-MM-dd HH:mm:ss
     * @return true, 在现在之后；
     * false, 在现在之前
     */
    public static boolean isAfterNow(String givenTimeStr) {
        // The given time must be strictly later than the device clock; equal times and parse
        // failures give false.
        boolean flag = false;
        // 初始化时间格式
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // 得到当前时间
        long nowTime = new Date().getTime();
        try {
            // 将给定的时间转为毫秒
            long givenTime = fmt.parse(givenTimeStr).getTime();
            if (givenTime > nowTime) {
                // 在现在之后
                flag = true;
            } else {
                // 在现在之前
                flag = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 使用DateHelper类默认的SimpleDateFormat解析
     *
     * @param sell_time_from 格式为：yyyy-MM-dd HH:mm
     * @return 返回毫秒
     */
    public static long parseDateTimeToMillis(String sell_time_from) {
        // Returns 0 when Utils.isNull flags the input or the text fails the shared yyyy-MM-dd
        // HH:mm pattern, so 0 cannot be told apart from an error.
        if (!Utils.isNull(sell_time_from))
            try {
                return formatter.parse(sell_time_from).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        return 0;
    }

    public static long parseDateTimeToDay(String time) {
        if (!Utils.isNull(time)) {
            try {
                // Uses the same date-and-minute pattern, so a bare yyyy-MM-dd string fails to
                // parse and gives 0.
                return formatter.parse(time).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static long getDiff(String sell_time_from) {
        long diff = 0;
        try {
            // The result is positive while the sale time lies ahead of server-corrected now and
            // negative after it; a ParseException returns 0.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            long millis = formatter.parse(sell_time_from).getTime();
            long current = FinalApplication.getExactlyCurrentTime();
            diff = millis - current;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return diff;
    }

    public static String parseDateToPreHeatSellTime(String sell_time_from) {
        // PreHeat_Sell_Time_1=MM月dd日 HH:mm 开售
        // PreHeat_Sell_Time_2=今天 HH:mm 开售
        // PreHeat_Sell_Time_3=明天 HH:mm 开售

        String result = "";
        if (!Utils.isNull(sell_time_from)) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                long millis = formatter.parse(sell_time_from).getTime();
                // The default result is the MM月dd日 HH:mm label; the today and tomorrow labels
                // replace it only inside the branch below.
                formatter.applyPattern(PRE_HEAT_SELL_TIME_1);
                result = formatter.format(millis);
                long current = FinalApplication.getExactlyCurrentTime();
                long diffTime = millis - current;
                long unitTime = 3600 * 1000;
                // Whole hours between now and the sale: a sale 30 h away gives 30 and enters the
                // branch, while a past sale or one more than 48 whole hours away keeps the
                // full-date label.
                int dayUntilToday = (int) (diffTime / unitTime);
                if (diffTime > 0 && dayUntilToday <= 48) {
                    //根据时区获得日历实例
                    Calendar cal = GregorianCalendar.getInstance();
                    cal.setTimeZone(TimeZone.getDefault());
                    cal.setTimeInMillis(current);
                    //根据现在的时间获取当天00:00:00的时间戳
                    cal.roll(Calendar.HOUR_OF_DAY, -cal.get(Calendar.HOUR_OF_DAY));
                    cal.roll(Calendar.MINUTE, -cal.get(Calendar.MINUTE));
                    cal.roll(Calendar.SECOND, -cal.get(Calendar.SECOND));
                    // The computed midnight is shifted by FinalApplication.getServerTimeDelta
                    // before it is compared with millis.
                    long todatStartTime = cal.getTimeInMillis() + FinalApplication.getServerTimeDelta();
                    //当时间在24h内
                    if ((millis - todatStartTime) / unitTime < 24) {
                        formatter.applyPattern(PRE_HEAT_SELL_TIME_2);
                        result = formatter.format(millis);
                    } else {//当时间在24~48h内
                        cal.roll(Calendar.HOUR_OF_DAY, -24);
                        long yesterdayStartTime = cal.getTimeInMillis() + FinalApplication.getServerTimeDelta();
                        // When the sale falls fewer than 48 whole hours after the start computed
                        // here, the 明天 label is used; otherwise the full-date label stays.
                        if ((millis - yesterdayStartTime) / unitTime < 48) {
                            formatter.applyPattern(PRE_HEAT_SELL_TIME_3);
                            result = formatter.format(millis);
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String now() {
        // The millisecond timestamp fixed at construction, as a decimal string.
        return String.valueOf(mRightNow.getTimeInMillis());
    }

    public static String parseDateToSellForRecommend(String sell_time_from) {
        String result = "";
        //			PreHeat_Sell_Time_4=MM月dd日 开售
        if (!Utils.isNull(sell_time_from)) {
            // The input is seconds as a decimal string; it is formatted in the device's default
            // zone and locale.
            result = new SimpleDateFormat("MM月dd日 开售").format(new Date(Long.parseLong(sell_time_from) * 1000));
        }
        return result;
    }

    public static String parseDateToSellForFavor(long millisUntilFinished) {
        // Reads the duration as a GMT time of day: 3725000 ms gives 1, 2 and 5, printed as
        // "01时02分05秒后 开售"; with a zero hour the hour part is dropped, giving for example "02分05秒后
        // 开售".
        mGregorianCalendar.setTimeInMillis(millisUntilFinished);
        int hour = mGregorianCalendar.get(Calendar.HOUR);
        int minute = mGregorianCalendar.get(Calendar.MINUTE);
        int second = mGregorianCalendar.get(Calendar.SECOND);
        return (hour > 0 ? getHourText(hour) + getMinuteText(minute) + getSecondText(second) + "后 开售" :
                getMinuteText(minute) + getSecondText(second) + "后 开售");
    }

    /**
     * Pads to two digits, so 7 gives "07时"; the minute and second helpers below follow the same
     * rule.
     */
    private static String getHourText(int hour) {
        return hour > 9 ? hour + "时" : "0" + hour + "时";
    }

    private static String getMinuteText(int minute) {
        return minute > 9 ? minute + "分" : "0" + minute + "分";
    }

    private static String getSecondText(int second) {
        return second > 9 ? second + "秒" : "0" + second + "秒";
    }

    public static String transferLongToDate(String dateFormat, long time) {
        // time is in seconds; the caller supplies the pattern, which is applied in the default
        // locale and zone.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = new Date(time * 1000L);
        return sdf.format(date);
    }

    public final static int TIME_IN_DAY = 1;
    public final static int TIME_IN_NIGHT = 2;

    /**
     * 获取当前时间是在(8:00~20:00)为白天
     *
     * @return TIME_IN_DAY 为白天，TIME_IN_NIGHT 为夜间
     */
    public static int getCurrentTimeDayOrNight() {
        long nowTime = FinalApplication.getExactlyCurrentTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());
        cal.setTimeInMillis(nowTime);
        // Local hours 8 through 19 count as day; every other hour, such as 20 or 7, ends in
        // TIME_IN_NIGHT.
        int time = cal.get(Calendar.HOUR_OF_DAY);
        // 当前为白天
        if ((time >= 8) && (time < 20)) {
            return TIME_IN_DAY;
        } else if ((time >= 20) && (time < 8)) {
            return TIME_IN_NIGHT;
        } else if ((time >= 20) && (time < 8)) {
            return TIME_IN_NIGHT;
        } else {
            return TIME_IN_NIGHT;
        }
    }

    /**
     * 对时间给定的时间是否在现在时间之前
     *
     * @param givenTimeStr 给定的时间，格式为：yyyy-MM-dd HH:mm:ss
     * @return true, 在现在之前；
     * false, 在现在之后
     */
    public static boolean isBeforeNowBySeriveTime(String givenTimeStr) {
        // The current time is the device clock plus FinalApplication.getServerTimeDelta; the given
        // time must be strictly earlier, and a parse failure gives false.
        boolean flag = false;
        // 初始化时间格式
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 得到当前时间
        long nowTime = new Date().getTime() + FinalApplication.getServerTimeDelta();

        try {
            // 将给定的时间转为毫秒
            long givenTime = fmt.parse(givenTimeStr).getTime();
            if (givenTime < nowTime) {
                // 在现在之前
                flag = true;
            } else {
                // 在现在之后
                flag = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * 根据服务器时间来判断，给定时间是否在现在时间之前
     *
     * @param givenTimeStr 给定的时间，格式为：yyyy-MM-dd HH:mm:ss
     * @return true, 在现在之前；
     * false, 在现在之后
     */
    public static boolean isExpireBySeriveTime(String givenTimeStr) {
        // Same strict comparison, but the current time comes from
        // FinalApplication.getExactlyCurrentTime.
        boolean flag = false;
        // 初始化时间格式
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 得到当前时间
        long nowTime = FinalApplication.getExactlyCurrentTime();

        try {
            // 将给定的时间转为毫秒
            long givenTime = fmt.parse(givenTimeStr).getTime();
            if (givenTime < nowTime) {
                // 在现在之前
                flag = true;
            } else {
                // 在现在之后
                flag = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 返回服务器当前时间与给定时间的毫秒差
     *
     * @param givenTime 给定的时间，毫秒时间戳
     */
    public static long getTimeStamp(long givenTime) {
        // 得到当前时间
        long nowTime = FinalApplication.getExactlyCurrentTime();
        // Positive when givenTime lies in the past, negative when it is ahead.
        return nowTime - givenTime;
    }

    /**
     * 根据给定的秒时间戳获取格式化时间字符串，时间已过去时返回null
     *
     * @param time                   秒时间戳
     * @param insertWrapWhenNotToday 是否在日期与时间之间换行
     */
    public static String getTimeRange(long time, boolean insertWrapWhenNotToday) {
        // 当前时间
        long nowtime = FinalApplication.getExactlyCurrentTime();

        String create_date = "";
        // time is in seconds, hence the multiplication by 1000; any moment that has already passed
        // returns null.
        if (nowtime > time * 1000) {
            // 过去的时间
            return null;
        }
        //根据时区获得日历实例
        Calendar now = GregorianCalendar.getInstance();
        now.setTimeZone(TimeZone.getDefault());
        now.setTimeInMillis(nowtime);
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);

        Calendar start = GregorianCalendar.getInstance();
        start.setTimeZone(TimeZone.getDefault());
        start.setTimeInMillis(time * 1000);
        int startYear = start.get(Calendar.YEAR);
        int startMonth = start.get(Calendar.MONTH) + 1;
        int startDay = start.get(Calendar.DAY_OF_MONTH);
        int startHour = start.get(Calendar.HOUR_OF_DAY);
        int startMini = start.get(Calendar.MINUTE);
        int startSec = start.get(Calendar.SECOND);

        SimpleDateFormat formatWrapBreakTime = new SimpleDateFormat("MM月dd日\nHH:mm");

        SimpleDateFormat shortFormatWrapBreakTime = new SimpleDateFormat("MM月dd日HH:mm");
        SimpleDateFormat format;
        // When the flag is true, a newline goes between the date or label and the clock time, in
        // every branch including today.
        if (insertWrapWhenNotToday) {
            format = formatWrapBreakTime;
        } else {
            format = shortFormatWrapBreakTime;
        }
        // Year and month are compared first, so the labels below apply only within the same month:
        // today, tomorrow (+1 day) and 后天 (+2 days), by day-of-month difference. With now on the
        // 10th and the time on the 12th at 14:30, the result is "后天14:30"; the 1st of next month
        // gets the full MM月dd日 form even when it is tomorrow.
        if (year != startYear) {
            create_date = format.format(time * 1000);
        } else if (month != startMonth) {
            create_date = format.format(time * 1000);
        } else if (day == startDay) {
            String wrap = insertWrapWhenNotToday ? "今天\n" : "今天";
            shortFormatWrapBreakTime.applyPattern("HH:mm");
            create_date = wrap + shortFormatWrapBreakTime.format(time * 1000);
        } else if ((startDay - day) == 1) {
            String wrap = insertWrapWhenNotToday ? "明天\n" : "明天";
            shortFormatWrapBreakTime.applyPattern("HH:mm");
            create_date = wrap + shortFormatWrapBreakTime.format(time * 1000);
        } else if ((startDay - day) == 2) {
            String wrap = insertWrapWhenNotToday ? "后天\n" : "后天";
            shortFormatWrapBreakTime.applyPattern("HH:mm");
            create_date = wrap + shortFormatWrapBreakTime.format(time * 1000);
        } else {
            create_date = format.format(time * 1000);
        }

        return create_date;
    }

    public static Date strToDate(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        // The ParsePosition overload returns null instead of throwing when the text does not match
        // yyyy-MM-dd.
        return formatter.parse(strDate, pos);
    }

    /**
     * [格式化时间] <br/>
     *
     * @param time 毫秒时间戳
     * @return String 格式为：yyyy-MM-dd
     */
    public static String getFormateTime(long time) {
        // time is in milliseconds, formatted in the device's default zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(time);
        return formatter.format(curDate);
    }

    /**
     * [格式化time为当前时间] <br/>
     *
     * @return String
     */
    public static String getCurFormateTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Same format, applied to the server-corrected current time.
        Date curDate = new Date(FinalApplication.getExactlyCurrentTime());
        return formatter.format(curDate);
    }

    /**
     * 判断时间是否为今天
     *
     * @param time 毫秒时间戳
     * @return 不晚于当前时间且与当前时间同一天时为true
     */
    public static boolean isToday(long time) {
        long curTime = FinalApplication.getExactlyCurrentTime();
        // A time at or after now returns false; only strictly earlier times on the same local date
        // return true.
        if (curTime <= time) {
            return false;
        }
        Calendar curCal = Calendar.getInstance();
        Date curdate = new Date(curTime);
        curCal.setTime(curdate);

        Calendar cal = Calendar.getInstance();
        Date date = new Date(time);
        cal.setTime(date);

        int curYear = curCal.get(Calendar.YEAR);
        int curMonth = curCal.get(Calendar.MONTH) + 1;
        int curDay = curCal.get(Calendar.DAY_OF_MONTH);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return curYear == year && curMonth == month && curDay == day;
    }
}

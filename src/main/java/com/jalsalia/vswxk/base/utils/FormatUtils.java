/*
 * Formats time spans for display. One method builds a start-to-end date range from a string
 * resource; the other builds a rounded remaining-time label measured against
 * ParametersUtils.getExactlyCurrentTime.
 */
package com.jalsalia.vswxk.base.utils;

import android.content.Context;

import com.synerel.sdk.api.ParametersUtils;
import com.jalsalia.vswxk.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {
    /**
     * Both times are seconds; each is rendered as yyyy-MM-dd in the default zone and passed, start
     * then end, as the two arguments of R.string.format_activetime.
     */
    public static String getActiveTimeStr(Context context , long startTime, long endTime)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = new Date(startTime * 1000);
        Date endDate = new Date(endTime * 1000);
        String strFormat = context.getResources().getString(R.string.format_activetime);
        String str = String.format(strFormat, formatter.format(startDate), formatter.format(endDate));

        return str;
    }

    //显示剩余时间
    public static String getLeaveTimeLeft(long endTime) {
        //结束时间-服务器时间
        long time = endTime - ParametersUtils.getExactlyCurrentTime() / 1000;
        // time holds remaining seconds, because the millisecond current time is divided by 1000
        // before the subtraction.
        String timeString;
        // endTime is in seconds. Values round up:
        // 90000 s gives "剩2天". Exactly 86400 s gives "剩24小时". 3600 s or less, including negative,
        // gives "剩1小时".
        if (time > 86400) {
            //可以用天表示
            timeString = "剩" + (int) Math.ceil(time / 86400.0) + "天";
        } else if (time > 3600) {
            //可以用小时表示
            timeString = "剩" + (int) Math.ceil(time / 3600.0) + "小时";
        } else {
            //不足1小时按一小时显示
            timeString = "剩1小时";
        }
        return timeString;
    }
}

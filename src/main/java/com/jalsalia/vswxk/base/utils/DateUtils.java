package com.jalsalia.vswxk.base.utils;

import android.content.Context;

import com.jalsalia.vswxk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text for activity periods.
 */
public class DateUtils {

    /**
     * Formats an activity period given in seconds as its start and end day (yyyy-MM-dd) in the
     * format_activetime text.
     */
    public static String formatTimeRange(Context context, long beginTime, long endTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return String.format(context.getString(R.string.format_activetime),
                df.format(new Date(beginTime * 1000)), df.format(new Date(endTime * 1000)));
    }
}

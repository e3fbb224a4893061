/*
 * Keeps in-memory counts of page and event log params and adds them to the cross-process KvStore
 * totals "page_time" and "activity_time". It also reads flags off LogOption objects or their JSON
 * text. There are two counter pairs: countParam goes with flushTimes, and countBatch goes with
 * flushPendingTimes, which VipLogDBQueue calls after rows are inserted. A flush adds a counter to
 * its stored total and resets the counter to 0, once the counter reaches 50 or the caller forces
 * it. The counters live on the one instance returned by getInstance.
 */
package com.synerel.sdk.logger;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.logger.param.LBaseParam;
import com.synerel.sdk.logger.param.LEventParam;
import com.synerel.sdk.logger.param.LPageParam;
import com.synerel.sdk.logger.param.PushParam;
import com.jalsalia.vswxk.commons.utils.KvStore;

import java.util.List;

public class LogStatistics {

    private static LogStatistics instance = null;
    private int pageCounter = 0;
    /**
     * Flush threshold shared by all four counters; a counter below it is written only on a forced
     * flush.
     */
    private final int pageTimes = 50;
    private int eventCounter = 0;
    private int pendingPageParams = 0;
    private int pendingEventParams = 0;

    private LogStatistics() {
    }

    /**
     * Returns the cache field of a LogOption, and false for null or any other type.
     */
    public static boolean isOptionFlagged(Object object) {
        boolean result = false;
        if (object instanceof LogOption) {
            LogOption option = (LogOption) object;
            result = option.cache;
        }
        return result;
    }

    /**
     * Parses a row's extra JSON into a LogOption and returns its sync field. Empty text, a null
     * parse result or a parse exception gives false; BatchLogScheduler uses this to split sync
     * rows from the rest.
     */
    public static boolean isJsonFlagged(String object) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(object)) {
                LogOption logOption = (LogOption) JsonUtils.fromJson(object, LogOption.class);
                if (logOption != null) {
                    result = logOption.sync;
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static LogStatistics getInstance() {
        if (instance == null) {
            instance = new LogStatistics();
        }
        return instance;
    }

    /**
     * LBaseParam and PushParam yield the option's toString, or null when the option is not a
     * LogOption. Any other type, null included, throws, which makes VipLogDBQueue.recordLogs drop
     * its whole list.
     */
    public String getOptionString(Object object) {
        String option = null;
        if (object instanceof LBaseParam) {
            LBaseParam baseParam = (LBaseParam) object;
            Object logOption = baseParam.getOption();
            if (logOption instanceof LogOption) {
                option = logOption.toString();
            }
        }else if (object instanceof PushParam) {
            PushParam baseParam = (PushParam) object;
            Object logOption = baseParam.getOption();
            if (logOption instanceof LogOption) {
                option = logOption.toString();
            }
        } else {
            throw new IllegalArgumentException("log object has not method called \"getOption\".");
        }
        return option;
    }

    //从json字符串中解析出日志记录类型
    public int parseOptionType(String json) {
        // Defaults to 1, so empty, unparsable or null-parsing text is treated as type 1, which
        // VipLogSender tags with "p:".
        int result = 1;
        try {
            if (!TextUtils.isEmpty(json)) {
                LogOption logOption = (LogOption) JsonUtils.fromJson(json, LogOption.class);
                if (logOption != null) {
                    result = logOption.type;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Only LBaseParam options are read; every other type gives false and so never forces an
     * immediate write in VipLogDBQueue.enqueue.
     */
    public boolean isOptionEnabled(Object object) {
        boolean enable = false;
        if (object instanceof LBaseParam) {
            LBaseParam baseParam = (LBaseParam) object;
            Object logOption = baseParam.getOption();
            if (logOption instanceof LogOption) {
                enable = ((LogOption) logOption).flag;
            }
        }
        return enable;
    }

    /**
     * 将批量写入数据库的计数累加到存储中
     *
     * @param isForce 是否强制写磁盘
     */
    public void flushPendingTimes(Context context, boolean isForce) {
        // This is a read-add-write on the stored total: with pendingPageParams at 50 and page_time
        // at 200, 250 is stored and the counter returns to 0.
        if (pendingPageParams >= pageTimes || isForce) {
            long times = KvStore.getCrossProcess().getLong("page_time");
            KvStore.getCrossProcess().setLong("page_time", times + pendingPageParams);
            pendingPageParams = 0;
        }
        if (pendingEventParams >= pageTimes || isForce) {
            long times = KvStore.getCrossProcess().getLong("activity_time");
            KvStore.getCrossProcess().setLong("activity_time", times + pendingEventParams);
            pendingEventParams = 0;
        }
    }

    /**
     * 超过一定的次数后保存
     *
     * @param isForce 是否强制写磁盘
     */
    public void flushTimes(Context context, boolean isForce) {
        if (pageCounter >= pageTimes || isForce) {
            long times = KvStore.getCrossProcess().getLong("page_time");
            KvStore.getCrossProcess().setLong("page_time", times + pageCounter);
            pageCounter = 0;
        }
        if (eventCounter >= pageTimes || isForce) {
            long times = KvStore.getCrossProcess().getLong("activity_time");
            KvStore.getCrossProcess().setLong("activity_time", times + eventCounter);
            eventCounter = 0;
        }
    }

    public void countBatch(List params) {
        if (params != null) {
            for (Object param : params) {
                if (param instanceof LPageParam) {
                    pendingPageParams++;
                } else if (param instanceof LEventParam) {
                    pendingEventParams++;
                }
            }
        }
    }

    public void countParam(Object param) {
        if (param instanceof LPageParam) {
            pageCounter++;
        } else if (param instanceof LEventParam) {
            eventCounter++;
        }
    }

}

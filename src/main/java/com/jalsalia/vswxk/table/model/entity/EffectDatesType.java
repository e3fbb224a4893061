/*
 * Date-range codes for report views: today 0, yesterday 1, week 7, month 30, and -1 as the
 * default.
 */
package com.jalsalia.vswxk.table.model.entity;

public interface EffectDatesType {
    /**
     * 今日
     */
    public int SHOWTYPE_TODAY = 0;

    /**
     * 昨日
     */
    public int SHOWTYPE_YESTERDAY = 1;

    /**
     * 近一周
     */
    public int SHOWTYPE_WEEK = 7;

    /**
     * 近一月
     */
    public int SHOWTYPE_MONTH = 30;

    public int SHOWTYPE_DEFAULT = -1;
}

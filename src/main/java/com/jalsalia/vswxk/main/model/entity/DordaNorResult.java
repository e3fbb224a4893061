/*
 * Feed result for one page: a content type, tab info, subscription and switch indexes, calendar
 * lists, a general item list, style colors and a brand info block. getListEx picks one of the two
 * lists based on isCalendar, which compares contentType against TYPE_CALENDAR.
 */
package com.jalsalia.vswxk.main.model.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class DordaNorResult implements Serializable {

    public String contentType;
    public GoodsListTabInfo goodsListTabInfo;

    public String tabSwitchIndex;
    public String switchIndex;
    // 是否已订阅
    public int isSubscribe;
    public TodayBigBrandInfo todayBigBrandInfo;
    // 日历列表
    public List<DordaNorCalendarItem> calendarList;
    /**
     * A second calendar list next to calendarList; getListEx never returns it.
     */
    public List<DordaNorCalendarItem> _calendarList;

    // 列表数据
    public List<AbsDordaNorItem> list;
    public String nextCalendarStartTime;
    public String materialTips;

    // 背景色
    public Style style;
    public String calendarListBgColor;//日历列表背景色

    /**
     * The value "detail" names the list type while TYPE_CALENDAR holds "list"; isCalendar compares
     * only with TYPE_CALENDAR.
     */
    public static final String TYPE_LIST = "detail";
    public static final String TYPE_CALENDAR = "list";

    /**
     * Returns calendarList only when contentType is "list"; for "detail", null or any other value
     * it returns list. Example: contentType "detail" returns list.
     */
    public List<? extends AbsDordaNorItem> getListEx() {
        return isCalendar() ? calendarList : list;
    }

    /**
     * TextUtils.equals accepts null, so a null contentType gives false rather than an exception.
     */
    public boolean isCalendar() {
        return TextUtils.equals(contentType, TYPE_CALENDAR);
    }


    public static class GoodsListTabInfo implements Serializable {
        public List<TabInfo> tabList;
    }

    public static class TabInfo implements Serializable {

        public String itemType;
        public String adCode;

        public String title;
        public String subTitle;
        public String goodsListId;
    }

    public static class Style implements Serializable {

        public String bgImg;
        public String topImg;
        public String topBgColor;
        public String bgColor;

        /**
         * All three int colors start at Integer.MAX_VALUE until they are set.
         */
        public int __topBgColor = Integer.MAX_VALUE;
        public int __bgColor = Integer.MAX_VALUE;
        public int _newTopBgColor = Integer.MAX_VALUE;
    }

    /**
     * Brand info with the goods list id and number kept as strings.
     */
    public static class TodayBigBrandInfo implements Serializable {

        public String goodsListId;
        public String number;
    }
}

/*
 * Describes one tab of the home bottom bar: its code, label, icons and text colors, plus local
 * fields whose names start with an underscore. The String constants are the tab codes that tabCode
 * is expected to hold. getDefaultIcon maps those codes to built-in drawables, for use when no
 * remote icon is given.
 */
package com.jalsalia.vswxk.main.model.entity;

import res.R;

import java.io.Serializable;

public class HomeTabInfo implements Serializable {
    public static final String TAB_HOME  = "home";//首页
    public static final String TAB_MATERIAL = "material";//选品
    public static final String TAB_CALENDAR  = "calendar";//及时送
    public static final String TAB_TIMELINES = "timelines";
    public static final String TAB_GOOD_MERCHANDISE = "goodMerchandise";
    public static final String TAB_INCOME = "income";
    public static final String TAB_USER_CENTER = "userCenter";
    public static final String TAB_SEARCH_MERCHANDISE = "searchMerchandise";
    public static final String TAB_DISCOVERY = "discovery";

    public String tabCode;
    public String tabName;
    public String tabIcon;
    public String tabIconSelected;
    public String tabTextColor;
    public String tabTextColorSelected;

    /**
     * Fields starting with an underscore are set locally, not part of the tab data itself.
     */
    public int _defaultIcon;
    public int _defaultIconSelected;
    public boolean _isClickByDiscoveryBubble; // 是否为点击发现tab上的气泡

    /**
     * 获取默认 icon
     */
    public int getDefaultIcon(boolean isSelected){
        // A switch on a String calls tabCode.hashCode(), so a null tabCode throws
        // NullPointerException instead of reaching the fallback.
        switch (tabCode){
            case TAB_HOME:
                return isSelected ? R.drawable.selected_home_new : R.drawable.home_new;
            case TAB_CALENDAR:
                return isSelected ? R.drawable.selected_calendar_new : R.drawable.calendar_new;
            case TAB_MATERIAL:
                return isSelected ? R.drawable.selected_material : R.drawable.material;
            case TAB_TIMELINES:
                return isSelected ? R.drawable.selected_timelines : R.drawable.timelines;
            case TAB_INCOME:
                return isSelected ? R.drawable.selected_income_new : R.drawable.income_new;
            case TAB_USER_CENTER:
                return isSelected ? R.drawable.selected_user_center_new : R.drawable.user_center_new;
            case TAB_SEARCH_MERCHANDISE:
                return isSelected ? R.drawable.selected_classification : R.drawable.classification;
            case TAB_DISCOVERY:
                return isSelected ? R.drawable.selected_discovery_new : R.drawable.discovery_new;
        }
        // Reached for any code without a case, including TAB_GOOD_MERCHANDISE; Android never uses
        // 0 as a resource id, so callers can test for it.
        return 0;
    }
}

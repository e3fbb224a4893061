package com.jalsalia.vswxk.main.model.entity;

import java.util.List;

public class DordaNorHaoHuoCalendarItem extends AbsDordaNorItem {

    public String switchIndex;

    public String tabSwitchIndex;

    /**
     * An int, as in DordaNorResult.isSubscribe, not a boolean.
     */
    public int isSubscribe;

    public List<DordaNorCalendarSimpleInfo> calendarList;
}

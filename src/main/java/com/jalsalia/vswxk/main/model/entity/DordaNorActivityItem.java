package com.jalsalia.vswxk.main.model.entity;

/**
 * 热卖活动
 */
public class DordaNorActivityItem extends AbsDordaNorItem{
    /**
     * One activity per module; DordaNorActivityListItem holds several of the same type.
     */
    public MixStreamActivityItem.ActivityItem activityItem;
}

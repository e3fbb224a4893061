package com.jalsalia.vswxk.main.model.entity;

import java.util.List;

/**
 * 热卖活动（多个）
 */
public class DordaNorActivityListItem extends AbsDordaNorItem{
    /**
     * Same ActivityItem type as DordaNorActivityItem, but several per module.
     */
    public List<MixStreamActivityItem.ActivityItem> activityListItem;
}

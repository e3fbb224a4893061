package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class PromoteHistoryListTab extends BaseEntity {
    // tabName 文案，tabType 推广类型 1:礼券，2:精选商品 ，3：推广大促商品
    public String tabName;
    /**
     * A string, so compare tab types with equals, not ==.
     */
    public String tabType;
}

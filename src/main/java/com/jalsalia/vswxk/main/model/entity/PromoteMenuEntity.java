package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class PromoteMenuEntity extends BaseEntity {

    /**
     * Expected to match a MenuType code. Codes 6 to 12 have no constant here.
     */
    public int promoteType;
    public String title;
    public String subTitle;
    public String logoUrl;

    //入口类型 1:我的专场 2:我的分类 3:大促推广码 4:我的券 5:邀请推广 13:晶选发现好物
    public static class MenuType {
        public static final int MY_SPECIAL = 1; // 我的专场
        public static final int MY_CATEGORY = 2; // 我的分类
        public static final int MY_APP = 3; // 大促推广码
        public static final int MY_COUPON = 4; // 我的券
        public static final int MY_INVITE = 5; // 邀请推广
        public static final int MY_DISCOVER = 13; // 晶选发现好物
    }
}

/*
 * Coupon list response: each GoodCoupon carries display text, link strings, an int ruleType, a
 * schemeCode and its own list of CommissionRule entries.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class GoodCouponEntity extends BaseEntity {

    /**
     * Starts as an empty list, so it is non-null unless deserialization or a caller assigns null.
     */
    public List<GoodCoupon> couponList = new ArrayList<>();

    public static class GoodCoupon {
        public String id;
        public String couponAmount;
        public String description;
        public String imgUrl;
        public String leftTime;
        public String wxXiaochengxuUrl;
        public String cpsUrl;
        public String title;
        public String shareTitle;
        public String shareImgUrl;
        public int ruleType;
        public String schemeCode;
        public String brandUrl;
        /**
         * Same default as couponList: empty, not null, until overwritten.
         */
        public List<CommissionRule> ruleList = new ArrayList<>();
    }
}

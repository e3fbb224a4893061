/*
 * One coupon tab, with its code, name, target path and extra key-value parameters.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class AdpWxkCouponTabVORspModel implements Serializable {
    public String code; //tabCode
    public String name;//tab名称
    public int couponActivityCount;//接口需要传递字段
    public String path; //跳转地址
    public List<KVPair> extParam; //额外的参数，（朋友圈文章Id）

    /**
     * Kept as the string "0" or "1", so compare it as text rather than as a boolean.
     */
    public String isSelected; //  0-未选中 1-选中的
    public static class KVPair implements Serializable {
        public String key;
        public String value;
    }
}

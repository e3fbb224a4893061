/*
 * Mixed-stream item for a coupon card: a background image and a list of coupons.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class MixStreamCouponItems extends AbsMixStreamItem {
    /**
     * This card background is separate from the bgImg of each coupon.
     */
    public String bgImg;
    /**
     * May be null when no coupons are sent, so check before iterating.
     */
    public List<CouponItem> couponItem;

    public static class CouponItem implements Serializable {
        public String activeId;
        public String adCode;
        public String amount;
        public String bgImg;
        public String buy;
        public String couponField;
        public String exclusiveLogo;
        public String fav;
        /**
         * A long count of remaining coupons.
         */
        public long leftNum;
        public String logoPicUrl;
        public String name;
        public String proReason;
        public String shareButtonName;
        public String shareLimitDesc;
        /**
         * A String status code, compared as text.
         */
        public String shareStatus;
        public String useCondition;
        public String vivaUrl;
        /**
         * An int label code; 0 means no label.
         */
        public int couponFieldType;// （优惠券内容标）：0--无 1--会员专属 2--新人专享
    }

}

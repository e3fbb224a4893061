/*
 * Feed item of goods that come with hidden coupons. Each goods entry extends GoodsListItemVo with
 * a commission label, a task list, sold-out, out-of-sale-date and offline flags, a campaign
 * balance status, a PC detail URL and a nested PmsCouponInfo. PmsCouponInfo is a separate
 * Serializable type, so it can be serialized along with the goods entry.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class DordaNorHiddenCouponGoodsItem extends AbsDordaNorItem {

    public String goodsListId;

    public List<HiddenCouponGoodsItem> hiddenCouponGoodsItem;

    /**
     * Also reused by DordaNorLowestPriceGoodsItem.NestPriceGoodsItem for its goods list.
     */
    public static class HiddenCouponGoodsItem extends GoodsListQueryEntity.GoodsListItemVo {

        public String commissionRateLabel;

        public List<GoodsDetailModel.AdpGoodsTaskVO> adpGoodsTaskList;

        public boolean saleOut;

        public boolean outSellDate;

        public boolean offline;

        /**
         * Kept as a String, so any status text the server sends is stored without enum checks.
         */
        public String campaignBalanceStatusEnum;

        public String detailUrlPc;

        public PmsCouponInfo pmsCouponInfo;
    }

    /**
     * Coupon data: a number, a name, an int type, two text amounts, activation and use time ranges
     * as longs, and counts.
     */
    public static class PmsCouponInfo implements Serializable{

        public String couponNo;
        public String couponName;
        public int couponType;
        public String fav;
        public String buy;
        public long activateBeginTime;
        public long activateEndTime;
        public long useBeginTime;
        public long useEndTime;
        /**
         * The total is a long while activedAmount is an int, so only the total can exceed
         * Integer.MAX_VALUE.
         */
        public long totalAmount;
        public int activedAmount;
    }
}

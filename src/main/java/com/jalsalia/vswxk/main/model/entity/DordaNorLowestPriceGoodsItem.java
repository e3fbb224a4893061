/*
 * Feed item of lowest-price goods, built as two nested blocks, historical lowest and net lowest,
 * each with its own texts, goods list id and hidden-coupon goods. The __type field holds one of
 * three int constants, defaulting to 0.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class DordaNorLowestPriceGoodsItem extends AbsDordaNorItem {

    /**
     * Three layout codes: 0, 1 and 2.
     */
    public static final int TYPE_HIST_WHOLE = 0;
    public static final int TYPE_HIST = 1;
    public static final int TYPE_WHOLE = 2;

    /**
     * Starts as TYPE_HIST_WHOLE (0) until another code is assigned.
     */
    public int __type = TYPE_HIST_WHOLE;
    public PriceGoodsItem priceGoodsItem;

    /**
     * Holds the two blocks; either one may be absent if the data lacks it.
     */
    public static class PriceGoodsItem implements Serializable {

        public NestPriceGoodsItem hisLowestPriceGoodsItem;
        public NestPriceGoodsItem netLowestPriceGoodsItem;
    }

    public static class NestPriceGoodsItem implements Serializable {

        public String itemDesc;
        public String adCode;
        public String title;
        public String subTitle;
        public String goodsListId;

        /**
         * Reuses the hidden-coupon goods type, so these entries also carry coupon and sale-status
         * fields.
         */
        public List<DordaNorHiddenCouponGoodsItem.HiddenCouponGoodsItem> goodsItem;
    }
}

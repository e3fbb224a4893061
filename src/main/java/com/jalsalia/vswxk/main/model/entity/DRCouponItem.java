package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A mixed-stream item, unlike the DordaNor items, which extend AbsDordaNorItem.
 */
public class DRCouponItem extends AbsMixStreamItem {

    public CouponItem couponItem;

    public static class CouponItem implements Serializable {

        public String adCode;
        public String __tid;
        public String couponFav;

        public List<GoodsListQueryEntity.GoodsListItemVo> goodsListItemVoList;
    }
}

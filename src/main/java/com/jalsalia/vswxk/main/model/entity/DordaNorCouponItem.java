/*
 * Feed item holding a list of coupon entries of type MixStreamCouponItems.CouponItem.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.util.List;

public class DordaNorCouponItem extends AbsDordaNorItem {

    public List<MixStreamCouponItems.CouponItem> couponItem;

}

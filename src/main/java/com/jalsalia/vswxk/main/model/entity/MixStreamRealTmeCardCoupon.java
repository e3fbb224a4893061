/*
 * Wraps one coupon record so a coupon card can sit in a mixed stream list.
 */
package com.jalsalia.vswxk.main.model.entity;

public class MixStreamRealTmeCardCoupon extends AbsMixStreamItem {

    public ListWxkCouponRspModel.ListItemWxkCouponModel couponItem;

}

/*
 * Coupon record with code, validity dates, texts, image, share fields, status codes 0 to 6, and a
 * nested CouponSpreadEntity for sharing content.
 */
package com.jalsalia.vswxk.store.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class CouponEntity extends BaseEntity {
    public String couponCode;
    /**
     * Both dates default to 0 until they are assigned.
     */
    public long startDate = 0L;
    public long endDate = 0L;
    public String description;
    /**
     * Starts at COUPON_STATUS_DEFAULT (6), outside the apply states 0 to 5.
     */
    public int status = COUPON_STATUS_DEFAULT;
    public String couponName;
    public String imagePath;
    public String shareDoc;
    public String docCode;
    public String ucode;

    public CouponSpreadEntity spreadEntity;

    public static final int COUPON_STATUS_NOT_APPLY = 0;

    public static final int COUPON_STATUS_IN_APPLY = 1;

    public static final int COUPON_STATUS_IN_DISTRIBUTE = 2;

    public static final int COUPON_STATUS_APPLY_FAIL = 3;

    public static final int COUPON_STATUS_APPLY_AGAIN = 4;

    public static final int COUPON_STATUS_APPLY_SUCCESS = 5;

    public static final int COUPON_STATUS_DEFAULT = 6;

}

/*
 * Plain holder for a coupon's sharing content, with code, name, images, share and apply URLs,
 * share text and title.
 */
package com.jalsalia.vswxk.store.model.entity;

public class CouponSpreadEntity {

    public String couponCode;

    public String name;

    public String imgUrl;

    public String shareUrl;

    public String shareDoc;

    public String shareImgUrl;

    public String applyUrl;

    /**
     * 图片url
     */
    public String picUrl;

    public String title;

}

/*
 * Inputs for creating a share: content, landing URL, ad code, coupon and goods ids and tracking
 * strings. queryGiftCoupon is an int that starts at 0, and every other field starts null.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class ShareCreateParam extends BaseApiParam {
    public String contentId;
    public String landUrl;
    public String adCode;
    public String giftCouponId;//礼金券ID

    public String goodsId;

    public String entranceInfo;
    public String mediaId;
    public String rid;

    public String schemeCode; //转链的时候用于商品数据优化

    public String queryWxQRCode;

    public int queryGiftCoupon;

}

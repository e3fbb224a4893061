/*
 * A coupon list item extended with the share type, owner status codes, a request echo id and a
 * local list origin.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class ShareVoEntity extends ListWxkCouponRspModel.ListItemWxkCouponModel implements Serializable {
    public String shareType;//分享类型
    public String localShareOwner;//他人分享状态 1：不支持生成口令 2：不支持隐藏优惠券 4：优惠券是他人分享
    public int returnSpecifyId;//返回请求中标志Id
    public String localOriginId;//列表类型

    public ShareVoEntity() {
    }
}

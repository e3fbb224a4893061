/*
 * Request parameter adding a coupon code and a doc code to BaseApiParam.
 */
package com.jalsalia.vswxk.store.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class SpreadCouponParam extends BaseApiParam {

    public String couponCode;

    public String docCode;
}

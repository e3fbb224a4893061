/*
 * Request parameter that adds one coupon code to BaseApiParam's fields.
 */
package com.jalsalia.vswxk.store.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class ApplyCouponParam extends BaseApiParam{
    public String couponCode;
}

/*
 * Inputs for subscribing to or cancelling one activity's coupons; both values are strings, null
 * until set.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

import java.io.Serializable;

public class SurprisedCouponSubscribeParam extends BaseApiParam implements Serializable {
    public String activityId;
    public String subscribe;//1订阅 0取消订阅
}

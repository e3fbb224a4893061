/*
 * Request parameter with no own fields; everything comes from BaseApiParam.
 */
package com.jalsalia.vswxk.store.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class GetCouponParam extends BaseApiParam{
}

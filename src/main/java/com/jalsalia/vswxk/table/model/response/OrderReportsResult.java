/*
 * Wraps one OrderResultEntity, stamped with SignedParams.getElapsedMillis() when the object is
 * created.
 */
package com.jalsalia.vswxk.table.model.response;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.SignedParams;
import com.jalsalia.vswxk.table.model.entity.OrderResultEntity;

public class OrderReportsResult extends BaseResult<OrderResultEntity> {

    public long timestamp = SignedParams.getElapsedMillis();
}

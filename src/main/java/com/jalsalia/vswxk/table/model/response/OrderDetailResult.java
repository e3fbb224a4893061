/*
 * Wraps a single OrderReportEntity as an order detail result.
 */
package com.jalsalia.vswxk.table.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.table.model.entity.OrderReportEntity;

public class OrderDetailResult extends BaseResult<OrderReportEntity> {
}

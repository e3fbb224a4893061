/*
 * Specializes BaseResult with OrderIncomeDetailsEntity as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.OrderIncomeDetailsEntity;

public class OrderIncomeDetailResult extends BaseResult<OrderIncomeDetailsEntity> {
}

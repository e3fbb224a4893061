/*
 * Binds BaseResult to GetTaskSuperRebateEntity, the task list plus banner payload.
 */
package com.jalsalia.vswxk.rebate.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.rebate.model.entity.GetTaskSuperRebateEntity;

public class GetTaskSuperRebateResult extends BaseResult<GetTaskSuperRebateEntity> {
}

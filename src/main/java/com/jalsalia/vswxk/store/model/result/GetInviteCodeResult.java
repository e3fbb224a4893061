/*
 * Response wrapper that fixes BaseResult's payload type to one InviteCodeEntity.
 */
package com.jalsalia.vswxk.store.model.result;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.store.model.entity.InviteCodeEntity;

public class GetInviteCodeResult extends BaseResult<InviteCodeEntity> {
}

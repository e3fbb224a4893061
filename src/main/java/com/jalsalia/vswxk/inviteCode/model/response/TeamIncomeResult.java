package com.jalsalia.vswxk.inviteCode.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.inviteCode.model.entity.InviteTeamIncomeL1Entity;

/**
 团队收入
 */
public class TeamIncomeResult extends BaseResult<InviteTeamIncomeL1Entity> {
}

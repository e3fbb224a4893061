/*
 * Response whose payload is a list of income rows, one per period type.
 */
package com.jalsalia.vswxk.inviteCode.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.inviteCode.model.entity.InviteIncomeEntity;

import java.util.List;

public class InviteIncomeResult extends BaseResult<List<InviteIncomeEntity>> {
}

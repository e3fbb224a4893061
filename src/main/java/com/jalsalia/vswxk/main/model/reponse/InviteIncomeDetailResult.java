/*
 * Specializes BaseResult so that its payload is a list of InviteIncomeDetailEntity.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.InviteIncomeDetailEntity;

import java.util.List;

public class InviteIncomeDetailResult extends BaseResult<List<InviteIncomeDetailEntity>> {

}

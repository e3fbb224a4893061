/*
 * Specializes BaseResult so that its payload is a list of IncomeDetailsEntity.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.IncomeDetailsEntity;

import java.util.List;

public class IncomeDetailResult extends BaseResult<List<IncomeDetailsEntity>> {

}

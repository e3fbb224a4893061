/*
 * Specializes BaseResult with QueryBankAuthEntity as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.QueryBankAuthEntity;

public class QueryBankAuthResult extends BaseResult<QueryBankAuthEntity> {
}

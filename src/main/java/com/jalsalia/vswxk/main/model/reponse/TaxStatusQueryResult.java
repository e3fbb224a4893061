/*
 * Response class binding BaseResult's type parameter to TaxStatusEntity, with no members.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.TaxStatusEntity;

public class TaxStatusQueryResult extends BaseResult<TaxStatusEntity> {
}

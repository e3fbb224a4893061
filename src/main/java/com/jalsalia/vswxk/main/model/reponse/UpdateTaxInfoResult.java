/*
 * Response class binding BaseResult's type parameter to NameAuthSubmitEntity, with no members.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.NameAuthSubmitEntity;

public class UpdateTaxInfoResult extends BaseResult<NameAuthSubmitEntity> {
}

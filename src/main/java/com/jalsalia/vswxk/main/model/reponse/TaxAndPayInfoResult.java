/*
 * Response class binding BaseResult's type parameter to TaxAndPayInforEntity, with no members.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.TaxAndPayInforEntity;

public class TaxAndPayInfoResult extends BaseResult<TaxAndPayInforEntity> {
}

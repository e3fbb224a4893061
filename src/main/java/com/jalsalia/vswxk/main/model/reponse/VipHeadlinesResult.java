/*
 * Response class binding BaseResult's type parameter to VipHeadlinesEntity, with no members.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.VipHeadlinesEntity;

public class VipHeadlinesResult extends BaseResult<VipHeadlinesEntity> {
}

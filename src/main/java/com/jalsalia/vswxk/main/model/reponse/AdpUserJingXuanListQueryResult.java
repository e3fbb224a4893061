/*
 * BaseResult typed to carry one AdpUserJingXuanListQueryEntity as its payload object.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity;

public class AdpUserJingXuanListQueryResult  extends BaseResult<AdpUserJingXuanListQueryEntity>{
}

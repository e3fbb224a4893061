/*
 * BaseResult typed to carry one AdpShareContentModel as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel;

public class AdpShareContentModelResult extends BaseResult<AdpShareContentModel> {
}

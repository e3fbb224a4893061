/*
 * BaseResult typed to carry a BuildBrandCpsEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.BuildBrandCpsEntity;

public class BuildBrandCpsResult extends BaseResult<BuildBrandCpsEntity>{
}

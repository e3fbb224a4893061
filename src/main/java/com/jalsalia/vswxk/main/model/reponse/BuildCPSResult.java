/*
 * BaseResult typed to carry a BuildCPSEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.BuildCPSEntity;

public class BuildCPSResult extends BaseResult<BuildCPSEntity> {
}

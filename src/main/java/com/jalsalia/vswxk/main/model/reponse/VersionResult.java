/*
 * Response class binding BaseResult to VersionUpdateEntity, the same type as VersionUpdateResult.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.VersionUpdateEntity;

public class VersionResult extends BaseResult<VersionUpdateEntity> {
}

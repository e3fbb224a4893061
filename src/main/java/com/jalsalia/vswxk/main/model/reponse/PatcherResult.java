/*
 * Result type whose payload is parsed into a PatcherEntity.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.PatcherEntity;

public class PatcherResult extends BaseResult<PatcherEntity> {
}

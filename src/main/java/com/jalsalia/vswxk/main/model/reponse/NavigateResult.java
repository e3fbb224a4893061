/*
 * Specializes BaseResult with NavigateNodeEntity as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.NavigateNodeEntity;

public class NavigateResult extends BaseResult<NavigateNodeEntity> {
}

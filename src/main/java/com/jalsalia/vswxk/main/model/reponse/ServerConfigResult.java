/*
 * Specializes BaseResult with ServerConfigEntity as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.ServerConfigEntity;

public class ServerConfigResult extends BaseResult<ServerConfigEntity> {
}

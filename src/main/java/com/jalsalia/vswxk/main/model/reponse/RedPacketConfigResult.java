/*
 * Specializes BaseResult with RedPacketConfigEntity as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.RedPacketConfigEntity;

public class RedPacketConfigResult extends BaseResult<RedPacketConfigEntity> {
}

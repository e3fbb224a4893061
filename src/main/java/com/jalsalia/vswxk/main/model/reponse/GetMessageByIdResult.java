/*
 * Specializes the SDK BaseResult with MessageEntity as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.MessageEntity;

public class GetMessageByIdResult extends BaseResult<MessageEntity> {
}

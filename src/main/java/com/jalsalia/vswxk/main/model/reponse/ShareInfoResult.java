/*
 * Response class binding BaseResult's type parameter to ShareInfoNewEntity, with no members.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;

public class ShareInfoResult extends BaseResult<ShareInfoNewEntity> {
}

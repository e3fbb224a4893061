/*
 * Response class binding BaseResult's type parameter to ShareInfoEntity, with no members.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.ShareInfoEntity;

public class ShareInforResult extends BaseResult<ShareInfoEntity> {
}

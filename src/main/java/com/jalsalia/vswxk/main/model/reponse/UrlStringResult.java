/*
 * Response class binding BaseResult's type parameter to UrlEntity, with no members.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.UrlEntity;

public class UrlStringResult extends BaseResult<UrlEntity> {
}

/*
 * Response type that binds BaseResult to one CommonSpreadEntity, where CommonSpreadResult holds a
 * list.
 */
package com.jalsalia.vswxk.promotion.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.promotion.model.entity.CommonSpreadEntity;

public class SchemecodeSpreadResult extends BaseResult<CommonSpreadEntity> {
}

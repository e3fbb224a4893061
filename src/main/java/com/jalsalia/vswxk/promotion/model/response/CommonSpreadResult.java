/*
 * Response type that binds BaseResult to a list of CommonSpreadEntity items.
 */
package com.jalsalia.vswxk.promotion.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.promotion.model.entity.CommonSpreadEntity;

import java.util.List;

public class CommonSpreadResult extends BaseResult<List<CommonSpreadEntity>> {
}

/*
 * Response type that binds BaseResult to a list of AppSpreadEntity items.
 */
package com.jalsalia.vswxk.promotion.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.promotion.model.entity.AppSpreadEntity;

import java.util.List;

public class AppSpreadResult extends BaseResult<List<AppSpreadEntity>> {
}

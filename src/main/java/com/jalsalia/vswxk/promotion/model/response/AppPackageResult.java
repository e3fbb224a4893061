/*
 * Response type that binds BaseResult to a single AppPackageEntity.
 */
package com.jalsalia.vswxk.promotion.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.promotion.model.entity.AppPackageEntity;

public class AppPackageResult extends BaseResult<AppPackageEntity> {
}

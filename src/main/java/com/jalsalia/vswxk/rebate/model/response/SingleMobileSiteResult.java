/*
 * Binds BaseResult to a single RebateBuyEntity rather than a list.
 */
package com.jalsalia.vswxk.rebate.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;

public class SingleMobileSiteResult extends BaseResult<RebateBuyEntity> {
}

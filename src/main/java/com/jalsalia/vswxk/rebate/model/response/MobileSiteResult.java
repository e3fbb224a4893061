/*
 * Binds BaseResult to a list of RebateBuyEntity items.
 */
package com.jalsalia.vswxk.rebate.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;

import java.util.List;

public class MobileSiteResult extends BaseResult<List<RebateBuyEntity>> {
}

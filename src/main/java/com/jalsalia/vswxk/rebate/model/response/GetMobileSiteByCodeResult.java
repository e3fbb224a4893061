package com.jalsalia.vswxk.rebate.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;

/**
 * 根据 schemeCode 获取商品的信息
 */

public class GetMobileSiteByCodeResult extends BaseResult<RebateBuyEntity> {
}

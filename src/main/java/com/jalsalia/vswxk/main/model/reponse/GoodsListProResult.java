/*
 * Specializes BaseResult with GoodsListProInfo as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.GoodsListProInfo;

public class GoodsListProResult extends BaseResult<GoodsListProInfo> {
}

/*
 * Specializes BaseResult with GoodsListHeadInfo as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

public class GoodsListHeadInfoResult extends BaseResult<GoodsListHeadInfo> {
}

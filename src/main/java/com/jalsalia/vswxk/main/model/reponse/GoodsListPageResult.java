/*
 * Specializes BaseResult so that its payload is a list of GoodsListPageInfo.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.GoodsListPageInfo;

import java.util.List;

public class GoodsListPageResult extends BaseResult<List<GoodsListPageInfo>> {
}

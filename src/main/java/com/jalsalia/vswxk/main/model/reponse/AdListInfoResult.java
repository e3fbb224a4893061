/*
 * BaseResult typed to carry a List of AdGoodsListVoEntity items as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity;

import java.util.List;

public class AdListInfoResult extends BaseResult<List<AdGoodsListVoEntity>> {
}

/*
 * BaseResult typed to carry a List of BannerEntity items as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.BannerEntity;

import java.util.List;

public class GetBannerResult extends BaseResult<List<BannerEntity>>{
}

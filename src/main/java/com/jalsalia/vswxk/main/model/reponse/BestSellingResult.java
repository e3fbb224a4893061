package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.BestSellingEntity;

/** 爆款预售返回model */

public class BestSellingResult extends BaseResult<BestSellingEntity> {

}

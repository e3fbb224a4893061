/*
 * Response class binding BaseResult's type parameter to TimelinesGoodsInfo, with no members.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.TimelinesGoodsInfo;

public class TimelinesGoodsResult extends BaseResult<TimelinesGoodsInfo> {
}

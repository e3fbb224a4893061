/*
 * Response class binding BaseResult's type parameter to CommonShareVo, with no members.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;

public class ShareInforV2Result extends BaseResult<CommonShareVo> {
}

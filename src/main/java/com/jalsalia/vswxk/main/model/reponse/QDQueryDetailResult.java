/*
 * Specializes BaseResult with AdpUserJingXuanListDetail as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListDetail;

public class QDQueryDetailResult extends BaseResult<AdpUserJingXuanListDetail> {
}

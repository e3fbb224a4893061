/*
 * Specializes BaseResult with MeituanActListResponse as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.MeituanActListResponse;

public class MeituanActListResult extends BaseResult<MeituanActListResponse> {
}

/*
 * Specializes BaseResult with MeituanOrderSummaryResult as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.MeituanOrderSummaryResult;

public class MeituanOrderSummary extends BaseResult<MeituanOrderSummaryResult> {
}

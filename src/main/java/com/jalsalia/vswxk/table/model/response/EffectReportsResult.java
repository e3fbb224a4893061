/*
 * Wraps performance rows with a creation stamp from SignedParams.getElapsedMillis(). datesType
 * starts at -1, equal to EffectDatesType.SHOWTYPE_DEFAULT.
 */
package com.jalsalia.vswxk.table.model.response;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.SignedParams;
import com.jalsalia.vswxk.table.model.entity.EffectReportEntity;

import java.util.List;

public class EffectReportsResult extends BaseResult<List<EffectReportEntity>> {
    public long timestamp = SignedParams.getElapsedMillis();
    public int datesType =-1;
}

/*
 * BaseResult typed to carry a List of AdPositionData entries as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;

import java.util.List;

public class GetAdPositionDatasResult extends BaseResult<List<AdPositionData>> {
}

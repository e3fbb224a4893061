/*
 * Response wrapper whose BaseResult payload is a list of HouseResult entries.
 */
package com.jalsalia.vswxk.store.model.result;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.store.model.entity.HouseResult;

import java.util.List;

public class GetWareHouseResult extends BaseResult<List<HouseResult>> {
}

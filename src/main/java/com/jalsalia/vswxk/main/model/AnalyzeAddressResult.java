package com.jalsalia.vswxk.main.model;

import com.jalsalia.vswxk.main.model.entity.AnalyzeAddress;
import com.synerel.sdk.api.BaseResult;

public class AnalyzeAddressResult extends BaseResult<AnalyzeAddress> {
}

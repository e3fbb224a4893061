/*
 * Request parameters with no fields beyond those of BaseApiParam.
 */
package com.jalsalia.vswxk.rebate.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class GetMobileSiteParam extends BaseApiParam {
}

/*
 * Request parameters carrying only the scheme code for a page lookup.
 */
package com.jalsalia.vswxk.rebate.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class GetMobileSiteByCodeParam extends BaseApiParam {
    public String schemeCode;
}

/*
 * Share-info inputs whose four strings all start empty rather than null.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class ShareInfoParam extends BaseApiParam {
    public String schemeCode = "";//转链code
    public String productId = "";
    public String landUrl = "";
    public String adCode = "";
}

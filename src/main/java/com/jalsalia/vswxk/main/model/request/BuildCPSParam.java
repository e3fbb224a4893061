/*
 * Request parameters holding a url plus mark and schemeCode strings on BaseApiParam.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class BuildCPSParam extends BaseApiParam{
    /** 商品连接 */
    public String url;
    public String mark;
    public String schemeCode;
}

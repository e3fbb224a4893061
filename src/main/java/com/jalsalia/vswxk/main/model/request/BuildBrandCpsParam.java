/*
 * Request parameters carrying a single brandId string on BaseApiParam.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class BuildBrandCpsParam extends BaseApiParam{
    public String brandId;
}

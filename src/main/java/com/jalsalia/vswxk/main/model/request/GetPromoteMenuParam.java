/*
 * Request parameters on BaseApiParam whose platform defaults to 2.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

/**
 * 获取推广上部的菜单的请求参数
 */

public class GetPromoteMenuParam extends BaseApiParam {

    public int platform = 2; // 2：推广页
}

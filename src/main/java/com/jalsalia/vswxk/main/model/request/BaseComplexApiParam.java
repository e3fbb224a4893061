/*
 * Request base that adds one string field, _params, to BaseApiParam.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class BaseComplexApiParam extends BaseApiParam {
    public String _params;
}

/*
 * Request parameters with one platform string that defaults to "2".
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class GetMessageV2Param extends BaseApiParam  {

    /**
     * 1：android 2:ios
     */
    public String platform = "2";
}

/*
 * Request parameters carrying a user name and an ID number.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class GetFaceVerifyUrlParam extends BaseApiParam {

    public String userName;

    public String idNo;
}

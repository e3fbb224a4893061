/*
 * Extends BaseParam with the ucode string, which the caller sets.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

public class LogoutParam extends BaseParam {

    public String ucode;
}

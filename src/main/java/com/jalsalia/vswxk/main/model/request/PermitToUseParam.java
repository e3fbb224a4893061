/*
 * Carries one permit string for its request, null unless assigned.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class PermitToUseParam extends BaseApiParam {
    public String permit;
}

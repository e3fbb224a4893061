/*
 * Adds nothing to BaseApiParam, so it carries only the inherited request parameters.
 */
package com.jalsalia.vswxk.main.VipPush.model;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class OnlinePushParam  extends BaseApiParam {
}

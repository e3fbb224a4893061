/*
 * Typed result wrapper carrying a WXGetTokenEntity, the same payload as WxOAuthResult.
 */
package com.synerel.sdk.session.otherplatform.model.entity;

import com.synerel.sdk.api.BaseResult;

public class WXTokenResult extends BaseResult<WXGetTokenEntity>{

}

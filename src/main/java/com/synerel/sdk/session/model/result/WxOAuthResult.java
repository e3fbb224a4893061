/*
 * Typed result wrapper whose payload is WeChat token data (WXGetTokenEntity).
 */
package com.synerel.sdk.session.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.session.otherplatform.model.entity.WXGetTokenEntity;

public class WxOAuthResult extends BaseResult<WXGetTokenEntity> {

}

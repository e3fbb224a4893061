package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

/**
 * 删除首页optionMessage icon通知返回
 */

public class DelNoticeResponse extends BaseResult<String> {
}

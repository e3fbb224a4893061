package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 获取注册公告接口中的参数
 */
public class GetRegistBulletinParam extends BaseParam{
}

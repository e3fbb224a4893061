package com.jalsalia.vswxk.main.model.request;

/**
 * @description 获取用户私信（效果跟通知一样）
 */

public class GetUserInternalMsgParam extends GetMsgBaseParam {
}

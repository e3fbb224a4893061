package com.jalsalia.vswxk.main.model.request;

/**
 * @description 获取系统公告
 */

public class GetStatementMsgParam extends GetMsgBaseParam {
}

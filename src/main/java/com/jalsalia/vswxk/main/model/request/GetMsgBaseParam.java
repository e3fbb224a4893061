/*
 * Paged message request holding pageSize, pageStart and a bizType selector, all ints that default
 * to 0.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class GetMsgBaseParam extends BaseApiParam {

    public int pageSize;
    public int pageStart;
    public int bizType;//bizType1:提现审核失败消息 2:通过消息 3:提现成功消息。
}

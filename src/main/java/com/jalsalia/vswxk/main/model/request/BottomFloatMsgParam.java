/*
 * Request parameters for a message page, defaulting to 10 items of the unread type.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class BottomFloatMsgParam extends BaseApiParam {
    public int pageSize = 10;
    public int msgType = 1; // 1未读， 2已读
}

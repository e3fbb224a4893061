/*
 * Link-transfer request inputs: transfer format, ad code and source content, each null until set.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class RequestLinkTransferParam extends BaseApiParam {
    public String transferFormat;
    public String adCode;
    public String content;
}

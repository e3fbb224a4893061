/*
 * Request parameters carrying one bank card number string.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class GetBankCardInforParam extends BaseApiParam {

    public String bankCardNo;
}

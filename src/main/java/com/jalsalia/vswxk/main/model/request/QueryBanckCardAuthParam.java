/*
 * Carries the authTxnNo string for a bank-card auth query.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class QueryBanckCardAuthParam extends BaseApiParam {

    public String authTxnNo;
}

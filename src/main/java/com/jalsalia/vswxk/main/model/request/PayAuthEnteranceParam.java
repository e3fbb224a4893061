/*
 * Pay-auth entry request input; only callbackUrl is carried, null until set.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class PayAuthEnteranceParam extends BaseApiParam {

    public String callbackUrl;
}

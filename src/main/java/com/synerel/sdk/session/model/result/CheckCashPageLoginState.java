/*
 * Serializable holder for a login check: user id, validity flag and token.
 */
package com.synerel.sdk.session.model.result;

import java.io.Serializable;

public class CheckCashPageLoginState implements Serializable {
    public String b2cUserId;
    public String valid;//是否有效登录

    public String token;
}

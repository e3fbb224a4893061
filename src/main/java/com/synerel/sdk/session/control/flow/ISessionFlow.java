package com.synerel.sdk.session.control.flow;

import android.content.Context;

/**
 * The screens of the session flow: the host opens login, register or password reset through it.
 */
public interface ISessionFlow {

    void enterTempLogin();

    void enterNormalLogin(Context context);

    void enterWeiXinLogin(Context context);

    void enterWeiBoLogin(Context context);

    void enterRegister(Context context);

    void enterFindPassword(Context context);
}

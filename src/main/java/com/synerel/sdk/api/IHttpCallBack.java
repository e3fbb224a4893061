package com.synerel.sdk.api;

import java.util.Map;

/**
 * Receives the reply of an asynchronous request; initHeader may add headers before it is sent.
 */
public interface IHttpCallBack {

    void onResponse(IResponse response);

    Map<String, String> initHeader();
}

/*
 * Request contract: enqueue with an ApiResponse argument, and expose the raw parameter map.
 */
package com.synerel.sdk.api;

import java.util.Map;

@SuppressWarnings("WeakerAccess")
public interface ApiCall {

    void enqueue(ApiResponse responseCallback);

    /**
     * @return params in request
     */
    Map getParams();
}

/*
 * Supplies a token computed from the request parameter map, on behalf of FpTokenManager.
 */
package com.synerel.sdk.api;

import java.util.Map;

public interface FpTokenProvider {
    String getToken(Map params);
}

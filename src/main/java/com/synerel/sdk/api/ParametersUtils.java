package com.synerel.sdk.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters with their signature, built on {@link SignedParams}: the parameter map, the
 * URL with the parameters and the headers, whose Authorization carries {@link #getSignHash}.
 */
public class ParametersUtils {

    private static final String AUTH_PREFIX = "OAuth api_sign=";

    protected final SignedParams signedParams;

    /** The fields of a parameter object. */
    public ParametersUtils(Object baseParam) {
        signedParams = baseParam instanceof BaseParam
                ? new SignedParams((BaseParam) baseParam, new HashMap())
                : new SignedParams(baseParam);
    }

    public ParametersUtils(Map<String, String> reqMap) {
        signedParams = new SignedParams(reqMap, new HashMap());
    }

    /** The fields of a parameter object, with the secure values that are signed but not sent. */
    public ParametersUtils(BaseParam baseParam, Map<String, String> signString) {
        signedParams = new SignedParams(baseParam, signString);
    }

    public ParametersUtils(BaseParam baseParam, Map<String, String> requestParam, Map<String, String> signString) {
        signedParams = new SignedParams(baseParam, requestParam, signString);
    }

    public ParametersUtils(Map<String, String> baseParam, Map<String, String> signString) {
        signedParams = new SignedParams(baseParam, signString);
    }

    /** The current time on the server's clock. */
    public static long getExactlyCurrentTime() {
        return ServerTime.currentTimeMillis();
    }

    public void addParam(String key, String value) {
        signedParams.putParam(key, value);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getReqMap() {
        return signedParams.getParams();
    }

    /** The base URL with every parameter appended as a query. */
    public String getReqURL(String baseUrl) {
        return signedParams.appendParams(baseUrl);
    }

    /** The signature of the parameters as they are now. */
    public String getSignHash(String usertoken) {
        Object auth = signedParams.getHeaders().get("Authorization");
        if (auth == null) {
            return null;
        }
        String value = auth.toString();
        return value.startsWith(AUTH_PREFIX) ? value.substring(AUTH_PREFIX.length()) : value;
    }

    /** The request headers, with Authorization signed by {@link #getSignHash}. */
    @SuppressWarnings("unchecked")
    public Map<String, String> getHeaderMap() {
        Map<String, String> headers = new HashMap<>(signedParams.getHeaders());
        Object userToken = signedParams.getParams().get("userToken");
        headers.put("Authorization", AUTH_PREFIX + getSignHash(userToken == null ? null : userToken.toString()));
        return headers;
    }
}

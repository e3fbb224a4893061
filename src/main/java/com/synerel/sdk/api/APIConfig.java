package com.synerel.sdk.api;

/**
 * API addresses of the session SDK.
 */
public class APIConfig {
    public static final String POST_SESSION_SECURE_CHECK = "https://api.store.example/vsp/user/secureCheck";
}

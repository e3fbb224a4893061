package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * Asks which security check a step needs.
 */
public class SecureCheckParam extends BaseParam {
    public String checkType;
}

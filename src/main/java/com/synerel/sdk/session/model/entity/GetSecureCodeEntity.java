package com.synerel.sdk.session.model.entity;

import java.io.Serializable;

/**
 * The payload of a verification code request; the callers read nothing from it.
 */
public class GetSecureCodeEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}

/*
 * Carries one error_description string, reachable both as a public field and through its getter
 * and setter.
 */
package com.synerel.sdk.session.model.entity;

public class ValidateSecureCodeEntity {
    public String error_description;
    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }
}

/*
 * Mutable pair of a business type string and its version, set together by the constructor and each
 * replaceable through its own setter.
 */
package com.synerel.security.mobile.utils.light.dynaconf.common;

public class ConfBizType {

    // 业务类型
    private String bizType;
    // 业务版本
    private String bizVersion;

    public ConfBizType(String bizType, String bizVersion) {
        this.bizType = bizType;
        this.bizVersion = bizVersion;
    }

    public String getBizType() {
        return bizType;
    }

    public String getBizVersion() {
        return bizVersion;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * Stores the value as given, with no check for null or empty.
     */
    public void setBizVersion(String version) {
        this.bizVersion = version;
    }
}

/*
 * Mutable pair of a configuration id and its configuration text, set together by the constructor
 * and changeable one at a time.
 */
package com.synerel.security.mobile.utils.light.dynaconf.common;

public class ConfInfo {

    // 配置id
    private String confId;
    // 配置项
    private String confInfo;

    public ConfInfo(String confId, String confInfo) {
        this.confId = confId;
        this.confInfo = confInfo;
    }

    public String getConfId() {
        return confId;
    }

    public String getConfInfo() {
        return confInfo;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    /**
     * Replaces only the text; confId keeps its value.
     */
    public void setConfInfo(String info) {
        this.confInfo = info;
    }
}

// Stand-in for the face-liveness SDK's private-mode liveness config (not served): holds what it is given
package com.evvemex.lv5.sdk.manager.config;

import com.evvemex.lv5.sdk.manager.bean.FaceLivenessTypeE;

public class FaceLivenessPrivateConfig extends BaseFaceLivenessConfig {
    private FaceLivenessConfigItem livenessConfig;
    private FaceLivenessTypeE livenessType;
    private int mode;
    private String url;
    private int customTimeout;

    public FaceLivenessConfigItem getLivenessConfig() {
        return livenessConfig;
    }

    public FaceLivenessTypeE getLivenessType() {
        return livenessType;
    }

    public int getMode() {
        return mode;
    }

    public String getUrl() {
        return url;
    }

    public int getCustomTimeout() {
        return customTimeout;
    }
}

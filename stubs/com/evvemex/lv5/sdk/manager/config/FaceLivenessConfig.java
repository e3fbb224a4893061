// Stand-in for the face-liveness SDK's public-mode liveness config (not served): holds what it is given
package com.evvemex.lv5.sdk.manager.config;

import java.util.List;

public class FaceLivenessConfig extends BaseFaceLivenessConfig {
    private String path1;
    private String path2;
    private int mode;
    private String host;
    private String configData;
    private List<String> hostList;
    private int customTimeout;
    private int config_max_time;
    private int config_re_request;
    private int uploadTimeout;

    public String getPath1() {
        return path1;
    }

    public String getPath2() {
        return path2;
    }

    public int getMode() {
        return mode;
    }

    public String getHost() {
        return host;
    }

    public String getConfigData() {
        return configData;
    }

    public List<String> getHostList() {
        return hostList;
    }

    public int getCustomTimeout() {
        return customTimeout;
    }

    public int getConfig_max_time() {
        return config_max_time;
    }

    public int getConfig_re_request() {
        return config_re_request;
    }

    public int getUploadTimeout() {
        return uploadTimeout;
    }
}

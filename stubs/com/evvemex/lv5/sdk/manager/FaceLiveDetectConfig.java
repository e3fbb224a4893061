// Stand-in for the FaceLive face-liveness SDK's detection settings (not served): holds the biz token, host and model path.
package com.evvemex.lv5.sdk.manager;

public class FaceLiveDetectConfig {
    private String bizToken;
    private String host;
    private String modelPath;

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }

    public String getBizToken() {
        return bizToken;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public String getModelPath() {
        return modelPath;
    }
}

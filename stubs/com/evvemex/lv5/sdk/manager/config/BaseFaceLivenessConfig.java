// Stand-in for the face-liveness SDK's base liveness config (not served): holds what it is given
package com.evvemex.lv5.sdk.manager.config;

public class BaseFaceLivenessConfig {
    protected String bizToken;
    protected String modelPath;
    protected int verticalDetection;
    protected int suggestVolume;
    protected long audioTime;
    protected boolean livenessVideoSeparate;

    public String getBizToken() {
        return bizToken;
    }

    public String getModelPath() {
        return modelPath;
    }

    public int getVerticalDetection() {
        return verticalDetection;
    }

    public int getSuggestVolume() {
        return suggestVolume;
    }

    public long getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(long audioTime) {
        this.audioTime = audioTime;
    }

    public boolean isLivenessVideoSeparate() {
        return livenessVideoSeparate;
    }
}

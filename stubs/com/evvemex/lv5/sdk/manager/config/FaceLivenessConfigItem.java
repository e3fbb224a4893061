// Stand-in for the face-liveness SDK's liveness action settings (not served): holds what it is given
package com.evvemex.lv5.sdk.manager.config;

public class FaceLivenessConfigItem {
    private Integer initiativeLivenessActionCount;
    private int[] livenessActiveTypes;
    private Integer livenessActionCount;
    private int[] actionLiveTypeList;

    public Integer getInitiativeLivenessActionCount() {
        return initiativeLivenessActionCount;
    }

    public void setInitiativeLivenessActionCount(Integer count) {
        this.initiativeLivenessActionCount = count;
    }

    public int[] getLivenessActiveTypes() {
        return livenessActiveTypes;
    }

    public Integer getLivenessActionCount() {
        return livenessActionCount;
    }

    public void setLivenessActionCount(Integer count) {
        this.livenessActionCount = count;
    }

    public int[] getActionLiveTypeList() {
        return actionLiveTypeList;
    }
}

package com.ralvevo.jalsalia.commons.dynasset.dynares.event;

import java.io.Serializable;

/**
 * Event carrying a module's new load status, posted so the other processes can follow it.
 */
public class ResLoadedEvent implements Serializable {
    private String moduleName;
    private int loadStatus;
    private String msg;

    public ResLoadedEvent(String moduleName, int loadStatus, String msg) {
        this.moduleName = moduleName;
        this.loadStatus = loadStatus;
        this.msg = msg;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public String getMsg() {
        return msg;
    }
}

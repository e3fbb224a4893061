package com.ralvevo.jalsalia.commons.dynasset.dynares.event;

import java.io.Serializable;

/**
 * Event asking the main process to load a module another process needs.
 */
public class ResH5SyncMainDemandEvent implements Serializable {
    public String moduleName;

    public ResH5SyncMainDemandEvent(String moduleName) {
        this.moduleName = moduleName;
    }
}

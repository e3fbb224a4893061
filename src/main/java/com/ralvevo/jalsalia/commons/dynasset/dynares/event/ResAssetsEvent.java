package com.ralvevo.jalsalia.commons.dynasset.dynares.event;

import java.io.Serializable;

/**
 * Event carrying the path an installed asset of one type now has.
 */
public class ResAssetsEvent implements Serializable {
    private String keyName;
    private String filepath;

    public ResAssetsEvent(String keyName, String filepath) {
        this.keyName = keyName;
        this.filepath = filepath;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getFilepath() {
        return filepath;
    }
}

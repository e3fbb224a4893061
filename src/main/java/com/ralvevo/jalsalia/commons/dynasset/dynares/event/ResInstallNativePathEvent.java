package com.ralvevo.jalsalia.commons.dynasset.dynares.event;

import java.io.Serializable;

/**
 * Event carrying the folder a native library was installed into.
 */
public class ResInstallNativePathEvent implements Serializable {
    private String libName;
    private String libDirPath;

    public ResInstallNativePathEvent(String libName, String libDirPath) {
        this.libName = libName;
        this.libDirPath = libDirPath;
    }

    public String getLibName() {
        return libName;
    }

    public String getLibDirPath() {
        return libDirPath;
    }
}

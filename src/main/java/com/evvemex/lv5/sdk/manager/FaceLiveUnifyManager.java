/*
 * Base class for the entry managers, holding the vertical detection mode constants (keep 1, front
 * 2, disable 3) and fixed version and build strings.
 */
package com.evvemex.lv5.sdk.manager;

/**
 * 人脸动作活体检测的入口类
 */

public abstract class FaceLiveUnifyManager {

    public final static int DETECT_VERITICAL_KEEP = 1;
    public final static int DETECT_VERITICAL_FRONT = 2;
    public final static int DETECT_VERITICAL_DISABLE = 3;

    public String getVersion() {
        return "FaceLiveStill 5.8.9A";
    }

    public String getBuildInfo() {
        return "1f349c5f9672a18a44ff7b40f9ccb3d47de2c36c,293,20250904163408";
    }

}

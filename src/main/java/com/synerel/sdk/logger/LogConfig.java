/*
 * Process-wide logging settings held in one eagerly created instance: global params, the pending
 * limit and the page ids that EventTracker reads.
 */
package com.synerel.sdk.logger;

import com.jalsalia.vswxk.commons.utils.AppContext;

import java.util.HashMap;

public class LogConfig {
    public HashMap globalParams;
    private static LogConfig instance = new LogConfig();
    public int maxPending;
    private boolean enabled;
    public String referPageId;
    public String pageId;

    public LogConfig() {
        this.globalParams = new HashMap();
        // Default of 12.
        this.maxPending = 12;
        this.enabled = false;
    }

    public static LogConfig getInstance() {
        return instance;
    }

    /**
     * Returns AppContext's isSlowImageEnabled flag as is; TeLogger uses it to gate all of its
     * console output.
     */
    public  boolean isNetworkAvailable(){
        return AppContext.getInstance().isSlowImageEnabled();
    }



}

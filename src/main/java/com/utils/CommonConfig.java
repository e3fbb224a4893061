/*
 * Process-wide singleton holding the current Application, the current activity name and a preview
 * flag. The activity name starts as an empty string, not null.
 */
package com.utils;

import android.app.Application;

public class CommonConfig {
    public boolean isPreviewModel;
    private String currentActivityName = "";
    private Application app;

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    public void setCurrentActivityName(String currentActivityName) {
        this.currentActivityName = currentActivityName;
    }

    public void setApp(Application app) {
        this.app = app;
    }

    public Application getApp() {
        return app;
    }

    private static volatile CommonConfig instance;

    /**
     * Double-checked locking: the volatile field and the check inside the lock ensure only one
     * instance is created when threads race. Copying to a local keeps the fast path to one
     * volatile read.
     */
    public static CommonConfig getInstance(){
        CommonConfig inst = instance;
        if (inst == null){
            synchronized (CommonConfig.class){
                inst = instance;
                if(inst == null){
                    inst = new CommonConfig();
                    instance = inst;
                }
            }
        }
        return inst;

    }
}

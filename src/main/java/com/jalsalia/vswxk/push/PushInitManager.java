/*
 * Eager singleton that keeps the given context and wires up push handling through
 * NotificationManage.
 */
package com.jalsalia.vswxk.push;

import android.content.Context;

public class PushInitManager {

    private final static PushInitManager instance = new PushInitManager();
    private Context context;
    public static final String YOUMEN_ID_KEY = "UMENG_CHANNEL"; //由友盟统计分配的标识;
    public static final String STANDBY_ID_KEY = "CPS_ID";

    private PushInitManager() {

    }

    public static PushInitManager getInstance() {

        return instance;
    }

    /**
     * Must run before initPush, which reads the stored context; a second call stores the new
     * context and repeats the whole setup.
     */
    public void init(Context context) {

        this.context = context;

        initPush();
    }

    /**
     * Steps run in this order: handler setup, callback registration, device registration, then
     * service start.
     */
    private void initPush() {

        NotificationManage.initHandler(context);
        NotificationManage.registerCallback(new PushCallbackImp());
        NotificationManage.register(context);
        NotificationManage.startPushService(context);
    }
}

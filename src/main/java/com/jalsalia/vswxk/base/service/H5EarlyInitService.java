package com.jalsalia.vswxk.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalsalia.vswxk.base.utils.VipWebViewX5Utils;

/**
 * Started by MainController.initH5Process to bring the H5 web process up before the first H5
 * page opens; it readies the web view kernel there and stops.
 */
public class H5EarlyInitService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        VipWebViewX5Utils.initX5Sdk(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

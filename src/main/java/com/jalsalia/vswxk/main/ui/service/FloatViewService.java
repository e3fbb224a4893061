/*
 * Shows and removes one overlay window holding a FloatApiPointView. This happens through start and
 * stop intents, through a local exit-app broadcast, or through direct calls by clients bound with
 * FloatViewServiceBinder. The bshow flag and mFloatView are set together after addView and cleared
 * together on removal, so repeated show calls add at most one view. onCreate registers the exit
 * receiver and onDestroy unregisters it.
 */
package com.jalsalia.vswxk.main.ui.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.broadcast.BroadcastActions;
import broadcast.LocalBroadcastHelper;
import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.main.ui.view.FloatApiPointView;
import device.DeviceInfo2;

public class FloatViewService extends Service {
    FloatViewServiceBinder mBinder;

    private View mFloatView;
    private BroadcastReceiver mLocalBroadcastReceiver;
    private boolean bshow = false;

    private void registerBroadcastReceive() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.exitAppAction);
        mLocalBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // An exit-app broadcast removes the overlay and stops the service.
                if(action.equals(BroadcastActions.exitAppAction)){
                    removeApiFloatView();
                    stopSelf();
                }
            }
        };
        LocalBroadcastHelper.registerReceiver(mLocalBroadcastReceiver, filter);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new binder, stored in mBinder, through which clients reach the
        // service itself and can call showApiFloatView and removeApiFloatView directly.
        return mBinder = new FloatViewServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerBroadcastReceive();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.unregisterReceiver(mLocalBroadcastReceiver);
        mLocalBroadcastReceiver = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null intents and unknown actions are ignored; the return value is the Service default.
        if(intent!=null && intent.getAction()!=null) {
            if (intent.getAction().equals(BroadcastActions.floatViewStartAction)) {
                showApiFloatView();
            } else if (intent.getAction().equals(BroadcastActions.floatViewStopAction)) {
                removeApiFloatView();
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void removeApiFloatView(){
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // bshow is reset only when a view was attached; with no view the call does nothing.
        if (null != mFloatView) {
            mWindowManager.removeView(mFloatView);
            bshow = false;
            mFloatView = null;
        }
    }

    public void showApiFloatView() {
        // Returns early while a view is shown, so only one overlay is added.
        if (bshow)
            return;
        int screenWidth = DeviceInfo2.getScreenWidth();
        int screenHeight = DeviceInfo2.getScreenHeight();

        FloatApiPointView floatView = new FloatApiPointView(BaseApplication.getAppContext());

        final WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; earlier
        // versions use TYPE_TOAST here.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_TOAST;
        // The overlay never takes key focus, and touches outside it pass to the windows behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.RGBA_8888;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With LEFT|TOP gravity this asks for the right screen edge at half the screen height, for
        // example x 1080 and y 1170 on a 1080 by 2340 screen.
        params.x = screenWidth;
        params.y = screenHeight / 2;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        floatView.setParams(params);

        // addView is not wrapped in a try block, so a failure reaches the caller with bshow still
        // false and mFloatView unset.
        mWindowManager.addView(floatView, params);
        mFloatView = floatView;
        bshow = true;

    }


    public class FloatViewServiceBinder extends Binder {
        /**
         * Returns the enclosing service instance, so callers act on its shared state.
         */
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }
}

/*
 * Shows and removes one overlay window holding a FloatCpMonitorView. onCreate registers an
 * exit-app receiver, and onStartCommand maps the start action to showFloatView and the stop action
 * to removeFloatView plus stopSelf. The receiver does the same teardown when the app exits, and
 * onDestroy removes the view and unregisters the receiver. The shown flag and mFloatView are set
 * together after a successful addView and cleared together on removal, so repeated start intents
 * add at most one view.
 */
package com.jalsalia.vswxk.main.ui.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.broadcast.BroadcastActions;
import broadcast.LocalBroadcastHelper;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.main.ui.view.FloatCpMonitorView;
import device.DeviceInfo2;

/**
 * 显示 CP 监控布局的浮窗服务
 */
public class CpMonitorFloatService extends Service {
    /**
     * Null when nothing is attached, which lets removeFloatView skip removeView.
     */
    private View mFloatView;
    private boolean shown;
    private BroadcastReceiver mLocalBroadcastReceiver;

    private void registerBroadcastReceive() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.exitAppAction);
        // An app exit closes the overlay and stops the service even without a stop intent.
        mLocalBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BroadcastActions.exitAppAction.equals(action)) {
                    removeFloatView();
                    stopSelf();
                }
            }
        };
        LocalBroadcastHelper.registerReceiver(mLocalBroadcastReceiver, filter);
    }


    private void removeFloatView() {
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager != null && mFloatView != null) {
            mWindowManager.removeView(mFloatView);
            mFloatView = null;
        }
        // Cleared even when no view existed, so a later start can add the overlay again.
        shown = false;
    }

    private void showFloatView() {
        if (shown) {
            return;
        }
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager == null) {
            return;
        }
        int screenWidth = DeviceInfo2.getScreenWidth();
        int screenHeight = DeviceInfo2.getScreenHeight();
        FloatCpMonitorView floatView = new FloatCpMonitorView(BaseApplication.getAppContext());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // versions use TYPE_PHONE here.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // The overlay never takes key focus, and touches outside it go to the windows behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.RGBA_8888;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With LEFT|TOP gravity this asks for the right screen edge a third of the way down, for
        // example x 1080 and y 780 on a 1080 by 2340 screen.
        params.x = screenWidth;
        params.y = screenHeight / 3;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        floatView.setParams(params);

        try {
            mWindowManager.addView(floatView, params);
            mFloatView = floatView;
            shown = true;
        } catch (Throwable e) {
            AppLog.errorWithCause(CpMonitorFloatService.class, "showFloatView addView error", e);
            mFloatView = null;
            shown = false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerBroadcastReceive();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeFloatView();
        LocalBroadcastHelper.unregisterReceiver(mLocalBroadcastReceiver);
        mLocalBroadcastReceiver = null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            if (BroadcastActions.cpMonitorFloatStartAction.equals(intent.getAction())) {
                showFloatView();
            } else if (BroadcastActions.cpMonitorFloatStopAction.equals(intent.getAction())) {
                removeFloatView();
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}

/*
 * Handles two download events. A content observer passes each change on to the progress query. A
 * broadcast receiver installs the downloaded APK. On Android O and later, when the app may not
 * install unknown packages, the receiver first opens a permission screen and installs only from
 * that screen's callback.
 */
package com.jalsalia.vswxk.main.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;

import com.jalsalia.vswxk.main.ui.activity.AndroidOPermissionActivity;

/**
 * 应用下载管理
 */
public abstract class AppDownloadManager {

    static void installApk(AppDownloadManager manager, Context context, Intent intent) {
        throw null;
    }

    static void queryDownloadProgress(AppDownloadManager manager) {
        throw null;
    }

    class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // It is called for every change to the observed content, including changes the app
            // makes itself.
            AppDownloadManager.queryDownloadProgress(null);
        }
    }

    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 没有安装未知来源应用的权限时，先去申请权限再安装
                if (!context.getPackageManager().canRequestPackageInstalls()) {
                    // The callback is stored in a static field before the permission activity
                    // starts, so the activity can find it. It keeps the receiver's context and
                    // intent for the later install.
                    AndroidOPermissionActivity.sListener = new InstallPermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            AppDownloadManager.installApk(null, context, intent);
                        }
                    };
                    context.startActivity(new Intent(context, AndroidOPermissionActivity.class));
                } else {
                    // The permission is already held, so the install runs straight away.
                    AppDownloadManager.installApk(null, context, intent);
                }
            } else {
                // Below Android O there is no per-app install permission to check.
                AppDownloadManager.installApk(null, context, intent);
            }
        }
    }

    public interface DownloadListener {

    }
    public interface InstallPermissionCallback {
        void onPermissionGranted();
    }
}

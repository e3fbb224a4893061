/*
 * Asks for the install-unknown-apps permission before an app update on Android 8.0 and later, and
 * closes at once on older versions. When the base class reports the permission granted, the static
 * callback is told and the screen finishes; the callback is cleared on destroy.
 */
package com.jalsalia.vswxk.main.ui.activity;

import res.LayoutIds;
import app.config.PermissionConfig;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.manager.AppDownloadManager;

public class AndroidOPermissionActivity extends BaseCommonActivity {
    /**
     * Only read and cleared in this class; it must be set before the grant arrives for
     * permissionPass to deliver it and finish.
     */
    public static AppDownloadManager.InstallPermissionCallback sListener;
    String installPermissionHint = "为了正常升级应用，请去手机设置，允许安装未知来源应用，本功能只限用于唯享客APP版本升级";

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    public String[] installPackagePermission() {
        return PermissionConfig.installPermissions;
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activityAndroidOPermission;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every version except exactly API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRequestPermissionArray(installPackagePermission());
            startValidatePermission();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sListener = null;
    }

    @Override
    public void permissionPass() {
        super.permissionPass();
        AppDownloadManager.InstallPermissionCallback installPermissionCallback = sListener;
        // With no callback set, the activity stays open after the grant.
        if (installPermissionCallback != null) {
            installPermissionCallback.onPermissionGranted();
            finish();
        }
    }
}

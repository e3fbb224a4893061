/*
 * Opens a Cordova web view wrapper and then closes itself as soon as it resumes.
 * provideLayoutResId returns 0, and initView constructs a TencentPullRefreshForCordovaWebView with
 * an empty string. onCreate requests portrait on every API level except 26.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.jalsalia.vswxk.base.baseview.CordovaBaseActivity;
import com.jalsalia.vswxk.base.ui.widget.TencentPullRefreshForCordovaWebView;

public class ExampleSpecialCordovaWebActivity extends CordovaBaseActivity {
    @Override
    protected int provideLayoutResId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initChannelWebView();
    }

    public void initChannelWebView() {
        try {
            // The constructed object is not kept; if construction throws, the stack trace is
            // printed and the activity finishes.
            new TencentPullRefreshForCordovaWebView(this, "", true);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void initListener() {
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Build.VERSION_CODES.O is API level 26; on that level no orientation is requested here.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}

package com.synerel.sdk.customui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import broadcast.LocalBroadcastHelper;

import com.synerel.sdk.customui.titlebar.SDKTitleBar;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.customui.titlebar.TitleBarClickListener;

/**
 * Activity that sets provideLayoutResId() (or provideContentView()) as its content, wires an
 * optional SDKTitleBar and the local broadcasts of provideBroadcastActions(), then calls
 * initView, initListener and initData in that order. The status bar is transparent unless
 * banBaseImmersive() runs before super.onCreate.
 */
public abstract class BaseActivity extends LifeCycleHandledActivity implements TitleBarClickListener {

    protected SDKTitleBar mSDKTitleBar;

    /** The content view set in onCreate (the layout's root, or provideContentView()). */
    public View mRootView;

    /** True once finish() was called or the activity was destroyed. */
    public boolean isFinishOrDestroy = false;

    /** Set to false before super.onCreate to keep onCreate from entering a page record for this activity. */
    protected boolean canSendCp = true;

    private BroadcastReceiver mPrReceiver;

    private boolean mBaseImmersive = true;

    /**
     * Maps a request code to its callback for onActivityResult, as in BaseFragment. Created
     * lazily; cleared and set to null in onDestroy.
     */
    private Map<Integer, Function3<Integer, Integer, Intent, Unit>> startActivityForResultAfterBlockMap;

    /** Never returns null. */
    public Map<Integer, Function3<Integer, Integer, Intent, Unit>> getStartActivityForResultAfterBlockMap() {
        if (startActivityForResultAfterBlockMap == null) {
            startActivityForResultAfterBlockMap = new HashMap<>();
        }
        return startActivityForResultAfterBlockMap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes in the map are dispatched; the entry stays for later results.
        if (startActivityForResultAfterBlockMap != null && startActivityForResultAfterBlockMap.containsKey(requestCode)) {
            Function3<Integer, Integer, Intent, Unit> callback = startActivityForResultAfterBlockMap.get(requestCode);
            if (callback != null) {
                callback.invoke(requestCode, resultCode, data);
            }
        }
    }

    /** Call before super.onCreate to keep the system status bar as it is. */
    protected void banBaseImmersive() {
        mBaseImmersive = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBaseImmersive) {
            applyImmersiveStatusBar();
        }
        int layoutResId = provideLayoutResId();
        if (layoutResId > 0) {
            setContentView(layoutResId);
            ViewGroup content = findViewById(android.R.id.content);
            mRootView = content != null ? content.getChildAt(0) : null;
        } else {
            View contentView = provideContentView();
            if (contentView != null) {
                setContentView(contentView);
            }
            mRootView = contentView;
        }
        if (canSendCp) {
            CpPage.enter(new CpPage(this, getClass().getSimpleName()));
        }
        initView(savedInstanceState);
        initListener();
        mSDKTitleBar = findSDKTitleBar(getWindow().getDecorView());
        if (mSDKTitleBar != null) {
            mSDKTitleBar.setSDKTitlebarListener(this);
            initSDKTitleBar();
        }
        initBroadcast();
        initData(savedInstanceState);
    }

    private void applyImmersiveStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private static SDKTitleBar findSDKTitleBar(View view) {
        if (view instanceof SDKTitleBar) {
            return (SDKTitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SDKTitleBar found = findSDKTitleBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected View getRootView() {
        return mRootView;
    }

    @Override
    public void finish() {
        isFinishOrDestroy = true;
        super.finish();
    }

    /** The layout to set as content; 0 or less uses provideContentView(). */
    protected abstract int provideLayoutResId();

    /** The content view built in code, when there is no layout resource. */
    protected View provideContentView() {
        return null;
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void initData(Bundle savedInstanceState);

    /** Sets up the title bar found in the content, if any. */
    protected void initSDKTitleBar() {
    }

    public SDKTitleBar getSDKTitleBar() {
        return mSDKTitleBar;
    }

    /** Whether fragments may take over this activity's title bar when they have none. */
    public boolean canFragmentControlSDKTitleBar() {
        return false;
    }

    protected void initBroadcast() {
        String[] actions = provideBroadcastActions();
        if (actions == null || actions.length == 0) {
            return;
        }
        mPrReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveBroadcast(intent.getAction(), intent);
            }
        };
        registerLocalBroadcastReceiver(mPrReceiver, actions);
    }

    /** The local broadcast actions this activity receives in onReceiveBroadcast. */
    protected String[] provideBroadcastActions() {
        return null;
    }

    protected void onReceiveBroadcast(String action, Intent intent) {
    }

    protected void registerLocalBroadcastReceiver(BroadcastReceiver receiver, String... actions) {
        LocalBroadcastHelper.registerActions(receiver, actions);
    }

    protected void registerLocalBroadcastReceiver(BroadcastReceiver receiver, IntentFilter... filters) {
        LocalBroadcastHelper.registerReceiver(receiver, filters);
    }

    protected void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastHelper.unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        isFinishOrDestroy = true;
        super.onDestroy();
        if (startActivityForResultAfterBlockMap != null) {
            startActivityForResultAfterBlockMap.clear();
            startActivityForResultAfterBlockMap = null;
        }
        if (mPrReceiver != null) {
            unregisterLocalReceiver(mPrReceiver);
            mPrReceiver = null;
        }
    }

    @Override
    public void onLeftClicked() {
        finish();
    }

    @Override
    public void onTitleClicked() {
    }

    @Override
    public void onRightClicked() {
    }
}

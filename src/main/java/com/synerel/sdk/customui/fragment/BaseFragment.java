/*
 * Base fragment that builds its content view, hooks up a title bar, listens for local broadcasts
 * and hands activity results to callbacks stored per request code. onCreateView inflates
 * provideLayoutResId, or falls back to provideContentView, and stores the result in mRootView.
 * onActivityCreated then runs a fixed sequence: it resolves the host activity and calls initView
 * and initListener. It then finds the title bar, first in this layout and then on a permitting
 * BaseActivity, and calls initSDKTitleBar, initBroadcast and initData. onDestroy releases the
 * receiver and drops the stored callbacks.
 */
package com.synerel.sdk.customui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.res.ids.ViewResIds;

import broadcast.LocalBroadcastHelper;

import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.customui.titlebar.SDKTitleBar;
import com.synerel.sdk.customui.titlebar.TitleBarClickListener;
import com.jalsalia.vswxk.commons.utils.VSLog;

import kotlin.jvm.functions.Function3;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public abstract class BaseFragment extends Fragment implements TitleBarClickListener {

    public View mRootView;
    public FragmentActivity fragmentActivity;
    protected SDKTitleBar mSDKTitleBar;
    private BroadcastReceiver mPrReceiver;//本地广播接收者
    /**
     * Fragment的view是否已经加载完成
     */
    private boolean mIsRootViewCreated = false;

    /**
     * Result callbacks keyed by request code. The getter creates the map lazily, and onDestroy
     * clears it and sets it to null.
     */
    private Map<Integer, Function3<Integer, Integer, Intent, Unit>> startActivityForResultAfterBlockMap;

    protected View getRootView() {
        return mRootView;
    }

    public SDKTitleBar getSDKTitleBar() {
        return mSDKTitleBar;
    }

    public Map<Integer, Function3<Integer, Integer, Intent, Unit>> getStartActivityForResultAfterBlockMap() {
        // Lazy creation. onActivityResult reads the field directly, so a lookup never creates an
        // empty map.
        if (startActivityForResultAfterBlockMap == null) {
            startActivityForResultAfterBlockMap = new HashMap<>();
        }
        return startActivityForResultAfterBlockMap;
    }

    protected boolean hasSDKTitleBar() {
        return mSDKTitleBar != null;
    }


    protected void initBroadcast() {
        String[] actions = provideBroadcastActions();
        // With null or empty actions it returns early and leaves any earlier receiver registered.
        if (actions == null || actions.length == 0)
            return;
        // Unregisters the previous receiver so that a repeated call does not leave two receivers
        // each delivering the same broadcast.
        if (mPrReceiver != null)
            unregisterLocalReceiver(mPrReceiver);
        mPrReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveBroadcast(intent.getAction(), intent);
            }
        };
        registerLocalBroadcastReceiver(mPrReceiver, actions);
    }

    protected void onReceiveBroadcast(String action, Intent intent) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /**
     * Final, so subclasses customise only through the init hooks and the call order below stays
     * fixed.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onAttach normally sets this already. getActivity is the fallback.
        if (fragmentActivity == null)
            fragmentActivity = getActivity();

        // These run before the title bar lookup below, so they cannot rely on mSDKTitleBar being
        // resolved for this view.
        initView(mRootView);
        initListener();
        // mRootView is null when provideLayoutResId is not positive and provideContentView returns
        // null.
        if (mRootView != null) {
            mSDKTitleBar = mRootView.findViewById(ViewResIds.viewIdM);
        }
        // The activity's bar is borrowed only when this layout has none and the activity allows
        // fragments to control it.
        if (mSDKTitleBar == null && fragmentActivity instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) fragmentActivity;
            if (activity.canFragmentControlSDKTitleBar()) {
                mSDKTitleBar = activity.getSDKTitleBar();
            }
        }
        if (hasSDKTitleBar()) {
            mSDKTitleBar.setSDKTitlebarListener(this);
            initSDKTitleBar();
        }

        // Broadcasts and data come last, so initData sees the views, listeners and title bar
        // already set up.
        initBroadcast();
        initData(mRootView, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes put into the map are dispatched. Other codes, or a null callback, get
        // only the super behaviour.
        if (startActivityForResultAfterBlockMap != null && startActivityForResultAfterBlockMap.containsKey(requestCode)) {
            Function3<Integer, Integer, Intent, Unit> callback = startActivityForResultAfterBlockMap.get(requestCode);
            if (callback != null) {
                callback.invoke(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 需要加载layout资源文件时使用此方法
     */
    protected abstract int provideLayoutResId();

    /**
     * 没有布局资源文件，需要动态动态添加控件时使用此方法
     */
    protected View provideContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * 布局文件里添加类似于 SDKTitleBar， 在此加入即可
     * 如不进行特殊处理，一般先从当前Fragment的布局文件中去查找，
     * 如未找到，则默认使用activity页上的
     */
    protected void initSDKTitleBar() {
    }

    /**
     * 初始化布局
     */
    protected abstract void initView(View mRootView);

    protected abstract void initListener();

    protected abstract void initData(View rootView, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VSLog.info("execute onCreateView!!! ");
        int provideViewResId = provideLayoutResId();
        View contentView = null;
        // Only a positive id is inflated. For example, returning 0 skips inflation and uses
        // provideContentView instead.
        if (provideViewResId > 0) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView = inflater.inflate(provideViewResId, container, false);
        }
        if (contentView == null) {
            contentView = provideContentView(inflater, container, savedInstanceState);
        }
        mRootView = contentView;
        mIsRootViewCreated = true;
        return mRootView;
    }

    @Override
    public void onTitleClicked() {
    }

    @Override
    public void onLeftClicked() {
    }

    @Override
    public void onRightClicked() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Keeps the host only when it is a FragmentActivity. The Activity overload below does the
        // same.
        if (context instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) context;
        }
    }

    public void onTabReselected() {

    }

    public void onTabChange() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver that initBroadcast registered.
        unregisterLocalReceiver(mPrReceiver);
        if (startActivityForResultAfterBlockMap != null) {
            startActivityForResultAfterBlockMap.clear();
            startActivityForResultAfterBlockMap = null;
        }
    }

    /**
     * Registers by action strings. The overload below registers by IntentFilter.
     */
    protected void registerLocalBroadcastReceiver(BroadcastReceiver receiver, String... actions) {
        LocalBroadcastHelper.registerActions(receiver, actions);
    }


    protected void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastHelper.unregisterReceiver(receiver);
    }

    protected void registerLocalBroadcastReceiver(BroadcastReceiver receiver, IntentFilter... filter) {
        LocalBroadcastHelper.registerReceiver(receiver, filter);
    }

    /**
     * Returning null, the default, makes initBroadcast register nothing.
     */
    protected String[] provideBroadcastActions() {
        return null;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) activity;
        }
    }
}

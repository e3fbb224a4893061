/*
 * A base fragment that tracks whether it is resumed and whether it is the visible page. It starts
 * its data load once the page is shown and the subclass has opted in through isCancelPreloadData.
 * setUserVisibleHint and onResume each check the same three conditions, so whichever first finds
 * them met calls startRequestData, and later checks do nothing. onStop clears the resumed flag
 * that onUserVisible depends on. Login requests call back at once when a session is remembered and
 * are otherwise handed to the hosting BaseCommonActivity.
 */
package com.jalsalia.vswxk.base.ui.fragment;

import androidx.fragment.app.FragmentActivity;

import com.synerel.sdk.customui.fragment.BaseFragment;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.DebugLog;
import com.jalsalia.vswxk.main.controller.HomeViewManager;
import com.jalsalia.vswxk.main.controller.MainController;

import app.res3.SessionUtils;

public abstract class BaseCommonFragment extends BaseFragment {

    protected boolean bResume = false;
    public  boolean isShowing = true;

    /**
     * Subclasses return true to defer loading until the page is shown. The default false turns off
     * the automatic request in both lifecycle paths.
     */
    public boolean isCancelPreloadData() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isShowing = isVisibleToUser;
        // Passes true only when the page is also resumed, so a page made visible while stopped
        // gets false here.
        onUserVisible(isVisibleToUser && bResume);
        if(isShowing && !bHasLoadData && isCancelPreloadData()){
            DebugLog.logWarning(getClass(),  " setUserVisibleHint startRequestData");
           startRequestData();
        }
    }

    protected void showHomeDialog(){
        // Returns without scheduling anything if the root view does not exist yet; otherwise it
        // waits one second before asking HomeViewManager to show its view.
        if(mRootView == null)
            return;
        mRootView.postDelayed(() -> HomeViewManager.getInstance().startShowView(), 1000);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, requestLoginForCallback passes a null activity to the listener, or skips the
        // activity branch.
        fragmentActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        bResume = true;
        if(isShowing && !bHasLoadData && isCancelPreloadData()){
            DebugLog.logWarning(getClass(),  " onResume startRequestData");
            startRequestData();
        }
        DebugLog.logWarning(getClass(), "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        bResume = false;
        DebugLog.logWarning(getClass(), "onStop");
    }

    /**
     * 是否要弹出登陆界面,并回调
     *
     * @param listener 登陆后获取回调
     */
    public void requestLoginForCallback(boolean isForce,MainController.ILoginCallback listener) {
        // If the host is not a BaseCommonActivity and no session is remembered, the listener is
        // never called.
        if (SessionUtils.isRemembered()) {
            listener.onLoginSucceed(fragmentActivity);
        } else {
            FragmentActivity activity = fragmentActivity;
            if (activity instanceof BaseCommonActivity) {
                ((BaseCommonActivity) activity).requestLoginForCallback(listener,isForce);
            }
        }
    }

    public void loadData(){

    }
    /**
     * Set only by startRequestData and never cleared, so the automatic load runs at most once per
     * fragment instance.
     */
    private boolean bHasLoadData;

    private void startRequestData(){
        bHasLoadData = true;
        loadData();
    }

    protected void onUserVisible(boolean isVisible) {
    }

}

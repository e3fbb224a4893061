/*
 * Hosts the share window. The window is full screen and anchored at the bottom, and the share
 * logic sits in a ShareAgentFragment placed in the fragment container. Four share result
 * broadcasts, a new intent, a click of the close view and the back key all route to exitActivity.
 * exitActivity finishes the activity at most once and plays the share_exit transition. Results for
 * two activity request codes are handed to ShareAgent.onQqActivityResult.
 */
package com.jalsalia.purchase.shareagent.ui.activity;

import resources.AnimIds;
import resources.LayoutIds;
import resources.ViewIds;

import share.agent.ShareAgent;
import share.agent.ShareEventConstants;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synerel.sdk.customui.activity.BaseActivity;
import com.jalsalia.purchase.shareagent.ui.fragment.ShareAgentFragment;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分享窗口
 * @descript 分享窗口的控制逻辑在fragment中，此处只做Activity外层的处理
 */
@SuppressLint("SimpleDateFormat")
public class ShareAgentActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_share_agent;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment restored by the fragment manager after recreation already fills the
        // container, so no second one is added.
        if (fragmentManager.findFragmentById(ViewIds.fragment_container) != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        ShareAgentFragment fragment = new ShareAgentFragment();
        transaction.add(ViewIds.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected String[] provideBroadcastActions() {
        // Merges the parent's actions with the four share actions; a null or empty parent array
        // contributes nothing.
        String[] actions = super.provideBroadcastActions();
        List<String> list = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(list, actions);
        }
        list.add(ShareEventConstants.ACTION_SHARE_SUCCESS);
        list.add(ShareEventConstants.ACTION_SHARE_FAIL);
        list.add(ShareEventConstants.ACTION_SHARE_CANCEL);
        list.add(ShareEventConstants.ACTION_SHARE_CLOSE);
        return list.toArray(new String[list.size()]);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        // Any of the four share outcomes closes the window; other actions pass through untouched.
        if (ShareEventConstants.ACTION_SHARE_SUCCESS.equals(action)
                || ShareEventConstants.ACTION_SHARE_FAIL.equals(action)
                || ShareEventConstants.ACTION_SHARE_CANCEL.equals(action)
                || ShareEventConstants.ACTION_SHARE_CLOSE.equals(action)) {
            exitActivity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A failure in the parent is printed instead of thrown, so the close below always runs.
        try {
            super.onNewIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new intent for the running window closes it instead of reloading its content.
        exitActivity();
    }

    public void exitActivity() {
        // The isFinishing guard keeps overlapping triggers, such as a broadcast arriving after
        // back, from finishing twice.
        if (isFinishing()) {
            return;
        }
        finish();
        // Uses no enter animation and plays share_exit on the way out.
        overridePendingTransition(0, AnimIds.share_exit);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes only the back key-up; the key-down still reaches the parent. ShareAgent is
        // notified that the share finished before the window closes.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
            ShareAgent.getInstance().shareFinished(getApplicationContext(), 0, 2);
            exitActivity();
            return true;
        }else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ViewIds.close) {
            exitActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        banBaseImmersive();
        // Full-screen size with bottom gravity keeps shorter content pinned to the bottom of the
        // screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_share_agent);
        // Portrait is locked everywhere except on API 26 (Android 8.0), where the orientation is
        // not set.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 分享回调的请求码
        if(requestCode == 10103 || requestCode == 10104){
            // The parent sees the result first, and only the two listed request codes reach
            // ShareAgent.
            ShareAgent.getInstance().onQqActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the exit transition again on destroy, matching exitActivity.
        overridePendingTransition(0, AnimIds.share_exit);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs every start of the window.
        VSLog.a("---share---------start");
    }
}

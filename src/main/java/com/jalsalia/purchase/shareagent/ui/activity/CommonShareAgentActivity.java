/*
 * Hosts the common share panel. The window fills the screen and is anchored at the bottom, and the
 * panel itself is a CommonShareAgentFragment placed in the fragment container. The screen closes
 * itself through exitActivity on any of the four share result broadcasts, on a new intent, on a
 * click of the close view and on back. Activity results for two request codes are forwarded to the
 * common QQ handler in ShareAgent. exitActivity returns early when the activity is already
 * finishing, so these triggers may overlap.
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
import com.jalsalia.purchase.shareagent.ui.fragment.CommonShareAgentFragment;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通用分享界面
 */
@SuppressLint("SimpleDateFormat")
public class CommonShareAgentActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_share_agent;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The share UI lives in the fragment. A new fragment is added only when the container
        // does not already hold one.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the earlier fragment, and
        // this check keeps a second one from being stacked on top of it.
        if (fragmentManager.findFragmentById(ViewIds.fragment_container) != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        CommonShareAgentFragment fragment = new CommonShareAgentFragment();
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
        // The parent's actions are kept; a null or empty array from the parent simply adds
        // nothing.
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
        // Success, failure, cancel and close all close the screen; any other action is ignored
        // here.
        if (ShareEventConstants.ACTION_SHARE_SUCCESS.equals(action)
                || ShareEventConstants.ACTION_SHARE_FAIL.equals(action)
                || ShareEventConstants.ACTION_SHARE_CANCEL.equals(action)
                || ShareEventConstants.ACTION_SHARE_CLOSE.equals(action)) {
            exitActivity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An exception from the parent is printed and swallowed, so the activity still closes
        // below.
        try {
            super.onNewIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any new intent delivered to the running instance ends it rather than updating it.
        exitActivity();
    }

    public void exitActivity() {
        // Returning early when the activity is already finishing avoids a second finish and
        // transition when several triggers arrive together, such as back followed by a close
        // broadcast.
        if (isFinishing()) {
            return;
        }
        finish();
        // No enter animation is used, and share_exit plays as the screen leaves.
        overridePendingTransition(0, AnimIds.share_exit);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of back is consumed, and the matching key-down still goes to the parent;
        // ShareAgent is told the share finished before the screen closes.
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
        // The window is stretched to the full screen and anchored at the bottom, so content
        // shorter than the screen sits at the bottom edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_share_agent);
        // Portrait is locked on every version except Android 8.0 (API 26), where the orientation
        // is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 分享回调的请求码
        if(requestCode == 10103 || requestCode == 10104){
            // Runs after the parent has handled the result, and only for the two request codes
            // checked above.
            ShareAgent.getInstance().onCommonQqActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exit transition is set here as well as in exitActivity.
        overridePendingTransition(0, AnimIds.share_exit);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs each time the activity starts.
        VSLog.a("---share---------start");
    }
}

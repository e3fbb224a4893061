/*
 * Handles the tap on a push notification or one of its buttons and routes the app to the page the
 * message describes. initData builds a PushMsgEntity from the intent, preferring the serialized
 * KEY_PUSHMSGENTITY extra over the JSON string under PUSH_OPEN_DATA_KEY. If MainActivity is alive,
 * PushMessageController jumps straight to the target. Otherwise the entity and a jump flag are
 * stored on the FinalApplication instance, LauncherActivity is started, and this activity
 * finishes. It also finishes on the close and login-success broadcasts.
 */
package com.jalsalia.vswxk.getui_push.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.controller.PushMessageController;
import com.jalsalia.vswxk.main.model.entity.PushMsgEntity;
import com.jalsalia.vswxk.main.ui.activity.LauncherActivity;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import broadcast.BroadcastActions;
import app.session.SessionActions;

/**
 * 处理点击或者点击消息按钮动作的actvity
 */
public class GT_NotificationActionActivity extends BaseCommonActivity {
    public static final String PUSH_OPEN_DATA_KEY = "push_open_data";

    @Override
    protected int provideLayoutResId() {
        return R.layout.push_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * A null pushMsgEntity is still routed: this happens when neither extra is present or the JSON
     * fails to parse.
     */
    private void initData(Intent intent) {
        if(intent == null){
            return;
        }
        PushMsgEntity pushMsgEntity = null;
        if (intent.hasExtra("KEY_PUSHMSGENTITY")) {
            pushMsgEntity = (PushMsgEntity) intent.getSerializableExtra("KEY_PUSHMSGENTITY");
        }else if(intent.hasExtra(PUSH_OPEN_DATA_KEY)){
            String openData = intent.getStringExtra(PUSH_OPEN_DATA_KEY);
            try {
                pushMsgEntity = new Gson().fromJson(openData, PushMsgEntity.class);
            }catch (Exception e){
                // On a parse failure the raw string is reported with -1 codes, and the entity
                // stays null.
                PushMessageController.trigToPageRoutStatusEvent(-1,-1,openData,-1,"");
            }
        }
        // In this branch the activity does not call finish itself.
        if (MainActivity.isAlive) {
            PushMessageController.pageJump(this, pushMsgEntity);
        } else {
            ((FinalApplication) BaseApplication.getAppContext()).setPushNeedJump(true);
            ((FinalApplication) BaseApplication.getAppContext()).setPushMsgEntity(pushMsgEntity);
            startLaunch();
            finish();
        }
    }

    private void startLaunch() {
        Intent intent = new Intent(this, LauncherActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked on every SDK level except O (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // 8.0 上不锁定屏幕方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        try {
            // Any exception while reading extras or routing ends the activity without handling the
            // message.
            initData(getIntent());
        } catch (Exception e) {
            // 如果遇到异常，不处理消息，直接finish掉
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        if (TextUtils.equals(action, BroadcastActions.ACTION_CLOSE)) {
            finish();
        } else if (TextUtils.equals(action, SessionActions.ACTION_LOGIN_SUCCESS)) {
            // The intent is handed on first, and the activity finishes afterwards.
            handleLoginBroadcast(intent);
            finish();
        }
    }
    @Override
    protected String[] provideBroadcastActions() {
        // This adds no actions of its own: it returns the base class's actions as a new array, or
        // an empty array when those are null or empty.
        String[] actions = super.provideBroadcastActions();
        List<String> finalList = new ArrayList<>();
        if(actions != null && actions.length > 0){
            Collections.addAll(finalList,actions);
        }
        return finalList.toArray(new String[finalList.size()]);
    }
}

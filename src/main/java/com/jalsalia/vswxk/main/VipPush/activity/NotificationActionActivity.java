/*
 * Invisible activity that handles notification taps. Vendor taps (OPPO, Huawei, Xiaomi, vivo)
 * carry JSON under push_open_data and are parsed with NotificationManage. Other taps carry either
 * a serialized HttpPushMessage under "KEY_PUSH_MESSAGE" or JSON under push_open_data. The
 * custom_property of the message becomes a PushMsgEntity, and an open report is sent to a URL
 * built from the push id. If MainActivity is alive, the entity goes straight to PushMessageRouter.
 * Otherwise it is parked on FinalApplication and LauncherActivity is started. After routing the
 * activity finishes; a null intent routes nothing.
 */
package com.jalsalia.vswxk.main.VipPush.activity;

import app.config.AppUrls;

import app.broadcast.BroadcastActions;

import app.session.SessionActions;

import app.push.jump.PushMessageRouter;

import device.DeviceInfo2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppStateManager;
import com.synerel.sdk.logger.PushLogger;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.VipPush.HttpPushMessage;
import com.jalsalia.vswxk.main.VipPush.manager.NotificationManage;
import com.jalsalia.vswxk.main.model.entity.PushMsgEntity;
import com.jalsalia.vswxk.main.ui.activity.LauncherActivity;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 不可见的Activity
 * 用来负责系统通知栏点击相关响应，处理完成后此Activity自动finish
 */
public class NotificationActionActivity extends BaseCommonActivity {

    /**
     * Assigned only in the non-vendor branch. The entity can stay null when parsing fails, and it
     * is then passed on as null.
     */
    private HttpPushMessage message = null;
    private PushMsgEntity entity = null;
    /**
     * Equal to one of the four PUSH_FROM_* constants selects the vendor branch.
     */
    private String push_open_from = null;

    public static final String PUSH_FROM_VIVO = "push_from_vivo";
    public static final String PUSH_FROM_OPPO = "push_from_oppo";
    public static final String PUSH_FROM_HUAWEI = "push_from_huawei";
    public static final String PUSH_FROM_XIAOMI = "push_from_xiaomi";
    public static final String PUSH_OPEN_DATA_KEY = "push_open_data";
    public static final String PUSH_OPEN_FROM_KEY = "push_open_from";


    /**
     * Returns null when the message is null or push_id is empty, and callers then skip the report.
     * Example: push_id "p1", group_id "g1" gives apnsOpenUrl +
     * "push_id=p1&device_token=<token>&app_name=weixiangke_android&group_id=g1".
     */
    private String getReportUrl(HttpPushMessage pushMessage) {
        String reportUrl = null;
        if (pushMessage != null && !TextUtils.isEmpty(pushMessage.getPush_id())) {
            reportUrl = AppUrls.apnsOpenUrl + "push_id=" + pushMessage.getPush_id() +
                    "&device_token=" + DeviceInfo2.getDeviceToken() + "&app_name=weixiangke_android" +
                    "&group_id=" + pushMessage.getGroup_id();
        }
        return reportUrl;
    }

    private void initJumpData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Each extra is read in its own try, so a failed read still lets routing go on with a null
        // value.
        try {
            push_open_from = intent.getStringExtra(PUSH_OPEN_FROM_KEY);
        } catch (Exception e) {
            VSLog.error(NotificationActionActivity.class, e);
        }

        // Vendor taps always report the open. The other branch reports only when MainActivity is
        // not alive.
        if (PUSH_FROM_OPPO.equals(push_open_from) ||
                PUSH_FROM_HUAWEI.equals(push_open_from) ||
                PUSH_FROM_XIAOMI.equals(push_open_from) ||
                PUSH_FROM_VIVO.equals(push_open_from)) {
            String push_data = null;
            try {
                push_data = intent.getStringExtra(PUSH_OPEN_DATA_KEY);
            } catch (Exception e) {
                VSLog.error(NotificationActionActivity.class, e);
            }
            com.jalsalia.vswxk.main.VipPush.PushLogger.debug(NotificationActionActivity.class, push_open_from + " : " + push_data);

            try {
                // If parsing gives a null message, the entity stays null and getReportUrl returns
                // null, so no report is sent.
                HttpPushMessage message = NotificationManage.paresJson(push_data);
                if (message != null && message.getCustom_property() != null) {
                    Gson gs = new Gson();
                    entity = gs.fromJson(message.getCustom_property(), PushMsgEntity.class);
                }
                String pushUrl = getReportUrl(message);
                if (!TextUtils.isEmpty(pushUrl)) {
                    PushLogger.sendPush(pushUrl);
                }
            } catch (Exception e) {
                VSLog.error(NotificationActionActivity.class, e);
            }

            com.jalsalia.vswxk.main.VipPush.PushLogger.debug(NotificationActionActivity.class, " content type : " + -1 + ", value = " + "");
        } else {
            if (intent.hasExtra("KEY_PUSH_MESSAGE")) {
                try {
                    // If the extra is not an HttpPushMessage, or getCustom_property fails on a
                    // null message, the exception is caught and the entity stays null.
                    message = (HttpPushMessage) intent.getSerializableExtra("KEY_PUSH_MESSAGE");
                    Gson gs = new Gson();
                    entity = gs.fromJson(message.getCustom_property(), PushMsgEntity.class);
                } catch (Exception e) {
                    VSLog.error(NotificationActionActivity.class, e);
                }
            } else if (intent.hasExtra(PUSH_OPEN_DATA_KEY)) {
                String push_data = intent.getStringExtra(PUSH_OPEN_DATA_KEY);
                try {
                    message = new Gson().fromJson(push_data, HttpPushMessage.class);
                    if (message.getCustom_property() != null) {
                        Gson gs = new Gson();
                        entity = gs.fromJson(message.getCustom_property(), PushMsgEntity.class);
                    }
                } catch (Exception e) {
                    // On a JSON failure, the raw payload is tracked with -1 in the numeric fields,
                    // and the message and entity keep their earlier values.
                    PushMessageRouter.trackPushRoute(-1, -1, push_data, -1, "");
                }

            }
            try {
                if (!MainActivity.isAlive) {   //需要check主页是否活着，如果不活着，就上报
                    String pushUrl = getReportUrl(message);
                    if (!TextUtils.isEmpty(pushUrl)) {
                        PushLogger.sendPush(pushUrl);
                    }
                }
            } catch (Exception e) {
                VSLog.error(NotificationActionActivity.class, e);
            }
        }

        // When MainActivity is alive, it is brought up only while the app is in the foreground,
        // and dispatch then happens either way. Otherwise the jump flag and entity are set on
        // FinalApplication before LauncherActivity starts. This assumes the app context is a
        // FinalApplication.
        if (MainActivity.isAlive) {

            if (AppStateManager.getInstance().isForeground()) {
                Intent intentMain = new Intent();
                intentMain.setClass(this, MainActivity.class);
                startActivity(intentMain);
            }
            PushMessageRouter.dispatchPushType(this, entity);
        } else {
            ((FinalApplication) BaseApplication.getAppContext()).setPushNeedJump(true);
            ((FinalApplication) BaseApplication.getAppContext()).setPushMsgEntity(entity);
            startLaunch();
        }

        // The activity finishes after routing and never shows content of its own.
        finish();
    }

    private void startLaunch() {
        Intent intent = new Intent(this, LauncherActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // All routing runs from initData.
        initJumpData();
    }

    @Override
    protected int provideLayoutResId() {
        // No layout resource is supplied; the activity only routes and finishes.
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        // Both handled broadcasts end this activity. A login broadcast is first passed to
        // handleLoginBroadcast.
        if (TextUtils.equals(action, BroadcastActions.exitAppAction)) {
            finish();
        } else if (TextUtils.equals(action, SessionActions.ACTION_USERCENTER_LOGIN)) {
            handleLoginBroadcast(intent);
            finish();
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Copies the parent's actions into a new array without adding any. A null or empty parent
        // result gives an empty array.
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<String>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(actionList, actions);
        }
        return actionList.toArray(new String[actionList.size()]);
    }

}

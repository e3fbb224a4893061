/*
 * Settings screen with a single switch for whether clipboard use is allowed. The value is stored
 * under KEY_CAN_USE_CLIP in the cross-process KvStore and defaults to true. initView reads the
 * stored value before building the switch, so the switch starts in the saved state. Turning the
 * switch off first asks for confirmation in a dialog, while turning it on applies at once. Each
 * applied change flips the field, updates the switch, saves the new value and logs an event.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.os.Bundle;
import android.view.View;

import app.res.ids.IconResIds;

import com.google.gson.JsonObject;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.customui.widget.NotificationSwitchViewer;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog;
import com.jalsalia.vswxk.commons.utils.KvStore;

import app.res3.SessionUtils;

import listener.SwitchListener;

public class ClipSettingActivity extends BaseActivity implements SwitchListener {

    /**
     * Mirror of the stored flag; after initViewData loads it, only changeSwitch changes it.
     */
    private boolean canUseClip;

    private NotificationSwitchViewer mRecommendSwitcher;

    private void initSwitchView() {
        mRecommendSwitcher = (NotificationSwitchViewer) findViewById(ResourceIds2.clip_notify_switch);

        mRecommendSwitcher.setVisibility(View.VISIBLE);
        // Hands this activity to the switch as its SwitchListener, so onSwitched receives the
        // toggles.
        mRecommendSwitcher.onClick(this);
        mRecommendSwitcher.setImageResource(IconResIds.app_icon_settings_selected, IconResIds.app_icon_settings_pressed, IconResIds.app_icon_settings_normal);
        mRecommendSwitcher.setSwitchState(canUseClip);
    }


    private void initTitleBar() {
        TitleBarView mTitleBarView = (TitleBarView) findViewById(ResourceIds2.user_center_title_layout);
        mTitleBarView.setOnClickListener(v -> finish());
        mTitleBarView.setTitle("剪贴板设置");
    }

    private void initViewData() {
        canUseClip = KvStore.getCrossProcess().getBool("KEY_CAN_USE_CLIP", true);
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activity_clip_setting_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViewData();
        initTitleBar();
        initSwitchView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    /**
     * canUseClip still holds the old value here. When it is true (turning off), the dialog's left
     * button applies the change and its right button restores the switch to the unchanged value.
     * When it is false, the switch flips straight away.
     */
    @Override
    public void onSwitched(View v, boolean state) {
        GeneralCommonDialog commonDialog = new GeneralCommonDialog(this, getText(StringRes.authorize_dialog_title),
                getText(StringRes.clip_dialog_content).toString(), getText(StringRes.alter_dialog_negative).toString(), new GeneralCommonDialog.GeneralDialogListener() {
            @Override
            public void onLeftClick(View v) {
                changeSwitch();
            }
            @Override
            public void onRightClick(View v) {
                mRecommendSwitcher.updateSwitchState(canUseClip);
            }
            @Override
            public void onSubmitClick(View v) {
            }
        });
        if (canUseClip) {
            commonDialog.show();
        } else {
            changeSwitch();
        }
    }

    /**
     * Flips the field first, then updates the switch, the store and the log, all from the new
     * value.
     */
    private void changeSwitch(){
        canUseClip = !canUseClip;
        mRecommendSwitcher.updateSwitchState(canUseClip);
        KvStore.getCrossProcess().setBool("KEY_CAN_USE_CLIP", canUseClip);
        sendCP();
    }

    private void sendCP(){
        JsonObject args = new JsonObject();
        args.addProperty("code", SessionUtils.getUcode());
        // The logged value is the inverse of the flag: enabled sends "0" and disabled sends "1".
        args.addProperty("switch", canUseClip ? "0" : "1");
        EventTracker.logActivityWithParam("active_weixiangke_system_settings_clipboard", args.toString());
    }
}

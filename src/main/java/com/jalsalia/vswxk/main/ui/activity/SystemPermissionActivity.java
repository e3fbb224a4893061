/*
 * Shows the current state of the location, camera, photo and clipboard permissions and lets the
 * user change them. The first three rows log the current state and then open the system app
 * settings with request code 1000. The clipboard row opens ClipSettingActivity with request code
 * 2828. When the user returns, onActivityResult rereads every state for 1000 and only the
 * clipboard flag for 2828. The clipboard state comes from a cross-process key-value flag that
 * defaults to allowed, not from a system permission check.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import permission.PermissionChecker;
import app.res3.SessionUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.ui.util.AppSettingsHelper;
import com.jalsalia.vswxk.main.ui.view.PermissionSettingItemView;

public class SystemPermissionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * onActivityResult compares against the literal 1000, so this constant and that check must
     * change together.
     */
    public static final int REQUESTCODE_SYSTEMSETTING_APPDETAIL = 1000;
    /**
     * onActivityResult compares against the literal 2828, so this constant and that check must
     * change together.
     */
    public static final int REQUESTCODE_CLIP_PERMISSION = 2828;
    private PermissionSettingItemView allowLocationView;
    private PermissionSettingItemView allowCameraView;
    private PermissionSettingItemView allowPictureView;
    private PermissionSettingItemView allowClipView;

    public SystemPermissionActivity() {
    }

    protected int provideLayoutResId() {
        return ResourceIds3.activity_system_permission;
    }

    /**
     * Relies on initView having assigned all four rows; a null row would throw here.
     */
    protected void initListener() {
        this.allowLocationView.setOnClickListener(this);
        this.allowCameraView.setOnClickListener(this);
        this.allowPictureView.setOnClickListener(this);
        this.allowClipView.setOnClickListener(this);
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
        this.initTitleBar();
        TextView privatePro_hint = this.findViewById(ResourceIds2.privacy_hint);
        this.allowLocationView = findViewById(ResourceIds2.allow_location);
        this.allowCameraView = findViewById(ResourceIds2.allow_camera);
        this.allowPictureView = findViewById(ResourceIds2.allow_picture);
        this.allowClipView = findViewById(ResourceIds2.allow_clip);
        // Only the policy keyword opens the privacy policy page; any other content string is
        // ignored.
        StringUtils.SpanClickListener listener = new StringUtils.SpanClickListener() {
            public void onClick(View widget, String content) {
                if (TextUtils.equals(content, "《隐私政策》")) {
                    MainController.startPrivacyPolicyH5(SystemPermissionActivity.this);
                }

            }
        };
        // Underlines the policy keyword within the hint text in blue and sends its clicks to
        // listener.
        Spanned htmlSpan = StringUtils.linkKeywordsWithUnderline(this.getString(StringRes.privacy_permission_hint), new String[]{"《隐私政策》"}, "#5898ef", listener, false);
        privatePro_hint.setHighlightColor(this.getResources().getColor(17170445));
        privatePro_hint.setText(htmlSpan);
        // The clickable span only receives taps with a link movement method set on the view.
        privatePro_hint.setMovementMethod(LinkMovementMethod.getInstance());
        this.resetPermission();
    }

    private void initTitleBar() {
        TitleBarView titleBar = this.findViewById(ResourceIds2.system_permission_title_bar);
        // A click anywhere on the title bar closes the screen.
        titleBar.setOnClickListener((v) -> {
            this.finish();
        });
        titleBar.setTitle("系统权限设置");
    }

    /**
     * If any check throws, the error is logged and the remaining updates are skipped, so later
     * rows keep their previous state.
     */
    private void resetPermission() {
        try {
            this.allowLocationView.setPermissionStatus(PermissionChecker.isLocationGranted(this));
            this.allowCameraView.setPermissionStatus(PermissionChecker.isCameraGranted(this));
            this.allowPictureView.setPermissionStatus(PermissionChecker.isPhotoGranted(this));
            // The clipboard setting is an app-level flag read across processes; a missing key
            // counts as allowed.
            this.allowClipView.setPermissionStatus(KvStore.getCrossProcess().getBool("KEY_CAN_USE_CLIP", true));
        } catch (Exception e) {
            VSLog.error(SystemPermissionActivity.class, e);
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from app settings can change any system permission, so every row is rechecked.
        // The clipboard screen changes only its own flag.
        if (requestCode != 1000) {
            if (requestCode == 2828) {
                this.allowClipView.setPermissionStatus(KvStore.getCrossProcess().getBool("KEY_CAN_USE_CLIP", true));
                return;
            }
        } else {
            this.resetPermission();
        }

    }

    public void onClick(View v) {
        JsonObject object = new JsonObject();
        // Every click event carries the session's ucode.
        object.addProperty("ucode", SessionUtils.getUcode());
        if (v.getId() == ResourceIds2.allow_location) {
            // switch is "0" when the permission is already granted and "1" when it is not.
            object.addProperty("switch", PermissionChecker.isLocationGranted(this) ? "0" : "1");
            EventTracker.logActivityWithParam("active_weixiangke_system_settings_address", object.toString());
            AppSettingsHelper.openSettingsForResult(this, 1000);
        } else if (v.getId() == ResourceIds2.allow_camera) {
            object.addProperty("switch", PermissionChecker.isCameraGranted(this) ? "0" : "1");
            EventTracker.logActivityWithParam("active_weixiangke_system_settings_camera", object.toString());
            AppSettingsHelper.openSettingsForResult(this, 1000);
        } else if (v.getId() == ResourceIds2.allow_picture) {
            object.addProperty("switch", PermissionChecker.isPhotoGranted(this) ? "0" : "1");
            EventTracker.logActivityWithParam("active_weixiangke_system_settings_photo", object.toString());
            AppSettingsHelper.openSettingsForResult(this, 1000);
        } else if (v.getId() == ResourceIds2.allow_clip) {
            Intent intent = new Intent(this, ClipSettingActivity.class);
            this.startActivityForResult(intent, 2828);
        }

    }

    protected void onResume() {
        super.onResume();
        // The page-entry event is skipped when the activity count is exactly 1.
        if (CpFrontBack.getActivityCount() != 1) {
            CpPage.enter(new CpPage("page_weixiangke_system_settings"));
        }
    }
}

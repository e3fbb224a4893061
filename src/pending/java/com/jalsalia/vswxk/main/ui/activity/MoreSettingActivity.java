/*
 * Builds the more-settings screen: initView binds each row and hides the account rows when the
 * user is not logged in, initData then fills the version label, the reset-password row and the
 * cache size, and initListener sends every row's click to onClick. onClick logs a click event for
 * most rows and dispatches to one handler per row. Each handler opens another screen or web page,
 * runs the version check, logs out, or clears the cache. Measuring and clearing the cache run as
 * background tasks through TaskUtils, and their callbacks update the size label. The user info
 * read once in initData is shared by the password-reset and home-dialog handlers.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import b4.LoginHelper;

import b5.StorageConfig;

import c4.SessionHelper;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.file.FileSizeHelper;
import com.synerel.sdk.base.file.FileUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.LoadingDialogUtils;
import com.synerel.sdk.logger.CpClick;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.session.ui.activity.ResetPsdActivity;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.manager.VersionManager;
import com.jalsalia.vswxk.main.manager.UserInfoManager;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.ui.util.HomeDialogUtils;
import com.jalsalia.vswxk.commons.utils.PreferenceUtils;

import java.io.File;

import n4.AppInfoHelper;

import p5.LoadingHelper;

import v3.NotificationSwitchListener;

import m4.TrackConstants;

import com.androidquery.util.AQUtility;

/**
 * 更多设置
 */
public class MoreSettingActivity extends BaseCommonActivity implements View.OnClickListener, NotificationSwitchListener {
    private View feedbackView;
    /**
     * The reset-password row and its divider line are always shown or hidden together.
     */
    private View pwdResetView, resetPwdLine;
    private View cacheCleanView;
    private View versionView;
    private View allianceAgreementView;
    private View privacyView;
    private View personalInfoCollectListView;
    private View thirdDataShareView;
    private View registrationInformationView;
    private View aboutView;
    private View logoutView;
    private TextView versionText, cacheTextView;
    /**
     * Read once in initData and never refreshed here, so a later change to the user info is not
     * seen by doPwdReset or clearHomeDialogFlag; both accept it being null.
     */
    private UserInfoEntity mUserInfoEntity;

    /**
     * Write-off row and its divider; initWriteOffView makes both visible and doUnLoginHideView
     * hides them again for logged-out users.
     */
    private View writeOffView;
    private View writeOffDividerView;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_more_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Uses views bound in initView, so those fields must already be set when this runs.
        mUserInfoEntity = UserInfoManager.getInstance().getUserInfo();
        showResetPasswordView();
        versionText.setText(AppInfoHelper.getVersionName());
        showCacheSize();
    }

    @Override
    protected void initListener() {
        feedbackView.setOnClickListener(this);
        pwdResetView.setOnClickListener(this);
        cacheCleanView.setOnClickListener(this);
        versionView.setOnClickListener(this);
        allianceAgreementView.setOnClickListener(this);
        writeOffView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        personalInfoCollectListView.setOnClickListener(this);
        thirdDataShareView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        registrationInformationView.setOnClickListener(this);
        // Returning true consumes the long press, so the same press does not also reach onClick's
        // about branch.
        aboutView.setOnLongClickListener(view->{
            longClickAbout();
            return true;
        });
        logoutView.setOnClickListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        feedbackView = findViewById(R.id.feedback_view);
        pwdResetView = findViewById(R.id.pwd_reset_view);
        resetPwdLine = findViewById(R.id.reset_pwd_line);
        cacheCleanView = findViewById(R.id.cache_clean_view);
        cacheTextView = cacheCleanView.findViewById(R.id.tv_cache_size);
        versionView = findViewById(R.id.version_view);
        versionText = findViewById(R.id.tv_version_code);
        allianceAgreementView = findViewById(R.id.alliance_agreement_view);
        privacyView = findViewById(R.id.privacy_view);
        personalInfoCollectListView = findViewById(R.id.personal_info_collect_list_view);
        thirdDataShareView = findViewById(R.id.third_data_share_view);
        aboutView = findViewById(R.id.about_view);
        logoutView = findViewById(R.id.more_setting_logout);
        registrationInformationView = findViewById(R.id.registration_information_layout);
        initWriteOffView();

        // initWriteOffView forces the write-off rows visible, so it has to run before this check
        // or the hide below would be undone.
        if (!LoginHelper.isLogin()) {
            doUnLoginHideView();
        }
    }

    private void initWriteOffView() {
        writeOffView = findViewById(R.id.write_off_view);
        writeOffDividerView = findViewById(R.id.settingitem_write_off_wxk_divider_layout);
        writeOffView.setVisibility(View.VISIBLE);
        writeOffDividerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Every branch except registration information logs a click event with the shared prefix
        // before it dispatches; ids not listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.cache_clean_view:
                CpClick.trackClick(TrackConstants.CLICK_PREFIX + "more_clear_cache");
                doCleanCache();
                break;
            case R.id.version_view:
                CpClick.trackClick(TrackConstants.CLICK_PREFIX + "more_upgrade");
                doCheckVersion();
                break;
            case R.id.feedback_view:
                CpClick.trackClick(TrackConstants.CLICK_PREFIX + "help_feedback");
                doFeedback();
                break;
            case R.id.pwd_reset_view:
                CpClick.trackClick(TrackConstants.CLICK_PREFIX + "more_reset_password");
                doPwdReset();
                break;
            case R.id.more_setting_logout:
                CpClick.trackClick(TrackConstants.CLICK_PREFIX + "more_logout");
                doLogout();
                break;
            case R.id.about_view:
                CpClick.trackClick(TrackConstants.CLICK_PREFIX + "more_about_us");
                doAbout();
                break;
            case R.id.alliance_agreement_view:
                CpClick.trackClick(TrackConstants.CLICK_PREFIX + "more_policy");
                MainController.startWxkServiceH5(this);
                break;
            case R.id.write_off_view:
                CpClick.trackClick(TrackConstants.CLICK_PREFIX + "cancel_account");
                doWriteOff();
                break;
            case R.id.privacy_view:
                CpClick.trackClick(TrackConstants.CLICK_PREFIX + "more_privacy");
                toPrivacy();
                break;
            case R.id.personal_info_collect_list_view:
                CpClick.trackClick(TrackConstants.CLICK_PREFIX + "more_collect");
                toPersonalInfoCollectionList();
                break;
            case R.id.third_data_share_view:
                CpClick.trackClick(TrackConstants.CLICK_PREFIX + "more_share");
                toThirdDataShare();
                break;
            case R.id.registration_information_layout:
                doRegistrationInformation();
                break;
        }
    }

    private void enterCpPage() {
        // While the front/back state equals 1 no page event is sent; otherwise the more page is
        // entered each time onResume runs.
        if (CpFrontBack.getFrontBackState() == 1) {
            return;
        }
        CpPage.enter(new CpPage(TrackConstants.PAGE_PREFIX + "more"));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSwitched(View view, boolean isOpen) {

    }


    @Override
    protected void onResume() {
        super.onResume();

        enterCpPage();

    }



    public void showResetPasswordView() {
        if (LoginHelper.isLogin()) {
            UserEntity userEntity = SessionHelper.getUser();
            // User types 5000 and 3000 hide the row and its divider, and any other type shows
            // both. When logged out nothing changes here, because doUnLoginHideView already hid
            // them in initView.
            if (5000 == userEntity.getType() || 3000 == userEntity.getType()) {
                pwdResetView.setVisibility(View.GONE);
                resetPwdLine.setVisibility(View.GONE);
            } else {
                resetPwdLine.setVisibility(View.VISIBLE);
                pwdResetView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void doPwdReset() {
        // Without user info there is no mobile number to send, so the tap is ignored and no page
        // event is logged.
        if (mUserInfoEntity == null) {
            return;
        }
        CpPage.enter(new CpPage(TrackConstants.PAGE_PREFIX + "reset_password"));

        Intent intent = new Intent(this, ResetPsdActivity.class);
        // The reset screen gets request_key 14 plus the mobile number and its hash taken from the
        // cached user info.
        intent.putExtra("request_key", 14);
        intent.putExtra("mobile", mUserInfoEntity.mobile);
        intent.putExtra("mobile_hash", mUserInfoEntity.mobileHash);
        startActivity(intent);
    }

    private void doCleanCache(){
        GeneralCommonDialog cleanCacheDialog = new GeneralCommonDialog(MoreSettingActivity.this, "确定要清除缓存吗？", "取消", "确定", new GeneralCommonDialog.OnGeneralClickListener() {
            @Override
            public void onSubmitClick(View v) {
            }

            @Override
            public void onLeftClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                // Only the right-hand confirm button acts. The loading dialog stays up while
                // cleanCache runs as a background task with the application context. The callback
                // then dismisses the dialog, shows a toast, measures the cache again so the label
                // reflects the cleared state, and clears the home dialog flag.
                LoadingDialogUtils.show(MoreSettingActivity.this);
                TaskUtils.execCallable(() -> {
                    cleanCache(getApplicationContext());
                    // The result callback ignores the value, so the callable returns null.
                    return null;
                }, data->{
                    LoadingDialogUtils.dismiss();
                    ToastUtils.show("缓存已清除");
                    showCacheSize();
                    clearHomeDialogFlag();
                });
            }
        });
        cleanCacheDialog.show();
    }

    private void clearHomeDialogFlag(){
        if (mUserInfoEntity!=null){
            String ucode = mUserInfoEntity.ucode;
        }
        // Clearing the home dialog flags does not depend on whether user info is present.
        HomeDialogUtils.clearDialogFlag();
    }

    /**
     * 清除缓存
     *
     * @param context
     */
    private void cleanCache(Context context) {
        // All steps run in order inside one try, so an exception at any step skips the steps after
        // it. It is caught and discarded, so the callable still returns normally.
        try {
            LoadingHelper.clearCache();

            // 清除图片缓存
            AQUtility.cleanCache(AQUtility.getCacheDir(context), 0L, 0L);

            // Deletes the app cache directory and then the data directory that FileSizeHelper
            // reports, passing true to deleteFile for each.
            File cache = context.getCacheDir();
            FileUtils.deleteFile(cache, true);
            File dataFile = FileSizeHelper.getInstance().getDataDir();
            FileUtils.deleteFile(dataFile, true);
            // Also sets the stored open-advert cache value to an empty string.
            PreferenceUtils.putString(BaseApplication.getAppContext(), "KEY_OPEN_ADVERT_SAVE_CACHE", "");
        } catch (Exception e) {
        }
    }

    private void showCacheSize() {
        // When needCheckPermission reports true for the storage permission, the label is blanked
        // and no size is computed.
        if (needCheckPermission(StorageConfig.STORAGE_PERMISSION)) {
            cacheTextView.setText("");
            return;
        }
        TaskUtils.execCallable(()->{
             return FileSizeHelper.getCacheSize(getApplicationContext());
        },data->{
            // The type check skips a null or non-Long result, and the isFinishing check keeps a
            // late callback from writing to a screen that is closing.
            if (data instanceof Long && !isFinishing()){
                Long fileSize = (Long) data;
                String size = FileSizeHelper.formatSize(fileSize);
                cacheTextView.setText(size);
            }
        });
    }



    private void longClickAbout(){
        StringBuilder sb = new StringBuilder();
        // The toast text is built from fixed strings only, so it is the same on every long press.
        sb.append("欢迎使用！");
        sb.append("Git：");
        sb.append("4996c7edf");
        ToastUtils.show(sb.toString());
    }

    private void doFeedback(){
        Intent it = new Intent(this, OpinionActivity.class);
        startActivity(it);
    }

    private void doRegistrationInformation() {
        MainController.gotoHtml(this, MainManager.getRegistrationUrl(), getResources().getString(R.string.registration_information));
    }

    private void doCheckVersion(){
        // Status 2 installs through VersionManager, status 1 only shows a downloading toast, and
        // status 0 shows the loading dialog and starts checkVersion with this activity. Any other
        // status does nothing.
        int status = VersionManager.getInstance().getStatus();
        switch (status) {
            case 2:
                VersionManager.getInstance().install();
                break;
            case 1:
                ToastUtils.show("正在下载,请在状态栏查看通知");
                break;
            case 0:
                LoadingDialogUtils.show(this);
                VersionManager.getInstance().checkVersion(this);
                break;
        }
    }

    /***************************************退出登录**********************************/
    private void doLogout(){
        // The login state is cleared first, then the home route is started, then the login
        // activity, and this screen finishes last.
        LoginHelper.setLoginState(false);
        UrlRouterManager.getInstance().startRoute(this,"wxkrouter://main/home");
        LoginController.getInstance().startVipLoginActivity(this);
        finish();
    }

    private void doAbout(){
        // Opens the about page from the H5 URL for the ABOUT_WXK key, titled with the about
        // string, with mode argument 2.
        MainController.startNormalActivity(this, getResources().getString(R.string.about_app_text), 2, MainManager.getH5Url("ABOUT_WXK"));
    }

    private void doUnLoginHideView(){
        // Each view is null-checked before it is hidden. A divider is only hidden when its row
        // exists. Rows not listed here stay visible for logged-out users.
        if(feedbackView!=null)
            feedbackView.setVisibility(View.GONE);

        if(pwdResetView!=null){
            pwdResetView.setVisibility(View.GONE);
            if(resetPwdLine != null)
                resetPwdLine.setVisibility(View.GONE);
        }
        if(logoutView !=null)
            logoutView.setVisibility(View.GONE);

        if (writeOffView != null) {
            writeOffView.setVisibility(View.GONE);
            if (writeOffDividerView != null) {
                writeOffDividerView.setVisibility(View.GONE);
            }
        }
    }

    private void doWriteOff() {
        // The account-cancel URL comes from the CANCEL_ACCOUNT config entry, with a fixed fallback
        // address when the config lookup gives it.
        String writeOffAccountUrl = MainManager.getConfigUrl("CANCEL_ACCOUNT", "https://app.example/cancel_account");
        new MainController.CordovaH5ActivityBuilder(this, writeOffAccountUrl)
                .setTitle(getResources().getString(R.string.write_off_app_text))
                .startActivity();
    }

    private void toPrivacy(){
        Intent it = new Intent(this, PrivacySettingActivity.class);
        startActivity(it);
    }

    private void toPersonalInfoCollectionList() {
        MainController.startPersonalInfoCollectionList(this, MainManager.getPersonalInfoUrl());
    }

    private void toThirdDataShare() {
        MainController.startThirdSDK(this, MainManager.getThirdSdkUrl());
    }
}

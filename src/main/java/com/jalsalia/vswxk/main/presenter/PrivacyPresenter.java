/*
 * Drives a privacy settings screen through the PrivacyView it is given. Each open method logs a
 * named tracking event, then starts an H5 page or an activity from the view's context.
 * refreshExportSwitch sends the cached user's export flag back to the view, and trackPrivacyPage
 * records the page visit. The presenter keeps no state except the view, so the view must return a
 * usable context whenever these methods are called.
 */
package com.jalsalia.vswxk.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.ui.activity.RecommendSettingActivity;
import com.jalsalia.vswxk.main.ui.activity.SystemPermissionActivity;

import app.res3.SessionUtils;
import user.cache.UserCache;

public class PrivacyPresenter {


    public interface PrivacyView {
        void personalInfoExportCallback(boolean isExportable);
        Context getContext();
    }


    private final PrivacyView view;

    public PrivacyPresenter(PrivacyView view) {
        this.view = view;
    }

    /**
     * Export counts as allowed only when the cached flag equals 1, and any other value gives
     * false. With no cached user, the view gets no callback at all.
     */
    private void applyExportSwitch() {
        UserInfoEntity userInfoEntity = UserCache.getInstance().getUserInfo();
        if (userInfoEntity != null) {
            view.personalInfoExportCallback(userInfoEntity.myprofileExportSwitch == 1);
        }
    }

    public void refreshExportSwitch() {
        applyExportSwitch();
    }


    public void openPersonalInfoDownload() {
        // The event is logged and the personal-info page opened only when
        // SessionUtils.isRemembered returns true; otherwise nothing happens.
        if (SessionUtils.isRemembered() && !TextUtils.isEmpty("https://h5.shop.example/user/personal-info.html")) {
            EventTracker.logActivity("active_weixiangke_privacy_download");
            MainController.CordovaH5ActivityBuilder cordovaH5ActivityBuilder = new MainController.CordovaH5ActivityBuilder(view.getContext(), "https://h5.shop.example/user/personal-info.html");
            cordovaH5ActivityBuilder.startActivity();
        }
    }

    public void openPrivacyPolicy() {
        EventTracker.logActivity("active_weixiangke_privacy_privacy");
        MainController.startPrivacyPolicyH5(view.getContext());
    }

    public void openPrivacyPolicyLite() {
        EventTracker.logActivity("active_weixiangke_more_privacy_lite_version");
        MainController.startPrivacyPolicyLiteH5(view.getContext());
    }

    public void openRecommendSetting() {
        EventTracker.logActivity("active_weixiangke_privacy_personalise");
        Context context = view.getContext();
        context.startActivity(new Intent(context, RecommendSettingActivity.class));
    }

    public void openSystemPermission() {
        EventTracker.logActivity("active_weixiangke_privacy_system");
        Context context = view.getContext();
        context.startActivity(new Intent(context, SystemPermissionActivity.class));
    }


    /**
     * tracking page start
     */
    public void trackPrivacyPage() {
        // When CpFrontBack counts exactly one activity, no page event is entered; any other count
        // enters it.
        if(CpFrontBack.getActivityCount() == 1){
            return;
        }
        CpPage.enter(new CpPage("page_weixiangke_privacy"));
    }

}

/*
 * Backs a personalised-recommendation setting. It builds the description text with a tappable
 * privacy-policy link, reads the switch from the cross-process KvStore key KEY_RECOMMEND_SWITCH,
 * and sends changes to the server. The stored value defaults to on and is written only after the
 * server accepts a change. So whenever the server refuses or the call fails, the panel is told to
 * show the old value again. updateRecommendSettingSwitchState is the only path back to the panel,
 * and the panel's context supplies the strings and the link clicks.
 */
package com.jalsalia.vswxk.main.presenter;

import strings.StringRes;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.SimpleApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.UserInfoController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.AdSwitchContent;

import java.util.ArrayList;

import app.res3.SessionUtils;

public class RecommendSettingPresenter {

    public interface ItemPanel {
        void updateRecommendSettingSwitchState(boolean isCheck);

        Context getContext();
    }

    private final ItemPanel panel;

    public RecommendSettingPresenter(ItemPanel panel) {
        this.panel = panel;
    }

    /**
     * Opens the link of the first placeholder, so the content passed in needs at least one replace
     * holder.
     */
    private static void openPrivacyPolicy(Context context, AdSwitchContent adSwitchContent, View v) {
        MainController.startPrivacyPolicyH5(context, adSwitchContent.getReplaceHolders().get(0).getLink());
    }

    /**
     * Builds the personalized recommendation description text.
     */
    public SpannableStringBuilder buildPrivacyText() {
        final Context context = panel.getContext();
        AdSwitchContent privacy = MainManager.getRecommendDescConfig();
        // When there is no remote description config, a local one is built from string resources.
        // It has a single placeholder named holder1 whose link is the privacy policy URL resource.
        if (privacy == null) {
            privacy = new AdSwitchContent();
            privacy.setContent(context.getString(StringRes.recommend_setting_desc));
            AdSwitchContent.ReplaceHoldersDTO holder = new AdSwitchContent.ReplaceHoldersDTO();
            holder.setHolderName("holder1");
            holder.setText("唯享客隐私政策");
            holder.setLink(context.getString(StringRes.privacy_policy_url));
            ArrayList<AdSwitchContent.ReplaceHoldersDTO> holdersDTOS = new ArrayList<>(1);
            holdersDTOS.add(holder);
            privacy.setReplaceHolders(holdersDTOS);
        }

        // The lambda can't capture privacy because that local is reassigned, so it gets this final
        // copy.
        final AdSwitchContent adSwitchContent = privacy;
        return StringUtils.buildPlaceholderText(privacy, v -> openPrivacyPolicy(context, adSwitchContent, v), null,false);
    }

    /**
     * click swithc btn
     *
     * @param isCheck false：no recommend
     *                true：recommend
     */
    public void setRecommendSwitch(final boolean isCheck) {
        KvStore crossProcess = KvStore.getCrossProcess();
        // Defaults to true, so a user who never changed the switch counts as having
        // recommendations on.
        final boolean preCheck = crossProcess.getBool("KEY_RECOMMEND_SWITCH", true);
        // This is the same as isCheck == preCheck, so a tap that matches the stored value sends no
        // request. Example: with true stored, isCheck true returns here and isCheck false goes on.
        if (!isCheck == !preCheck) {
            return;
        }

        UserInfoController userInfoController = UserInfoController.getInstance();
        // Sends "1" for on and "0" for off under the GENERAL group. Nothing is stored until the
        // callback runs.
        userInfoController.setUserCfg("GENERAL", "user_per_rcmd", isCheck ? "1" : "0", new SimpleApiCallback() {
            @Override
            public void onSuccess(Object returnedData, int newType, String message) {
                ProgressDialogHelper.dismissDialog();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", SessionUtils.getUcode());

                // newType 1 means the server took the change, so it is saved. The logged switch
                // value is the other digit: isCheck false is saved as false and logged as "1".
                if (newType == 1) {
                    KvStore.getCrossProcess().setBool("KEY_RECOMMEND_SWITCH", isCheck);
                    jsonObject.addProperty("switch", isCheck ? "0" : "1");
                } else {
                    // Any other newType leaves storage alone and sets the panel back to the value
                    // it had before the tap.
                    panel.updateRecommendSettingSwitchState(preCheck);
                    jsonObject.addProperty("switch", preCheck ? "0" : "1");
                }
                EventTracker.logActivityWithParam("active_weixiangke_personalise_settings_switch", jsonObject.toString());
            }

            @Override
            public void onFailed(VipAPIStatus error) {
                ProgressDialogHelper.dismissDialog();
                // Failures also put the panel back to preCheck, because nothing was stored.
                panel.updateRecommendSettingSwitchState(preCheck);
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                ProgressDialogHelper.dismissDialog();
                panel.updateRecommendSettingSwitchState(preCheck);
            }
        });
    }

    /**
     * Re-reads the stored switch (on when never set) and hands it to the panel.
     */
    public void queryRecommendSetting() {
        panel.updateRecommendSettingSwitchState(KvStore.getCrossProcess().getBool("KEY_RECOMMEND_SWITCH", true));
    }

    /**
     * tracking page
     */
    public void trackPage() {
        // When exactly one activity is counted, no page event is entered.
        if(CpFrontBack.getActivityCount() == 1){
            return;
        }
        CpPage.enter(new CpPage("page_weixiangke_personalise_settings"));
    }
}

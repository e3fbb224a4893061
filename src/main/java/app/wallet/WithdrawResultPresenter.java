/*
 * Drives the withdrawal result page. initIntent reads the history URL and the apply id and sets
 * the wallet button text according to whether a package is installed. queryApplyResult asks
 * MainManager for the apply status, and the callback maps that status to a success, failure,
 * pending or unknown-error state on the view. The remaining methods open the wallet or the
 * withdrawal record route, or close the page. queryApplyResult sends whatever applyId initIntent
 * stored, which is null if initIntent has not run.
 */
package app.wallet;

import app.gson.ImageUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.reponse.ApplyResponse;
import com.jalsalia.vswxk.main.model.request.ApplyResultParam;

public class WithdrawResultPresenter {

    public interface WithdrawResultView {

        Context getContext();

        void setVipsText(CharSequence text);

        void onWithdrawSuccess(String title);

        void onWithdrawFailure(String errorTitle, String errorMessage, String tips);

        void onWithdrawTimeout(String status, String message);
    }

    private final WithdrawResultView view;
    private String withdrawHistoryUrl;
    private String applyId;

    public WithdrawResultPresenter(WithdrawResultView view) {
        this.view = view;
    }

    public int getWaitTime() {
        int defaultDelayTime = 5;
        // Falls back to 5 when the config chain is missing or the configured value is negative; 0
        // is kept. For example, -3 gives 5 and 0 gives 0.
        int delayTime = MainManager.getServerConfig() != null && MainManager.getServerConfig().wxkAppGeneralCfgProps != null ? MainManager.getServerConfig().wxkAppGeneralCfgProps.applyResultWaitTime : defaultDelayTime;
        return delayTime >= 0 ? delayTime : defaultDelayTime;
    }

    public void initIntent(Intent intent) {
        withdrawHistoryUrl = intent.getStringExtra("KEY_WITHDRAW_HISTORY_URL");
        applyId = intent.getStringExtra("KEY_WITHDRAW_ORDER_NO");

        String text = ImageUtils.isPackageInstalled(view.getContext(), "com.ralvevo.jalsalia") ? "打开零钱" : "下载唯品会";
        view.setVipsText(text);
    }

    public void openWallet() {
        String url = MainManager.getMyWalletUrl();
        // Nothing happens when no wallet URL is configured.
        if (!TextUtils.isEmpty(url)) {
            MainController.openMyWallet(view.getContext(), url, "零钱");
        }
    }

    public void queryApplyResult() {
        ApplyResultParam param = new ApplyResultParam();
        param.applyId = applyId;
        MainManager.getApplyResult(param, callback);
    }

    public void trackSuccessPage() {
        CpPage.enter(new CpPage("page_weixiangke_withdraw_success_change"));
    }

    public void openWithdrawRecord() {
        UrlRouterManager.getInstance().startRoute(view.getContext(), "wxkrouter://user/withdrawal_record");
    }

    public void closePage() {
        Context ctx = view.getContext();
        // Only an Activity context can be finished; otherwise the call does nothing.
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
    }

    /**
     * Every error path ends here, with a fixed title and message and empty tips.
     */
    private void showUnknownError() {
        if (view != null) {
            view.onWithdrawFailure("未知错误", "请稍后重试", "");
        }
    }

    /**
     * One final instance, so every queryApplyResult call reports through the same view.
     */
    private final BaseApiCallback callback = new BaseApiCallback() {

        @Override
        public void onSuccess(Object result) {
            super.onSuccess(result);

            if (result instanceof ApplyResponse.Entity) {
                ApplyResponse.Entity entity = (ApplyResponse.Entity) result;
                // Status 0 is shown as a timeout with the status name and description, 1 as
                // success, and 4 as failure with the reason. Any other code or result type becomes
                // the unknown error.
                if (entity.getStatus() == 0) {
                    view.onWithdrawTimeout(entity.getStatusName(), entity.getStatusDesc());

                } else if (entity.getStatus() == 1) {
                    // 提现成功
                    view.onWithdrawSuccess(entity.getStatusName());

                } else if (entity.getStatus() == 4) {
                    // 提现失败
                    view.onWithdrawFailure(entity.getStatusName(), entity.getReason(), entity.getStatusDesc());

                } else {
                    showUnknownError();
                }

            } else {
                showUnknownError();
            }
        }

        @Override
        public void onFailed(VipAPIStatus exception) {
            super.onFailed(exception);
            // Server failures and network errors both show the same unknown error.
            showUnknownError();
        }

        @Override
        public void onNetWorkError(VipAPIStatus exception) {
            showUnknownError();
        }
    };

}

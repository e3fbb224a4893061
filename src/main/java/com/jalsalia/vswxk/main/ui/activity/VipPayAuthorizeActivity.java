/*
 * Asks the user to confirm a payment permission, then refreshes the account status and routes to
 * the screen that status calls for. Submit releases the tracking service, sends the permit request
 * with "true", and on success queries the base account info. Every failure, network error or final
 * success along that chain initializes tracking again. Cancel shows a toast and closes the screen.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.albedor.TrackingService;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;
import app.session.SessionActions;
import broadcast.LocalBroadcastHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.model.entity.AccountStatusEntity;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;

/**
 * 支付授权
 */
public class VipPayAuthorizeActivity extends BaseCommonActivity implements View.OnClickListener {

    private Button authorizeSubmit;                         // 确定授权

    private TextView cancel;                                    // 取消授权

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.vipPayAuthorizeLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        // These null checks skip a listener when initView found no view for that id.
        if (authorizeSubmit != null) {
            authorizeSubmit.setOnClickListener(this);
        }

        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        authorizeSubmit = (Button) findViewById(ResourceIds2.authorizeSubmit);
        cancel = (TextView) findViewById(ResourceIds2.authorizeCancel);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds2.authorizeSubmit) {
            // Tracking stays released for the whole request chain; each end of the chain, here or
            // in checkAccountStatus, re-initializes it.
            TrackingService.release(mActivity);

            IncomeTaxController.getInstance().queryPermitToUse(new BaseApiCallback() {
                @Override
                public void onFailed(VipAPIStatus exception) {
                    super.onFailed(exception);
                    TrackingService.init(mActivity);
                }

                @Override
                public void onNetWorkError(VipAPIStatus exception) {
                    super.onNetWorkError(exception);
                    // A network error shows its message as a long toast only when both the status
                    // and its message are present. A plain failure shows nothing.
                    if (exception != null) {
                        if (AndroidUtils.isNotEmpty(exception.getMessage())) {
                            ToastUtils.showLongToast(exception.getMessage());
                        }
                    }
                    TrackingService.init(mActivity);
                }

                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                    //授权成功刷新
                    checkAccountStatus();
                }
            }, "true");
        } else if (v.getId() == ResourceIds2.authorizeCancel) {
            ToastUtils.showLongToast(getString(StringRes.authorizeCancelled));
            finish();
        }
    }


    private void checkAccountStatus() {
        IncomeTaxController.getInstance().queryBaseInfo(new BaseApiCallback() {
            @Override
            public void onFailed(VipAPIStatus exception) {
                super.onFailed(exception);
                TrackingService.init(mActivity);
            }

            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                super.onNetWorkError(exception);
                TrackingService.init(mActivity);
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                TrackingService.init(mActivity);
                // The screen finishes only when the reply is an AccountStatusEntity; any other
                // payload leaves it open after tracking restarts. The entity is stored in the
                // controller before routing.
                if (data instanceof AccountStatusEntity) {
                    AccountStatusEntity result = (AccountStatusEntity) data;
                    IncomeTaxController.getInstance().setAccountStatus(result);
                    permitToUser(result);

                    finish();
                }
            }
        });
    }

    private void permitToUser(AccountStatusEntity mAccountStatusEntity) {
        // Example: a resolved state of 1 broadcasts OCR success, and 2, 5 or 9 opens the tax
        // account info screen. A state of 0 or 3 opens the income tax screen with that state. Any
        // other value routes nowhere, though the caller still finishes.
        int authState = IncomeTaxController.getInstance().resolveAuthState(mAccountStatusEntity);
        switch (authState) {
            case 1:
                LocalBroadcastHelper.sendAction(SessionActions.ACTION_REALNAME_OCR_SUCCESS);
                break;
            case 2:
            case 5:
            case 9:
                IncomeTaxController.getInstance().startTaxAccountInfoActivity(VipPayAuthorizeActivity.this);
                break;
            case 0:
            case 3:
                IncomeTaxController.getInstance().startIncomeTaxActivityWithStatus(VipPayAuthorizeActivity.this, authState);
                break;
        }
    }
}

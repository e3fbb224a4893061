/*
 * Runs an OAuth2 authorization-code login inside a web view. The web view loads the authorize page
 * built in loginUrl. When the page redirects to a code_redirect address, the listener reads flag
 * and code from the query; it stores the code and calls requestVipLogin, or reloads the login page
 * if authorization failed. requestVipLogin exchanges the code through the session controller.
 * Depending on the result state or error type, it saves the login, opens a page to complete
 * details or bind an account, or shows a message, and most outcomes finish the activity.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.model.entity.VipLoginEntity;
import com.synerel.sdk.session.otherplatform.model.entity.GetVipTokenEntity;
import com.synerel.sdk.session.ui.activity.BindActivity;
import com.jalsalia.vswxk.R;
import com.synerel.sdk.api.SignedParams;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.CommonWebView;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog;
import com.jalsalia.vswxk.commons.utils.UrlUtil;

import java.util.Map;

/**
 * 登录
 *
 */
public class VipLoginWebActivity extends BaseCommonActivity {

    /**
     * get token
     */
    public static final String URL_USER_TOKEN = "https://auth.synerel.com/oauth2/token?";
    /**
     * OAuth2 out-of-band redirect URI; it is sent both in the authorize request and with the code
     * exchange, and the two values must match.
     */
    private static final String REDIRECT_URL = "urn:ietf:wg:oauth:2.0:oob";
    /**
     * Client id placed in the authorize request, taken from the signed-parameter configuration.
     */
    private static final String CLIENT_ID = SignedParams.apiKey;
    private static final String CLIENT_SECRET = SignedParams.signSecret;

    /**
     * 授权登录
     */
    private TitleBarView mTitleBarView;
    private ProgressBar  mTopProgressBar;
    private CommonWebView mCommonWebView;

    /**
     * Fetched once, when the activity object is created.
     */
    protected SessionController mSessionController = SessionCreator.getSessionController();

    /**
     * Built during field initialisation, so the device id is read once per activity instance;
     * onFailInAuthority reloads this same address.
     */
    private String loginUrl = "https://auth.synerel.com/oauth2/authorize?client_id="
            + CLIENT_ID + "&response_type=code&redirect_uri="
            + REDIRECT_URL
            + "&state=1212&display=mobile&mid=" + AndroidUtils.getDeviceId();
    /**
     * Filled from the failure payload and handed to the session controller before the
     * complete-info or bind pages open.
     */
    private String mVipUserToken;
    private String mLoginName;
    private String mAccessToken;
    /**
     * Authorization code from the redirect; requestVipLogin sends it, so it must be set before
     * that call.
     */
    private String mCode;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_web;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        initChannelWebView();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VipLoginWebActivity.this.finish();
            }
        });
        mTitleBarView.setTitle("唯品会授权登录");
        mTopProgressBar = mTitleBarView.getProgressBar();
    }

    public void initChannelWebView() {
        mCommonWebView = new CommonWebView(this, null, true);

        mCommonWebView.setOverrideUrlLoadingListener(new CommonWebView.ShouldOverrideUrlLoadingListener() {
            @Override
            public boolean interceptOverrideUrlLoading(String url) {
                // Any URL containing the code_redirect path is consumed, whether authorization
                // succeeded or not, so the web view never loads it; every other URL returns false
                // and loads normally.
                if (url.contains("/oauth2/code_redirect")) {

                    Map<String, String> param = UrlUtil.URLRequest(url);

                    String flag = param.get("flag");
                    String code = param.get("code");
                    // Example: a redirect with flag=success&code=ab12 logs in with code ab12;
                    // flag=fail or an empty code shows an error toast and reloads the login page.
                    if ("success".equals(flag)
                            && !TextUtils.isEmpty(code)) {
                        mCode = code;
                        requestVipLogin();
                    } else {
                        onFailInAuthority();
                    }
                    return true;

                }

                return false;
            }
        });
        mCommonWebView.loadUrl(loginUrl);
        View view = mCommonWebView.getRootView();
        ((FrameLayout)findViewById(R.id.data_content)).addView(view, 0);
        mCommonWebView.setProgressBar(mTopProgressBar);
    }

    /**
     * 去登录
     */
    public void requestVipLogin() {
        SimpleProgressDialog.show(this);
        mSessionController.vipUserLogin(mCode, REDIRECT_URL, new IWXKAPICallback() {
            @Override
            public void onSuccess(Object response, int state, String message) {
                SimpleProgressDialog.dismiss();
                // Only state 1 is handled; any other success state just dismisses the dialog and
                // leaves the page open.
                switch (state) {
                    case 1: {
                        if (response != null) {
                            VipLoginEntity vipLoginEntity = (VipLoginEntity) response;
                            // Saves the session from state_ok and closes the page; a null response
                            // instead shows a system error toast before closing.
                            mSessionController.loginSuccessAndSaveInfo(vipLoginEntity.state_ok, 5000);
                            finish();
                        } else {
                            ToastUtils.showToastResId(R.string.toast_system_err);
                            finish();
                        }
                        break;
                    }
                }
            }

            @Override
            public void onFailed(Object errorData, int errorType, String errorMessage) {
                SimpleProgressDialog.dismiss();
                // Assumes errorData is a VipLoginEntity or null; when present, its state_other
                // supplies the token and login name used by the cases below.
                VipLoginEntity vipLoginEntity = (VipLoginEntity) errorData;
                if (vipLoginEntity != null) {
                    mVipUserToken = vipLoginEntity.state_other.vipUserToken;
                    mLoginName = vipLoginEntity.state_other.loginName;
                }

                // -1, 200000 and 201008 show the message and finish. 201001 and 201002 open
                // CompleteInfoActivity with STATUS_KEY 1 or 2; 201003 opens BindActivity, and
                // 201004 does the same and also passes the login name. Any other code only shows
                // the message and keeps the page. Each navigating case first stores the token and
                // complete-info type 100 in the session controller.
                switch (errorType) {
                    case -1:
                    case 200000:
                        ToastUtils.showToast(errorMessage);
                        finish();
                        break;
                    case 201001: {
                        Intent intent = new Intent(VipLoginWebActivity.this, CompleteInfoActivity.class);
                        intent.putExtra("STATUS_KEY", 1);
                        mSessionController.setVipUserToken(mVipUserToken);
                        mSessionController.setCompleteInfoType(100);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    case 201002: {
                        Intent intent = new Intent(VipLoginWebActivity.this, CompleteInfoActivity.class);
                        intent.putExtra("STATUS_KEY", 2);
                        mSessionController.setVipUserToken(mVipUserToken);
                        mSessionController.setCompleteInfoType(100);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    case 201003: {
                        Intent intent = new Intent(VipLoginWebActivity.this, BindActivity.class);
                        mSessionController.setVipUserToken(mVipUserToken);
                        mSessionController.setCompleteInfoType(100);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    case 201004: {
                        Intent intent = new Intent(VipLoginWebActivity.this, BindActivity.class);
                        mSessionController.setVipUserToken(mVipUserToken);
                        mSessionController.setCompleteInfoType(100);
                        intent.putExtra("loginName", mLoginName);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    case 201008:
                        ToastUtils.showToast(errorMessage);
                        finish();
                        break;
                    default:
                        ToastUtils.showToast(errorMessage);
                        break;
                }
            }

            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                SimpleProgressDialog.dismiss();
                onFailInAuthority();
            }
        });
    }

    /**
     * 登录失败
     */
    public void onFailInAuthority(){
        ToastUtils.showToastResId(R.string.toast_auth_err);
        mCommonWebView.loadUrl(loginUrl);
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before initView created the web view.
        if (mCommonWebView != null) {
            mCommonWebView.destroy();
        }
        super.onDestroy();
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Handles an HTTP token response. Only status 200 with a non-empty access_token stores the
     * token and calls requestVipLogin; a null body, an empty token or any other status reloads the
     * login page.
     */
    public AjaxCallback callback = new AjaxCallback<GetVipTokenEntity>() {
        @Override
        public void callback(String url, GetVipTokenEntity object, AjaxStatus status) {
            super.callback(url, object, status);
            SimpleProgressDialog.dismiss();

            int errorState = status.getCode();

            switch (errorState) {
                case 200: { //200 http请求OK
                    if (object == null) {
                        onFailInAuthority();
                    } else {
                        if (!TextUtils.isEmpty(object.access_token)) {
                            mAccessToken = object.access_token;
                            requestVipLogin();
                        } else {
                            onFailInAuthority();
                        }

                    }
                    break;
                }
                default: {
                    onFailInAuthority();
                    break;
                }
            }
        }
    };
}

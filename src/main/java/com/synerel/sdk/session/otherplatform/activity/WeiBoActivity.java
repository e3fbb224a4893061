package com.synerel.sdk.session.otherplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.session.otherplatform.control.OtherSessionController;
import com.synerel.sdk.session.otherplatform.weibo.Constants;

/**
 * Weibo login: asks Weibo to authorize this app, then logs in with the uid and token it returns.
 * The screen closes when the login ends, whatever the result.
 */
public class WeiBoActivity extends Activity {

    private IWBAPI wbApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wbApi = WBAPIFactory.createWBAPI(this);
        wbApi.registerApp(this, new AuthInfo(this, Constants.APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE));
        wbApi.authorize(this, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                if (token == null || !token.isSessionValid()) {
                    finish();
                    return;
                }
                OtherSessionController.getInstance().wbLogin(token.getUid(), token.getAccessToken(), new VipAPICallback() {
                    @Override
                    public void onSuccess(Object data) {
                        finish();
                    }

                    @Override
                    public void onFailed(VipAPIStatus status) {
                        if (status != null && status.getMessage() != null) {
                            Toast.makeText(WeiBoActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
            }

            @Override
            public void onError(UiError error) {
                if (error != null && error.errorMessage != null) {
                    Toast.makeText(WeiBoActivity.this, error.errorMessage, Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (wbApi != null) {
            wbApi.authorizeCallback(this, requestCode, resultCode, data);
        }
    }
}

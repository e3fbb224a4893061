package com.synerel.sdk.session.otherplatform.manager;

import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.google.gson.Gson;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.session.otherplatform.model.entity.WXGetTokenEntity;
import com.synerel.sdk.session.otherplatform.weixin.Constants;

import java.nio.charset.StandardCharsets;

/**
 * Requests of the third-party logins: exchanges a WeChat authorization code for the user's token.
 */
public class OtherSessionManager {

    private static final String WX_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

    private static volatile OtherSessionManager instance;

    private final Gson gson = new Gson();

    public static OtherSessionManager getInstance() {
        if (instance == null) {
            synchronized (OtherSessionManager.class) {
                if (instance == null) {
                    instance = new OtherSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Exchanges the code for the access token; the callback gets the parsed reply, with save_time
     * set to the moment it arrived.
     */
    public void getWXToken(String code, AjaxCallback<WXGetTokenEntity> callback) {
        String url = Uri.parse(WX_ACCESS_TOKEN_URL).buildUpon()
                .appendQueryParameter("appid", Constants.APP_ID)
                .appendQueryParameter("secret", Constants.APP_SECRET)
                .appendQueryParameter("code", code)
                .appendQueryParameter("grant_type", "authorization_code")
                .build().toString();
        callback.transformer(new Transformer() {
            @Override
            public <T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status) {
                if (data == null) {
                    return null;
                }
                T entity = gson.fromJson(new String(data, StandardCharsets.UTF_8), type);
                if (entity instanceof WXGetTokenEntity && ((WXGetTokenEntity) entity).save_time == 0) {
                    ((WXGetTokenEntity) entity).save_time = System.currentTimeMillis();
                }
                return entity;
            }
        });
        new AQuery(BaseApplication.getAppContext()).ajax(url, WXGetTokenEntity.class, callback);
    }
}

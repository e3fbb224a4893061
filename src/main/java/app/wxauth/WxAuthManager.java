/*
 * Runs the WeChat login flow by trading an authorization code for a token entity at the app's
 * OAuth endpoint, then optionally fetching the WeChat user profile with that token. There are two
 * styles. loginWithCode and fetchWxUserInfo are asynchronous and report through a
 * WechatUserInfoCallback. loginAndFetchUserInfo chains requestAccessToken and requestUserInfo and
 * returns its Pair directly, with no callback. A token counts only when isTokenValid passes;
 * otherwise failures carry code -102 and a message chosen by getErrorMessage or
 * resolveErrorMessage, falling back to a fixed default text.
 */
package app.wxauth;

import android.text.TextUtils;
import android.util.Pair;

import com.synerel.sdk.api.ApiCall;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.ApiResponse;
import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.okhttp.OkHttpCaller;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.session.model.request.WxOAuthParam;
import com.synerel.sdk.session.model.result.WxOAuthResult;
import com.synerel.sdk.session.otherplatform.model.entity.WXGetTokenEntity;
import com.synerel.sdk.session.otherplatform.model.entity.WXGetUserInfoEntity;

import com.google.gson.Gson;

import java.util.Map;

import app.res3.SessionUtils;

import net.HttpResponse;
import app.http.WechatUserInfoCallback;

import app.config.WXConfig;

public class WxAuthManager {
    /**
     * One client shared across the class and used only by fetchWxUserInfo.
     */
    private static final OkHttpCaller httpClient = new OkHttpCaller();
    public static WxAuthManager instance = new WxAuthManager();

    private WxOAuthParam buildOAuthParam(String code) {
        WxOAuthParam wxOAuthParam = new WxOAuthParam();
        wxOAuthParam.appid = WXConfig.APP_ID;
        wxOAuthParam.code = code;
        // The stored ucode is sent only when the session is remembered; otherwise an empty string
        // is sent.
        wxOAuthParam.ucode = SessionUtils.isRemembered() ? SessionUtils.getUcode() : "";
        return wxOAuthParam;
    }

    public static WxAuthManager getInstance() {
        return instance;
    }

    private String getErrorMessage(WxOAuthResult wxOAuthResult) {
        Object obj;
        // Prefers the token entity's own errmsg. When the result, its data or that errmsg is
        // missing, it defers to resolveErrorMessage with whatever entity and msg exist, so a null
        // result ends in the default text.
        return (wxOAuthResult == null || (obj = wxOAuthResult.data) == null || TextUtils.isEmpty(((WXGetTokenEntity) obj).errmsg)) ? resolveErrorMessage(wxOAuthResult != null ? (WXGetTokenEntity) wxOAuthResult.data : null, wxOAuthResult != null ? wxOAuthResult.msg : null) : ((WXGetTokenEntity) wxOAuthResult.data).errmsg;
    }

    private String resolveErrorMessage(WXGetTokenEntity wXGetTokenEntity, String fallbackMessage) {
        // Priority is the entity errmsg, then the fallback message, then the fixed default text;
        // e.g. a null entity with fallback "timeout" returns "timeout".
        return (wXGetTokenEntity == null || TextUtils.isEmpty(wXGetTokenEntity.errmsg)) ? !TextUtils.isEmpty(fallbackMessage) ? fallbackMessage : "微信授权失败" : wXGetTokenEntity.errmsg;
    }

    private Pair requestAccessToken(String code) {
        WxOAuthParam oAuthParam = buildOAuthParam(code);
        // Pair.first holds the parsed result and Pair.second the HTTP response, as read by the
        // lines below.
        Pair pair = ApiRequestUtil.toPair(ApiRequestUtil.executeDownload("https://api.shop.example/wx/api/oauth", new SignedParams(oAuthParam)), WxOAuthResult.class);
        HttpResponse httpResponse = (HttpResponse) pair.second;
        // A missing response is replaced so a code and message can be set on it in both branches.
        if (httpResponse == null) {
            httpResponse = new HttpResponse();
        }
        WxOAuthResult wxOAuthResult = (WxOAuthResult) pair.first;
        WXGetTokenEntity wXGetTokenEntity = wxOAuthResult != null ? (WXGetTokenEntity) wxOAuthResult.data : null;
        // Code 200 needs both the API's success check and a usable token; e.g. a successful call
        // whose entity carries errcode 1 still takes the failure branch.
        if (ApiRequestUtil.isSuccessResult(wxOAuthResult) && isTokenValid(wXGetTokenEntity)) {
            httpResponse.setCode(200);
            return new Pair(wXGetTokenEntity, httpResponse);
        }
        httpResponse.setCode(-102);
        httpResponse.setMessage(getErrorMessage(wxOAuthResult));
        // The entity is returned even on failure, so callers must judge by the response code, not
        // by first being non-null.
        return new Pair(wXGetTokenEntity, httpResponse);
    }

    private Pair requestUserInfo(String accessToken, String openId) {
        return ApiRequestUtil.fetchPair("https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId, null, WXGetUserInfoEntity.class, Boolean.FALSE);
    }

    private boolean isTokenValid(WXGetTokenEntity wXGetTokenEntity) {
        Integer num;
        // Valid means a non-null entity with a non-empty access_token and errcode absent or 0;
        // e.g. errcode null or 0 with a token passes, errcode 5 fails.
        return (wXGetTokenEntity == null || TextUtils.isEmpty(wXGetTokenEntity.access_token) || ((num = wXGetTokenEntity.errcode) != null && num.intValue() != 0)) ? false : true;
    }

    /**
     * Shared failure path: it shows a long toast even when no callback is given, then hands the
     * callback a null entity with code -102 and the message.
     */
    private void reportFailure(String url, WechatUserInfoCallback wechatUserInfoCallback, String message) {
        if (TextUtils.isEmpty(message)) {
            message = "微信授权失败";
        }
        ToastUtils.showLongToast(message);
        HttpResponse httpResponse = new HttpResponse();
        httpResponse.setCode(-102);
        httpResponse.setMessage(message);
        if (wechatUserInfoCallback != null) {
            wechatUserInfoCallback.onResult(url, null, httpResponse);
        }
    }

    public void loginWithCode(String code, WechatUserInfoCallback wechatUserInfoCallback) {
        // Asynchronous counterpart of requestAccessToken; each of the three ApiCallback paths ends
        // in one onResult call when a callback is given.
        ApiRequestUtil.getRequest("https://api.shop.example/wx/api/oauth", buildOAuthParam(code), WxOAuthResult.class, new ApiCallback() {
            @Override 
            public void onFailed(Object obj, int i, String message) {
                reportFailure("https://api.shop.example/wx/api/oauth", wechatUserInfoCallback, message);
            }

            @Override 
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                // A null status passes a null message, which reportFailure turns into the default
                // text.
                reportFailure("https://api.shop.example/wx/api/oauth", wechatUserInfoCallback, vipAPIStatus != null ? vipAPIStatus.getMessage() : null);
            }

            @Override 
            public void onSuccess(Object t, int i, String message, String tid) {
                // A payload of any other type becomes null and so fails isTokenValid.
                WXGetTokenEntity wXGetTokenEntity = t instanceof WXGetTokenEntity ? (WXGetTokenEntity) t : null;
                if (!isTokenValid(wXGetTokenEntity)) {
                    reportFailure("https://api.shop.example/wx/api/oauth", wechatUserInfoCallback, resolveErrorMessage(wXGetTokenEntity, message));
                    return;
                }
                // Success reports code 200 with no toast; only failures go through reportFailure.
                HttpResponse httpResponse = new HttpResponse();
                httpResponse.setCode(200);
                if (wechatUserInfoCallback != null) {
                    wechatUserInfoCallback.onResult("https://api.shop.example/wx/api/oauth", wXGetTokenEntity, httpResponse);
                }
            }
        });
    }

    public void fetchWxUserInfo(final String accessToken, String openId, final WechatUserInfoCallback wxUserInfoCallback) {
        // Built once so the exact request string is also handed back to the callback.
        final String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        httpClient.getAsyncPlain(userInfoUrl, new SignedParams(new BaseParam()).getHeaders(), new ApiCall() { 
            @Override 
            public Map getParams() {
                return null;
            }

            @Override 
            public void enqueue(ApiResponse apiResponse) {
                HttpResponse httpResponse = new HttpResponse();
                WXGetUserInfoEntity wXGetUserInfoEntity = null;
                try {
                    // Only HTTP 200 with a non-empty body is parsed; any other status, an empty
                    // body or a parse exception yields code -103 and a null entity.
                    if (apiResponse != null && apiResponse.code() == 200) {
                        String body = apiResponse.string();
                        if (TextUtils.isEmpty(body)) {
                            httpResponse.setCode(-103);
                        } else {
                            wXGetUserInfoEntity = new Gson().fromJson(body, WXGetUserInfoEntity.class);
                            httpResponse.setCode(apiResponse.code());
                        }
                    } else {
                        httpResponse.setCode(-103);
                    }
                } catch (Exception unused) {
                    httpResponse.setCode(-103);
                } finally {
                    // The callback is told of every outcome, also before an error is rethrown
                    if (wxUserInfoCallback != null) {
                        wxUserInfoCallback.onResult(userInfoUrl, wXGetUserInfoEntity, httpResponse);
                    }
                }
            }
        });
    }

    /**
     * The user info request runs only when the token step succeeded and produced an entity.
     */
    public Pair loginAndFetchUserInfo(String code) {
        Pair tokenResult = requestAccessToken(code);
        WXGetUserInfoEntity wXGetUserInfoEntity = null;
        // The token is kept only if the pair counts as successful, so a failed exchange yields
        // null for both halves of the result.
        WXGetTokenEntity wXGetTokenEntity = (ApiRequestUtil.isPairSuccess(tokenResult) && tokenResult.first != null) ? (WXGetTokenEntity) tokenResult.first : null;
        if (wXGetTokenEntity != null) {
            Pair userInfoResult = requestUserInfo(wXGetTokenEntity.access_token, wXGetTokenEntity.openid);
            if (ApiRequestUtil.isPairSuccess(userInfoResult) && userInfoResult.first != null) {
                wXGetUserInfoEntity = (WXGetUserInfoEntity) userInfoResult.first;
            }
        }
        // Order here is user info first and token second, unlike the other pairs where second is
        // the response; e.g. a valid token with a failed profile request gives (null, token).
        return new Pair(wXGetUserInfoEntity, wXGetTokenEntity);
    }
}

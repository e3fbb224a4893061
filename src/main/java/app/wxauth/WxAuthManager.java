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

/**
 * Runs the WeChat login: the shop server swaps an auth code for a token, then WeChat's userinfo
 * endpoint returns the profile.
 */
public class WxAuthManager {
    private static final OkHttpCaller httpClient = new OkHttpCaller();
    public static WxAuthManager instance = new WxAuthManager();

    private WxOAuthParam buildOAuthParam(String str) {
        WxOAuthParam wxOAuthParam = new WxOAuthParam();
        wxOAuthParam.appid = WXConfig.APP_ID;
        wxOAuthParam.code = str;
        // The ucode is sent only for a remembered session; otherwise an empty string goes out.
        wxOAuthParam.ucode = SessionUtils.isRemembered() ? SessionUtils.getUcode() : "";
        return wxOAuthParam;
    }

    public static WxAuthManager getInstance() {
        return instance;
    }

    private String getErrorMessage(WxOAuthResult wxOAuthResult) {
        Object obj;
        // Message order: the token entity's errmsg, then the result's msg, then a fixed default
        // text.
        return (wxOAuthResult == null || (obj = wxOAuthResult.data) == null || TextUtils.isEmpty(((WXGetTokenEntity) obj).errmsg)) ? resolveErrorMessage(wxOAuthResult != null ? (WXGetTokenEntity) wxOAuthResult.data : null, wxOAuthResult != null ? wxOAuthResult.msg : null) : ((WXGetTokenEntity) wxOAuthResult.data).errmsg;
    }

    private String resolveErrorMessage(WXGetTokenEntity wXGetTokenEntity, String str) {
        return (wXGetTokenEntity == null || TextUtils.isEmpty(wXGetTokenEntity.errmsg)) ? !TextUtils.isEmpty(str) ? str : "微信授权失败" : wXGetTokenEntity.errmsg;
    }

    /**
     * Blocking call. Returns (token entity, response). Code 200 only if the server reports success
     * and the token passes isTokenValid; otherwise -102 with a message. The entity is returned
     * even on failure, so it may be present, or null, with code -102.
     */
    private Pair requestAccessToken(String str) {
        WxOAuthParam buildOAuthParam = buildOAuthParam(str);
        Pair pair = ApiRequestUtil.toPair(ApiRequestUtil.executeDownload("https://api.shop.example/wx/api/oauth", new SignedParams(buildOAuthParam)), WxOAuthResult.class);
        HttpResponse httpResponse = (HttpResponse) pair.second;
        // The response may be absent, so a fresh one is made for the code to be set on.
        if (httpResponse == null) {
            httpResponse = new HttpResponse();
        }
        Object t = pair.first;
        WxOAuthResult wxOAuthResult = (WxOAuthResult) t;
        WXGetTokenEntity wXGetTokenEntity = wxOAuthResult != null ? (WXGetTokenEntity) wxOAuthResult.data : null;
        if (ApiRequestUtil.isSuccessResult(wxOAuthResult) && isTokenValid(wXGetTokenEntity)) {
            httpResponse.setCode(200);
            return new Pair(wXGetTokenEntity, httpResponse);
        }
        httpResponse.setCode(-102);
        httpResponse.setMessage(getErrorMessage((WxOAuthResult) t));
        return new Pair(wXGetTokenEntity, httpResponse);
    }

    private Pair requestUserInfo(String str, String str2) {
        return ApiRequestUtil.fetchPair("https://api.weixin.qq.com/sns/userinfo?access_token=" + str + "&openid=" + str2, null, WXGetUserInfoEntity.class, Boolean.FALSE);
    }

    /**
     * A token is valid only with a non-empty access_token and an errcode that is absent or 0.
     */
    private boolean isTokenValid(WXGetTokenEntity wXGetTokenEntity) {
        Integer num;
        return (wXGetTokenEntity == null || TextUtils.isEmpty(wXGetTokenEntity.access_token) || ((num = wXGetTokenEntity.errcode) != null && num.intValue() != 0)) ? false : true;
    }

    /**
     * The first argument is passed on unchanged as the callback's URL. The callback always gets a
     * null entity and code -102.
     */
    private void reportFailure(String str, WechatUserInfoCallback wechatUserInfoCallback, String str2) {
        if (TextUtils.isEmpty(str2)) {
            str2 = "微信授权失败";
        }
        ToastUtils.showLongToast(str2);
        HttpResponse httpResponse = new HttpResponse();
        httpResponse.setCode(-102);
        httpResponse.setMessage(str2);
        if (wechatUserInfoCallback != null) {
            wechatUserInfoCallback.onResult(str, null, httpResponse);
        }
    }

    /**
     * Async variant. The callback gets only the token entity, never the user profile.
     */
    public void loginWithCode(String str, WechatUserInfoCallback wechatUserInfoCallback) {
        ApiRequestUtil.getRequest("https://api.shop.example/wx/api/oauth", buildOAuthParam(str), WxOAuthResult.class, new ApiCallback() {
            @Override 
            public void onFailed(Object obj, int i, String str2) {
                reportFailure("https://api.shop.example/wx/api/oauth", wechatUserInfoCallback, str2);
            }

            @Override 
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                reportFailure("https://api.shop.example/wx/api/oauth", wechatUserInfoCallback, vipAPIStatus != null ? vipAPIStatus.getMessage() : null);
            }

            @Override 
            public void onSuccess(Object t, int i, String str2, String str3) {
                // A result that is not a WXGetTokenEntity counts as null and so fails validation.
                WXGetTokenEntity wXGetTokenEntity = t instanceof WXGetTokenEntity ? (WXGetTokenEntity) t : null;
                if (!isTokenValid(wXGetTokenEntity)) {
                    reportFailure("https://api.shop.example/wx/api/oauth", wechatUserInfoCallback, resolveErrorMessage(wXGetTokenEntity, str2));
                    return;
                }
                HttpResponse httpResponse = new HttpResponse();
                httpResponse.setCode(200);
                WechatUserInfoCallback wechatUserInfoCallback2 = wechatUserInfoCallback;
                if (wechatUserInfoCallback2 != null) {
                    wechatUserInfoCallback2.onResult("https://api.shop.example/wx/api/oauth", wXGetTokenEntity, httpResponse);
                }
            }
        });
    }

    public void fetchWxUserInfo(final String accessToken, String openId, final WechatUserInfoCallback wxUserInfoCallback) {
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
                    // A non-200 status, an empty body or any parse exception all give -103 with a
                    // null entity.
                    if (apiResponse != null && apiResponse.code() == 200) {
                        String string = apiResponse.string();
                        if (TextUtils.isEmpty(string)) {
                            httpResponse.setCode(-103);
                        } else {
                            wXGetUserInfoEntity = (WXGetUserInfoEntity) new Gson().fromJson(string, WXGetUserInfoEntity.class);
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
     * Blocking. Returns (user info, token). User info is fetched only after a successful token
     * step. Either field is null when its step fails.
     */
    public Pair loginAndFetchUserInfo(String str) {
        Pair requestAccessToken = requestAccessToken(str);
        WXGetUserInfoEntity wXGetUserInfoEntity = null;
        WXGetTokenEntity wXGetTokenEntity = (ApiRequestUtil.isPairSuccess(requestAccessToken) && requestAccessToken.first != null) ? (WXGetTokenEntity) requestAccessToken.first : null;
        if (wXGetTokenEntity != null) {
            Pair requestUserInfo = requestUserInfo(wXGetTokenEntity.access_token, wXGetTokenEntity.openid);
            if (ApiRequestUtil.isPairSuccess(requestUserInfo) && requestUserInfo.first != null) {
                wXGetUserInfoEntity = (WXGetUserInfoEntity) requestUserInfo.first;
            }
        }
        return new Pair(wXGetUserInfoEntity, wXGetTokenEntity);
    }
}

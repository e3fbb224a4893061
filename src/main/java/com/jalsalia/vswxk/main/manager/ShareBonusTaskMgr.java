/*
 * Reads, checks, binds and unbinds the WeChat account linked to the signed-in user. Each request
 * takes the current user from SessionUtils, puts the user token into the parameters and the token
 * secret into a userSecret header. The synchronous calls return a Pair: its first element is the
 * parsed result and its second is the HttpResponse. checkWechatBind chains the existence check
 * into a bind and throws CheckWechatBindExistException when the account is already bound. The
 * asynchronous calls deliver their result to a Function2.
 */
package com.jalsalia.vswxk.main.manager;

import android.util.Log;
import android.util.Pair;

import com.synerel.sdk.api.ApiCall;
import com.synerel.sdk.api.ApiResponse;
import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.api.SuccessNullableApiResultCallback;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.base.request.BaseMApiParam;
import com.jalsalia.vswxk.main.model.entity.CheckWechatBindExistInfo;
import com.jalsalia.vswxk.main.model.entity.CheckWechatBindExistInfoVO;
import com.jalsalia.vswxk.main.model.entity.UnbindWechatResult;
import com.jalsalia.vswxk.main.model.entity.WxkUserWechatInfoDTOResult;
import com.jalsalia.vswxk.main.model.request.BindWechatParam;
import com.jalsalia.vswxk.main.model.request.CheckWxBindParam;
import com.jalsalia.vswxk.main.model.request.UnBindWechatParam;
import app.res3.SessionUtils;
import kotlin.jvm.functions.Function2;

import java.util.HashMap;
import java.util.Map;

import net.HttpResponse;

/**
 * Declared abstract and holds only static members, so it is used without instances.
 */
public abstract class ShareBonusTaskMgr {

    /**
     * Unchecked, so checkWechatBind throws it without a throws clause. It takes the server's
     * bindMsg as its message and keeps the unbind mark and the original check parameters for the
     * caller.
     */
    public static class CheckWechatBindExistException extends IllegalStateException {

        private final CheckWxBindParam checkWxBindParam;

        private final String unbindMark;

        public CheckWechatBindExistException(CheckWechatBindExistInfo checkWechatBindExistInfo, CheckWxBindParam checkWxBindParam) {
            super(checkWechatBindExistInfo.bindMsg);
            this.checkWxBindParam = checkWxBindParam;
            this.unbindMark = checkWechatBindExistInfo.unbindMark;
        }

        public CheckWxBindParam getCheckWxBindParam() {
            return checkWxBindParam;
        }

        public String getUnbindMark() {
            return unbindMark;
        }
    }

    /**
     * 获取微信用户详情
     */
    public static void getWechatInfo(String promotionCode, Function2 action) {

        // Needs a signed-in user, since its token and secret are read from it directly.
        UserEntity userEntity = SessionUtils.getCurrentUser();

        BaseParam param = new BaseMApiParam();
        param.ucode = promotionCode;
        param.userToken = userEntity.getUserToken();

        Map<String, String> headerMap = new HashMap<>(1);
        headerMap.put("userSecret", userEntity.getToken_secret());

        // The result is parsed as WxkUserWechatInfoDTOResult and handed to action through a
        // SuccessNullableApiResultCallback.
        ApiRequestUtil.getRequestWithMap("https://api.affiliate.example/vsp/personal/getWechatInfo", param, headerMap, WxkUserWechatInfoDTOResult.class, new SuccessNullableApiResultCallback(action));
    }

    /**
     * 绑定微信
     */
    public static Pair bindWechat(BindWechatParam param, boolean reBind) {

        // Writes the user token and the app id from AppConstants into the caller's param object
        // before sending it.
        UserEntity userEntity = SessionUtils.getCurrentUser();
        param.userToken = userEntity.getUserToken();
        param.appId = com.synerel.sdk.base.utils.AppConstants.wxAppId;

        Map<String, String> headerMap = new HashMap<>(1);
        headerMap.put("userSecret", userEntity.getToken_secret());

        // reBind picks the rebind endpoint over the plain bind one. The call blocks, and both
        // endpoints' results are parsed as WxkUserWechatInfoDTOResult.
        return ApiRequestUtil.toPair(ApiRequestUtil.executeSync(reBind ? "https://api.affiliate.example/vsp/personal/reBindWechat" : "https://api.affiliate.example/vsp/personal/bindWechat", param, headerMap), WxkUserWechatInfoDTOResult.class);
    }

    /**
     * @see ShareBonusTaskMgr#checkWechatBindExist(CheckWxBindParam)
     * @see ShareBonusTaskMgr#bindWechat(BindWechatParam, boolean)
     */
    public static Pair checkWechatBind(CheckWxBindParam checkWxBindParam, boolean reBind) {

        // Null when the check threw; otherwise a Pair built by toPair.
        Pair resultPair = checkWechatBindExist(checkWxBindParam);

        // True only when the transport succeeded and the parsed result also reports success.
        final boolean checkPaySuccess = ApiRequestUtil.isPairSuccess(resultPair)
                && ApiRequestUtil.isSuccessResult((BaseResult) resultPair.first);

        if (checkPaySuccess) {

            BaseResult<CheckWechatBindExistInfo> checkWxBindExistInfo = (CheckWechatBindExistInfoVO) resultPair.first;

            // A successful check with no data returns no result and passes on the response.
            if (checkWxBindExistInfo.data == null) {
                return new Pair(null, resultPair.second);
            }

            // Already bound elsewhere: let the caller decide whether to rebind
            if (checkWxBindExistInfo.data.result) {
                throw new ShareBonusTaskMgr.CheckWechatBindExistException(checkWxBindExistInfo.data, checkWxBindParam);
            }

            // Not bound yet: copies the nine profile fields of the check parameters and the unbind
            // mark of the check result, then binds synchronously.
            BindWechatParam bindWechatParam = new BindWechatParam();
            bindWechatParam.openid = checkWxBindParam.openid;
            bindWechatParam.nickname = checkWxBindParam.nickname;
            bindWechatParam.sex = checkWxBindParam.sex;
            bindWechatParam.province = checkWxBindParam.province;
            bindWechatParam.city = checkWxBindParam.city;
            bindWechatParam.country = checkWxBindParam.country;
            bindWechatParam.headimgurl = checkWxBindParam.headimgurl;
            bindWechatParam.unionid = checkWxBindParam.unionid;
            bindWechatParam.language = checkWxBindParam.language;
            bindWechatParam.unbindMark = checkWxBindExistInfo.data.unbindMark;

            return ShareBonusTaskMgr.bindWechat(bindWechatParam, reBind);

        } else {
            // A failed check gives null when checkWechatBindExist caught an exception, or else a
            // Pair with no result and the response, so callers must handle both shapes.
            return resultPair != null ? new Pair(null, resultPair.second) : null;
        }
    }

    /**
     * 检查微信是否已绑定
     */
    private static Pair checkWechatBindExist(CheckWxBindParam checkWxBindParam) {
        // Any exception here, including one from a missing session user, is logged at warn level
        // and becomes a null return.
        try {
            UserEntity userEntity = SessionUtils.getCurrentUser();
            // Writes the token and the app id into the caller's object, which checkWechatBind then
            // reads only for the profile fields.
            checkWxBindParam.userToken = userEntity.getUserToken();
            checkWxBindParam.appId = com.synerel.sdk.base.utils.AppConstants.wxAppId;

            Map<String, String> headerMap = new HashMap<>(1);
            headerMap.put("userSecret", userEntity.getToken_secret());

            String url = "https://api.affiliate.example/vsp/personal/checkWechatBindExist";
            ApiResponse baseResponse = ApiRequestUtil.executeSync(url, checkWxBindParam, headerMap);
            // Parsed as CheckWechatBindExistInfoVO, the type checkWechatBind casts the first
            // element back to.
            return ApiRequestUtil.toPair(baseResponse, CheckWechatBindExistInfoVO.class);
        } catch (Exception exception) {
            Log.w(ShareBonusTaskMgr.class.getSimpleName(), exception);
        }
        return null;
    }

    /**
     * 解除微信绑定
     */
    public static void unbindWechat(String ucode, String unionid, Function2 action) {

        UserEntity userEntity = SessionUtils.getCurrentUser();

        UnBindWechatParam param = new UnBindWechatParam();
        param.ucode = ucode;
        param.unionid = unionid;
        param.userToken = userEntity.getUserToken();

        Map<String, String> headerMap = new HashMap<>(1);
        headerMap.put("userSecret", userEntity.getToken_secret());

        // SignedParams combines the parameters and the headers; below, the URL gets the parameters
        // appended and the request sends its headers.
        SignedParams signedParams = new SignedParams(param, headerMap);

        ApiCall apiCallBack = new ApiCall() {
            @Override
            public void enqueue(ApiResponse response) {
                // The response is turned into a Pair first, and then the handling of action runs
                // through TaskUtils.execTaskOnDispatcher.
                Pair resultPair = ApiRequestUtil.toPair(response, UnbindWechatResult.class);
                TaskUtils.execTaskOnDispatcher(() -> {
                    if (ApiRequestUtil.isPairSuccess(resultPair) && ApiRequestUtil.isSuccessResult((BaseResult) resultPair.first)) {
                        BaseResult<Boolean> resultBase = (UnbindWechatResult) resultPair.first;
                        // A successful result with no data is reported as false, so action always
                        // sees a non-null Boolean on success.
                        if (resultBase.data == null) {
                            resultBase.data = Boolean.FALSE;
                        }
                        action.invoke(resultBase, null);
                    } else {
                        // On failure action gets the parsed result and the HttpResponse from the
                        // Pair.
                        action.invoke((UnbindWechatResult) resultPair.first, (HttpResponse) resultPair.second);
                    }
                }, true);
            }

            @Override
            public Map getParams() {
                return null;
            }
        };

        // Asynchronous: unbindWechat returns before action runs.
        ApiRequestUtil.getHttpClient().getAsync(signedParams.appendParams("https://api.affiliate.example/vsp/personal/unbindWechat"), signedParams.getHeaders(), apiCallBack);
    }
}

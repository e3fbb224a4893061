/*
 * A process-wide controller for name authentication, bank cards and pay authorization. Most
 * methods build a request parameter object and pass it, with the caller's callback, to
 * NameAuthBankCardApi or IncomeApi, but the ID-card image upload signs its parameters and posts a
 * map directly. It also builds the intents for the income-tax, account-info, pay-authorize and
 * bank-card screens. A cached account status, kept in a static field, drives resolveAuthState and
 * routeByAccountStatus, which turn the realname, OCR and ID-card status codes into a screen. The
 * pay-auth flow opens an H5 page and then registers a one-shot receiver on the application
 * context; when the success action arrives, it queries pay-auth info and routes the user by the
 * cached status.
 */
package com.jalsalia.vswxk.main.ui.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.SimpleApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.AccountPayInfoEntity;
import com.jalsalia.vswxk.main.model.entity.AccountStatusEntity;
import com.jalsalia.vswxk.main.model.entity.TaxAndPayInforEntity;
import com.jalsalia.vswxk.main.model.entity.UrlEntity;
import com.jalsalia.vswxk.main.model.reponse.UploadImgResult;
import com.jalsalia.vswxk.main.model.request.CardVerifyParam;
import com.jalsalia.vswxk.main.model.request.GetBankCardInforParam;
import com.jalsalia.vswxk.main.model.request.GetFaceVerifyUrlParam;
import com.jalsalia.vswxk.main.model.request.PayAuthEnteranceParam;
import com.jalsalia.vswxk.main.model.request.PermitToUseParam;
import com.jalsalia.vswxk.main.model.request.QueryBanckCardAuthParam;
import com.jalsalia.vswxk.main.model.request.UploadIdCardImageParam;
import com.jalsalia.vswxk.main.model.requestandresponse.GongMallBankCardsModel;
import com.jalsalia.vswxk.main.model.requestandresponse.PreCalculateLaborModel;
import com.jalsalia.vswxk.main.ui.activity.BankCardSetActivity;
import com.jalsalia.vswxk.main.ui.activity.IncomeTaxActivity;
import com.jalsalia.vswxk.main.ui.activity.TaxAccountInfoActivity;
import com.jalsalia.vswxk.main.ui.activity.VipPayAuthorizeActivity;
import com.jalsalia.vswxk.main.ui.presenter.IncomeTaxPresenter;
import com.jalsalia.vswxk.main.ui.manager.NameAuthBankCardApi;
import com.jalsalia.vswxk.table.manager.IncomeApi;
import app.session.SessionActions;
import app.res2.StringRes;

import java.io.File;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class IncomeTaxController {

    /**
     * Eagerly created shared instance returned by getInstance; several methods below call back
     * into the class through it.
     */
    private static final IncomeTaxController instance = new IncomeTaxController();
    /**
     * Holds the receiver currently registered by registerPayAuthReceiver, or null; register always
     * unregisters the old one first, so this instance keeps at most one registered at a time.
     */
    private BroadcastReceiver loginReceiver;
    /**
     * Static, so the value is shared by every instance; it stays null until setAccountStatus runs
     * or after clearAccountStatus.
     */
    private static AccountStatusEntity accountStatus;
    /**
     * Keys are ordered by their String.valueOf text, so the Integer 10 sorts before 9 because "10"
     * < "9"; a null on either side compares as equal.
     */
    private TreeMap comparatorMap = new TreeMap(new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }
            return String.valueOf(lhs).compareTo(String.valueOf(rhs));
        }
    });


    public static IncomeTaxController getInstance() {
        return instance;
    }

    //上传身份证图片
    public void uploadIdCardImage(final IncomeTaxPresenter.UploadImageCallback callback, File file, final int imageType) {
        UploadIdCardImageParam param = new UploadIdCardImageParam();
        // Signs the request parameters with the current user's secret map; the same SignedParams
        // object is also passed to the request next to the map.
        SignedParams paramObj = new SignedParams(param, FinalApplication.getUserSecretMap());
        // Copies the signed params into a TreeMap, giving keys in natural order, so the file entry
        // can be added without changing the map held by paramObj.
        Map paramMap = new TreeMap(paramObj.getParams());
        paramMap.put("file", file);
        final SimpleApiCallback simpleCallback = new SimpleApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus error) {
                callback.onUploadFailed(error.getMessage(), error.getCode());
            }

            @Override
            public void onFailed(Object responseData, int bizCode, String message) {
                callback.onUploadFailed(message, bizCode);
            }

            @Override
            public void onSuccess(Object responseData, int bizCode, String message, String traceId) {
                // Success needs a non-empty String response; an empty string or any other response
                // type is reported through onUploadFailed with the server's message and bizCode.
                if (responseData instanceof String) {
                    String respString = (String) responseData;
                    if (!TextUtils.isEmpty(respString)) {
                        // imageType is handed back unchanged so the caller can tell which upload
                        // the returned string belongs to.
                        callback.onUploadSuccess(imageType, respString);
                    } else {
                        callback.onUploadFailed(message, bizCode);
                    }
                } else {
                    callback.onUploadFailed(message, bizCode);
                }
            }
        };
        // The reply is parsed as UploadImgResult before simpleCallback sees it.
        ApiRequestUtil.postRequestWithMap("https://api.affiliate.example/vsp/personal/nameAuth/uploadIdcardImg", paramMap, paramObj, UploadImgResult.class, simpleCallback);
    }

    public IncomeTaxController() {
    }

    public void preCalculateLabor(PreCalculateLaborModel.Param param,BaseApiCallback apiCallback){
        NameAuthBankCardApi.getInstance().preCalculateLabor(param,apiCallback);
    }


    /**
     * After clearing, getAccountStatus returns a new empty entity until setAccountStatus stores a
     * value again.
     */
    public void clearAccountStatus() {
        accountStatus = null;
    }

    public void queryBaseInfo(BaseApiCallback apiCallback) {
        BaseApiParam param = new BaseApiParam();
        NameAuthBankCardApi.getInstance().checkAccountStatus(apiCallback, param);
    }

    public AccountStatusEntity getAccountStatus() {
        // With nothing cached, each call builds a fresh default entity, so changes made to the
        // returned object are not kept.
        return accountStatus != null ? accountStatus : new AccountStatusEntity();
    }

    public void setAccountStatus(AccountStatusEntity accountStatus) {
        IncomeTaxController.accountStatus = accountStatus;
    }

    public void queryTaxInfo(BaseApiCallback apiCallback) {
        //查询
        BaseApiParam param = new BaseApiParam();
        NameAuthBankCardApi.getInstance().queryDefaultBankCard(apiCallback, param);
    }

    public void startIncomeTaxActivity(Context context) {
        context.startActivity(createIncomeTaxIntent(context));
    }

    public void startTaxAccountInfoActivity(Context context) {
        // Opens the account-info screen with an empty AccountPayInfoEntity instead of one filled
        // from a query.
        startTaxAccountInfoWithEntity(context, new AccountPayInfoEntity());

    }

    public void startIncomeTaxActivityWithStatus(Context context, int status) {
        context.startActivity(createIncomeTaxIntentWithStatus(context, status));
    }

    /**
     * Starting an activity from a context that is not an Activity, such as the application
     * context, needs FLAG_ACTIVITY_NEW_TASK; an Activity context opens the screen in its own task.
     */
    public Intent createIncomeTaxIntent(Context context) {
        Intent intent = new Intent(context, IncomeTaxActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public Intent createIncomeTaxIntentWithStatus(Context context, int status) {
        Intent intent = new Intent(context, IncomeTaxActivity.class);
        if (!(context instanceof Activity)) {
            //如果context不是activity,做相应处理
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // routeByAccountStatus only passes 0 or 3 here, the states that keep the user on the
        // income-tax screen.
        intent.putExtra(IncomeTaxActivity.STATUS_KEY, status);
        return intent;
    }

    public void startTaxAccountInfoWithEntity(Context context, AccountPayInfoEntity accountPayInfoEntity) {
        context.startActivity(createTaxAccountInfoIntent(context, accountPayInfoEntity));
    }

    public Intent createTaxAccountInfoIntent(Context context, AccountPayInfoEntity accountPayInfoEntity) {
        Intent intent = new Intent(context, TaxAccountInfoActivity.class);
        if (!(context instanceof Activity)) {
            //如果context不是activity,做相应处理
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The entity travels as an extra under TaxAccountInfoActivity.STATUS_KEY.
        intent.putExtra(TaxAccountInfoActivity.STATUS_KEY, accountPayInfoEntity);
        return intent;
    }


    public void fetchTaxPayInfo(BaseApiCallback callback) {
        NameAuthBankCardApi.getInstance().selectTaxStatus(callback);
    }

    /**
     * Maps the three status codes to one state: realname 2, OCR 2 and idcard 1, 2, 3 or 0 give 1,
     * 2, 9 or 0; realname 0 gives 0; realname 1 gives 5 when OCR is 2 and otherwise 3. For
     * example, realname 2, OCR 2 and idcard 3 return 9.
     */
    public int resolveAuthState(AccountStatusEntity entity) {
        if (entity != null) {
            int realnameAuthStatus = entity.realnameAuthStatus;
            if (realnameAuthStatus == 2) { //实名认证已经完成
                if (entity.ocrCertStatus == 2) { //OCR人脸识别认证已经完成
                    if (entity.idcardStatus == 1) {
                        return 1;
                    } else if (entity.idcardStatus == 2) {
                        return 2; //已实名认证过
                    } else if (entity.idcardStatus == 3) {
                        return 9;  //姓名和身份证号认证失败
                    } else if (entity.idcardStatus == 0) {
                        return 0;//没进行姓名和身份证号认证
                    }
                }
            } else if (realnameAuthStatus == 0) { //没有进行过身份证/视频认证
                return 0;
            } else if (realnameAuthStatus == 1) { //正在进行身份证/视频认证
                if (entity.ocrCertStatus == 2) { //ocr人脸识别认证已经完成
                    return 5;
                } else {//OCR人脸识别进行中
                    return 3;
                }
            }
        }
        // Fallback for a null entity, an unknown realname code, realname 2 without OCR 2, or an
        // idcardStatus outside 0–3. Example: realname 2 with OCR 1 ends here with 3.
        return 3;
    }

    public boolean isPayInfoPermitted(TaxAndPayInforEntity taxAndPayInforEntity) {
        if (taxAndPayInforEntity != null) {
            // Checks the entity against its own userPayInfo.
            return checkPayTypePermitted(taxAndPayInforEntity, taxAndPayInforEntity.userPayInfo);
        }
        return false;
    }

    public boolean checkPayTypePermitted(TaxAndPayInforEntity taxAndPayInforEntity, TaxAndPayInforEntity.UserPayInfoModel userPayInfo) {
        // Both paths need payRealnameAuthStatus 2 and a non-null userPayInfo; payType 4 passes
        // outright, payType 3 needs permitToUsePayInfo, and every other payType returns false.
        // Example: status 2, payType 3, permit false gives false.
        if (taxAndPayInforEntity != null && taxAndPayInforEntity.payRealnameAuthStatus == 2 && userPayInfo != null) {
            //支付方式为4时可以直接使用
            if (userPayInfo.payType == 4) {
                return true;
            }
            //支付方式为3时,需要判断是否允许使用支付信息
            if (userPayInfo.payType == 3) {
                if (taxAndPayInforEntity.permitToUsePayInfo) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Failures only reach the base callback; only a UrlEntity response closes the dialog, opens
     * the H5 page and arms the result receiver.
     */
    public void openPayAuthEntrance(final Activity activity) {
        getInstance().queryPayAuthEntrance(new BaseApiCallback() {
            @Override
            public void onFailed(VipAPIStatus error) {
                super.onFailed(error);
            }

            @Override
            public void onSuccess(Object responseData) {
                super.onSuccess(responseData);
                if (responseData instanceof UrlEntity) {
                    IncomeDialogController.getInstance().dismissDialog();
                    String url = ((UrlEntity) responseData).url;
                    // Request code 2 lets the calling activity pick out this page's result in
                    // onActivityResult.
                    new MainController.CordovaH5ActivityBuilder(activity, url).setTitle(activity.getString(StringRes.pay_auth_title)).
                            setName("").setRequestCode(2).startActivityForResult();

                    // Registered after the page is launched; any earlier pay-auth receiver is
                    // unregistered first.
                    IncomeTaxController.getInstance().registerPayAuthReceiver(activity);
                }
            }
        });
    }

    public void startVipPayAuthorizeActivity(Context context) {
        Intent intent = new Intent(context, VipPayAuthorizeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * resolveAuthState returns only 0, 1, 2, 3, 5 or 9, so every result opens a screen: 1, 2, 5
     * and 9 open account info, and 0 and 3 open the income-tax screen with that state.
     */
    public void routeByAccountStatus(Context context, AccountStatusEntity accountStatusEntity) {
        int authState = getInstance().resolveAuthState(accountStatusEntity);
        switch (authState) {
            case 1:
            case 2:
                getInstance().startTaxAccountInfoActivity(context);
                break;
            case 5:
            case 9:
                getInstance().startTaxAccountInfoActivity(context);
                break;
            case 0:
            case 3:
                getInstance().startIncomeTaxActivityWithStatus(context, authState);
                break;
            default:
        }
    }


    public void queryBankCardAuth(String certificate, BaseApiCallback callback) {
        QueryBanckCardAuthParam param = new QueryBanckCardAuthParam();
        // The certificate is sent as the authorization transaction number.
        param.authTxnNo = certificate;
        NameAuthBankCardApi.getInstance().queryBankAuth(param, callback);
    }

    public void fetchAccountInfo(BaseApiCallback callback) {
        BaseApiParam param = new BaseApiParam();
        NameAuthBankCardApi.getInstance().queryBankList(param, callback);
    }


    public void queryBankCardInfo(BaseApiCallback callback, String bankCardNo) {
        GetBankCardInforParam getBankCardInforParam = new GetBankCardInforParam();
        getBankCardInforParam.bankCardNo = bankCardNo;
        NameAuthBankCardApi.getInstance().queryBankCardInfo(getBankCardInforParam, callback);
    }

    public void verifyCard(BaseApiCallback callback, String idNo, String name, String mobile, String bankCardNo, int type) {
        CardVerifyParam cardVerifyParam = new CardVerifyParam();
        cardVerifyParam.idNo = idNo;
        cardVerifyParam.name = name;
        cardVerifyParam.mobile = mobile;
        cardVerifyParam.bankCardNo = bankCardNo;
        cardVerifyParam.type = type;
        // Every argument is copied onto the param unchanged; no input is checked here.
        NameAuthBankCardApi.getInstance().verifyBankCard(cardVerifyParam, callback);
    }

    public void queryAccountAuth(BaseApiCallback callback) {
        BaseApiParam param = new BaseApiParam();
        NameAuthBankCardApi.getInstance().queryBankCardList(callback, param);
    }

    public void getFaceVerifyUrl(GetFaceVerifyUrlParam param, BaseApiCallback callback) {
        IncomeApi.getInstance().getFaceVerifyUrl(param, callback);
    }

    public void queryGongMallBankCards(GongMallBankCardsModel.Param param, final BaseApiCallback callback) {
        NameAuthBankCardApi.getInstance().queryBankCards(param, callback);
    }

    //获取跳转H5认证页面的url地址
    public void queryPayAuthEntrance(BaseApiCallback callback) {
        PayAuthEnteranceParam payAuthEnteranceParam = new PayAuthEnteranceParam();
        NameAuthBankCardApi.getInstance().buildPayAuthEntranceUrl(callback, payAuthEnteranceParam);
    }

    public void queryPayAuthInfo(BaseApiCallback callback) {
        BaseApiParam param = new BaseApiParam();
        NameAuthBankCardApi.getInstance().onPayRealnameAuthOk(callback, param);
    }

    public void queryPermitToUse(BaseApiCallback callback, String permitVal) {
        PermitToUseParam permitToUseParam = new PermitToUseParam();
        permitToUseParam.permit = permitVal;
        NameAuthBankCardApi.getInstance().permitToUsePayInfo(callback, permitToUseParam);
    }

    public void registerPayAuthReceiver(final Activity activity) {
        // Unregisters first so that calling this twice does not leave an earlier receiver
        // registered and reachable.
        unregisterPayAuthReceiver();
        //注册认证结果广播,收到后即注销
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter holds only this action, so the check mainly guards a null intent.
                if (intent != null && SessionActions.ACTION_PAY_AUTH_NAME_SUCCESS.equals(intent.getAction())) {
                    checkPayAuthStatus(activity);
                }
                // Unregisters after any delivery, so the receiver handles at most one broadcast.
                unregisterPayAuthReceiver();
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(SessionActions.ACTION_PAY_AUTH_NAME_SUCCESS);
        // Registered on the application context, so it outlives the activity; the activity stays
        // referenced until a broadcast arrives or unregisterPayAuthReceiver runs.
        BaseApplication.getAppContext().registerReceiver(loginReceiver, filter);
    }

    /**
     * Failures and network errors only reach the base callback; on success the route is decided
     * from getAccountStatus, not from responseData.
     */
    private void checkPayAuthStatus(final Activity activity) {
        //获取支付认证信息，查询状态是否允许使用
        queryPayAuthInfo(new BaseApiCallback() {
            @Override
            public void onFailed(VipAPIStatus error) {
                super.onFailed(error);
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                super.onNetWorkError(error);
            }

            @Override
            public void onSuccess(Object responseData) {
                super.onSuccess(responseData);
                // Without permission to use the pay info the user is sent to the pay-authorize
                // screen; with it, the routing follows the cached auth state.
                if (!getAccountStatus().permitToUsePayInfo) {
                    startVipPayAuthorizeActivity(activity);
                } else {
                    routeByAccountStatus(activity, getAccountStatus());
                }
            }
        });
    }

    public void unregisterPayAuthReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // null check and the reset below make repeat calls a no-op.
        if (loginReceiver != null) {
            BaseApplication.getAppContext().unregisterReceiver(loginReceiver);
        }
        loginReceiver = null;
    }

    /**
     * Unlike the other starters this adds no FLAG_ACTIVITY_NEW_TASK, so the caller needs to pass
     * an Activity context.
     */
    public void startBankCardSetActivity(Context context, int fromType, String cardholder) {
        Intent intent = new Intent(context, BankCardSetActivity.class);
        // The extras use the plain keys "fromType" and "cardholder".
        intent.putExtra("fromType", fromType);
        intent.putExtra("cardholder", cardholder);
        context.startActivity(intent);
    }
}

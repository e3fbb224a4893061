/*
 * Sends the tax real-name, pay-info and bank-card requests through AQueryCallbackUtil. Every
 * method is one GET or POST that passes a request object, the user secret read from
 * SessionNormalManager at call time, a result class and the caller's callback. The result goes
 * only to that callback; the manager keeps no state besides its single instance. Calls are
 * independent, so no order is enforced here. Presenters reach it through getInstance().
 */
package com.jalsalia.vswxk.main.ui.manager;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.VipAPICallback;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.main.manager.SessionNormalManager;
import com.jalsalia.vswxk.main.model.reponse.AccountStatusResult;
import com.jalsalia.vswxk.main.model.reponse.BankCardBankListResult;
import com.jalsalia.vswxk.main.model.reponse.BankCardDefaultResult;
import com.jalsalia.vswxk.main.model.reponse.BankCardInfoResult;
import com.jalsalia.vswxk.main.model.reponse.BankCardListResult;
import com.jalsalia.vswxk.main.model.reponse.BankCardVerifyResult;
import com.jalsalia.vswxk.main.model.reponse.QueryBankAuthResult;
import com.jalsalia.vswxk.main.model.reponse.SubmitTaxNameAuthResult;
import com.jalsalia.vswxk.main.model.reponse.TaxAndPayInfoResult;
import com.jalsalia.vswxk.main.model.reponse.TaxStatusQueryResult;
import com.jalsalia.vswxk.main.model.reponse.UploadImgResult;
import com.jalsalia.vswxk.main.model.reponse.UrlStringResult;
import com.jalsalia.vswxk.main.model.request.CardVerifyParam;
import com.jalsalia.vswxk.main.model.request.GetBankCardInforParam;
import com.jalsalia.vswxk.main.model.request.ModifyTaxPersioninfoParam;
import com.jalsalia.vswxk.main.model.request.PayAuthEnteranceParam;
import com.jalsalia.vswxk.main.model.request.PermitToUseParam;
import com.jalsalia.vswxk.main.model.request.QueryBanckCardAuthParam;
import com.jalsalia.vswxk.main.model.request.UploadIdCardImageParam;

/**
 * 个税的管理类
 */
public class IncomeTaxManager {
    /**
     * Built when the class is initialized, so getInstance needs no locking and hands every caller
     * the same object.
     */
    private static final IncomeTaxManager mManager = new IncomeTaxManager();


    public static IncomeTaxManager getInstance() {
        return mManager;
    }


    /**
     * Sends an empty BaseApiParam, so the server can only tell the user by the secret. The
     * parameter has the same name as its type, and inside the method the name means the parameter.
     */
    public  void queryNameAuthRequest(VipAPICallback VipAPICallback){
        BaseApiParam apiParam = new BaseApiParam();
        AQueryCallbackUtil.get("https://api.shop.example/vsp/personal/nameAuth/select",apiParam,
                SessionNormalManager.getUserSercret(), TaxStatusQueryResult.class,VipAPICallback);

    }

    /**
     * TaxNameAuthPresenter.requesetNameAuthData uses this to fill its detail screen.
     */
    public void requestTaxAndPayInfoQueryResult(VipAPICallback VipAPICallback) {
        BaseApiParam apiParam = new BaseApiParam();
        AQueryCallbackUtil.get("https://api.shop.example/vsp/personal/nameAuth/queryUserPayAndCertInfo",apiParam,
                SessionNormalManager.getUserSercret(), TaxAndPayInfoResult.class,VipAPICallback);
    }

    /**
     * The caller builds the upload param; nothing is added or checked before it is posted.
     */
    public void uploadIdImage(VipAPICallback vipAPICallback, UploadIdCardImageParam param) {
        AQueryCallbackUtil.post("https://api.shop.example/vsp/personal/nameAuth/uploadIdcardImg", param, SessionNormalManager.getUserSercret(), UploadImgResult.class, vipAPICallback);
    }

    /**
     * Convenience overload: it puts the two ID card image values into a new
     * ModifyTaxPersioninfoParam and maps isForce onto manualAudit. Any other fields stay at their
     * defaults. It then posts through the overload below.
     */
    public void updatePersionInfor(VipAPICallback vipAPICallback, String _idcardImgPos,String _idcardImgNeg,boolean isForce) {
        ModifyTaxPersioninfoParam param = new ModifyTaxPersioninfoParam();
        param.manualAudit = isForce;
        param.idcardImgPos = _idcardImgPos;
        param.idcardImgNeg= _idcardImgNeg;
        updatePersionInfor(vipAPICallback,param);
    }

    /**
     * Both overloads end here, so the submit endpoint and its SubmitTaxNameAuthResult type only
     * need changing in this one place.
     */
    public void updatePersionInfor(VipAPICallback vipAPICallback, ModifyTaxPersioninfoParam param) {
        AQueryCallbackUtil.post("https://api.shop.example/vsp/personal/nameAuth/submit2", param, SessionNormalManager.getUserSercret(), SubmitTaxNameAuthResult.class, vipAPICallback);
    }

    /**
     * Unlike queryNameAuthRequest, the caller supplies the params here, and they are passed on
     * unchanged.
     */
    public void getAccountStatus(VipAPICallback vipAPICallback, BaseApiParam apiParam) {
        AQueryCallbackUtil.get("https://api.shop.example/vsp/personal/nameAuth/checkAccountStatus",apiParam,  SessionNormalManager.getUserSercret(), AccountStatusResult.class, vipAPICallback);
    }


    /**
     * The result class is the generic BaseResult, so the callback gets no typed payload for this
     * call.
     */
    public void getRealnameAuthOK(VipAPICallback vipAPICallback,  BaseApiParam apiParam) {
        AQueryCallbackUtil.get("https://api.shop.example/vsp/personal/nameAuth/onPayRealnameAuthOK", apiParam, SessionNormalManager.getUserSercret(), BaseResult.class, vipAPICallback);
    }



    /**
     * The response type is UrlStringResult. Whatever uses the link has to read it from the
     * callback.
     */
    public void getAuthEntranceUrl(VipAPICallback vipAPICallback,  PayAuthEnteranceParam param) {
        AQueryCallbackUtil.get( "https://api.shop.example/vsp/personal/nameAuth/buildVipPayRealnameAuthEntranceUrl", param,  SessionNormalManager.getUserSercret(),UrlStringResult.class, vipAPICallback);
    }


    /**
     * This list comes from the commission path, while the default card below comes from the
     * bankCard path.
     */
    public  void getBankcardList(VipAPICallback callback, BaseApiParam apiParam){
        AQueryCallbackUtil.get("https://api.shop.example/vsp/commission/bankcardList",apiParam,  SessionNormalManager.getUserSercret(), BankCardListResult.class, callback);
    }

    public void getBankcardDefault(VipAPICallback callback, BaseApiParam apiParam){
        AQueryCallbackUtil.get("https://api.shop.example/vsp/bankCard/default",apiParam,  SessionNormalManager.getUserSercret(), BankCardDefaultResult.class, callback);
    }


    /**
     * A POST whose reply is the generic BaseResult, like getRealnameAuthOK.
     */
    public void postPermitToUsePayInfo(VipAPICallback callback, PermitToUseParam param){
        AQueryCallbackUtil.post("https://api.shop.example/vsp/personal/nameAuth/permitToUsePayInfo",param,  SessionNormalManager.getUserSercret(), BaseResult.class, callback);
    }

    /**
     * 获取银行卡信息
     * @param param
     * @param callback
     */
    public void getBankCardInfo( GetBankCardInforParam param, VipAPICallback callback){
        // From this method on, the argument order is (param, callback), the reverse of the methods
        // above. Keep this in mind when adding or calling them.
        AQueryCallbackUtil.post("https://api.shop.example/vsp/bankCard/info",param,  SessionNormalManager.getUserSercret(), BankCardInfoResult.class, callback);
    }

    /**
     *银行卡校验；
     * @param param
     * @param callback
     */
    public void bankCardVerify( CardVerifyParam param, VipAPICallback callback){
        // Posts to the bank-card auth endpoint. queryBankStatus posts to the query path below it.
        AQueryCallbackUtil.post("https://api.shop.example/vsp/bankCard/auth",param,  SessionNormalManager.getUserSercret(), BankCardVerifyResult.class, callback);
    }

    /**
     * 银行列表
     * @param param
     * @param callback
     */
    public void getBankCardBankList( BaseApiParam param, VipAPICallback callback){
        // A GET with a caller-supplied BaseApiParam, typed as BankCardBankListResult.
        AQueryCallbackUtil.get("https://api.shop.example/vsp/bankCard/bankList",param,  SessionNormalManager.getUserSercret(), BankCardBankListResult.class, callback);
    }

    /**
     * 银行卡的鉴权结果
     * @param param
     * @param callback
     */
    public void queryBankStatus(QueryBanckCardAuthParam param,VipAPICallback callback){
        // A POST whose reply is parsed as QueryBankAuthResult.
        AQueryCallbackUtil.post("https://api.shop.example/vsp/bankCard/auth/query",param,  SessionNormalManager.getUserSercret(),QueryBankAuthResult.class, callback);
    }
}

/*
 * Wraps each real-name, bank card, tax and commission endpoint in one method on a shared
 * singleton. Each method pairs a fixed URL with the caller's parameter object, or a fresh empty
 * BaseApiParam. It adds the user secret params from RequestUtils and hands ApiRequestUtil the
 * result class and the caller's callback. Most methods go through getRequestWithMap; three use
 * requestWithParams. Results arrive only through the callback. No method keeps state, and no
 * method checks its arguments before the request.
 */
package com.jalsalia.vswxk.main.ui.manager;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.main.manager.RequestUtils;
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
import com.jalsalia.vswxk.main.model.reponse.UrlStringResult;
import com.jalsalia.vswxk.main.model.request.CardVerifyParam;
import com.jalsalia.vswxk.main.model.request.GetBankCardInforParam;
import com.jalsalia.vswxk.main.model.request.ModifyTaxPersioninfoParam;
import com.jalsalia.vswxk.main.model.request.PayAuthEnteranceParam;
import com.jalsalia.vswxk.main.model.request.PermitToUseParam;
import com.jalsalia.vswxk.main.model.request.QueryBanckCardAuthParam;
import com.jalsalia.vswxk.main.model.requestandresponse.GongMallBankCardsModel;
import com.jalsalia.vswxk.main.model.requestandresponse.PreCalculateLaborModel;

/**
 * 实名认证，银行卡相关
 */
public class NameAuthBankCardApi {
    /**
     * Created eagerly. The class holds no fields, so one instance serves every caller.
     */
    private static final NameAuthBankCardApi instance = new NameAuthBankCardApi();

    public static NameAuthBankCardApi getInstance() {
        return instance;
    }

    //验证银行卡
    public void   verifyBankCard(CardVerifyParam requestParam,BaseApiCallback callback){
        String url = "https://api.shop.example/vsp/bankCard/auth";
        // getUserSecretParams is called anew on every request and never cached, so each call picks
        // up the current value. The class argument names the result type the callback is meant to
        // receive.
        ApiRequestUtil.getRequestWithMap(url, requestParam,RequestUtils.getUserSecretParams(), BankCardVerifyResult.class, callback);
    }

    public void checkAccountStatus(BaseApiCallback callback, BaseApiParam param){
        String url = "https://api.shop.example/vsp/personal/nameAuth/checkAccountStatus";
        // The callback comes before the param here, unlike verifyBankCard; the argument order
        // varies from method to method, so check it at each call site.
        ApiRequestUtil.getRequestWithMap(url, param,RequestUtils.getUserSecretParams(), AccountStatusResult.class, callback);
    }

    //通过该地址跳转支付实名认证
    public void  buildPayAuthEntranceUrl(BaseApiCallback callback, PayAuthEnteranceParam param){
        String url = "https://api.shop.example/vsp/personal/nameAuth/buildVipPayRealnameAuthEntranceUrl";
        ApiRequestUtil.getRequestWithMap(url, param,RequestUtils.getUserSecretParams(), UrlStringResult.class, callback);
    }

    public void queryBankList(BaseApiParam param, BaseApiCallback callback){
        String url = "https://api.shop.example/vsp/bankCard/bankList";
        // This method goes through requestWithParams instead of getRequestWithMap, as do
        // onPayRealnameAuthOk and selectTaxStatus. Keep that choice when moving calls between
        // methods.
        ApiRequestUtil.requestWithParams(url, param,RequestUtils.getUserSecretParams(), BankCardBankListResult.class,callback);
    }

    public void queryBankCardInfo(GetBankCardInforParam param, BaseApiCallback callback){
        String url = "https://api.shop.example/vsp/bankCard/info";
        ApiRequestUtil.getRequestWithMap(url, param,RequestUtils.getUserSecretParams(), BankCardInfoResult.class,callback);
    }

    public void queryDefaultBankCard(BaseApiCallback callback, BaseApiParam param){
        String url = "https://api.shop.example/vsp/bankCard/default";
        ApiRequestUtil.getRequestWithMap(url, param,RequestUtils.getUserSecretParams(), BankCardDefaultResult.class,callback);
    }

    public void queryBankCardList(BaseApiCallback callback, BaseApiParam param){
        String url = "https://api.shop.example/vsp/commission/bankcardList";
        ApiRequestUtil.getRequestWithMap(url, param,RequestUtils.getUserSecretParams(), BankCardListResult.class,callback);
    }

    public void  onPayRealnameAuthOk(BaseApiCallback callback,  BaseApiParam param){
        String url = "https://api.shop.example/vsp/personal/nameAuth/onPayRealnameAuthOK";
        // The result type is plain BaseResult, so the callback gets only the base fields and no
        // payload type of its own.
        ApiRequestUtil.requestWithParams(url, param,RequestUtils.getUserSecretParams(), BaseResult.class,callback);
    }

    public void  permitToUsePayInfo(BaseApiCallback callback,  PermitToUseParam param){
        String url = "https://api.shop.example/vsp/personal/nameAuth/permitToUsePayInfo";
        ApiRequestUtil.getRequestWithMap(url, param,RequestUtils.getUserSecretParams(), BaseResult.class,callback);
    }
 
    public void  queryBankAuth(QueryBanckCardAuthParam param, BaseApiCallback callback){
        String url = "https://api.shop.example/vsp/bankCard/auth/query";
        ApiRequestUtil.getRequestWithMap(url, param,RequestUtils.getUserSecretParams(), QueryBankAuthResult.class,callback);
    }

    public void selectTaxStatus(BaseApiCallback callback){
        String url = "https://api.shop.example/vsp/personal/nameAuth/select";
        // No caller input: a new empty BaseApiParam is sent on every call, alongside the secret
        // params.
        ApiRequestUtil.requestWithParams(url, new BaseApiParam(),RequestUtils.getUserSecretParams(), TaxStatusQueryResult.class,callback);
    }
    public void queryBankCards(GongMallBankCardsModel.Param param, BaseApiCallback callback){
        String url = "https://api.shop.example/vsp/commission/bankcards";
        ApiRequestUtil.getRequestWithMap(url, param,RequestUtils.getUserSecretParams(), GongMallBankCardsModel.Result.class,callback);
    }

    public void preCalculateLabor(PreCalculateLaborModel.Param param, BaseApiCallback callback){
        String url = "https://api.shop.example/vsp/commission/preCalculateLabor";
        ApiRequestUtil.getRequestWithMap(url, param,RequestUtils.getUserSecretParams(), PreCalculateLaborModel.Result.class,callback);
    }
    
    public void  queryTaxAndPayInfo(BaseApiCallback callback){
        String url = "https://api.shop.example/vsp/personal/nameAuth/queryUserPayAndCertInfo";
        // Like selectTaxStatus, this takes no parameter from the caller, but it uses
        // getRequestWithMap instead.
        ApiRequestUtil.getRequestWithMap(url, new BaseApiParam(),RequestUtils.getUserSecretParams(), TaxAndPayInfoResult.class,callback);
    }

    public void submitTaxNameAuth(BaseApiCallback callback, ModifyTaxPersioninfoParam param){
        String url = "https://api.shop.example/vsp/personal/nameAuth/submit2";
        // Both ways of submitting tax name authentication end here, so changing the endpoint or
        // the result type affects each of them.
        ApiRequestUtil.getRequestWithMap(url, param, RequestUtils.getUserSecretParams(), SubmitTaxNameAuthResult.class,callback);

    }

    public void submitTaxNameAuthWithImages(BaseApiCallback callback, String idcardImgPos, String idcardImgNeg, boolean manualAudit){

        // Only manualAudit and the two ID card image fields are set; every other field keeps the
        // default of a new ModifyTaxPersioninfoParam.
        ModifyTaxPersioninfoParam param = new ModifyTaxPersioninfoParam();
        param.manualAudit = manualAudit;
        param.idcardImgPos = idcardImgPos;
        param.idcardImgNeg = idcardImgNeg;
        submitTaxNameAuth(callback,param);
    }
}

/*
 * Issues the rebate module's HTTP requests from a stateless singleton. Each public method picks an
 * endpoint and fetches the signing map from the application's user secrets. It then posts the
 * request parameters through AQueryCallbackUtil, naming the result class the response is parsed
 * into and the callback that receives it. The two rebate-info methods first copy an entity's
 * fields into a GetRebateInfoParam and then share getBaseRebateInfo.
 */
package com.jalsalia.vswxk.rebate.manager;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.VipAPICallback;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;
import com.jalsalia.vswxk.rebate.model.request.GetMobileSiteByCodeParam;
import com.jalsalia.vswxk.rebate.model.request.GetMobileSiteParam;
import com.jalsalia.vswxk.rebate.model.request.GetRebateInfoParam;
import com.jalsalia.vswxk.rebate.model.request.GetSuperRabateListParam;
import com.jalsalia.vswxk.rebate.model.request.GetSuperRebateByCodeParam;
import com.jalsalia.vswxk.rebate.model.response.GetTaskSuperRebateResult;
import com.jalsalia.vswxk.rebate.model.response.MixedRebateResultEntityResult;
import com.jalsalia.vswxk.rebate.model.response.MobileSiteResult;
import com.jalsalia.vswxk.rebate.model.response.RebateInfoResult;
import com.jalsalia.vswxk.rebate.model.response.SingleMobileSiteResult;
import com.jalsalia.vswxk.rebate.model.response.SingleSuperRebateResult;
import com.jalsalia.vswxk.rebate.model.response.SuperRebateResult;

import java.util.Map;

public class RebateManager {

    private static RebateManager mManager = new RebateManager();

    private RebateManager(){

    }

    public static RebateManager getInstance(){
        return mManager;
    }

    public void getRebateBuyList(GetMobileSiteParam param, VipAPICallback call){
        // The signing map is read on every call, so each request is signed with the secrets
        // current at that moment rather than ones captured earlier.
        Map<String,String> signStrs = FinalApplication.getUserSecretMap();
        String url = "https://api.rebate-service.example/vsp/spread/getRebateBuyList";
        AQueryCallbackUtil.post(url,param,signStrs, MobileSiteResult.class,call);
    }

    public void getMobileSiteByCode(GetMobileSiteByCodeParam param, VipAPICallback call){
        Map<String,String> signStrs = FinalApplication.getUserSecretMap();
        String url = "https://api.rebate-service.example/vsp/spread/getRebateBuyByCode";
        AQueryCallbackUtil.post(url,param,signStrs, SingleMobileSiteResult.class,call);
    }

    /**
     * Takes an IWXKAPICallback instead of a VipAPICallback, as getMixedRebateList does, so callers
     * of these two list calls need that callback type.
     */
    public void getSuperRebateList(final GetSuperRabateListParam param, IWXKAPICallback call){
        Map<String,String> signStrs = FinalApplication.getUserSecretMap();
        String url = "https://api.rebate-service.example/vsp/spread/v2/getSuperRebateList";
        AQueryCallbackUtil.post(url,param,signStrs, SuperRebateResult.class,call);
    }

    public void getTaskSuperRebateList(BaseApiParam param, VipAPICallback call) {
        Map<String,String> signStrs = FinalApplication.getUserSecretMap();
        String url = "https://api.rebate-service.example/vsp/spread/getTaskSuperRebateList";
        AQueryCallbackUtil.post(url,param,signStrs, GetTaskSuperRebateResult.class,call);
    }

    public void getSuperRebateByCode(GetSuperRebateByCodeParam param, VipAPICallback call){
        Map<String,String> signStrs = FinalApplication.getUserSecretMap();
        String url = "https://api.rebate-service.example/vsp/spread/getSuperRebateByCode";
        AQueryCallbackUtil.post(url,param,signStrs, SingleSuperRebateResult.class,call);
    }
    
    public void getMixedRebateList(BaseApiParam param, IWXKAPICallback call){
        Map<String,String> signStrs = FinalApplication.getUserSecretMap();
        String url = "https://api.rebate-service.example/vsp/spread/module";
        AQueryCallbackUtil.post(url,param,signStrs, MixedRebateResultEntityResult.class,call);
    }

    /**
     * Shared by both rebate-info methods; their responses are always parsed as RebateInfoResult
     * whichever endpoint is used.
     */
    private void getBaseRebateInfo(String url, GetRebateInfoParam param , VipAPICallback call){
        Map<String,String> signStrs = FinalApplication.getUserSecretMap();
        AQueryCallbackUtil.post(url,param,signStrs, RebateInfoResult.class,call);
    }

    public void getRebateInfo(RebateBuyEntity rebate, VipAPICallback call) {
        // The entity is dereferenced without a check, so it must be non-null; its rebateValue goes
        // into the param's rebate field.
        GetRebateInfoParam param = new GetRebateInfoParam();
        param.name = rebate.name;
        param.rebate = rebate.rebateValue;
        param.sign = rebate.sign;
        param.type = rebate.type;
        param.newCustCommValue = rebate.newCustCommValue;
        param.oldCustCommValue = rebate.oldCustCommValue;
        String url = "https://api.rebate-service.example/vsp/rebate/getWebRebateInfo";
        getBaseRebateInfo(url,param,call);
    }

    public void getSuperRebateInfo(SuperRebateEntity superRebate, VipAPICallback call) {
    	
        GetRebateInfoParam param = new GetRebateInfoParam();
        param.name = superRebate.name;
        param.rebate = superRebate.rebate;
        param.sign = superRebate.sign;
        param.type = superRebate.type;
        param.newCustCommValue = superRebate.newCustCommValue;
        param.oldCustCommValue = superRebate.oldCustCommValue;
        String url = "https://api.rebate-service.example/vsp/rebate/getSuperRebateInfo";
        // Product entries also send the price and use the super-rebate endpoint. Other entries are
        // posted without a price to the same endpoint getRebateInfo uses.
        if(superRebate.isProduct()) {
            param.price = superRebate.price;
            getBaseRebateInfo(url, param, call);
        } else {
            getBaseRebateInfo("https://api.rebate-service.example/vsp/rebate/getWebRebateInfo", param, call);
        }
    }
}

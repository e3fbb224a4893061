/*
 * Builds commission withdrawal requests from the logged-in session user. Each request copies ucode
 * and userToken into its request object and puts the token secret into a one-entry signing map
 * under "userSecret", then passes both to CommissionManager. The no-argument commissionCanApply
 * turns its callback outcome into a local broadcast on ACTION_COMMISSION_CANAPPLY instead.
 * CmsApplycheckTime decides from the day of the month and the hour whether the current moment
 * falls in the withdrawal window.
 */
package com.jalsalia.vswxk.main.controller;

import android.content.Intent;
import android.text.format.Time;

import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.main.constants.MainIntentConstants;
import com.jalsalia.vswxk.main.manager.CommissionManager;
import com.jalsalia.vswxk.main.model.entity.CommissionCanApplyEntity;
import com.jalsalia.vswxk.main.model.request.CommissionApplyParam;
import com.jalsalia.vswxk.main.model.request.CommissionCanApplyParam;
import com.jalsalia.vswxk.table.model.request.EffectsRptParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 控制器，处理提现相关数据请求接口。
 *
 */
public class CommissionController {


    /**
     * Created when the class loads, so getInstance needs no locking or null check.
     */
    private static final CommissionController mController = new CommissionController();

    public static CommissionController getInstance() {
        return mController;
    }

    /**
     * 是否显示提现按钮
     *
     * @param callBack
     */
    public void commissionCanApply(VipAPICallback callBack) {
        CommissionCanApplyParam param = new CommissionCanApplyParam();

        // With no logged-in user, ucode, userToken and the secret are all null; the request is
        // still sent, and the map holds "userSecret" with a null value, which HashMap allows.
        UserEntity userEntity = Session.getUserEntity();

        param.ucode = userEntity != null ? userEntity.getUcode() : null;
        param.userToken = userEntity != null ? userEntity.getUserToken() : null;
        String userSecert = userEntity != null ? userEntity.getToken_secret() : null;
        final Map<String, String> signStrings = new HashMap<String, String>();
        signStrings.put("userSecret", userSecert);
        CommissionManager.getInstance().commissionCanApply(param, signStrings, callBack);
    }

    /**
     * 是否显示提现按钮，结果以本地广播发出
     */
    public void commissionCanApply() {
        // Receivers tell outcomes apart by VIPAPI_KEY_ERR_TYPE: 0 is success with the entity under
        // DATAKEY_COMMISSION_CANAPPLY_ENTITY, 1 is a network error and 2 is a failure; both error
        // cases carry the status under KEY_ERR_STATUS.
        commissionCanApply(new VipAPICallback() {


            @Override
            public void onNetWorkError(VipAPIStatus status) {

                Intent intent = new Intent();
                intent.putExtra("VIPAPI_KEY_ERR_TYPE", 1);
                intent.putExtra("KEY_ERR_STATUS", status);
                intent.setAction(MainIntentConstants.Action.ACTION_COMMISSION_CANAPPLY);
                LocalBroadcasts.sendLocalBroadcast(intent);
            }

            @Override
            public void onSuccess(Object data) {

                Intent intent = new Intent();
                intent.putExtra("VIPAPI_KEY_ERR_TYPE", 0);
                intent.setAction(MainIntentConstants.Action.ACTION_COMMISSION_CANAPPLY);
                // The cast throws ClassCastException if data is not a CommissionCanApplyEntity,
                // and then no broadcast is sent.
                intent.putExtra(MainIntentConstants.DataKey.DATAKEY_COMMISSION_CANAPPLY_ENTITY, (CommissionCanApplyEntity) data);
                LocalBroadcasts.sendLocalBroadcast(intent);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                // The base class handling runs first, and only then is the failure broadcast sent.
                super.onFailed(status);
                Intent intent = new Intent();
                intent.putExtra("VIPAPI_KEY_ERR_TYPE", 2);
                intent.putExtra("KEY_ERR_STATUS", status);
                intent.setAction(MainIntentConstants.Action.ACTION_COMMISSION_CANAPPLY);
                LocalBroadcasts.sendLocalBroadcast(intent);
            }
        });
    }

    /**
     * 上次效果报表
     * @param callBack
     */
    public void getLastEffectReport(VipAPICallback callBack) {
        // It copies the same session fields and builds the same signing map as commissionCanApply,
        // only with a different request type and manager call.
        EffectsRptParam param = new EffectsRptParam(1);

        UserEntity userEntity = Session.getUserEntity();

        param.ucode = userEntity != null ? userEntity.getUcode() : null;
        param.userToken = userEntity != null ? userEntity.getUserToken() : null;
        String userSecert = userEntity != null ? userEntity.getToken_secret() : null;
        final Map<String, String> signStrings = new HashMap<String, String>();
        signStrings.put("userSecret", userSecert);
        CommissionManager.getInstance().getLastEffectReport(param, signStrings, callBack);
    }

    /**
     * 申请提现
     * @param callBack
     */
    public void commissionApply(IWXKAPICallback callBack) {
        CommissionApplyParam param = new CommissionApplyParam();

        UserEntity userEntity = Session.getUserEntity();

        param.ucode = userEntity != null ? userEntity.getUcode() : null;
        param.userToken = userEntity != null ? userEntity.getUserToken() : null;
        String userSecert = userEntity != null ? userEntity.getToken_secret() : null;
        final Map<String, String> signStrings = new HashMap<String, String>();
        signStrings.put("userSecret", userSecert);
        CommissionManager.getInstance().commissionApply(param, signStrings, callBack);
    }



    /**
     * 提现时间段控制 每月十五号七点到二十号23：59：59
     * @return true 可提现时间 false 不可提现时间
     */
    public boolean CmsApplycheckTime(){
        boolean CMSApplyTag = false;
        // Time holds the moment from getExactlyCurrentTime split into calendar fields, where
        // monthDay runs from 1 to 31 and hour from 0 to 23.
        Time time = new Time();
        time.set(FinalApplication.getExactlyCurrentTime());
        int day = time.monthDay;
        int hour = time.hour;
        // The window opens at 07:00 on the 15th and runs through all of the 20th: 15th 06:59 gives
        // false, 15th 07:00 gives true, 20th 23:30 gives true, and 21st 00:00 gives false.
        if((day == 15 && hour >= 7) || ( day > 15 && day < 21)){
            CMSApplyTag = true;
        }else{
            CMSApplyTag = false;
        }
        return CMSApplyTag;

    }
}

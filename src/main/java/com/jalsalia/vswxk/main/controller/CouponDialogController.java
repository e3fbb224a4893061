/*
 * Fetches image configuration for a new-user coupon and, when a usable image path comes back,
 * builds a NewUserCouponDialog. The dialog is handed to HomeViewManager as a view module tagged
 * with the session ucode. loadNewUserPopupsUnopened is the entry point; its success callback calls
 * showNewUserCouponPopup, which forwards to showNewUserCouponDialog. Whether the dialog is shown
 * at once or only queued depends on isAddShow and on MainActivity's isShowMainActivity flag.
 */
package com.jalsalia.vswxk.main.controller;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.base.ui.widget.dialog.NewUserCouponDialog;
import com.jalsalia.vswxk.main.model.entity.CpsImageConfigVo;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;

import java.util.Map;

import app.res3.SessionUtils;

public class CouponDialogController {
    /**
     * 显示新人礼券
     */
    static void showNewUserCouponPopup(boolean isAddShow, Context context,String imgCodes,NewUserCouponDialog.NewUserCouponListener iOperateListener){
        showNewUserCouponDialog(isAddShow, context, imgCodes, iOperateListener);
    }

    /**
     * 加载未开启新人礼券的弹窗配置
     */
    public static void loadNewUserPopupsUnopened(final boolean isAddShow, final Context context, final String imgCodes, final NewUserCouponDialog.NewUserCouponListener iClickListener){
        MainController.getInstance().getCfgImages(imgCodes, new BaseApiCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object data, int statusCode, String message) {
                // Only statusCode 1 with a Map payload goes on. Failures and network errors do
                // nothing, so no dialog appears in those cases.
                if(statusCode != 1 || !(data instanceof Map)){
                    return;
                }
                Map<String, CpsImageConfigVo> map = (Map<String, CpsImageConfigVo>) data;
                if(map==null || map.size()<=0){
                    return;
                }
                // The lookup key is the same imgCodes string that was requested, and the dialog
                // receives the returned imagePath rather than the code.
                CpsImageConfigVo cpsImageConfigVo = map.get(imgCodes);
                if(cpsImageConfigVo==null|| TextUtils.isEmpty(cpsImageConfigVo.imagePath)){
                    return;
                }
                showNewUserCouponPopup(isAddShow, context,cpsImageConfigVo.imagePath, iClickListener);
            }

            @Override
            public void onFailed(Object data, int statusCode, String message) {

            }

            @Override
            public void onNetWorkError(VipAPIStatus exception) {

            }
        });
    }

    private static void showNewUserCouponDialog(final boolean isAddShow,final Context context, String imgCode, NewUserCouponDialog.NewUserCouponListener iOperateListener){
        final NewUserCouponDialog dialog = new NewUserCouponDialog(context,imgCode,isAddShow,iOperateListener);
        boolean hasOver = false;
        // Any context other than MainActivity leaves hasOver false, so the dialog is only queued
        // unless isAddShow is set.
        if(context instanceof MainActivity){
            hasOver = ((MainActivity)context).isShowMainActivity;
        }
        HomeViewManager.ViewModule viewModule = new HomeViewManager.ViewModule();
        viewModule.view = dialog.dialog;
        viewModule.uCode = SessionUtils.getUcode();
        viewModule.level = 100;
        // For example, isAddShow false with isShowMainActivity true still shows the dialog
        // immediately, while both false only adds the module to HomeViewManager.
        if(isAddShow||hasOver){
            HomeViewManager.getInstance().addViewAndShow(viewModule);
        }else {
            HomeViewManager.getInstance().addView(viewModule);
        }
    }
}

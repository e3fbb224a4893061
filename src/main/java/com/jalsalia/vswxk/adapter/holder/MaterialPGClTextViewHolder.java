/*
 * Binds a text-only material block and holds the share and copy logic that the multi-goods holder
 * reuses. bindData fills in the create time, the expandable share text and the optional selling
 * point, and wires the share button to openMaterial and a long press to copyShareText. Copying
 * checks the login session, then requests share info behind a progress dialog. handleShareResult
 * either copies the first share content string or shows a failure toast. The context comes from
 * the first bound or parent view unless it is set explicitly.
 */
package com.jalsalia.vswxk.adapter.holder;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.expandable.expand_view.ExpandableTextViewV2;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.entity.MixStreamMaterialItem;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.ui.holder.MixStreamMaterial1Row1ViewHolder;

import app.config.PermissionConfig;
import app.res3.SessionUtils;
import share.ShareInfoV2Api;
import com.jalsalia.vswxk.main.cp.CpTracker;

/**
 * 区块素材类型:pgc-文字
 */
public class MaterialPGClTextViewHolder {

    /**
     * Filled from the first view or parent that arrives while it is null; later views do not
     * replace it.
     */
    private Context context;

    /**
     * Expand state for the share text, passed to the text view under key 0.
     */
    protected final SparseBooleanArray expandStates = new SparseBooleanArray(1);


    /**
     * Forwarded to the share flow and to the share-info request, and set through setEntranceInfo.
     */
    public String entranceInfo;

    public void bindData(MixStreamMaterialItem.MaterialItem adpShareContentVO, View view) {
        // view must be non-null, since its children are looked up unconditionally. A null item
        // leaves those children untouched.
        if(context == null && view != null)context = view.getContext();
        TextView timeText = (TextView) view.findViewById(ResourceIds2.createTime);
        TextView shareButton = (TextView) view.findViewById(ResourceIds2.shareButton);
        ExpandableTextViewV2 contentText = view.findViewById(ResourceIds2.contentText);
        View sellingPointLineTop = view.findViewById(ResourceIds2.sellingPointTop);
        RadioButton sellingPointText = view.findViewById(ResourceIds2.sellingPoint);
        View sellingPointLineBottom = view.findViewById(ResourceIds2.sellingPointBottom);
        if(adpShareContentVO != null) {
            timeText.setText(adpShareContentVO.createTimeStr);
            shareButton.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    openMaterial(context, adpShareContentVO);
                }
            });
            contentText.setText(adpShareContentVO.shareText,  expandStates, 0);
            bindLongClick(contentText, adpShareContentVO);
            JsonObject object = new JsonObject();
            object.addProperty("ad_code", adpShareContentVO.adCode);
            contentText.setActionParams("active_weixiangke_material_expand_text_click", "active_weixiangke_material_shrink_text_click", object);
            // The selling point and its two divider lines are shown or hidden together. The text
            // is cleared when hidden, so a reused view keeps nothing stale.
            if(!TextUtils.isEmpty(adpShareContentVO.sellingPoint)){
                sellingPointLineTop.setVisibility(View.VISIBLE);
                sellingPointLineBottom.setVisibility(View.VISIBLE);
                sellingPointText.setVisibility(View.VISIBLE);
                sellingPointText.setText(adpShareContentVO.sellingPoint);
            }else{
                sellingPointLineTop.setVisibility(View.GONE);
                sellingPointLineBottom.setVisibility(View.GONE);
                sellingPointText.setVisibility(View.GONE);
                sellingPointText.setText("");
            }
        }
    }
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(ResourceIds3.textMaterialRoot, parent, false);
        // Takes the parent's context only when none has been set yet.
        if(context == null && parent != null)context = parent.getContext();
        return rootView;
    }

    /**
     * 长按复制文案
     */
    private boolean handleLongClick(AdpShareContentModel.AdpShareContentVO adpShareContentVO, View v) {
        // Returns true after starting the copy, so the long press is reported as handled.
        copyShareText(adpShareContentVO);
        //long click return  true
        return true;
    }

    protected void handleShareResult(Object vo, int code) {
        // Returns before dismissing the dialog when the hosting Activity is finishing.
        if(getContext() instanceof Activity && ((Activity)getContext()).isFinishing()) return;
        ProgressDialogHelper.dismissDialog();
        // The application context is used for copying and for the toasts.
        Context context = getContext().getApplicationContext();
        // Success requires code 1 and a CommonShareVo whose first channel has a non-empty first
        // share content string; that string is then copied. Every other result ends in the failure
        // toast, including the null and 0 passed on failure or network error.
        if (code == 1 && vo instanceof CommonShareVo) {
            CommonShareVo shareVo = (CommonShareVo) vo;
            if (shareVo != null && shareVo.commonShareInfo != null && shareVo.commonShareInfo.shareChannels != null
                    && !shareVo.commonShareInfo.shareChannels.isEmpty()
                    && shareVo.commonShareInfo.shareChannels.get(0) != null
                    && shareVo.commonShareInfo.shareChannels.get(0).shareMaterial != null
                    && shareVo.commonShareInfo.shareChannels.get(0).shareMaterial.shareContent != null
                    && !shareVo.commonShareInfo.shareChannels.get(0).shareMaterial.shareContent.isEmpty()
                    && !TextUtils.isEmpty(shareVo.commonShareInfo.shareChannels.get(0).shareMaterial.shareContent.get(0))
            ) {
                StringUtils.copyText(context, shareVo.commonShareInfo.shareChannels.get(0).shareMaterial.shareContent.get(0));
                ToastUtils.showLongToast(context.getString(StringRes.copySuccess));
                return;
            }
        }
        ToastUtils.showLongToast(context.getString(StringRes.copyFailure));
    }

    protected void bindLongClick(ExpandableTextViewV2 contentText, AdpShareContentModel.AdpShareContentVO adpShareContentVO) {
        // The lambda captures the item bound at this call.
        contentText.setOnLongClick((v)->{
            return handleLongClick(adpShareContentVO, v);
        });
    }


    protected void openMaterial(Context context, AdpShareContentModel.AdpShareContentVO adpShareContentVO) {
        // Content type 2 shares right away. Any other type needs the context to be a
        // BaseCommonActivity. It shares only when storage permissions are not needed; otherwise it
        // starts the permission request and returns without sharing.
        if(adpShareContentVO.contentType == 2){
            MixStreamMaterial1Row1ViewHolder.Companion.share(context, adpShareContentVO, entranceInfo);
        }else{
            BaseCommonActivity baseCommonActivity = (BaseCommonActivity) context;
            if (baseCommonActivity != null) {
                if (baseCommonActivity.needCheckPermission(PermissionConfig.storagePermissions)) {
                    baseCommonActivity.setRequestPermissionArray(PermissionConfig.storagePermissions);
                    baseCommonActivity.startValidatePermission();
                } else {
                    MixStreamMaterial1Row1ViewHolder.Companion.share(context, adpShareContentVO, entranceInfo);
                }
            }
        }
    }


    protected void copyShareText(AdpShareContentModel.AdpShareContentVO adpShareContentVO) {
        // The event is logged whether or not the user is logged in, even though
        // shareAfterLoginCheck may only open the login screen.
        shareAfterLoginCheck(adpShareContentVO);
        JsonObject object = new JsonObject();
        object.addProperty("ad_code", adpShareContentVO.adCode);
        CpTracker.logEventWithParams("active_weixiangke_material_press_copy_text", object);
    }


    /**
     * 分享素材
     */
    protected void requestShareInfo(AdpShareContentModel.AdpShareContentVO adpShareContentVO) {
        if(adpShareContentVO == null) return;
        // Shows the progress dialog that handleShareResult later dismisses. Every callback path
        // below ends there.
        ProgressDialogHelper.showDialog(getContext());
        ShareInfoV2Param param = new ShareInfoV2Param();
        param.adCode = adpShareContentVO.adCode;
        // The numeric id is turned into a string by concatenation.
        param.shareId = "" + adpShareContentVO.id;
        // Uses entry 5 of the configured channel types, with share method "1".
        param.shareType = PermissionConfig.channelTypes[5];
        param.shareMethod = "1";
        param.entranceInfo = entranceInfo;
        ShareInfoV2Api.getInstance().requestShareInfoV2(param, new BaseApiCallback() {
            @Override
            public void onFailed(Object o, int i, String s) {
                // Failures and network errors both pass null and 0, which handleShareResult treats
                // as a copy failure.
                handleShareResult(null, 0);
            }

            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                handleShareResult(null, 0);
            }

            @Override
            public void onSuccess(Object o, int i, String s) {
                handleShareResult(o, i);
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEntranceInfo(String entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

    protected void shareAfterLoginCheck(AdpShareContentModel.AdpShareContentVO adpShareContentVO) {
        // Without a remembered session, the login screen opens instead and no request is sent, so
        // the copy has to be retried after login.
        if (SessionUtils.isRemembered()) {
            requestShareInfo(adpShareContentVO);
        } else {
            LoginController.getInstance().startVipLoginActivity(context);
        }
    }
}

/*
 * Holds the state and the pre-send gate that every share channel handler shares. A subclass
 * constructor supplies the target, type and bean, and subclasses fill channelModel and material
 * before calling share(). share() reports result 6 and returns false only when the bean is missing
 * or the H5 white-list check fails. notifyShareResult stores the given type into shareType before
 * calling back, so later calls read the last reported type.
 */
package com.jalsalia.purchase.shareagent.commonsShareImpl;

import android.app.Activity;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.model.CommonShareBean;

import channel.ShareChannel;
import app.share.host.ShareListener;

public abstract class BaseShareHandler implements ShareChannel {
    /**
     * 分享target
     */
    protected Object shareTarget;

    protected AdpCommonShareModel.AdpCommonShareChannelModel channelModel;

    protected AdpCommonShareModel.AdpCommonShareMaterialModel material;

    protected CommonShareBean shareBean;

    protected int shareType;


    protected ShareListener callback;

    public BaseShareHandler(Object shareTarget, int shareType, CommonShareBean bean) {
        super();
        this.shareType = shareType;
        this.shareTarget = shareTarget;
        this.shareBean = bean;
    }


    protected void notifyCallback(ShareListener callback, int shareType, int resultType) {
        notifyShareResult(callback, shareType, resultType, "");
    }


    /**
     * Passes resultType first, then shareType, to onShareCB. With a null callback, only shareType
     * is updated.
     */
    protected void notifyShareResult(ShareListener callback, int shareType, int resultType, String shareContent) {
        this.shareType = shareType;
        if (callback != null) {
            callback.onShareCB(resultType, shareType, shareContent);
        }
    }

    /**
     * Returns "" when material or its shareContent list is null, or when the list is empty.
     */
    protected String getFirstShareContent(AdpCommonShareModel.AdpCommonShareMaterialModel material) {
        if (material != null && material.shareContent != null && material.shareContent.size() > 0) {
            return material.shareContent.get(0);
        }
        return "";
    }


    /**
     * Blocks only when bean and material are both set, shareType is neither 32 nor 64, shareStyle
     * is 0 or 5, and the router action returns Boolean false. A null or non-Boolean result lets
     * the share through.
     */
    public boolean checkH5WhiteList(Activity activity) {
        if (shareBean != null && material != null) {
            if (shareType == 32 || shareType == 64) {
                return true;
            }
            if (shareBean.shareStyle == 0 || shareBean.shareStyle == 5) {
                Intent intent = new Intent();
                intent.putExtra("check_url", material.shareUrl);
                Object result = UrlRouterManager.getInstance().callAction(activity, "viprouter://host/action/check_h5_white_list", intent);
                if (result instanceof Boolean) {
                    return (Boolean) result;
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    public boolean share(ShareListener callback, Activity activity) {
        if (shareBean == null || !checkH5WhiteList(activity)) {
            notifyCallback(callback, shareType, 6);
            return false;
        }
        return true;
    }
}

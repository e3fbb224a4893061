/*
 * Shares one piece of content to QQ or Qzone for a share type and style held in the bean. share()
 * first checks the H5 whitelist, then resolves the channel model and its material, and picks a
 * path from the share style. Single shares build a Bundle and go straight to the Tencent SDK.
 * Multi-image and text-only shares go through ShareMutliFunctionController or publishToQzone. The
 * inner listener reports the SDK result through notifyCallback and then clears both listener and
 * callback.
 */
package com.jalsalia.purchase.shareagent.commonsShareImpl;

import com.jalsalia.purchase.shareagent.ShareConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jalsalia.purchase.shareagent.control.ShareMutliFunctionController;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.model.CommonShareBean;

import java.util.ArrayList;

import app.share.host.ShareListener;
import share.agent.ShareChannelHelper;

public class QqShareAgent extends BaseShareHandler {
    /**
     * The same listener instance goes to every Tencent call here and to handleResult; its
     * callbacks set it to null after the first result, so later handleResult calls do nothing.
     */
    public QqShareListener listener = new QqShareListener();
    private Bundle shareParams;
    /**
     * Copied from the bean on each share() call and used only to choose the share path.
     */
    private int shareStyle;

    public QqShareAgent(Tencent shareTarget, int shareType, CommonShareBean shareBean) {
        super(shareTarget, shareType, shareBean);
    }

    @Override
    public boolean share(ShareListener callback, Activity activity) {
        // This is the only path that returns false; every other outcome of share() returns true.
        if (!super.checkH5WhiteList(activity)) {
            return false;
        }

        if (shareBean != null) {
            shareStyle = shareBean.shareStyle;
            AdpCommonShareModel.AdpCommonShareChannelModel channelModel = ShareChannelHelper.getInstance().getChannelModel(
                    shareBean.adpCommonShareModel, shareType);
            this.channelModel = channelModel;

            // When no channel model is found, material keeps whatever value it already had.
            if (this.channelModel != null) material = channelModel.shareMaterial;
            // Styles 0 and 5 send a single share through Tencent, 2 goes to the multi-image path,
            // and 6 shares only the transfer link as text; any other style does nothing but still
            // returns true.
            switch (shareStyle) {
                case 0:
                case 5:
                    // A null activity falls through to break and returns true without sharing.
                    if (activity != null) return shareToQq(callback, activity);
                    break;
                case 2://多图分享
                    shareByController(activity, ShareMutliFunctionController.SHAREMEDIATYPE.NORMAL_SHARE, "");
                    break;
                case 6:
                    if (!TextUtils.isEmpty(shareBean.transfterLink)) {
                        shareByController(activity, ShareMutliFunctionController.SHAREMEDIATYPE.ONLY_SHARE_TEXT, shareBean.transfterLink);
                    }
                    break;
            }
        }

        return true;
    }

    /**
     * Hands a returned Intent to Tencent so it can route the result to listener; once listener has
     * been cleared this is a no-op.
     */
    public void handleResult(Intent data) {
        if (data != null && listener != null) Tencent.handleResultData(data, listener);
    }

    /**
     * 单图分享，直接走Tencent分享
     */
    private boolean shareToQq(ShareListener callback, Activity activity) {
        // Returns true even when nothing is sent, so the caller cannot tell this case apart from a
        // real share.
        if (material == null || !super.share(callback, activity)) return true;
        Bundle params = new Bundle();
        this.callback = callback;
        // 标题超过30字时截取前25字
        if (TextUtils.isEmpty(material.shareTitle)) {
            material.shareTitle = ShareConfig.EMPTY_TITLE;
        }
        // Example: a 40-character title is cut to its first 25 characters, while a title of
        // exactly 30 is kept whole.
        if (material.shareTitle.length() > 30) {
            material.shareTitle = material.shareTitle.substring(0, 25);
        }
        // Type 8 sends imageUrl as a single string with cflag 2 through shareToQQ; every other
        // type sends imageUrl as a list through shareToQzone.
        if (shareType != 8) {
            params.putInt("req_type", 1);
            ArrayList<String> imageUrls = new ArrayList<String>();
            if (!TextUtils.isEmpty(material.shareImage)) {
                imageUrls.add(material.shareImage);
            }
            // The imageUrl key is always set, and holds an empty list when there is no image.
            if (imageUrls.size() > 0) {
                params.putStringArrayList("imageUrl", imageUrls);
            } else {
                params.putStringArrayList("imageUrl", new ArrayList<String>());
            }
            params.putString("summary", getFirstShareContent(material));
            params.putString("targetUrl", material.shareUrl);
            params.putString("title", material.shareTitle);
        } else {
            params.putInt("req_type", 1);
            params.putString("imageUrl", material.shareImage);
            params.putString("title", material.shareTitle);
            params.putString("summary", getFirstShareContent(material));
            params.putString("targetUrl", material.shareUrl);
            params.putInt("cflag", 2);
        }
        if (shareType == 8) {
            ((Tencent) shareTarget).shareToQQ(activity, params, listener);
        } else {
            ((Tencent) shareTarget).shareToQzone(activity, params, listener);
        }
        return true;
    }

    /**
     * 多图预览分享
     */
    private void shareByController(Activity activity, ShareMutliFunctionController.SHAREMEDIATYPE shareMediaType,String kkk) {
        ShareMutliFunctionController mutliFunctionController = createController(activity);
        // Type 16 publishes to Qzone directly; other types open the QQ share screen through the
        // controller.
        if (shareType == 16){
            publishToQzone(activity,shareMediaType);
        }else {
            if(this.shareBean != null){
                // Source type 0 makes the controller target the QQ chat activity, and kkk becomes
                // the intent's text.
                mutliFunctionController.share(0, this.shareBean.multiImgPathList, kkk, "qq", shareMediaType);
            }
        }
    }

    public ShareMutliFunctionController createController(Activity activity){
        return new ShareMutliFunctionController(activity);
    }

    /**
     * 发布到QQ空间，多图分享时附带本地图片路径
     */
    private void publishToQzone(Activity activity,ShareMutliFunctionController.SHAREMEDIATYPE shareMediaType) {
        // Without material nothing is published and the activity stays open.
        if (material == null) return;
        shareParams = new Bundle();
        shareParams.putInt("req_type", 3);
        shareParams.putString("summary", material.shareTitle);
        shareParams.putString("title", material.shareTitle);
        // Images are attached only for NORMAL_SHARE with a non-empty path list, so ONLY_SHARE_TEXT
        // publishes the title alone.
        if (shareMediaType == ShareMutliFunctionController.SHAREMEDIATYPE.NORMAL_SHARE) {
            if (shareBean != null && shareBean.multiImgPathList != null && shareBean.multiImgPathList.size() > 0) {
                shareParams.putStringArrayList("imageUrl", (ArrayList<String>) shareBean.multiImgPathList);
            }
        }
        ((Tencent) shareTarget).publishToQzone(activity, shareParams, listener);
        // The activity is finished right after the publish call, without waiting for the listener.
        if (activity != null){
            activity.finish();
        }
    }

    /**
     * Maps SDK results to codes 0 for complete, 100 for cancel and 1 for error, then clears
     * listener and callback so a share reports only once.
     */
    public class QqShareListener implements IUiListener {
        private QqShareListener() {
        }

        public void onCancel() {
            notifyCallback(callback, shareType, 100);
            listener = null;
            callback = null;
        }

        public void onComplete(Object response) {
            notifyCallback(callback, shareType, 0);
            listener = null;
            callback = null;
        }

        public void onError(UiError error) {
            notifyCallback(callback, shareType, 1);
            listener = null;
            callback = null;
        }

        /**
         * Warnings are ignored and do not end the share.
         */
        @Override
        public void onWarning(int i) {

        }
    }
}

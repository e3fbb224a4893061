/*
 * Shares to WeChat through the IWXAPI passed as share target, choosing the message kind from the
 * bean's shareStyle. share() runs the H5 white-list check, resolves channelModel and material,
 * then dispatches on the style. Styles 0 and 5 load images and send a webpage, 1 loads an image
 * and sends it, 2 sends several images or the first one, and 6 sends the transfer link as text.
 * sendRequest is the common exit: it picks the scene from shareType and reports 1 when sendReq
 * fails.
 */
package com.jalsalia.purchase.shareagent.commonsShareImpl;


import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.synerel.sdk.api.SignedParams;
import com.jalsalia.purchase.shareagent.control.ShareMutliFunctionController;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.model.CommonShareBean;
import com.jalsalia.purchase.shareagent.model.ShareBean;
import com.jalsalia.purchase.shareagent.utils.ImageUtils;

import share.agent.ShareChannelHelper;
import listener.ImageLoadListener;
import app.share.host.ShareListener;
import com.jalsalia.purchase.shareagent.ShareConfig;
import res.DialogCallback;

import java.io.File;

public class WeChatShareHandler extends BaseShareHandler {
    /**
     * 32 << 10 is 32768 bytes, the cap passed when compressing webpage thumbnails.
     */
    private int maxThumbSize = 32 << 10;
    private int maxImageBytes = 4 * 1024 * 1024;
    /**
     * Copied from the bean in share() and used only to pick the branch.
     */
    private int shareStyle;

    public WeChatShareHandler(IWXAPI shareTarget, int shareType, CommonShareBean bean) {
        super(shareTarget, shareType, bean);
    }

    // 加载图片,并分享
    private boolean loadImageAndShare(final ShareListener callback, final Activity activity) {
        // Returns false without loading when material is null or the activity is null or
        // finishing. Otherwise it returns true at once and sends the image later, only if mImg or
        // localBitmap is non-empty after the load.
        if (material == null || activity == null || activity.isFinishing()){
            return false;
        }
        material.loadImage(activity, new ImageLoadListener() {
            @Override
            public void onLoaded(int status, Object object) {
                onShareBeanLoaded(status, (ShareBean) object);
            }

            public void onShareBeanLoaded(int status, ShareBean object) {
                if (!TextUtils.isEmpty(material.mImg) || !TextUtils.isEmpty(material.localBitmap)) {
                    sendImage(callback);
                }
            }
        });
        return true;
    }

    // 加载图片[小程序],并分享
    private boolean loadMiniProgramAndShare(final ShareListener callback, final Activity activity) {
        // Starts two independent loads, the regular image and the mini-program image. Each
        // completion calls shareWebpage on its own and ignores the load status. Returns false in
        // the same null or finishing cases as loadImageAndShare.
        if (material == null || activity == null || activity.isFinishing()){
            return false;
        }
        material.loadImage(activity, new ImageLoadListener() {
            @Override
            public void onLoaded(int status, Object object) {
                onShareBeanLoaded(status, (ShareBean) object);
            }

            public void onShareBeanLoaded(int status, ShareBean object) {
                shareWebpage(callback, activity);
            }
        });
        material.loadMiniProgramImage(activity, new ImageLoadListener() {
            @Override
            public void onLoaded(int status, Object object) {
                onShareBeanLoaded(status, (ShareBean) object);
            }

            public void onShareBeanLoaded(int status, ShareBean object) {
                shareWebpage(callback, activity);
            }
        });
        return true;
    }

    /**
     * Unlike the base share(), a failed white-list check returns false here without notifying the
     * listener. A null bean, or a style outside 0, 1, 2, 5 and 6, returns true and sends nothing.
     */
    @Override
    public boolean share(ShareListener callback, Activity activity) {
        // 检测h5白名单
        if (!super.checkH5WhiteList(activity)) {
            return false;
        }
        if (shareBean != null) {
            shareStyle = shareBean.shareStyle;
            channelModel = ShareChannelHelper.getInstance().getChannelModel(shareBean.adpCommonShareModel, shareType);
            if (channelModel != null) {
                // A missing channel keeps whatever material was already stored, which may be null.
                material = channelModel.shareMaterial;
            }
            switch (shareStyle) {
                case 0:
                    return loadMiniProgramAndShare(callback, activity);
                case 1:
                    return loadImageAndShare(callback, activity);
                case 2:
                    // Below version code 1380 of the com.tencent.mm package, the images go through
                    // ShareMutliFunctionController. Otherwise only the first path is sent as a
                    // single image.
                    final int wechatVersion = ImageUtils.getVersionCode(activity, "com.tencent.mm");
                    if (wechatVersion < 1380) {
                        shareMultiImages(activity);
                    } else if (shareBean != null && shareBean.multiImgPathList != null && shareBean.multiImgPathList.size() > 0) {
                        // A new material is made when the channel gave none. Both mImg and
                        // localBitmap get the first path, so sendImage has a path either way.
                        if (material == null) {
                            material = new AdpCommonShareModel.AdpCommonShareMaterialModel();
                        }
                        material.mImg = shareBean.multiImgPathList.get(0);
                        material.localBitmap = shareBean.multiImgPathList.get(0);
                        return sendImage(callback);
                    }
                    return true;
                case 5:
                    return loadMiniProgramAndShare(callback, activity);
                case 6:
                    String shareContent = shareBean.transfterLink;
                    if (!TextUtils.isEmpty(shareContent)) {
                        sendText(callback, shareContent);
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Always returns true, even after a failed gate (6 from the base) or check. A missing WeChat
     * app reports 4, and a supported API level below 553779201 reports 3. material must be
     * non-null, which the load helpers check before calling.
     */
    public boolean shareWebpage(ShareListener callback, Activity activity) {
        if (super.share(callback, activity)) {
            IWXAPI iwxapi = (IWXAPI) shareTarget;
            // 判断是否微信与api版本
            if (!iwxapi.isWXAppInstalled()) {
                notifyCallback(callback, shareType, 4);
                return false;
            } else if (iwxapi.getWXAppSupportAPI() < 553779201) {
                notifyCallback(callback, shareType, 3);
                return false;
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = material.shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if (TextUtils.isEmpty(material.shareTitle)) {
                // The default title is written back into material, so later shares with this
                // material see it too.
                material.shareTitle = ShareConfig.DEFAULT_SHARE_TITLE;
            }
            msg.title = material.shareTitle;
            msg.description = getDescription();
            // 加载图片
            Bitmap thumb = null;
            // Thumbnail priority is an existing mImg file, then an existing localBitmap file, then
            // the bundled webpage thumbnail resource.
            if (!TextUtils.isEmpty(material.mImg) && new File(material.mImg).exists()) {
                thumb = BitmapFactory.decodeFile(material.mImg);
            } else if (material.localBitmap != null && new File(material.localBitmap).exists()) {
                thumb = BitmapFactory.decodeFile(material.localBitmap);
            }
            if (thumb == null) {
                thumb = BitmapFactory.decodeResource(activity.getResources(), DialogCallback.webpageThumb);
            }
            if (thumb != null) {
                // Compressed to PNG under maxThumbSize, using a different ImageUtils class from
                // the imported one.
                msg.thumbData = app.gson.ImageUtils.compressBitmapToPng(thumb, false, maxThumbSize);
            }
            // build share request
            SendMessageToWX.Req sendRequest = new SendMessageToWX.Req();
            sendRequest.transaction = String.valueOf(System.currentTimeMillis());
            sendRequest.message = msg;
            sendRequest(sendRequest, callback);
        }
        return true;
    }

    /**
     * Appends the elapsed millis from SignedParams to the type; for example, "img" and 5000 give
     * "img5000". A null type gives just the number.
     */
    private String buildTransaction(final String type) {
        return ((type == null) ? String.valueOf(SignedParams.getElapsedMillis()) : type + SignedParams.getElapsedMillis());
    }

    /**
     * shareType 4 selects the timeline and every other value a chat session. Only a false from
     * sendReq is reported, as 1, and a null request is ignored.
     */
    private void sendRequest(SendMessageToWX.Req sendRequest, ShareListener callback) {
        if (sendRequest != null) {
            if (shareType == 4){
                sendRequest.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                sendRequest.scene = SendMessageToWX.Req.WXSceneSession;
            }
            IWXAPI api = (IWXAPI) shareTarget;
            if (!api.sendReq(sendRequest)) {
                notifyCallback(callback, shareType, 1);
            }
        }
    }

    private String getDescription() {
        return getFirstShareContent(material);
    }

    /**
     * Skips the base gate and the install and API checks. The image path prefers mImg over
     * localBitmap, and a non-empty routineUrl adds a mini-program entrance. Returns false only
     * when material is null.
     */
    private boolean sendImage(final ShareListener callback) {
        if (material == null) {
            return false;
        }
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = TextUtils.isEmpty(material.mImg) ? material.localBitmap : material.mImg;
        if (!TextUtils.isEmpty(material.routineUrl)) {
            imgObj.entranceMiniProgramUsername = "gh_placeholder_main";
            imgObj.entranceMiniProgramPath = material.routineUrl;
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        sendRequest(req, callback);
        return true;
    }

    private boolean sendText(final ShareListener callback, final String text) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The description is the first share content, or "" when material is null.
        msg.description = getDescription();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        sendRequest(req, callback);
        return true;
    }

    /**
     * 分享多图
     */
    private void shareMultiImages(final Activity activity) {
        // Maps shareType 4 to 1 and any other value to 0 for the controller. An empty or missing
        // path list does nothing.
        if (shareBean != null && shareBean.multiImgPathList != null && shareBean.multiImgPathList.size() > 0) {
            ShareMutliFunctionController controller = new ShareMutliFunctionController(activity);
            int shareType;
            if (this.shareType == 4){
                shareType = 1;
            } else {
                shareType = 0;
            }
            controller.shareImages(shareType, shareBean.multiImgPathList, "", "wchat");
        }
    }

}

/*
 * Shares a mini-program card to a WeChat chat through the IWXAPI passed as share target. share()
 * resolves the channel's material into channelModel2 and material2, then either waits for the
 * mini-program image to load or calls shareMiniProgram directly. shareMiniProgram runs the base
 * gate and the WeChat install and API checks. sendMiniProgram then builds the thumbnail and
 * message and sends them through TaskUtils.execCallable. Only failures reach the listener from
 * this class: 6 from the gate, 4, 3, or 1 when sendReq returns false.
 */
package com.jalsalia.purchase.shareagent.commonsShareImpl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.ralvevo.jalsalia.commons.urlrouter.BmpUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.model.CommonShareBean;
import com.jalsalia.purchase.shareagent.model.ShareBean;
import com.jalsalia.purchase.shareagent.utils.ImageUtils;

import share.agent.ShareChannelHelper;
import listener.ImageLoadListener;
import app.share.host.ShareListener;
import res.DialogCallback;

import java.io.File;

public class MiniProgramShareHandler extends BaseShareHandler {

    /**
     * These are kept apart from the base material, which this class never sets, so the base
     * white-list check passes. sendMiniProgram and shareMiniProgram read material2 without a null
     * check, so share() must set it first.
     */
    private AdpCommonShareModel.AdpCommonShareChannelModel channelModel2;
    private AdpCommonShareModel.AdpCommonShareMaterialModel material2;

    public MiniProgramShareHandler(IWXAPI api, int shareType, CommonShareBean bean) {
        super(api, shareType, bean);
    }

    /**
     * 加载图片[小程序]
     */
    private void loadMiniProgramImageAndShare(final ShareListener callback, final Activity activity) {
        // With no material2, nothing loads and the listener hears nothing.
        if (material2 != null) {
            material2.loadMiniProgramImage(activity, new ImageLoadListener() {
                @Override
                public void onLoaded(int status, Object object) {
                    // The load status is ignored, and the share goes ahead whether or not the
                    // image loaded.
                    onShareBeanLoaded(status, (ShareBean) object);
                }

                public void onShareBeanLoaded(int status, ShareBean object) {
                    shareMiniProgram(callback, activity);
                }
            });
        }
    }

    /**
     * Always returns true. A missing bean, channel or material ends here without any callback.
     */
    @Override
    public boolean share(final ShareListener callback, final Activity activity) {
        if (shareBean != null) {
            channelModel2 = ShareChannelHelper.getInstance().getChannelModel(shareBean.adpCommonShareModel, shareType);
            if (channelModel2 != null) {
                material2 = channelModel2.shareMaterial;
                if (material2 != null) {
                    if (!TextUtils.isEmpty(material2.routineImg)) {
                        loadMiniProgramImageAndShare(callback, activity);
                    } else {
                        shareMiniProgram(callback, activity);
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * Maps "weixin" to a chat session and "pengyou" to the timeline. Any other name, null
     * included, gives -99.
     */
    public static int toWxScene(final String targetWxName) {
        if (TextUtils.equals(targetWxName, "weixin")) {
            return SendMessageToWX.Req.WXSceneSession;
        } else if (TextUtils.equals(targetWxName, "pengyou")) {
            return SendMessageToWX.Req.WXSceneTimeline;
        } else {
            return -99;
        }
    }
    
    /**
     * 小程序分享到微信
     *
     * @param targetWxScene 目标微信场景，值为weixin(微信好友); pengyou(朋友圈)
     * @return true:分享成功；false:分享失败
     */
    public boolean sendToWxScene(final String targetWxScene, final WXMediaMessage message) {
        SendMessageToWX.Req sendRequest = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds as a string.
        sendRequest.transaction = String.valueOf(System.currentTimeMillis());
        sendRequest.message = message;
        sendRequest.scene = toWxScene(targetWxScene);
        IWXAPI api = (IWXAPI) shareTarget;
        return api.sendReq(sendRequest);
    }
    
    private Boolean sendMessage(final String targetWxScene, final WXMediaMessage message) {
        return sendToWxScene(targetWxScene, message);
    }
    
    /**
     * A null or non-Boolean result counts as failure.
     */
    private static void dispatchResult(ShareResultCallback callback, Object r) {
        if (r instanceof Boolean) {
            callback.onResult((Boolean) r);
        } else {
            callback.onResult(false);
        }
    }
    
    /**
     * Reports 1 on failure; a successful send notifies nothing.
     */
    private void notifyIfFailed(final ShareListener callback, final boolean shareResult) {
        if (!shareResult) {
            notifyCallback(callback, shareType, 1);
        }
    }

    /**
     * The thumbnail source is tried in order: a content URI read through BmpUtils, else an
     * existing file path, else the bundled mini-program thumbnail resource.
     */
    public void sendMiniProgram(final String targetWxScene, String shareMiniProgramPath, Activity context, ShareResultCallback callback) {
        String shareMiniProgramImgPath = material2.miniProgramImg;
        Bitmap thumb = null;
        if (!TextUtils.isEmpty(shareMiniProgramImgPath)) {
            if (URLUtil.isContentUrl(shareMiniProgramImgPath)) {
                thumb = BmpUtils.readBmp(context, shareMiniProgramImgPath, null);
            } else {
                if (new File(shareMiniProgramImgPath).exists()) {
                    thumb = BitmapFactory.decodeFile(shareMiniProgramImgPath);
                }
            }
        }
        if (thumb == null) {
            thumb = BitmapFactory.decodeResource(context.getResources(), DialogCallback.miniProgramThumb);
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = material2.shareUrl;
        // The alternate user name replaces the default only when weixinSmallType is the string
        // "1".
        miniProgramObj.userName = "gh_placeholder_main";
        if (channelModel2 != null) {
            if ("1".equals(channelModel2.weixinSmallType)) {
                miniProgramObj.userName = "gh_placeholder_alt";
            }
        }
        miniProgramObj.path = shareMiniProgramPath;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // The limit 128 << 10 is 131072 bytes. If the compressed thumbnail still exceeds it, the
        // bundled resource image is set instead.
        byte[] thumbData = ImageUtils.compressBitmap(thumb, 128 << 10);
        if (thumbData.length > 128 << 10) {
            msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), DialogCallback.miniProgramThumb));
        } else {
            msg.thumbData = thumbData;
        }
        // routineTitle wins when non-empty; otherwise shareTitle is used.
        if (!TextUtils.isEmpty(material2.routineTitle)) {
            msg.title = material2.routineTitle;
        } else {
            msg.title = material2.shareTitle;
        }
        msg.description = getFirstShareContent(material2);
        // sendMessage runs as a callable through TaskUtils, and its result goes through
        // dispatchResult to the callback.
        TaskUtils.execCallable(() -> sendMessage(targetWxScene, msg), r -> dispatchResult(callback, r));
    }

    /**
     * Always returns true, even after a failed gate or check. A missing WeChat app reports 4, and
     * a supported API level below 553779201 reports 3. The target scene is always "weixin".
     */
    public boolean shareMiniProgram(final ShareListener callback, final Activity activity) {
        if (super.share(callback, activity)) {
            IWXAPI api = (IWXAPI) shareTarget;
            // 判断是否微信与api版本
            if (!api.isWXAppInstalled()) {
                notifyCallback(callback, shareType, 4);
                return false;
            } else if (api.getWXAppSupportAPI() < 553779201) {
                notifyCallback(callback, shareType, 3);
                return false;
            }
            String shareMiniProgramPath = material2.routineUrl;
            sendMiniProgram("weixin", shareMiniProgramPath, activity,  shareResult -> notifyIfFailed(callback, shareResult));
        }
        return true;
    }
}

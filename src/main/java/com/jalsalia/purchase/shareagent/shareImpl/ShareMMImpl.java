/*
 * Sends shares through the WeChat open SDK's IWXAPI to the session or timeline scene. share picks
 * a payload builder from the bean's shareStyle: a webpage card, a single image, several images via
 * ShareMutliFunctionController, or plain text. Each builder fills a SendMessageToWX.Req and hands
 * it to shareRoute. shareRoute picks the scene from mAppId and reports status 1 when sendReq
 * fails. Several branches rewrite fields of the shared mBean, such as defaulting the title or
 * copying the first multi-image path into mImg.
 */
package com.jalsalia.purchase.shareagent.shareImpl;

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

import com.synerel.sdk.api.ParametersUtils;
import com.jalsalia.purchase.shareagent.R;
import com.jalsalia.purchase.shareagent.ShareConfig;
import com.jalsalia.purchase.shareagent.control.ShareMutliFunctionController;
import com.jalsalia.purchase.shareagent.listener.IShareListener;
import com.jalsalia.purchase.shareagent.model.ShareBean;
import com.jalsalia.purchase.shareagent.utils.ImageUtils;

import java.io.File;

/**
 * 微信好友 + 微信朋友圈
 */

public class ShareMMImpl extends AbsShareImpl<IWXAPI> {

    private static final String APP_DOWNLOAD_URL = "http://download.example/s/TK808K";
    /**
     * Byte ceiling (32 × 1024 = 32768) passed to ImageUtils.compressBitmap for thumbnail data.
     */
    private int MAX_SIZE_THUMBNAIL_BYTE = 1024 * 32;
    /**
     * Byte ceiling (4096 × 1024 = 4194304) passed to ImageUtils.getBitmap for the full image in
     * image-only shares.
     */
    private int MAX_SIZE_IMAGE_BYTE = 1024 * 4096;

    public ShareMMImpl(IWXAPI api, int appId, ShareBean bean) {
        super(api, appId, bean);
    }

    @Override
    public boolean share(IShareListener listener, Activity activity) {
        // A null bean, or a style other than 0, 1, 2, 5 or 6, falls through to true without
        // calling the listener. Only styles 0 and 5 run the base bean check and the install and
        // API checks; styles 1, 2 and 6 go straight to their builders.
        if (mBean != null){
            switch (mBean.shareStyle) {
                case 0:
                case 5:
                    if (activity != null) {
                        return wxNormalShare(listener, activity);
                    }
                    break;
                case 1:
                    // Needs at least one image path; otherwise nothing is sent and true is
                    // returned.
                    if (!TextUtils.isEmpty(mBean.mImg) || !TextUtils.isEmpty(mBean.localBitmap)) {
                        return onlyShareImg(listener);
                    }
                    break;
                case 2:
                    // Reads the installed package's version code. Below 1380 the whole path list
                    // goes to the multi-image controller; otherwise only the first path is shared
                    // as a single image.
                    if (ImageUtils.getVersionCode(activity, "com.tencent.mm")<1380){
                        shareMutliImg(activity);
                    }else {
                        //较新的微信版本只分享第一张图
                        if (mBean != null && mBean.multiImgPathList != null && mBean.multiImgPathList.size() > 0) {
                            // Writes the first path into both mImg and localBitmap so onlyShareImg
                            // finds it through either lookup.
                            mBean.mImg = mBean.multiImgPathList.get(0);
                            mBean.localBitmap = mBean.multiImgPathList.get(0);
                            return onlyShareImg(listener);
                        }
                    }

                    break;
                case 6:
                    // The result is ignored and the method still returns true.
                    shareText(listener);
            }
        }
        return true;
    }

    public boolean wxNormalShare(IShareListener listener, Activity activity) {
        if (super.share(listener, activity)) {
            // Not installed reports status 4, and an SDK support level below the threshold reports
            // status 3; both return false.
            if (!mApi.isWXAppInstalled()) {
                onShareFinish(listener, mAppId, 4);
                return false;
            } else if (!(mApi.getWXAppSupportAPI() >= 0x21020001)) {
                onShareFinish(listener, mAppId, 3);
                return false;
            }
            // Defaults are written into mBean itself, so a later share of the same bean sees them.
            if (TextUtils.isEmpty(mBean.title)) {
                mBean.title = ShareConfig.VIP_NAME;
            }
            if (TextUtils.isEmpty(mBean.desc)) {
                mBean.desc = "";
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mBean.shareURL;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = mBean.title;
            msg.description = mBean.desc;

            Bitmap thumb = null;
            String shareImg = mBean.mImg;
            // Thumbnail source order: mImg if that file exists, then localBitmap if its file
            // exists, then the bundled vip_log_image drawable.
            if (!TextUtils.isEmpty(shareImg) && new File(shareImg).exists()) {
                thumb = BitmapFactory.decodeFile(shareImg);
            } else if (mBean.localBitmap != null && new File(mBean.localBitmap).exists()) {
                thumb = BitmapFactory.decodeFile(mBean.localBitmap);
            }
            if (thumb == null) {
                thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.vip_log_image);
            }

            // Covers the case where the resource decode also fails; the message then goes out
            // without thumbData.
            if (thumb != null)
                msg.thumbData = ImageUtils.compressBitmap(thumb, MAX_SIZE_THUMBNAIL_BYTE);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;

            shareRoute(req,listener);
        }

        // True is returned even when shareRoute has reported a send failure through the listener.
        return true;
    }

    /**
     * Decodes the full image and a 250-sized thumbnail from the first existing file among mImg and
     * localBitmap. False means neither gave a bitmap, and nothing is reported to the listener in
     * that case.
     */
    private boolean onlyShareImg(IShareListener listener) {
        Bitmap _bitmap = null;
        String shareImg = mBean.mImg;
        Bitmap _thumbBitmap = null;
        if (!TextUtils.isEmpty(shareImg) && new File(shareImg).exists()) {
            _bitmap = BitmapFactory.decodeFile(shareImg);
            _thumbBitmap = ImageUtils.getHumbBitmap(shareImg, 250);
        } else if (!TextUtils.isEmpty(mBean.localBitmap) && new File(mBean.localBitmap).exists()) {
            _bitmap = BitmapFactory.decodeFile(mBean.localBitmap);
            _thumbBitmap = ImageUtils.getHumbBitmap(mBean.localBitmap, 250);
        }
        if (_bitmap == null) {
            return false;
        }
        // Shrinks the full bitmap toward the 4194304-byte ceiling before wrapping it in a
        // WXImageObject.
        _bitmap = ImageUtils.getBitmap(_bitmap, MAX_SIZE_IMAGE_BYTE);
        WXImageObject wxImageObject = new WXImageObject(_bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;
        //缩略图
        msg.thumbData = ImageUtils.compressBitmap(_thumbBitmap, MAX_SIZE_THUMBNAIL_BYTE);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;

        shareRoute(req,listener);
        return true;
    }

    /**
     * The title is used as both the text body and the description; desc is not sent.
     */
    private boolean shareText(IShareListener listener) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = mBean.title;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = mBean.title;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;

        shareRoute(req,listener);

        return true;
    }

    /**
     * Prefixes the type to the current time, for example "img" followed by the timestamp; a null
     * type gives the bare timestamp.
     */
    private String buildTransaction(final String type) {
        return (type == null) ?
                String.valueOf(ParametersUtils.getExactlyCurrentTime())
                : type + ParametersUtils.getExactlyCurrentTime();
    }

    /**
     * The scene is timeline for mAppId 4 and session for every other id. Only a false sendReq is
     * reported, with status 1; a successful send reports nothing here.
     */
    private void shareRoute(SendMessageToWX.Req req,IShareListener listener) {
        if (req != null) {
            if (mAppId == 4) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            if (!mApi.sendReq(req))
                onShareFinish(listener, mAppId, 1);
        }
    }

    /**
     * The controller flag is 1 for mAppId 4 and 0 otherwise, with an empty title and type "wchat".
     * No listener is passed, so this method does not notify the listener.
     */
    private void shareMutliImg(Activity activity) {
        ShareMutliFunctionController shareMutliImgController = new ShareMutliFunctionController(activity);
        int flag = 0;
        if (mAppId == 4) {
            flag = 1;
        }
        shareMutliImgController.setShareImage(flag, mBean.multiImgPathList, "", "wchat");
    }

    /**
     * Launches the installed client through the SDK without sending a message.
     */
    public void openWXApp(){
        mApi.openWXApp();
    }
}

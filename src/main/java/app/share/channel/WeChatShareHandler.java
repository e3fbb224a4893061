/*
 * Sends WeChat messages chosen by shareBean.shareStyle: 0 and 5 a web page, 1 and 7 an image, and
 * 6 text. Style 2 sends the first of several images, or on old WeChat builds the whole list
 * through a multi-image controller, and 8 sends video. Channel code 4 targets the timeline and
 * every other code the chat scene. Only the web page path runs the base, install and API checks. A
 * false sendReq is reported as code 1, and a successful one is not reported here.
 */
package app.share.channel;

import app.gson.ImageUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.synerel.sdk.api.SignedParams;
import com.jalsalia.purchase.shareagent.control.ShareMutliFunctionController;
import com.jalsalia.purchase.shareagent.model.ShareBean;

import java.io.File;

import app.share.common.AppConfig;
import app.share.common.R;
import app.share.host.ShareListener;

// 微信分享
public class WeChatShareHandler extends ShareHandler {
    /**
     * 32768 bytes, that is 32 KB, is the target passed to compressBitmapToPng for thumbData.
     */
    private int thumbMaxSize = 32768; // 缩略图最大字节数
    private int imageMaxSize = 4194304;

    public WeChatShareHandler(IWXAPI thrdObj, int shareStyleCode, ShareBean shareBean) {
        super(thrdObj, shareStyleCode, shareBean);
    }

    private String buildTransaction(String type) {
        // Example: type "img" with an elapsed value of 5000 gives "img5000"; a null type gives
        // just "5000".
        return (type == null) ? String.valueOf(SignedParams.getElapsedMillis()) : type + SignedParams.getElapsedMillis();
    }

    private boolean shareImage(ShareListener shareListener) {
        WXImageObject imageObject = new WXImageObject();
        // mImg wins when non-empty; otherwise localBitmap is used, empty or not.
        imageObject.imagePath = TextUtils.isEmpty(shareBean.mImg) ? shareBean.localBitmap : shareBean.mImg;
        // With a path the image carries a mini program entrance; without one it is a plain image.
        if (!TextUtils.isEmpty(shareBean.path)) {
            imageObject.entranceMiniProgramUsername = "YOUR_MINI_PROGRAM_USERNAME";//拉起的小程序的username
            imageObject.entranceMiniProgramPath = shareBean.path;//拉起小程序页面的可带参路path
        }
        WXMediaMessage miniMessage = new WXMediaMessage();
        miniMessage.mediaObject = imageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = this.buildTransaction("img");
        req.message = miniMessage;
        sendRequest(req, shareListener);
        return true;
    }

    private void shareMultiImages(Activity activity) {
        ShareMutliFunctionController shareMutliFunctionController = new ShareMutliFunctionController(
                activity);
        // Code 4 passes 1 to the controller and any other code passes 0; no listener is notified
        // on this path.
        shareMutliFunctionController.shareImages(shareStyleCode == 4 ? 1 : 0
                , shareBean.multiImgPathList, "", "wchat");
    }

    private void sendRequest(SendMessageToWX.Req req, ShareListener shareListener) {
        if (req != null) {
            if (shareStyleCode == 4) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            // A false return is reported as code 1; a true return reports nothing, so this class
            // never reports success.
            if (!((IWXAPI) platformApi).sendReq(req)) {
                this.notifyFailure(shareListener, shareStyleCode, 1);
            }
        }
    }

    private boolean shareText(ShareListener shareListener) {
        WXTextObject textObj = new WXTextObject();
        // The title is both the text and the description; desc is not used.
        textObj.text = shareBean.title;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = shareBean.title;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = this.buildTransaction("text");
        req.message = msg;
        this.sendRequest(req, shareListener);
        return true;
    }

    private boolean shareVideo(Activity activity, ShareListener shareListener) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = shareBean.videoUrl;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = shareBean.title;
        msg.description = shareBean.desc;

        Bitmap bmp = null;
        String path = shareBean.mImg;
        // Thumbnail source order: mImg if that file exists, then localBitmap if its file exists,
        // then the default drawable.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            bmp = BitmapFactory.decodeFile(path);
        } else if (shareBean.localBitmap != null && new File(shareBean.localBitmap).exists()) {
            bmp = BitmapFactory.decodeFile(shareBean.localBitmap);
        }

        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.trans_default_share);
        }

        // bmp stays null only if even the default drawable fails to decode; then no thumbnail is
        // attached.
        if (bmp != null) {
            msg.thumbData = ImageUtils.compressBitmapToPng(bmp, false, thumbMaxSize);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = this.buildTransaction("video");
        req.message = msg;
        // Sends directly instead of through sendRequest so that the sendReq result can be
        // returned.
        if (shareStyleCode == 4) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        boolean ok = ((IWXAPI) platformApi).sendReq(req);
        if (!ok) {
            this.notifyFailure(shareListener, shareStyleCode, 1);
        }
        return ok;
    }

    @Override
    public boolean share(ShareListener shareListener, Activity activity) {
        if (shareBean != null) {
            switch (shareBean.shareStyle) {
                case 0:
                case 5:
                    // Web styles fall out of the switch to shareWebpage below.
                    break;
                case 2:
                    // 微信版本过低时走多图分享
                    if (com.jalsalia.purchase.shareagent.utils.ImageUtils.getVersionCode(activity, "com.tencent.mm") < 1380) {
                        shareMultiImages(activity);
                        return true;
                    } else {
                        // 只取第一张图片分享
                        if (shareBean != null && shareBean.multiImgPathList != null && shareBean.multiImgPathList.size() > 0) {
                            // The first path is written into both mImg and localBitmap so
                            // shareImage picks it up; this changes the bean.
                            shareBean.mImg = shareBean.multiImgPathList.get(0);
                            shareBean.localBitmap = shareBean.multiImgPathList.get(0);
                            return shareImage(shareListener);
                        }
                        return true;
                    }
                case 1:
                case 7: {
                    String path = shareBean.mImg;
                    String localPath = shareBean.localBitmap;
                    // With neither source set, nothing is sent and the listener is not told.
                    if (TextUtils.isEmpty(path) && TextUtils.isEmpty(localPath)) {
                        return true;
                    }
                    return shareImage(shareListener);
                }
                case 6:
                    // Text is sent without the base checks, and true is returned whatever sendReq
                    // did.
                    shareText(shareListener);
                    return true;
                case 8:
                    return shareVideo(activity, shareListener);
                default:
                    return true;
            }
            // A null activity returns true without sending or notifying.
            if (activity != null) {
                return this.shareWebpage(shareListener, activity);
            }
        }
        return true;
    }

    public void openWXApp() {
        ((IWXAPI) platformApi).openWXApp();
    }

    public boolean shareWebpage(ShareListener shareListener, Activity activity) {
        // On a failed base check code 6 is already reported, and true is still returned below.
        if (super.share(shareListener, activity)) {
            // 判断是否有微信
            if (!((IWXAPI) platformApi).isWXAppInstalled()) {
                this.notifyFailure(shareListener, shareStyleCode, 4);
                return false;
            }

            // 是否支持微信API
            if (((IWXAPI) platformApi).getWXAppSupportAPI() < 553779201) {
                this.notifyFailure(shareListener, shareStyleCode, 3);
                return false;
            }

            // 加一个判断,如果title为空或者为null，就把给他一个默认值
            if (TextUtils.isEmpty(shareBean.title)) {
                shareBean.title = AppConfig.default_share_title;
            }
            if (TextUtils.isEmpty(shareBean.desc)) {
                shareBean.desc = "";
            }

            // Title defaults and thumbnail selection match shareVideo, but the request goes
            // through sendRequest for its scene and failure report.
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareBean.shareURL;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareBean.title;

            msg.description = shareBean.desc;
            Bitmap bmp = null;
            String path = shareBean.mImg;
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                bmp = BitmapFactory.decodeFile(path);
            } else if (shareBean.localBitmap != null && new File(shareBean.localBitmap).exists()) {
                bmp = BitmapFactory.decodeFile(shareBean.localBitmap);
            }

            if (bmp == null) {
                bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.trans_default_share);
            }

            if (bmp != null) {
                msg.thumbData = ImageUtils.compressBitmapToPng(bmp, false, thumbMaxSize);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Unlike the other paths, the transaction id is plain System.currentTimeMillis, not
            // buildTransaction.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            this.sendRequest(req, shareListener);
        }
        return true;
    }
}

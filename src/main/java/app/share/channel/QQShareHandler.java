/*
 * Sends share requests to QQ or Qzone through the Tencent SDK object held in platformApi, choosing
 * the path from shareBean.shareStyle: web styles 0 and 5 build a link bundle, styles 1 and 2 send
 * images, and style 6 publishes text. For links shareStyleCode 8 selects QQ, and for images and
 * text 16 selects Qzone publishing. Every SDK call gets uiListener, whose callbacks report to
 * callback and then null both fields. handleShareResult must therefore be fed the activity result
 * while that listener is still set.
 */
package app.share.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.purchase.shareagent.control.ShareMutliFunctionController;
import com.jalsalia.purchase.shareagent.model.ShareBean;

import java.util.ArrayList;

import app.share.common.AppConfig;
import app.share.host.ShareListener;

// QQ分享
public class QQShareHandler extends ShareHandler {
    /**
     * One listener per handler; after its first cancel, completion or error it is set to null.
     */
    public QzoneUiListener uiListener = new QzoneUiListener();
    private Bundle qzoneParams;

    /**
     * Inner class so it can read the handler's callback and shareStyleCode; the private
     * constructor keeps creation inside QQShareHandler.
     */
    public class QzoneUiListener implements IUiListener {
        private QzoneUiListener() {
        }

        @Override
        public void onCancel() {
            // Cancel maps to code 100. callback is assigned only in shareToQQOrQzone, so on the
            // image and text paths it stays null on a fresh handler and no listener hears the
            // result.
            if (callback != null) {
                notifyFailure(callback, shareStyleCode, 100);
            }
            uiListener = null;
            callback = null;
        }

        @Override
        public void onComplete(Object obj) {
            notifyFailure(callback, shareStyleCode, 0);
            uiListener = null;
            callback = null;
        }

        @Override
        public void onError(UiError uiError) {
            int errorCode = uiError.errorCode;
            String msg = uiError.errorMessage;
            // Error code and message go only to the log; the listener receives code 1 with an
            // empty message.
            AppLog.error(QQShareHandler.class, "Qzone share Error Code:" + errorCode + "  MSG:" + msg);
            notifyFailure(callback, shareStyleCode, 1);
            uiListener = null;
            callback = null;
        }

        /**
         * Warnings are ignored and leave uiListener and callback in place.
         */
        @Override
        public void onWarning(int info) {
        }
    }

    public QQShareHandler(Tencent thrdObj, int shareStyleCode, ShareBean shareBean) {
        super(thrdObj, shareStyleCode, shareBean);
    }

    // QQ和Qzone的网页分享
    private boolean shareToQQOrQzone(ShareListener shareListener, Activity activity) {
        // If the base check fails, code 6 has already been reported and nothing is sent, yet true
        // is still returned below.
        if (super.share(shareListener, activity)) {
            Bundle params = new Bundle();
            this.callback = shareListener;

            // title超过30字符时截取前25个
            if (TextUtils.isEmpty(shareBean.title))
                shareBean.title = AppConfig.default_share_title;
            else if (shareBean.title.length() > 30) {
                // Titles longer than 30 characters are cut to their first 25: a 40-character title
                // becomes 25 characters, a 30-character one stays whole. The change is written
                // back into shareBean.
                shareBean.title = shareBean.title.substring(0, 25);
            }

            if (shareStyleCode == 8) {
                params.putInt("req_type", 1);
                if (shareBean.picType == 1) {
                    // The base check has already thrown if picType is 1 and localBitmap is empty.
                    params.putString("imageLocalUrl", shareBean.localBitmap);
                } else {
                    if (TextUtils.isEmpty(shareBean.imageURL)) {
                        shareBean.imageURL = "";
                    }
                    params.putString("imageUrl", shareBean.imageURL);
                }

                params.putString("title", shareBean.title);
                params.putString("summary", shareBean.desc);
                params.putString("targetUrl", shareBean.shareURL);
                params.putInt("cflag", 2);
            } else {
                params.putInt("req_type", 1);
                ArrayList<String> imageUrls = new ArrayList<>();
                if (shareBean.picType == 1) {
                    if (!TextUtils.isEmpty(shareBean.localBitmap)) {
                        imageUrls.add(shareBean.localBitmap);
                    }
                } else {
                    if (!TextUtils.isEmpty(shareBean.imageURL)) {
                        imageUrls.add(shareBean.imageURL);
                    }
                }

                // Qzone always gets an imageUrl list, empty when neither image source has a value.
                if (imageUrls.size() > 0) {
                    params.putStringArrayList("imageUrl", imageUrls);
                } else {
                    params.putStringArrayList("imageUrl",
                            new ArrayList<>());
                }

                params.putString("summary", shareBean.desc);
                params.putString("targetUrl", shareBean.shareURL);
                params.putString("title", shareBean.title);
            }
            if (shareStyleCode == 8) {
                ((Tencent) platformApi).shareToQQ(activity, params, uiListener);
            } else {
                ((Tencent) platformApi).shareToQzone(activity, params, uiListener);
            }
        }
        return true;
    }

    /**
     * 分享图片到QQ，只取第一张图片
     */
    private void shareImageToQQ(Activity activity) {
        // Only the first path is sent; with a null or empty list the bundle has no imageLocalUrl
        // key.
        Bundle bundle = new Bundle();
        if (shareBean != null && shareBean.multiImgPathList != null
                && !shareBean.multiImgPathList.isEmpty()) {
            bundle.putString("imageLocalUrl", shareBean.multiImgPathList.get(0));
        }
        bundle.putInt("req_type", 5);
        bundle.putInt("cflag", 2);
        ((Tencent) platformApi).shareToQQ(activity, bundle, uiListener);
    }

    /**
     * 多图/文字分享，QQ空间发表说说，其他渠道分享图片到QQ
     */
    private void shareMultiToQzone(Activity activity, ShareMutliFunctionController.SHAREMEDIATYPE shareType) {
        createShareController(activity);
        // Code 16 publishes to Qzone; any other code sends the first image to QQ instead.
        if (shareStyleCode == 16) {
            publishToQzone(activity, shareType);
            return;
        }
        shareImageToQQ(activity);
    }

    /**
     * 发表到QQ空间
     */
    private void publishToQzone(Activity activity, ShareMutliFunctionController.SHAREMEDIATYPE shareType) {
        qzoneParams = new Bundle();
        qzoneParams.putInt("req_type", 3);
        // The title fills both summary and title; desc is not sent on this path.
        qzoneParams.putString("summary", shareBean.title);
        qzoneParams.putString("title", shareBean.title);
        if (shareType == ShareMutliFunctionController.SHAREMEDIATYPE.NORMAL_SHARE) {
            if (shareBean != null && shareBean.multiImgPathList != null
                    && !shareBean.multiImgPathList.isEmpty()) {
                // The cast needs the list to be an ArrayList at runtime, otherwise
                // ClassCastException is thrown.
                qzoneParams.putStringArrayList("imageUrl",
                        (ArrayList<String>) shareBean.multiImgPathList);
            }
        }
        ((Tencent) platformApi).publishToQzone(activity, qzoneParams, uiListener);
        // The calling activity is closed right after the request is handed to the SDK.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean share(ShareListener shareListener, Activity activity) {
        // A null bean, a null activity on the web path and unknown styles all return true without
        // notifying the listener.
        if (shareBean != null) {
            int shareStyle = shareBean.shareStyle;
            switch (shareStyle) {
                case 0:
                case 5:// web分享
                    if (activity != null) {
                        return this.shareToQQOrQzone(shareListener, activity);
                    }
                    break;
                // The image and text paths do not call super.share, so they skip the whitelist and
                // localBitmap checks.
                case 1: // 图片分享
                case 2: // 多图分享
                    shareMultiToQzone(
                            activity,
                            ShareMutliFunctionController.SHAREMEDIATYPE.NORMAL_SHARE);
                    break;
                case 6:
                    shareMultiToQzone(
                            activity,
                            ShareMutliFunctionController.SHAREMEDIATYPE.ONLY_SHARE_TEXT);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    public ShareMutliFunctionController createShareController(Activity activity) {
        ShareMutliFunctionController shareMutliFunctionController = new ShareMutliFunctionController(
                activity);
        return shareMutliFunctionController;
    }

    // 将QQ返回的结果交给回调处理
    public void handleShareResult(Intent data) {
        // Once the listener has handled a result, uiListener is null and later intents are
        // dropped.
        if (data != null && uiListener != null) {
            Tencent.handleResultData(data, uiListener);
        }
    }
}

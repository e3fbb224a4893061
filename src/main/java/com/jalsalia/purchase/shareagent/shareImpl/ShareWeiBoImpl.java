/*
 * Shares a ShareBean to Sina Weibo, choosing the route by the bean's shareStyle. Normal and link
 * styles build a WeiboMultiMessage with text and an optional image, read any stored OAuth2 token
 * and send it through the IWeiboShareAPI, whose auth callback reports AUTH_FAIL, ERR_OK or
 * ERR_CANCLE through onShareFinish. Multi-image and text-only styles hand the title, image paths
 * and, for multi-image, the URL to ShareMutliFunctionController with the SHARE_WEIBO key instead.
 * A token returned on completion is saved, so the next share reads it, and share returns true on
 * every path.
 */
package com.jalsalia.purchase.shareagent.shareImpl;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.purchase.shareagent.R;
import com.jalsalia.purchase.shareagent.ShareConfig;
import com.jalsalia.purchase.shareagent.control.ShareMutliFunctionController;
import com.jalsalia.purchase.shareagent.listener.IShareListener;
import com.jalsalia.purchase.shareagent.model.ShareBean;
import com.jalsalia.purchase.shareagent.utils.ImageUtils;

import static com.jalsalia.purchase.shareagent.utils.Constants.AUTH_FAIL;
import static com.jalsalia.purchase.shareagent.utils.Constants.ERR_CANCLE;
import static com.jalsalia.purchase.shareagent.utils.Constants.ERR_OK;
import static com.jalsalia.purchase.shareagent.utils.Constants.SHARE_LINK;
import static com.jalsalia.purchase.shareagent.utils.Constants.SHARE_MULTI_IMG;
import static com.jalsalia.purchase.shareagent.utils.Constants.SHARE_NORMAL;
import static com.jalsalia.purchase.shareagent.utils.Constants.SHARE_Only_Text;
import static com.jalsalia.purchase.shareagent.utils.Constants.SHARE_WEIBO;

/**
 * 新浪微博
 */

public class ShareWeiBoImpl extends AbsShareImpl<IWeiboShareAPI> {

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes. This is the size limit passed to ImageUtils.getBitmap for
     * the attached image.
     */
    private int MAX_SIZE_LARGE_BYTE = 2 * 1024 * 1024;//2M

    public ShareWeiBoImpl(IWeiboShareAPI api, int appId, ShareBean bean) {
        super(api, appId, bean);
    }

    @Override
    public boolean share(IShareListener listener, Activity activity) {
        // A null bean, an unknown style or a normal or link share without an activity all fall
        // through to return true without contacting Weibo or calling onShareFinish.
        if(mBean != null) {
            switch (mBean.shareStyle) {
                // Normal and link styles need a non-null activity. Multi-image and text-only
                // styles go through ShareMutliFunctionController instead.
                case SHARE_NORMAL:
                case SHARE_LINK:
                    if(activity != null) {
                        return normalWeiboShare(listener, activity);
                    }
                    break;
                case SHARE_MULTI_IMG:   // 分享多张图和文字
                    // No listener is passed on these two routes, so completion is not reported
                    // through onShareFinish here.
                    shareMutliImg(activity);
                    break;
                case SHARE_Only_Text:   // 分享纯文字
                    shareOnlyTextByWeibo(activity);
                    break;
                default:break;
            }
        }
        return true;
    }

    /**
     * 分享网页
     * @param listener
     * @param activity
     * @return
     */
    private boolean normalWeiboShare(final IShareListener listener, final Activity activity){
        // Everything below runs only when the base-class check passes; otherwise nothing is sent
        // and true is still returned.
        if (super.share(listener, activity)) {
            // The app is registered with the SDK before every send.
            mApi.registerApp();
            // The application context, not the activity, is captured by the callback below to
            // store the new token, and is also used to build AuthInfo.
            final Context context = activity.getApplication();

            // 创建微博分享消息
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            // An empty title is replaced with the app name and written back into the shared bean,
            // so later uses of the bean see the substituted value.
            if(TextUtils.isEmpty(mBean.title)){
                mBean.title = activity.getString(R.string.app_name);
            }
            // desc is normalised to an empty string; the message built below reads only title and
            // shareURL.
            if(TextUtils.isEmpty(mBean.desc)){
                mBean.desc = "";
            }

            // mImg 为空时才使用本地图片
            if(TextUtils.isEmpty(mBean.mImg) && mBean.localBitmap != null) {
                ImageObject imgObject = new ImageObject();
                imgObject.setImageData(ImageUtils.getBitmap(BitmapFactory.decodeFile(mBean.localBitmap), MAX_SIZE_LARGE_BYTE));
                weiboMessage.imageObject = imgObject;
            } else if(mBean.mImg != null)  {
                ImageObject imgObject = new ImageObject();
                imgObject.setImageData(ImageUtils.getBitmap(BitmapFactory.decodeFile(mBean.mImg), MAX_SIZE_LARGE_BYTE));
                weiboMessage.imageObject = imgObject;
            }

            TextObject txtObject = new TextObject();
            weiboMessage.textObject = txtObject;
            txtObject.title = mBean.title;// 标题
            // The post text is the title, not desc: with title "Sale" and shareURL "u" the text
            // becomes "Sale u", and with an empty shareURL it stays "Sale".
            txtObject.text = mBean.title;   // 内容
            if(!TextUtils.isEmpty(mBean.shareURL)) {
                txtObject.text = txtObject.text + " " + mBean.shareURL;
            }

            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The transaction id is the current time in milliseconds as a decimal string, so
            // requests sent in different milliseconds get different ids.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;

            // 获取access token
            Oauth2AccessToken accessToken = AccessTokenHelper.readAccessToken(BaseApplication.getAppContext());
            // Defaults to an empty string when no token has been stored.
            String token = "";
            if (accessToken != null) {
                token = accessToken.getAccessToken();
            }
            AuthInfo authInfo = new AuthInfo(context, ShareConfig.SINA_WEIBO_APP_KEY, ShareConfig.SINA_WEIBO_REDIRECT_URL, ShareConfig.SINA_WEIBO_SCOP);
            mApi.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException exception) {
                    // 新浪微博授权异常
                    onShareFinish(listener, mAppId, AUTH_FAIL);
                }

                @Override
                public void onComplete(Bundle bundle) {
                    // The bundle from the auth flow is parsed into a token and persisted, so
                    // readAccessToken above finds it on the next share.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenHelper.writeAccessToken(context, newToken);

                    StringBuilder sb = new StringBuilder();
                    if (bundle != null) {
                        String uid = bundle.getString("uid");
                        if (!TextUtils.isEmpty(uid)) {
                            sb.append("user:").append(uid);
                        }

                        String msg = bundle.getString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            sb.append(",").append(msg);
                        }
                    }

                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append("分享成功");
                    }
                    onShareFinish(listener, mAppId, ERR_OK);
                }

                @Override
                public void onCancel() {
                    // 取消分享
                    onShareFinish(listener, mAppId, ERR_CANCLE);
                }
            });
        }
        return true;
    }

    /**
     * 分享微博，分享多张图片
     * @param activity
     */
    private void shareMutliImg(Activity activity){
        ShareMutliFunctionController shareMutliImgController = new ShareMutliFunctionController(activity);
        // The content is the title plus a space and shareURL when one exists, the same text the
        // normal share posts.
        String content = mBean.title;
        if(!TextUtils.isEmpty(mBean.shareURL)){
            content = content + " " + mBean.shareURL;
        }
        // Index 0 and the bean's image path list are passed along with the platform key
        // SHARE_WEIBO.
        shareMutliImgController.setShareImage(0, mBean.multiImgPathList, content, SHARE_WEIBO);
    }

    /**
     * 分享微博，只分享文字，不需要分享图片
     * @param activity
     */
    private void shareOnlyTextByWeibo(Activity activity){
        ShareMutliFunctionController shareMutliImgController = new ShareMutliFunctionController(activity);
        String content = mBean.title;
        // Only the title is sent, without shareURL, and the ONLY_SHARE_TEXT media type is added to
        // the same call used for multiple images.
        shareMutliImgController.setShareImage(0, mBean.multiImgPathList, content, SHARE_WEIBO, ShareMutliFunctionController.SHAREMEDIATYPE.ONLY_SHARE_TEXT);
    }


}

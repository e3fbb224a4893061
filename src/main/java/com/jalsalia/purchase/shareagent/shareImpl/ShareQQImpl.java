/*
 * Shares to QQ or Qzone through the Tencent SDK; on the normal path mAppId 8 selects QQ and any
 * other id Qzone. share dispatches on shareStyle: styles 0 and 5 build a link card with one image,
 * style 2 shares the image list, and style 6 shares title text. The SDK reports back through the
 * single BaseUiListener instance. Its callbacks forward a status to the stored mShareListener and
 * then clear both fields. handleResultData feeds a result Intent into the SDK with that listener.
 */
package com.jalsalia.purchase.shareagent.shareImpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jalsalia.purchase.shareagent.ShareConfig;
import com.jalsalia.purchase.shareagent.control.ShareMutliFunctionController;
import com.jalsalia.purchase.shareagent.listener.IShareListener;
import com.jalsalia.purchase.shareagent.model.ShareBean;

import java.util.ArrayList;

public class ShareQQImpl extends AbsShareImpl<Tencent> {


    /**
     * Written only by shareToQZone; normalQQShare builds its own local Bundle.
     */
    private Bundle params;
    /**
     * One listener per instance. Any callback sets this to null, so later SDK calls on this
     * instance receive null.
     */
    public BaseUiListener mUiListener = new BaseUiListener();

    public ShareQQImpl(Tencent api, int appId, ShareBean bean) {
        super(api, appId, bean);
    }

    @Override
    public boolean share(IShareListener listener, Activity activity) {
        // Other styles and a null bean do nothing and return true.
        if (mBean != null) {
            switch (mBean.shareStyle) {
                case 0:
                case 5:
                    if (activity != null) {
                        return normalQQShare(listener, activity);
                    }
                    break;
                case 2:
                    shareMutliImgOrOnlyText(activity, ShareMutliFunctionController.SHAREMEDIATYPE.NORMAL_SHARE);
                    break;
                case 6:
                    shareMutliImgOrOnlyText(activity, ShareMutliFunctionController.SHAREMEDIATYPE.ONLY_SHARE_TEXT);
                    break;
            }
        }
        return true;
    }

    private boolean normalQQShare(IShareListener listener, Activity activity) {
        if (super.share(listener, activity)) {
            Bundle params = new Bundle();
            // Stored so BaseUiListener can report the outcome once the SDK calls back.
            mShareListener = listener;
            if (TextUtils.isEmpty(mBean.title)) {
                mBean.title = ShareConfig.VIP_NAME;
            } else {
                // Titles over 30 characters are cut to their first 25: a 31-character title keeps
                // 25 characters, while a 30-character one stays whole.
                if (mBean.title.length() > 30) {
                    mBean.title = mBean.title.substring(0, 25);
                }
            }
            // Id 8 builds the single-image QQ bundle, using imageLocalUrl for picType 1 and
            // imageUrl otherwise. Any other id builds a Qzone bundle whose imageUrl is a one-item
            // list.
            if (mAppId == 8) {
                params.putInt("req_type", 1);
                if (mBean.picType == 1) {
                    params.putString("imageLocalUrl", mBean.localBitmap);
                } else {
                    params.putString("imageUrl", mBean.imageURL);
                }

                params.putString("title", mBean.title);
                params.putString("summary", mBean.desc);
                params.putString("targetUrl", mBean.shareURL);
                params.putInt("cflag", 2);
            } else {
                //QZONE
                params.putInt("req_type", 1);
                ArrayList<String> images = new ArrayList<>();
                if (mBean.picType == 1) {
                    images.add(mBean.localBitmap);
                } else {
                    images.add(mBean.imageURL);
                }
                params.putStringArrayList("imageUrl", images);
                params.putString("summary", mBean.desc);
                params.putString("targetUrl", mBean.shareURL);
                params.putString("title", mBean.title);
            }
            if (mAppId == 8) {
                mApi.shareToQQ(activity, params, mUiListener);
            } else {
                mApi.shareToQzone(activity, params, mUiListener);
            }
        }
        return true;
    }

    public void handleResultData(Intent data) {
        // Skipped once a callback has cleared mUiListener, so only the first result per instance
        // reaches a listener.
        if (data != null&&mUiListener!=null) {
            Tencent.handleResultData(data, mUiListener);
        }
    }

    /**
     * A controller is created on both branches but used only for ids other than 16; id 16 goes to
     * shareToQZone instead.
     */
    private void shareMutliImgOrOnlyText(Activity activity, ShareMutliFunctionController.SHAREMEDIATYPE _shareMediaType) {
        ShareMutliFunctionController shareMutliImgController = getShareMutliFunctionController(activity);
        String mType = "qq";
        if (mAppId == 16) {
            shareToQZone(activity, _shareMediaType);
        } else {
            int flag = 0;
            shareMutliImgController.setShareImage(flag, mBean.multiImgPathList, mBean.title, mType, _shareMediaType);
        }
    }

    public ShareMutliFunctionController getShareMutliFunctionController(Activity activity) {
        return new ShareMutliFunctionController(activity);
    }

    /**
     * mShareListener is not assigned here, so BaseUiListener reports to whatever listener an
     * earlier normal share left stored, or to none.
     */
    private void shareToQZone(Activity activity, ShareMutliFunctionController.SHAREMEDIATYPE shareMediaType) {
        params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", mBean.title);
        params.putString("title", mBean.title);
        // Images are attached only for NORMAL_SHARE with a non-empty list; ONLY_SHARE_TEXT sends
        // the title alone.
        if (shareMediaType == ShareMutliFunctionController.SHAREMEDIATYPE.NORMAL_SHARE && mBean != null && mBean.multiImgPathList != null && mBean.multiImgPathList.size() > 0) {
            params.putStringArrayList("imageUrl", (ArrayList<String>) mBean.multiImgPathList);
        }
        mApi.publishToQzone(activity, params, mUiListener);
        // The calling activity is closed right after publishing is requested.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Like the QQ branch of shareMutliImgOrOnlyText but always text-only, switching to flag 1 and
     * type "qq_zone" for id 16.
     */
    private void shareOnlyTextByQQArea(Activity activity) {
        ShareMutliFunctionController shareMutliImgController = getShareMutliFunctionController(activity);
        String mType = "qq";
        int flag = 0;
        if (mAppId == 16) {
            // qq空间
            flag = 1;
            mType = "qq_zone";
        }
        shareMutliImgController.setShareImage(flag, mBean.multiImgPathList, mBean.title, mType, ShareMutliFunctionController.SHAREMEDIATYPE.ONLY_SHARE_TEXT);
    }


    /**
     * The private constructor keeps creation inside ShareQQImpl. Each callback reports with mAppId
     * (100 on cancel, 0 on complete, 1 on error). It then clears both listener fields, so the
     * instance holds no listener references afterwards.
     */
    public class BaseUiListener implements IUiListener {

        private BaseUiListener() {}

        @Override
        public void onCancel() {
            onShareFinish(mShareListener, mAppId, 100);
            mUiListener = null;
            mShareListener = null;
        }

        @Override
        public void onComplete(Object response) {
            onShareFinish(mShareListener, mAppId, 0);
            mUiListener = null;
            mShareListener = null;
        }

        @Override
        public void onError(UiError e) {
            onShareFinish(mShareListener, mAppId, 1);
            mUiListener = null;
            mShareListener = null;
        }
    }
}

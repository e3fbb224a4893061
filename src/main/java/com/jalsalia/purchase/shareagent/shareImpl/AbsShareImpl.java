/*
 * Base class for the channel-specific share implementations. It holds the channel id, the share
 * payload bean and a typed SDK handle. Construction tags the bean's shareURL with a chan query
 * parameter taken from the channel id, so subclasses send the tagged URL. share does the common
 * bean check, which subclasses reach through super.share on some of their paths. onShareFinish is
 * the shared route for reporting a status to an IShareListener.
 */
package com.jalsalia.purchase.shareagent.shareImpl;

import android.app.Activity;
import android.text.TextUtils;

import com.jalsalia.purchase.shareagent.listener.IShareListener;
import com.jalsalia.purchase.shareagent.model.ShareBean;

public abstract class AbsShareImpl<T> implements IShare {

    protected int mAppId;
    protected ShareBean mBean;
    protected T mApi;
    protected IShareListener mShareListener;

    public AbsShareImpl(T api, int appId, ShareBean bean) {
        mAppId = appId;
        mApi = api;
        mBean = bean;
        // This runs after the fields are assigned because it reads mAppId and mBean. It rewrites
        // mBean.shareURL in place, so the caller's bean object sees the change.
        buildCpsUrl();
    }

    @Override
    public boolean share(IShareListener listener, Activity activity) {
        //安全检查
        if (mBean == null) {
            // A missing bean is reported with status 6 and the method returns false, so subclasses
            // skip building a payload.
            onShareFinish(listener, mAppId, 6);
            return false;
        } else if (mBean.picType == 1 && TextUtils.isEmpty(mBean.localBitmap)) {
            //分享本地图片，必须要传入localBitmap
            throw new RuntimeException("share local Image, u must localBitmap be not null");
        }
        return true;
    }

    /**
     * Maps the channel id to a chan value (4→1, 2→2, 8→3, 16→4, 32→5); any other id leaves the URL
     * untouched. The separator depends on the URL. With id 2, 'page?' becomes 'page?chan=2',
     * 'page?x=1' becomes 'page?x=1&chan=2', and 'page' becomes 'page?chan=2'.
     */
    public void buildCpsUrl() {
        int chanId = 0;
        switch (mAppId) {
            case 4:
                chanId = 1;//微信朋友圈
                break;
            case 2:
                chanId = 2;//微信好友
                break;
            case 8:
                chanId = 3;//QQ
                break;
            case 16:
                chanId = 4;//QQZONE
                break;
            case 32:
                chanId = 5;//短信
                break;
        }
        if (chanId != 0 && mBean != null && mBean.shareURL != null) {

            if (mBean.shareURL.trim().endsWith("?")) {
                mBean.shareURL = mBean.shareURL.concat("chan=" + chanId);
            } else if (mBean.shareURL.trim().contains("?")) {
                mBean.shareURL = mBean.shareURL.concat("&chan=" + chanId);
            } else {
                mBean.shareURL = mBean.shareURL.concat("?chan=" + chanId);
            }
        }
    }

    protected void onShareFinish(IShareListener listener, int channelId, int responseStatus, String appName) {
        // Records channelId into mAppId before notifying. With a null listener the status is
        // dropped silently.
        mAppId = channelId;
        if (listener != null) {
            listener.onShareCB(responseStatus, channelId, appName);
        }
    }

    /**
     * Convenience overload that reports an empty name.
     */
    protected void onShareFinish(IShareListener listener, int channelId, int responseStatus) {
        onShareFinish(listener, channelId, responseStatus, "");
    }
}

package com.jalsalia.vswxk.main.manager;

import android.app.Activity;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.jalsalia.purchase.shareagent.model.CommonShareBean;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.model.reponse.ShareReportResult;
import com.jalsalia.vswxk.main.model.request.ShareReportParam;
import com.jalsalia.vswxk.store.manager.WareManager;

import app.res3.SessionUtils;
import app.share.host.ShareListener;
import app.share.host.ShareReadyListener;
import broadcast.LocalBroadcastHelper;
import share.agent.ShareAgent;

/**
 * Starts shares through the share agent and reports each finished share to the server.
 */
public class ShareReporter {

    /**
     * Shares an entity; shareType is the type sent with the result report.
     */
    public static void startShare(Activity activity, ShareStartEntity bean, int shareType) {
        startShare(activity, bean, shareType, null);
    }

    /**
     * Like startShare, with the entity's own shareType; the ready listener opens the share menu
     * instead of the agent's page when it is given.
     */
    public static void startShareWithCallback(Activity activity, ShareStartEntity bean, ShareReadyListener readyListener) {
        if (bean == null) {
            return;
        }
        startShare(activity, bean, bean.shareType, readyListener);
    }

    private static void startShare(Activity activity, final ShareStartEntity bean, final int shareType,
                                   ShareReadyListener readyListener) {
        if (bean == null) {
            return;
        }
        // Saved before the share starts; the agent reads it back when the result comes in.
        KvStore.getCrossProcess().setString("ORIGIN_KEY", ShareAgent.getShareEntityJson(bean));
        ShareListener listener = (rspStatus, channelID, sharedInfoName) -> {
            bean.desc = null;
            if (rspStatus == 0) {
                LocalBroadcastHelper.sendAction("SHARE_SUCESS_ACTION");
            }
            // Only channels 1 to 5 are reported.
            int shareChan = getShareChan(channelID);
            if (shareChan == 0 || shareChan > 5) {
                return;
            }
            ShareStartEntity origin = ShareAgent.loadOriginEntity();
            if (origin != null) {
                ShareReportParam param = new ShareReportParam();
                param.schemeCode = origin.shareAppKey;
                param.shareStatus = rspStatus == 0 ? 1 : 0;
                param.shareType = shareType;
                param.shareChan = shareChan;
                param.ucode = SessionUtils.getUcode();
                param.shareTime = System.currentTimeMillis() / 1000L;
                reportShareInfo(param, new BaseApiCallback());
            }
        };
        ShareAgent.getInstance().shareWithImages(activity, bean, listener, null, readyListener);
    }

    public static void shareCommon(Activity activity, CommonShareBean shareBean) {
        shareCommonWithCallback(activity, shareBean, null);
    }

    /**
     * A common share (panel of channels from the server's share model). Success is broadcast like
     * the entity shares.
     */
    public static void shareCommonWithCallback(Activity activity, CommonShareBean shareBean, ShareReadyListener readyListener) {
        ShareListener listener = (rspStatus, channelID, sharedInfoName) -> {
            if (rspStatus == 0) {
                LocalBroadcastHelper.sendAction("SHARE_SUCESS_ACTION");
            }
        };
        ShareAgent.getInstance().shareCommon(activity, shareBean, listener, null, readyListener);
    }

    /**
     * 上报分享结果
     */
    public static void reportShareInfo(ShareReportParam param, BaseApiCallback callback) {
        if (param == null) {
            return;
        }
        param.warehouse = WareManager.getWare_house();
        ApiRequestUtil.getRequestWithMap("https://api.shop.example/vsp/spread/collectShareInfo", param,
                RequestUtils.getUserSecretParams(), ShareReportResult.class, callback);
    }

    /**
     * Agent channel id to the report's channel: 1 WeChat friend, 2 moments, 4 QQ, 8 QQ zone,
     * 16 Weibo give 1..5; save (0) gives 0 and the others 6 and up.
     */
    private static int getShareChan(int channelID) {
        switch (channelID) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 4:
                return 3;
            case 8:
                return 4;
            case 16:
                return 5;
            case 32:
                return 6;
            case 64:
                return 7;
            case 128:
                return 8;
            default:
                return 10;
        }
    }
}

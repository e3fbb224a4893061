/*
 * Coordinates product sharing and its backend requests. startShare writes the share entity to a
 * cross-process store and launches ShareAgent. On the callback it clears the description,
 * broadcasts success, and reports the outcome through reportShareStatus when the mapped channel is
 * 1 to 5. The instance methods fetch share tabs, history and share info using the user secret
 * params. trigShareEvent adds the platform name to an analytics event before ending it.
 */
package com.jalsalia.vswxk.main.manager;

import android.app.Activity;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.statistics.CpEvent;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.main.model.reponse.PromoteTabResult;
import com.jalsalia.vswxk.main.model.reponse.ShareHistoryResult;
import com.jalsalia.vswxk.main.model.reponse.ShareInfoResult;
import com.jalsalia.vswxk.main.model.reponse.ShareReportResult;
import com.jalsalia.vswxk.main.model.request.ShareCreateParam;
import com.jalsalia.vswxk.main.model.request.ShareHistoryParam;
import com.jalsalia.vswxk.main.model.request.ShareReportParam;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.store.manager.WareManager;

import app.share.host.ShareListener;
import share.agent.ShareAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享相关管理类
 */

public class ShareManager {

    /**
     * 自动上报分享结果延迟时间
     */
    public static final long ISHARE_AUTO_REPORT_DELAY_TIME = 90000L;

    private static final ShareManager mManager = new ShareManager();

    public static ShareManager getInstance() {
        return mManager;
    }

    public static void startShare(final Activity context, final ShareStartEntity bean) {
        // Uses share type 1 when the caller gives none.
        startShare(context, bean, 1);
    }

    public static void startShare(final Activity context, final ShareStartEntity bean, final int shareType) {
        // Written before the share starts. The callback reports from ShareAgent.loadOriginEntity
        // rather than from bean, whose desc it clears.
        KvStore.getCrossProcess().setString("ORIGIN_KEY", ShareAgent.getShareEntityJson(bean));

        ShareListener shareCallbackListener = new ShareListener() {
            @Override
            public void onShareCB(int reponse, int shareChan, String msg) {
                bean.desc = null;//清空desc字段
                if (reponse == 0) {//分享成功的广播
                    LocalBroadcasts.sendLocalBroadcast("SHARE_SUCESS_ACTION");
                }
                // Raw channels 0 to 128 map to 0 to 8, and anything else maps to 10; only mapped
                // values 1 to 5 are reported. For example, raw 16 maps to 5 and is reported, while
                // raw 32 maps to 6 and raw 0 maps to 0, and both stop here after any success
                // broadcast has already gone out.
                int sharechan = getShareChan(shareChan);
                if (sharechan == 0 || sharechan > 5) {
                    return;
                }

                //上报分享结果接口
                ShareStartEntity tempEntity = ShareAgent.loadOriginEntity();

                if (tempEntity != null) {
                    ShareReportParam param = new ShareReportParam();
                    param.schemeCode = tempEntity.shareAppKey;
                    // Status is 1 only for response 0, so any nonzero response counts as a
                    // failure; the time is whole seconds since the epoch.
                    param.shareStatus = reponse == 0 ? 1 : 0;
                    param.shareType = shareType;
                    param.shareChan = sharechan;
                    param.ucode = Session.getUserEntity().getUcode();
                    param.shareTime = System.currentTimeMillis() / 1000L;
                    // A fresh VipAPICallback is passed, so the report result never reaches the
                    // code that started the share.
                    reportShareStatus(param, new VipAPICallback());

                }
            }
        };

        ShareAgent.getInstance().shareWithImages(context, bean, shareCallbackListener, null, null);

    }


    /**
     * 上报分享结果接口
     */
    public static void reportShareStatus(final ShareReportParam param, final VipAPICallback callBack) {
        // A null param is ignored. Otherwise the current warehouse is written into the caller's
        // param object before posting.
        if (param != null) {
            param.warehouse = WareManager.getWare_house();

            String url = "https://api.shop.example/vsp/spread/collectShareInfo";

            AQueryCallbackUtil.post(url, param, ShareReportResult.class, callBack);
        }
    }

    /**
     * 推广历史的tab列表
     */
    public void queryShareTabList(BaseApiParam param, BaseApiCallback callback) {
        // Unlike the shop endpoints, these calls go through ApiRequestUtil to the union host and
        // are signed with RequestUtils.getUserSecretParams.
        ApiRequestUtil.getRequestWithMap("https://api.union.example/vsp/share/history/tabList", param,
                RequestUtils.getUserSecretParams(), PromoteTabResult.class, callback);
    }

    /**
     * 商品分享信息(海报、小程序、链接、素材)
     */
    public void queryShareInfo(ShareCreateParam param, BaseApiCallback callback) {
        ApiRequestUtil.postRequest("https://api.shop.example/vsp/goods/queryGoodsShareInfoV2", param,
                RequestUtils.getUserSecretParams(), ShareInfoResult.class, null, callback);
    }

    public void queryShareInfoAsync(ShareCreateParam param, BaseApiCallback callback) {
        // Delegates straight to queryShareInfo, so it sends the same request in the same way.
        queryShareInfo(param, callback);
    }

    /**
     * 推广历史列表，按 listType 分页
     */
    public void queryShareHistory(ShareHistoryParam param, BaseApiCallback callback) {
        ApiRequestUtil.getRequestWithMap("https://api.union.example/vsp/share/history/goodsList", param,
                RequestUtils.getUserSecretParams(), ShareHistoryResult.class, callback);
    }

    /**
     * 新的渠道ID
     */
    private static int getShareChan(int shareType) {
        int shareChan = 0;
        // For example, raw 4 becomes 3 and raw 64 becomes 7; a value between the listed ones, such
        // as 3, falls to 10.
        switch (shareType) {
            case 0://保存到本地
                shareChan = 0;
                break;
            case 1: //微信好友
                shareChan = 1;
                break;
            case 2://微信朋友圈
                shareChan = 2;
                break;
            case 4: //qq好友
                shareChan = 3;
                break;
            case 8://qq空间
                shareChan = 4;
                break;
            case 16://微博
                shareChan = 5;
                break;
            case 32://系统分享
                shareChan = 6;
                break;
            case 64:
                shareChan = 7;
                break;
            case 128:
                shareChan = 8;
                break;
            default:
                shareChan = 10;
        }

        return shareChan;
    }

    private static void trigShareEvent(CpEvent event, int sharechan) {
        if (event == null) {
            return;
        }
        String json = CpEvent.property(event);
        // Returns without ending the event when the event has no property JSON.
        if (Utils.isNull(json)) {
            return;
        }
        try {
            // If the stored property is not valid JSON, the exception is printed and the event is
            // left unended.
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("share_platform", ShareAgent.getChannelName(sharechan));
            CpEvent.property(event, jsonObject.toString());
            CpEvent.end(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Abstract base activity for share screens. It holds the share state (origin, entry and ad codes,
 * recommendation text, intent parameters and the loaded share entity), which subclasses fill in
 * and share fragments read. It also copies recommendation text to the clipboard and sends the
 * share panel tracking events. ShareFragmentActions defines what a tab fragment must offer for the
 * activity to refresh it and start a share.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.gson.GsonHolder;
import app.share.host.ShareReadyListener;
import coupon.CouponSourceMapper;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;
import com.jalsalia.vswxk.main.model.entity.ShareParamEntity;
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager;
import com.jalsalia.vswxk.utils.ShareCopyUtil;

import java.util.Map;

public abstract class ShareGoodsBaseActivity extends BaseCommonActivity {
    /**
     * These public fields are filled in by the subclass once its request returns, and they are
     * null until then.
     */
    public String mOriginid;
    public String entryId;
    public String mAdCode;
    /**
     * Text shown and copied as the share recommendation. ShareCreateActivity fills it from the
     * server text or a generated default.
     */
    public String userRecommendText;
    public String copyText;
    public ShareParamEntity shareParamEntity;
    public ShareInfoNewEntity mShareInfoNewEntity;



    /**
     * Callback passed to ShareFragmentActions.initShareChannel to receive the ShareStartEntity
     * when a share begins.
     */
    public interface ShareStartListener {
        void onShareStart(ShareStartEntity shareEntity);
    }
    /**
     * 复制并上报点击事件cp
     *
     * @param recommendText   分享推荐文本
     * @param typeName        出处类型名称
     */
    public void copyRecommendText(String recommendText, String typeName, String excludeCopyText, boolean isSuccess, String promotion, String shareCode, Map<String, String> extendEvent) {
        // Null text becomes "" before copying. The copy always happens, but both tracking events
        // are sent only when typeName is non-empty.
        if (recommendText == null) {
            recommendText = "";
        }
        copyRecommendToClip(recommendText, excludeCopyText);
        if (!TextUtils.isEmpty(typeName)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("origin", typeName);
            if (mShareInfoNewEntity != null) {
                jsonObject.addProperty("product_id", mShareInfoNewEntity.goodsId);
            }
            jsonObject.addProperty("text", recommendText);
            jsonObject.addProperty("share_code", shareCode);
            EventTracker.logActivityWithParam("active_weixiangke_copy_description", jsonObject.toString());
            sendSharePanelCp(isSuccess, promotion, shareCode, extendEvent);
        }
    }

    /**
     * Same copy and panel event as copyRecommendText, but with no copy_description event and no
     * typeName check.
     */
    public void copyRecommendTextSharePanelOnly(String recommendText,
                                                String excludeCopyText,
                                                boolean isSuccess,
                                                String promotion,
                                                String shareCode,
                                                Map<String, String> extendEvent){
        recommendText  = recommendText==null?"":recommendText;
        copyRecommendToClip(recommendText, excludeCopyText);
        sendSharePanelCp(isSuccess, promotion, shareCode,extendEvent);
    }

    public String getOriginid() {
        return mOriginid;
    }

    public String getEntryId() {
        return entryId;
    }

    public String getAdCode() {
        return mAdCode;
    }

    /**
     * recommendText always goes to the clipboard. A non-empty excludeCopyText is also passed to
     * ShareCopyUtil with the ad code and goods id (null without parameters). Only when it is empty
     * is the copied toast shown here.
     */
    private void copyRecommendToClip(String recommendText, String excludeCopyText) {
        StringUtils.copyText(this, recommendText);
        if (!TextUtils.isEmpty(excludeCopyText)) {
            String goodsId = shareParamEntity == null ? null : shareParamEntity.goodsId;
            ShareCopyUtil.copyText(excludeCopyText, mAdCode, goodsId);
        } else {
            ToastUtils.showLongToast("文案已复制，可前往粘贴");
        }
    }

    public void reportSharePanelOnly(boolean isSuccess, String promotion, String shareCode, Map<String, String> extendEvent) {
        sendSharePanelCp(isSuccess, promotion, shareCode, extendEvent);
    }

    /**
     * Sends nothing until a share entity is loaded. Category, brand, spu and tid values that are
     * null or empty are sent as "".
     */
    private void sendSharePanelCp(boolean isSuccess, String promotion, String shareCode, Map<String, String> extendEvent) {
        if (mShareInfoNewEntity != null) {
            JsonObject json = new JsonObject();
            json.addProperty("product_id", mShareInfoNewEntity.goodsId);
            json.addProperty("ad_code", getAdCode());
            json.addProperty("promotion_type", promotion);
            json.addProperty("lijin", CouponSourceMapper.INSTANCE.mapSource(mShareInfoNewEntity.giftCouponSource));
            json.addProperty("promotion_channel", "link_whole");
            json.addProperty("type", mShareInfoNewEntity.getGovCp());
            json.addProperty("share_code", shareCode);
            RealTimeCardManager realTimeCardManager = RealTimeCardManager.INSTANCE;
            GoodsListQueryEntity.GoodsListItemVo vo = realTimeCardManager.getClickProductRealCard();
            // Card data is attached only when the last clicked real-time card matches this product
            // and has a style. The card is then cleared, so its attributes go with one event only.
            if (vo != null && vo.targetId.equals(mShareInfoNewEntity.goodsId) && vo._cardStyle != null) {
                json.addProperty("cardid", vo.targetId);
                json.addProperty("cardstyle", vo._cardStyle.name());
                json.addProperty("scene",vo._cardScene);
                json.addProperty("event",vo._cardEvent);
                if(vo._exData!=null){
                    // Serialized with Gson and parsed back, so ext_data is nested as a JSON object
                    // rather than a quoted string.
                    final String dataJson = GsonHolder.getGson().toJson(vo._exData);
                    json.add("ext_data", JsonParser.parseString(dataJson));
                }
                realTimeCardManager.setRealCardClickProduct(null);
            }
            json.addProperty("category_1st", TextUtils.isEmpty(mShareInfoNewEntity.cat1stId) ? "" : mShareInfoNewEntity.cat1stId);
            json.addProperty("category_2st", TextUtils.isEmpty(mShareInfoNewEntity.cat2ndId) ? "" : mShareInfoNewEntity.cat2ndId);
            json.addProperty("category_3st", TextUtils.isEmpty(mShareInfoNewEntity.cat3rdId) ? "" : mShareInfoNewEntity.cat3rdId);
            json.addProperty("brand_sn", TextUtils.isEmpty(mShareInfoNewEntity.brandStoreSn) ? "" : mShareInfoNewEntity.brandStoreSn);
            json.addProperty("spu_id", TextUtils.isEmpty(mShareInfoNewEntity.spuId) ? "" : mShareInfoNewEntity.spuId);
            json.addProperty("mr", TextUtils.isEmpty(mShareInfoNewEntity.tid) ? "" : mShareInfoNewEntity.tid);
            // Extra entries are added last, so a key that matches a field above replaces that
            // value in the JsonObject.
            if(extendEvent!=null){
                for(Map.Entry<String,String> extend:extendEvent.entrySet()){
                    json.addProperty(extend.getKey(),extend.getValue());
                }
            }
            EventTracker.logActivityWithParam("active_weixiangke_share_panel", json);
        }
    }

    //获取重要数据
    public ShareInfoNewEntity getShareInfoNewEntity() {
        return mShareInfoNewEntity;
    }

    /**
     * True when the first permission from provideRequestPermission needs no further check. Any
     * later entries are not checked.
     */
    public boolean isOpenStoragePermission() {
        return !needCheckPermission(provideRequestPermission()[0]);
    }

    /**
     * Contract for share tab fragments. ShareCreateActivity calls refresh, through
     * refreshFragmentData, with the current entity, which may be null before data loads.
     */
    public interface ShareFragmentActions {
        void refresh(ShareInfoNewEntity newEntity);

        boolean isCanShare();

        String getFragmentTag();

        String getPromotion();

        String getCommand();

        String getLinkUrl();


        void initShareChannel(ShareStartListener listener);

        void startNormalShare(boolean isShareLinkBefore, ShareReadyListener shareCallback);

        Map createExtendEventMap();
    }
}

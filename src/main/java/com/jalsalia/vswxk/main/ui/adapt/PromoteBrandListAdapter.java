/*
 * Lists promotion records, each row showing an image, time, effect text and name. Tapping a row's
 * content area or the row itself builds a MainJumpEntity from the record plus entranceInfo, opens
 * that page through MainJumpController, and logs a tracking event. A separate API callback turns a
 * share-info reply into a share request, using the record held in currnetPromoteModel. The data
 * list starts as null and is filled by setData or appendData.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.ConfiGoodsEntity;
import com.jalsalia.vswxk.main.model.entity.ProductDetail;
import com.jalsalia.vswxk.main.model.entity.PromoteModel;
import com.jalsalia.vswxk.main.model.entity.ShareInfoEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.PromoteJumpUtil;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

import app.image.FrescoHelper;

import java.util.List;

/**
 * 传播记录listview适配器
 *
 */
public class PromoteBrandListAdapter extends BaseAdapter {

    /**
     * May be null before setData or appendData runs. getCount and getItem guard against null;
     * getView is only reached when the count is above zero.
     */
    private List<PromoteModel> dataList;
    /**
     * Read when a row is tapped, not when it is bound, so a later change applies to rows already
     * shown.
     */
    private String entranceInfo;
    private Context mContext;


    public PromoteBrandListAdapter(Context context) {
        this.mContext = context;
    }

    public List<PromoteModel> getDataList() {
        return dataList;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setData(List<PromoteModel> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    /**
     * The first call adopts the caller's list itself. Later calls add into it, which also changes
     * that list for its owner. Passing null once a list exists throws.
     */
    public void appendData(List<PromoteModel> dataList) {
        if(this.dataList == null) {
            this.dataList = dataList;
        } else {
            this.dataList.addAll(dataList);
        }
        this.notifyDataSetChanged();
    }

    public void setEntranceInfo(String entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

    @Override
    public int getCount() {
        if(dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no data or the position is past the end.
        if(dataList == null || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PromoteModel promoteModel = dataList.get(position);
        MessageItemHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the root's XML layout parameters are not applied.
            convertView = LayoutInflater.from(mContext).inflate(ResourceIds3.item_promote_brand, null);
            holder = new MessageItemHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (MessageItemHolder) convertView.getTag();
        }

        refreshMessageItemView(holder, promoteModel);

        return convertView;
    }

    /**
     * True only when the config is non-null, its native-goods switch is on, and
     * PromoteJumpUtil.isNativeGoodsUrl accepts the URL.
     */
    public boolean isProductPage(ConfiGoodsEntity confiGoodsEntity,String url){
        if(confiGoodsEntity != null){
            VSLog.debug("shouldOverride confiGoodsEntity!=null");
            if(confiGoodsEntity.goodsLandNativeSwitchOn){
                return isProductUrl(confiGoodsEntity, url);
            }
        }
        return false;
    }

    /**
     * The config is only null-checked; the result depends on the URL alone.
     */
    private boolean isProductUrl(ConfiGoodsEntity confiGoodsEntity,String url){
        if(confiGoodsEntity != null){
            return PromoteJumpUtil.isNativeGoodsUrl(url);
        }
        return false;
    }

    /**
     * Read by the share callback. A reply that arrives while this is null is dropped.
     */
    private PromoteModel currnetPromoteModel;

    /**
     * The page jump runs first, then the event is logged with the record's targetType and
     * targetId.
     */
    private void jumpH5Page(PromoteModel entity){
        MainJumpEntity jumpModel = getMainJumpEntity(entity);
        MainJumpController.pageJump(mContext,jumpModel);

        JsonObject obj = new JsonObject();
        obj.addProperty("Type", entity.targetType);
        obj.addProperty("targetId", entity.targetId);
        CpTracker.logEventWithParams("active_weixiangke_history_share", obj);
    }

    /**
     * The fixed values are originid "43", destUrlType 1, isSupportShare "1" and pageOrigin
     * "history". The destination URL comes from detailUrlApp and productId from targetId.
     */
    public MainJumpEntity getMainJumpEntity(PromoteModel promoteModel){
        MainJumpEntity entity = new MainJumpEntity();
        entity.adCode = promoteModel.adCode;
        entity.originid = "43";
        entity.destUrlType = 1;
        entity.destUrl = promoteModel.detailUrlApp;
        entity.productId = promoteModel.targetId;
        entity.isSupportShare = "1";
        entity.pageOrigin = "history";
        entity.entranceInfo = entranceInfo;
        return entity;
    }

    /**
     * Replies that are not a ShareInfoEntity, or that have a null shareInfo, are ignored.
     */
    private BaseApiCallback requestShareInfoForShareCallBack = new BaseApiCallback() {
        @Override
        public void onSuccess(Object data) {
            super.onSuccess(data);
            if (!(data instanceof ShareInfoEntity))
                return;
            ProductDetail.ShareInfo shareInfo = ((ShareInfoEntity) data).shareInfo;
            if (currnetPromoteModel == null || shareInfo == null) {
                return;
            }
            BaseSpreadEntity entity = new BaseSpreadEntity();
            entity.schemeCode = shareInfo.schemeCode;
            String title = currnetPromoteModel.name;
            String imgUrl = shareInfo.shareImgUrl;
            // Only shareInfoType 1 can replace the record's name with shareTitle, and only when
            // shareTitle is non-empty. Example: type 1 with an empty title, or type 2 with any
            // title, keeps the name.
            if (shareInfo.shareInfoType == 1) {
                if (!TextUtils.isEmpty(shareInfo.shareTitle)) {
                    title = shareInfo.shareTitle;
                }
                if (!TextUtils.isEmpty(shareInfo.shareImgUrl)) {
                    imgUrl = shareInfo.shareImgUrl;
                }
            }
            entity.shareTitle = title;
            entity.shareImgUrl = imgUrl;
            entity.description = shareInfo.description;
            entity.adcode = currnetPromoteModel.adCode;
            // This share path uses origin "31", while the page jump built in getMainJumpEntity
            // uses "43".
            entity.originid = "31";
            String mWxXiaochengxuUrl = shareInfo.wxXiaochengxuUrl;
            // Mini-program sharing is switched on only when its URL is non-empty.
            if (!TextUtils.isEmpty(mWxXiaochengxuUrl)) {
                entity.isEnableWxMiniPro = true;
                entity.wxXiaochengxuUrl = mWxXiaochengxuUrl;
                entity.miniProgramImgUrl=shareInfo.wxSmallShareImgUrl;
            }
            // The adapter's context must be a BaseCommonActivity, or this cast throws
            // ClassCastException.
            MainController.getInstance().startNormalShare((BaseCommonActivity)mContext, entity, shareInfo.cpsUrl);
        }

        @Override
        public void onFailed(VipAPIStatus apiStatus) {
            super.onFailed(apiStatus);
        }

        @Override
        public void onNetWorkError(VipAPIStatus e) {
            super.onNetWorkError(e);
        }
    };

    private void refreshMessageItemView(MessageItemHolder holder, final PromoteModel promoteModel) {

        if(holder == null || promoteModel == null){
            return;
        }

        FrescoHelper.urlRequest(promoteModel.smallImage).into(holder.smallImageView);

        // Empty values set blank text, so a recycled row never shows the previous record's values.
        if(!TextUtils.isEmpty(promoteModel.promoteTime)) {
            holder.timeText.setText(promoteModel.promoteTime);
        } else {
            holder.timeText.setText("");
        }
        if(!TextUtils.isEmpty(promoteModel.effectDesc)) {
            holder.effectText.setText(promoteModel.effectDesc);
        } else {
            holder.effectText.setText("");
        }
        if(!TextUtils.isEmpty(promoteModel.name)) {
            holder.nameText.setText(promoteModel.name);
        } else {
            holder.nameText.setText("");
        }

        // Both listeners lead to the same jump, so the whole row is tappable, including areas
        // outside the content layout.
        holder.contentLayout.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                jumpH5Page(promoteModel);
            }
        });

        holder.rootView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                jumpH5Page(promoteModel);

            }
        });

    }

    static class MessageItemHolder {
        public TextView timeText;
        public TextView effectText;
        public VipImageView smallImageView;
        public TextView nameText;
        public LinearLayout contentLayout;
        public View rootView;

        public MessageItemHolder(View rootView) {

            this.rootView = rootView;

            timeText = (TextView) rootView.findViewById(ResourceIds2.tv_time);
            effectText = (TextView) rootView.findViewById(ResourceIds2.tv_effect);
            smallImageView = (VipImageView) rootView.findViewById(ResourceIds2.iv_image);
            // Set once when the holder is created, so every row reusing this holder keeps the 2.08
            // ratio.
            smallImageView.setAspectRatio(2.08f);
            nameText = (TextView) rootView.findViewById(ResourceIds2.tv_name);
            contentLayout = (LinearLayout) rootView.findViewById(ResourceIds2.ll_content);
        }

    }

}

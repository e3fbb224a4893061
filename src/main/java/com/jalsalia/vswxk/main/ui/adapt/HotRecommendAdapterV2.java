/*
 * Backs a ListView of recommended brand cards. getView recycles rows, hides the divider on the
 * first row, loads the image and title, and bolds the commission taken from the first rule. The
 * row and its share button are tagged with their position under the key positionTag. A click
 * stores the item in shareRecommendContent, then runs either the landing-page jump or the share
 * flow, at once if the session is remembered or after login otherwise. Because that field is
 * shared by the click and the asynchronous share callback, the most recently clicked item is the
 * one shared. The click paths cast mContext to BaseCommonActivity.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds3;
import app.res2.ResourceIds2;
import app.config.PermissionConfig;
import app.image.FrescoHelper;
import app.res3.SessionUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.CommissionRule;
import com.jalsalia.vswxk.main.model.entity.HotRecommendEntity;
import com.jalsalia.vswxk.main.model.entity.ProductDetail;
import com.jalsalia.vswxk.main.model.entity.ShareInfoEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

import java.util.List;

public class HotRecommendAdapterV2 extends BaseAdapter {
    private Context mContext;

    private List<HotRecommendEntity.RecommendContent> dataList;

    /**
     * Used only as the key for the per-view position tag set in getView and read in both click
     * listeners.
     */
    private int positionTag = 747804969;
    private String mBrandLandUrl = "";
    /**
     * Last clicked item, written by both listeners and read by getShareInfoForShare,
     * getShareInfoForWeb and the share-info callback.
     */
    private HotRecommendEntity.RecommendContent shareRecommendContent;

    public HotRecommendAdapterV2(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        if (dataList != null) {
            return dataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        if (dataList != null && i < dataList.size()) {
            return dataList.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(ResourceIds3.many_brand_item_without_divider_v2, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Recycled rows must have the divider set both ways, or a row reused at position 0 would
        // keep a visible divider.
        if (i == 0) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        HotRecommendEntity.RecommendContent entity = dataList.get(i);
        FrescoHelper.urlRequest(entity.brandImg).into(viewHolder.image);

        viewHolder.titleView.setText(entity.title);
        // If formatting throws, the exception is swallowed and the commission text is left
        // empty.
        viewHolder.commissionView.setText("");
        try {
            List<CommissionRule> ruleList = entity.ruleList;
            if (ruleList != null && ruleList.size() > 0) {
                CommissionRule content = entity.ruleList.get(0);
                // The bold span runs from the end of the four-character prefix to the end of the
                // text, so only the value from getCommission is bold.
                String tips = "最高返佣" + ViewUtils.getCommission(content);
                SpannableStringBuilder ssb = new SpannableStringBuilder(tips);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), "最高返佣".length(), tips.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.commissionView.setText(ssb);
            }
        } catch (Exception e) {
        }
        // The listeners are shared by all rows, so the index stored on the view is how each click
        // finds its item.
        view.setTag(positionTag, i);
        view.setOnClickListener(listener);
        viewHolder.shareView.setTag(positionTag, i);
        viewHolder.shareView.setOnClickListener(shareListener);
        return view;
    }

    static class ViewHolder {
        VipImageView image;
        TextView titleView;
        TextView commissionView;
        View shareView;
        private View divider;

        public ViewHolder(View view) {
            image = (VipImageView) view.findViewById(ResourceIds2.brand_img);
            image.setAspectRatio(2.09f);
            titleView = (TextView) view.findViewById(ResourceIds2.brand_title);
            commissionView = (TextView) view.findViewById(ResourceIds2.brand_commission);
            shareView = view.findViewById(ResourceIds2.share_btn);
            divider = view.findViewById(ResourceIds2.divide_line);
        }

    }

    /**
     * 用于普通的分享
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the index tagged in getView and resolves it through getItem.
            int position = (int) view.getTag(positionTag);
            shareRecommendContent = (HotRecommendEntity.RecommendContent) getItem(position);
            if (SessionUtils.isRemembered()) {
                getShareInfoForShare();
            } else {
                ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context context) {
                        getShareInfoForShare();
                    }
                }, true);
            }
        }
    };


    /**
     * On the first call the given list itself becomes the backing list, and later batches are
     * appended into that same list.
     */
    public void appendData(List<HotRecommendEntity.RecommendContent> data) {
        if (dataList == null) {
            dataList = data;
        } else {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取分享信息后发起分享
     */
    private BaseApiCallback requestShareInfoForShareCallBack = new BaseApiCallback() {
        @Override
        public void onFailed(VipAPIStatus status) {
            super.onFailed(status);
        }

        @Override
        public void onNetWorkError(VipAPIStatus netWorkError) {
            super.onNetWorkError(netWorkError);
        }

        @Override
        public void onSuccess(Object data) {
            super.onSuccess(data);
            if (data instanceof ShareInfoEntity) {
                ShareInfoEntity responseBean = (ShareInfoEntity) data;
                ProductDetail.ShareInfo result = responseBean.shareInfo;
                if (shareRecommendContent != null && result != null) {
                    BaseSpreadEntity entity = new BaseSpreadEntity();
                    entity.schemeCode = shareRecommendContent.schemeCode;
                    entity.shareTitle = shareRecommendContent.shareTitle;
                    entity.shareImgUrl = shareRecommendContent.shareImgUrl;
                    entity.description = shareRecommendContent.description;
                    entity.originid = "12";
                    String appletsShareUrl = ViewUtils.getWxMiniUrl(shareRecommendContent.wxXiaochengxuUrl, result.wxXiaochengxuUrl);
                    if (!TextUtils.isEmpty(appletsShareUrl)) {
                        entity.isEnableWxMiniPro = true;
                        entity.wxXiaochengxuUrl = appletsShareUrl;
                        entity.miniProgramImgUrl = result.wxSmallShareImgUrl;
                    }
                    MainController.getInstance().startNormalShare((BaseCommonActivity) mContext, entity, result.cpsUrl);
                }
            }
        }
    };

    /**
     * If storage permissions still need checking, this branch only starts the permission request
     * and does not fetch share info.
     */
    private void getShareInfoForShare() {
        if (((BaseCommonActivity) mContext).needCheckPermission(PermissionConfig.storagePermissions)) {
            ((BaseCommonActivity) mContext).setRequestPermissionArray(PermissionConfig.storagePermissions);
            ((BaseCommonActivity) mContext).startValidatePermission();
        } else {
            if (shareRecommendContent != null) {
                //分享的时候，获取分享内容
                ViewUtils.getShareInfoForShare(shareRecommendContent.brandUrl, "", shareRecommendContent.schemeCode, requestShareInfoForShareCallBack);
            }
        }
    }

    /**
     * Replaces the backing list reference with the given one, which may be null; getCount then
     * returns 0.
     */
    public void setData(List<HotRecommendEntity.RecommendContent> data) {
        dataList = data;
        notifyDataSetChanged();
    }


    /**
     * view的点击事件
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag(positionTag);
            shareRecommendContent = (HotRecommendEntity.RecommendContent) getItem(position);
            // The landing URL is captured at click time, so the jump after a later login still
            // uses the URL of this row.
            mBrandLandUrl = shareRecommendContent.brandUrl;
            if (SessionUtils.isRemembered()) {
                getShareInfoForWeb();
            } else {
                ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context context) {
                        getShareInfoForWeb();
                    }
                }, true);
            }
        }
    };

    /**
     * Opens the brand landing URL as a jump with share support and scheme code, then logs the
     * click event.
     */
    private void getShareInfoForWeb() {
        if (shareRecommendContent != null) {
            MainJumpEntity jumpEntity = new MainJumpEntity();
            jumpEntity.destUrlType = 1;
            jumpEntity.destUrl = mBrandLandUrl;
            jumpEntity.originid = "13";
            jumpEntity.isSupportShare = "1";
            jumpEntity.schemeCode = shareRecommendContent.schemeCode;
            MainJumpController.pageJump(mContext, jumpEntity);
            //埋点
            trigLoginStatus(shareRecommendContent.brandId, shareRecommendContent.brandType);
        }
    }

    /**
     * Sends brandId and brandType as a JSON string; Gson writes a null value as a JSON null.
     */
    private void trigLoginStatus(String brandId, String brandType) {
        JsonObject obj = new JsonObject();
        obj.addProperty("brandId", brandId);
        obj.addProperty("brandType", brandType);
        EventTracker.logActivityWithParam("active_weixiangke_activity_click", obj.toString());
    }


}

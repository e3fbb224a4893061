/*
 * Shows headline articles as list rows with a cover, a title, an item count and the top
 * commission, and routes taps into a share flow or a web-page flow. getView stores each row's
 * position under positionTag on the row and on its right-hand button. The row listener and the
 * share-button listener read that position back and keep the tapped article in
 * shareArticleCouponContent. After making sure the user is logged in, they ask ViewUtils for share
 * info with the article URL. Each path's reply handler builds its own entity from the stored
 * article and the returned ShareInfo, then starts the normal share or opens the web activity.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.CommissionRule;
import com.jalsalia.vswxk.main.model.entity.ProductDetail;
import com.jalsalia.vswxk.main.model.entity.VipHeadlinesEntity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;

import account.UserSession;

import com.jalsalia.vswxk.rebate.controller.RebateController;

import java.util.List;

import image.ImageLoader;

public class VipHeadlinesAdapter extends BaseAdapter {

    /**
     * Must be a BaseCommonActivity, since the login requests and the share start cast it.
     */
    private Context mContext;

    /**
     * Stays null until data arrives; count and item lookup then behave as if the list were empty.
     */
    private List<VipHeadlinesEntity.Article> dataList;

    /**
     * View-tag key that holds each row's position; all rows share the listeners, so this tag is
     * how they learn which article was tapped.
     */
    private int positionTag = 747804969;

    /**
     * articleUrl of the last article opened by a row tap; it becomes productUrl of the web entity.
     */
    private String mProductUrl = "";

    public VipHeadlinesAdapter(Context context){
        this.mContext = context;
    }

    /**
     * The first call adopts the given list itself, and later calls add into it. Example: pages of
     * 8 and 6 articles give a count of 14.
     */
    public void appendData(List<VipHeadlinesEntity.Article> list){
        if(dataList == null){
            dataList = list;
        }else {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the list size yield null.
        return dataList != null && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VipHeadlinesViewHolder vipHeadlinesViewHolder;

        // Only a fresh row is inflated and given a holder as its tag; a recycled row reuses that
        // holder.
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vip_headlines_list_item,null);
            vipHeadlinesViewHolder = new VipHeadlinesViewHolder(convertView);
            convertView.setTag(vipHeadlinesViewHolder);
        } else {
            vipHeadlinesViewHolder = (VipHeadlinesViewHolder) convertView.getTag();
        }

        VipHeadlinesEntity.Article vipHeadlinesEntity = dataList.get(position);

        ImageLoader.load(vipHeadlinesEntity.cover).into(vipHeadlinesViewHolder.imageView);

        vipHeadlinesViewHolder.titleView.setText(vipHeadlinesEntity.title);
        // goodsAmount is shown followed by a fixed suffix, so 12 appears as 12 plus that suffix.
        vipHeadlinesViewHolder.productNumView.setText(vipHeadlinesEntity.goodsAmount + "件好物");

        // Blanked before the lookup, so a recycled row never shows a previous article's
        // commission.
        vipHeadlinesViewHolder.commissionView.setText("");
        // Errors while reading or formatting the first rule are caught and leave the field blank.
        try {
            List<CommissionRule> list = vipHeadlinesEntity.ruleList;
            if(list != null && list.size() > 0) {
                // The first rule alone sets the displayed commission.
                CommissionRule  commissionRule = vipHeadlinesEntity.ruleList.get(0);
                vipHeadlinesViewHolder.commissionView.setText("最高返佣"+ ViewUtils.getCommission(commissionRule));
            }
        }catch (Exception e){
        }

        // Re-tagged on each bind because a recycled view may now show another position.
        convertView.setTag(positionTag, position);
        convertView.setOnClickListener(listener);
        vipHeadlinesViewHolder.rightBtnLayout.setTag(positionTag, position);
        vipHeadlinesViewHolder.rightBtnLayout.setOnClickListener(shareListener);

        return convertView;
    }

    /**
     * Last tapped article, shared by both paths and read when the reply arrives; a later tap
     * replaces it before an earlier reply is handled.
     */
    private VipHeadlinesEntity.Article shareArticleCouponContent;

    /**
     * Share-button path: fetches share info at once when the user is logged in, and otherwise only
     * from the login success callback.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer)v.getTag(positionTag);
            shareArticleCouponContent = (VipHeadlinesEntity.Article) getItem(position);
            if (UserSession.isLoggedIn()) {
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
     * Error handlers defer to BaseApiCallback; success with a ShareInfoEntity starts the normal
     * share.
     */
    private BaseApiCallback requestShareInfoForShareCallBack = new BaseApiCallback(){
        @Override
        public void onFailed(VipAPIStatus error) {
            super.onFailed(error);
        }

        @Override
        public void onNetWorkError(VipAPIStatus error) {
            super.onNetWorkError(error);
        }

        @Override
        public void onSuccess(Object result) {
            super.onSuccess(result);
            // Nothing happens unless the result is a ShareInfoEntity with a shareInfo and an
            // article has been stored.
            if(result instanceof com.jalsalia.vswxk.main.model.entity.ShareInfoEntity) {
                com.jalsalia.vswxk.main.model.entity.ShareInfoEntity shareInfoEntity = (com.jalsalia.vswxk.main.model.entity.ShareInfoEntity)result;
                ProductDetail.ShareInfo shareInfo = shareInfoEntity.shareInfo;
                if(null != shareArticleCouponContent && null != shareInfo) {

                    BaseSpreadEntity spreadEntity = new BaseSpreadEntity();
                    spreadEntity.schemeCode = shareArticleCouponContent.schemeCode;
                    spreadEntity.shareTitle = shareArticleCouponContent.shareTitle;
                    spreadEntity.shareImgUrl = shareArticleCouponContent.shareImgUrl;
                    spreadEntity.description = shareArticleCouponContent.description;
                    // Fixed origin code for the share path; the web path sends a different fixed
                    // code.
                    spreadEntity.originid = "18";
                    // Rebate text combines the server's rebate with the article's rules.
                    spreadEntity.rebateData = ViewUtils.getRebateData(shareInfo.rebate, shareArticleCouponContent.ruleList);
                    MainController.getInstance().startNormalShare((BaseCommonActivity) mContext, spreadEntity, shareInfo.cpsUrl);
                }
            }
        }
    };


    /**
     * Row-tap path: records the article URL before making the same login-gated request.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer)v.getTag(positionTag);
            VipHeadlinesEntity.Article content = (VipHeadlinesEntity.Article) getItem(position);
            shareArticleCouponContent = content;
            mProductUrl = content.articleUrl;
            if (UserSession.isLoggedIn()) {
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
     * On success, fills a RebateBuyEntity with the article's text, productUrl and the returned
     * cpsUrl, then opens it in a web activity in a new task.
     */
    private BaseApiCallback requestShareInfoForWebActivityCallBack = new BaseApiCallback(){
        @Override
        public void onFailed(VipAPIStatus error) {
            super.onFailed(error);
        }

        @Override
        public void onNetWorkError(VipAPIStatus error) {
            super.onNetWorkError(error);
        }

        @Override
        public void onSuccess(Object result) {
            super.onSuccess(result);
            if(result instanceof com.jalsalia.vswxk.main.model.entity.ShareInfoEntity) {
                com.jalsalia.vswxk.main.model.entity.ShareInfoEntity shareInfoEntity = (com.jalsalia.vswxk.main.model.entity.ShareInfoEntity)result;
                ProductDetail.ShareInfo shareInfo = shareInfoEntity.shareInfo;
                if(null != shareArticleCouponContent && null != shareInfo) {
                    RebateBuyEntity rebateBuyEntity = new RebateBuyEntity();
                    rebateBuyEntity.schemeCode = shareArticleCouponContent.schemeCode;
                    rebateBuyEntity.shareTitle = shareArticleCouponContent.shareTitle;
                    rebateBuyEntity.shareImgUrl = shareArticleCouponContent.shareImgUrl;
                    rebateBuyEntity.description = shareArticleCouponContent.description;
                    rebateBuyEntity.productUrl = mProductUrl;
                    rebateBuyEntity.cpsUrl = shareInfo.cpsUrl;
                    rebateBuyEntity.isNewShareType = 1;
                    rebateBuyEntity.name = shareArticleCouponContent.title;
                    rebateBuyEntity.originid = "19";
                    rebateBuyEntity.rebateData = ViewUtils.getRebateData(shareInfo.rebate, shareArticleCouponContent.ruleList);
                    RebateController.startWebActivityWithNewTask(mContext, rebateBuyEntity);
                }
            }
        }
    };

    /**
     * Sends the article URL, an empty second argument and the schemeCode; this helper and
     * getShareInfoForWeb differ only in which callback gets the reply.
     */
    private void getShareInfoForShare(){
        if(null != shareArticleCouponContent){
            ViewUtils.getShareInfoForShare(shareArticleCouponContent.articleUrl, "", shareArticleCouponContent.schemeCode, requestShareInfoForShareCallBack);
        }
    }

    private void getShareInfoForWeb(){
        if(null != shareArticleCouponContent){
            ViewUtils.getShareInfoForShare(shareArticleCouponContent.articleUrl, "", shareArticleCouponContent.schemeCode, requestShareInfoForWebActivityCallBack);
        }
    }

    /**
     * Replaces the whole list; null clears the adapter.
     */
    public void setData(List<VipHeadlinesEntity.Article> list){
        dataList = list;
        notifyDataSetChanged();
    }

    /**
     * Holds a row's child views, which are looked up once when the row is inflated.
     */
    class  VipHeadlinesViewHolder{
        VipImageView imageView;
        TextView titleView;
        TextView productNumView;
        TextView  commissionView;

        View rightBtnLayout;

        public VipHeadlinesViewHolder(View view){
            imageView = (VipImageView)view.findViewById(R.id.headlines_p_img);
            titleView = (TextView)view.findViewById(R.id.headlines_intro);
            productNumView = (TextView)view.findViewById(R.id.headlines_product_num);
            commissionView = (TextView)view.findViewById(R.id.headlines_commission);
            rightBtnLayout = view.findViewById(R.id.best_selling_right_btn_layout);
        }
    }
}

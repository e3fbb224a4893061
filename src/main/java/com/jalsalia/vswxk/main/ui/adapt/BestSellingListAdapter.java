/*
 * Fills list rows with best-selling products and handles two taps per row: a tap on the share
 * button and a tap on the row itself. Both listeners read the row's position from a view tag,
 * store that product in shareProductContent, and check the login state first; when logged out they
 * ask the hosting activity to log in and resume the same step afterwards. The share button passes
 * the product to ShareMidPagUtil. A row tap asks ViewUtils for share info and, on success, builds
 * a RebateBuyEntity and opens it through RebateController. shareProductContent is overwritten on
 * every tap and read later, after login or a network reply, so a newer tap changes which product
 * those steps use.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.FrescoUtil;
import com.synerel.sdk.session.Session;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.BestSellingEntity;
import com.jalsalia.vswxk.main.model.entity.ProductDetail;
import com.jalsalia.vswxk.main.model.entity.ShareInfoEntity;
import com.jalsalia.vswxk.main.ui.activity.ShareCreateActivity;
import com.jalsalia.vswxk.main.ui.util.ShareMidPagUtil;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.rebate.controller.RebateController;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;

import java.util.List;

/**
 * mContext must be a BaseCommonActivity whenever a tap happens while logged out, because both
 * listeners cast it to request login.
 */
public class BestSellingListAdapter extends BaseAdapter {
    private Context mContext;
    private List<BestSellingEntity.Product> dataList;
    /**
     * Key under which getView stores each row's position on the row view and on its share button,
     * so the two shared listeners can map a clicked view back to its product.
     */
    private int positionTag = "position".hashCode();
    /**
     * Last tapped product. It is read after a login or network reply, so it always refers to
     * whichever row was tapped most recently, not necessarily the one that started the request.
     */
    private BestSellingEntity.Product shareProductContent;
    /**
     * productUrl of the last row tap (share button taps leave it alone), copied into
     * RebateBuyEntity.productUrl when share info arrives.
     */
    private String mProductUrl = "";

    public BestSellingListAdapter(Context ctx) {
        this.mContext = ctx;


    }

    /**
     * The list is kept by reference, not copied, so a later appendData adds items into the
     * caller's own list object.
     */
    public void setData(List<BestSellingEntity.Product> dataList) {
        this.dataList = null;
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    /**
     * With no list yet the given list is adopted as is; otherwise its items are appended to the
     * current list. A null couponList is stored when dataList is null, but makes addAll throw
     * NullPointerException when it is not.
     */
    public void appendData(List<BestSellingEntity.Product> couponList) {
        if (dataList == null){
            dataList = couponList;
        } else {
            dataList.addAll(couponList);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Zero before any data is set, so getView is not asked for rows while dataList is null.
        return dataList != null ? dataList.size() : 0;
    }
    @Override
    public Object getItem(int position) {
        // Returns null for positions at or past the end; negative positions are not checked and
        // reach List.get.
        return dataList != null && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {

            // Inflated without a parent, so layout params declared on the item layout's root are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.best_selling_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BestSellingEntity.Product productInfo = dataList.get(position);

        String imgUrl = ViewUtils.getHttpUrl(productInfo.productImg);
        FrescoUtil.loadImage(holder.productImg, imgUrl, "");

        showTopicView(holder, position);
        holder.productIntro.setText(productInfo.productName);
        holder.currentPrice.setText("" +productInfo.price);
        holder.oldPrice.setText(productInfo.marketPrice);
        // Commission text is the literal prefix, then the rebate value, then the RMB string
        // resource; a rebate of "5" yields prefix + "5" + that string.
        holder.commission.setText("最高返佣" + productInfo.rebate + mContext.getResources().getString(R.string.RMB));
        // Tags are rewritten on every bind because a recycled view may have shown another position
        // before.
        convertView.setTag(positionTag, position);
        convertView.setOnClickListener(listener);
        holder.shareBtn.setTag(positionTag,position);
        holder.shareBtn.setOnClickListener(shareListener);

        // Only the last row hides its divider; with 10 items, position 9 hides it. Both branches
        // set visibility because a recycled view may carry the hidden state.
        if(position == getCount() -1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Rank badge for the top three rows: positions 0, 1 and 2 get selling_top_1, selling_top_2 and
     * selling_top_3; every later row hides the badge. Each branch sets visibility since the view
     * may be recycled.
     */
    private void showTopicView(ViewHolder holder, int position) {
        if(position > 2) {
            holder.topicImg.setVisibility(View.GONE);
        } else {
            if(position == 0) {
                holder.topicImg.setVisibility(View.VISIBLE);
                holder.topicImg.setImageResource(R.drawable.selling_top_1);
            } else if(position == 1) {
                holder.topicImg.setVisibility(View.VISIBLE);
                holder.topicImg.setImageResource(R.drawable.selling_top_2);
            } else if(position == 2) {
                holder.topicImg.setVisibility(View.VISIBLE);
                holder.topicImg.setImageResource(R.drawable.selling_top_3);
            }
        }
    }

    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(positionTag);
            shareProductContent = (BestSellingEntity.Product) getItem(position);
            // When logged out, login is requested with a callback that runs the same share step
            // once login succeeds.
            if (Session.isLogin()) {
                startMidPageShare();
            } else {
                ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context activity) {
                        startMidPageShare();
                    }
                }, true);
            }
        }
    };


    /**
     * Passes the product URL, the product id as a string, the scheme code, the fixed origin value
     * "16" and an empty string. It reads shareProductContent at call time, so after a delayed
     * login it uses the latest tapped product.
     */
    private void startMidPageShare() {
        ShareMidPagUtil.shareMidPage(mContext,shareProductContent.productUrl,String.valueOf(shareProductContent.productId),shareProductContent.schemeCode, "16", "");

    }

    private VipAPICallback requestShareInfoForShareCallBack = new VipAPICallback() {
        @Override
        public void onNetWorkError(VipAPIStatus error) {
            super.onNetWorkError(error);

        }

        @Override
        public void onSuccess(Object responseData) {
            super.onSuccess(responseData);
            if (responseData instanceof ShareInfoEntity) {
                ShareInfoEntity shareInfoEntity = (ShareInfoEntity) responseData;
                ProductDetail.ShareInfo shareEntity = shareInfoEntity.shareInfo;

                if (shareProductContent != null && shareEntity != null) {

                    BaseSpreadEntity entity = new BaseSpreadEntity();
                    entity.schemeCode = shareProductContent.schemeCode;
                    entity.shareTitle = shareProductContent.shareTitle;
                    String shareImgUrl = ViewUtils.getHttpUrl(shareProductContent.shareImgUrl);

                    entity.shareImgUrl = shareImgUrl;
                    entity.description = shareProductContent.description;
                    entity.originid = "16";
                    entity.rebateData = ViewUtils.getRebateData(shareEntity.rebate, shareProductContent.ruleList);

                    String miniProUrl = ViewUtils.getWxMiniUrl(shareProductContent.wxXiaochengxuUrl, shareEntity.wxXiaochengxuUrl);
                    if (!TextUtils.isEmpty(miniProUrl)) {
                        entity.isEnableWxMiniPro = true;
                        entity.wxXiaochengxuUrl = miniProUrl;
                    }
                    mContext.startActivity(new Intent(mContext, ShareCreateActivity.class));
                }
            }
        }

        @Override
        public void onFailed(VipAPIStatus error) {
            super.onFailed(error);
        }
    };

    /**
     * Does nothing until a product has been tapped; the reply goes to
     * requestShareInfoForWebActivityCallBack.
     */
    private void getShareInfoForWeb() {
        if (shareProductContent != null) {
            ViewUtils.getShareInfoForShare(shareProductContent.productUrl, String.valueOf(shareProductContent.productId), shareProductContent.schemeCode, requestShareInfoForWebActivityCallBack);
        }
    }

    /**
     * Row tap: records the product and its URL before the login check, so both are ready when the
     * share info reply arrives.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag(positionTag);
            shareProductContent = (BestSellingEntity.Product) getItem(position);
            mProductUrl = shareProductContent.productUrl;
            if (Session.isLogin()) {
                getShareInfoForWeb();
            } else {
                ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context activity) {
                        getShareInfoForWeb();
                    }
                }, true);
            }
        }
    };

    /**
     * Turns the share info reply into a RebateBuyEntity for the product web page; network errors
     * and failures only run the base class handling, so no page opens.
     */
    private BaseApiCallback requestShareInfoForWebActivityCallBack = new BaseApiCallback() {
        @Override
        public void onNetWorkError(VipAPIStatus error) {
            super.onNetWorkError(error);
        }

        @Override
        public void onSuccess(Object responseData) {
            super.onSuccess(responseData);
            if (responseData instanceof ShareInfoEntity) {
                ShareInfoEntity shareInfoEntity = (ShareInfoEntity) responseData;
                final ProductDetail.ShareInfo entity = shareInfoEntity.shareInfo;
                // Both the stored product and the reply's shareInfo must be present; otherwise the
                // reply is dropped silently.
                if (shareProductContent != null && entity != null) {
                    RebateBuyEntity rebateBuyEntity = new RebateBuyEntity();
                    rebateBuyEntity.schemeCode = shareProductContent.schemeCode;
                    rebateBuyEntity.shareTitle = shareProductContent.shareTitle;
                    String shareImgUrl = ViewUtils.getHttpUrl(shareProductContent.shareImgUrl);
                    rebateBuyEntity.shareImgUrl = shareImgUrl;
                    rebateBuyEntity.description = shareProductContent.description;
                    rebateBuyEntity.productUrl = mProductUrl;
                    rebateBuyEntity.cpsUrl = entity.cpsUrl;
                    rebateBuyEntity.isNewShareType = 1;
                    // The rebate data combines the rebate from the reply with the product's own
                    // ruleList.
                    rebateBuyEntity.rebateData = ViewUtils.getRebateData(entity.rebate, shareProductContent.ruleList);
                    rebateBuyEntity.originid = "17";


                    // ViewUtils picks the mini program URL from the product's value and the
                    // reply's value; the mini program flag and URL are set only when that result
                    // is non-empty, otherwise the entity keeps its defaults.
                    String miniProUrl = ViewUtils.getWxMiniUrl(shareProductContent.wxXiaochengxuUrl, entity.wxXiaochengxuUrl);
                    if (!TextUtils.isEmpty(miniProUrl)) {
                        rebateBuyEntity.isEnableWxMiniPro = true;
                        rebateBuyEntity.wxXiaochengxuUrl = miniProUrl;
                    }
                    RebateController.startWebActivityWithNewTask(mContext, rebateBuyEntity);
                }

            }
        }

        @Override
        public void onFailed(VipAPIStatus error) {
            super.onFailed(error);
        }
    };

    /**
     * Caches the row's child views, found once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    static class ViewHolder {
        SimpleDraweeView productImg;
        private ImageView topicImg;
        TextView productIntro;
        TextView currentPrice;
        TextView oldPrice;
        TextView commission;
        View shareBtn;
        private View divider;

        public ViewHolder(View convertView) {
            productImg = (SimpleDraweeView) convertView.findViewById(R.id.best_selling_p_img);
            topicImg = (ImageView) convertView.findViewById(R.id.best_selling_topic);
            productIntro = (TextView) convertView.findViewById(R.id.best_selling_intro);
            currentPrice = (TextView) convertView.findViewById(R.id.best_selling_price);
            oldPrice = (TextView) convertView.findViewById(R.id.best_selling_price_old);
            // setFlags replaces all paint flags with anti-aliasing plus strike-through, so the
            // market price is always drawn crossed out.
            oldPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
            commission = (TextView) convertView.findViewById(R.id.best_selling_commission);
            shareBtn =  convertView.findViewById(R.id.best_selling_right_btn_layout);
            divider = convertView.findViewById(R.id.best_selling_divider);
        }
    }
}

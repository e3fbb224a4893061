/*
 * Shows commission items in a BaseAdapter list, drawing each row as a product row or a brand row
 * depending on the item's type, and turns taps into share or web-page flows. A tap on a row or its
 * share control looks the item up by the position stored on the view, saves it in
 * shareSuperRebateContent, and waits for login when the user is logged out. Row taps request share
 * info and then open a rebate web page. Share taps open the share middle page directly, or, for
 * brand items, request share info and start a normal share. The asynchronous callbacks read
 * shareSuperRebateContent when the reply arrives, so they act on whichever item was tapped last.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.FrescoUtil;
import com.synerel.sdk.session.Session;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.FormatUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.ProductDetail;
import com.jalsalia.vswxk.main.model.entity.ShareInfoEntity;
import com.jalsalia.vswxk.main.ui.util.ShareMidPagUtil;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.rebate.controller.RebateController;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;

import java.util.List;

public class GreadCommissionListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list. It may be null until setData or appendData runs, and then the adapter reports
     * zero rows.
     */
    private List<SuperRebateEntity> dataList;
    /**
     * Integer tag key made from a string hash code. A recycled row is reused only when its value
     * under this key equals productTag or brandTag.
     */
    private int viewTag = "viewTag".hashCode();
    private String productTag = "productTag";
    private String brandTag = "brandTag";
    /**
     * Tag key under which the row index is stored on rows and share controls, so the click
     * listeners can find the item.
     */
    private int positionTag = "position".hashCode();
    /**
     * Item the last tap referred to. Both click listeners set it, and the share and web callbacks,
     * getLandurl and getProdctid read it later.
     */
    private SuperRebateEntity shareSuperRebateContent;

    public GreadCommissionListAdapter(Context ctx) {
        this.mContext = ctx;
    }

    public void setData(List<SuperRebateEntity> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    /**
     * When no list is held yet, the given list object itself becomes the backing list, so later
     * appends add into that same list. Otherwise its entries go on the end.
     */
    public void appendData(List<SuperRebateEntity> couponList) {
        if (dataList == null) {
            dataList = couponList;
        } else {
            dataList.addAll(couponList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        if (dataList == null || position >= dataList.size()) return null;
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuperRebateEntity entity = dataList.get(position);
        View view = null;
        // Type 2 gets the brand layout. Type 1 and every other value fall back to the product
        // layout.
        switch (entity.type) {
            case 1:
                view = getProductView(convertView, parent, entity, position);
                break;
            case 2:
                view = getBrandView(convertView, parent, entity, position);
                break;
            default:
                view = getProductView(convertView, parent, entity, position);
                break;
        }

        return view;
    }

    /**
     * 获取单品view
     */
    public View getProductView(View convertView, ViewGroup parent, SuperRebateEntity entity, int position) {
        BestSellingListAdapter.ViewHolder holder = null;
        // Reuse needs the recycled view's viewTag value to equal productTag. Otherwise a fresh
        // product row is inflated and its holder is stored as the view's plain tag.
        if (convertView == null || convertView.getTag(viewTag) == null || !convertView.getTag(viewTag).toString().equals(productTag)) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.best_selling_list_item, null);
            holder = new BestSellingListAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BestSellingListAdapter.ViewHolder) convertView.getTag();
        }
        FrescoUtil.loadImage(holder.productImg, entity.imgUrl, "");
        holder.productIntro.setText(entity.name);
        // The current price is shown as the bare number, while the market price gets the currency
        // sign in front.
        holder.currentPrice.setText("" + entity.price);
        holder.oldPrice.setText(mContext.getResources().getString(R.string.RMB_SIGN) + entity.marketPrice);
        holder.commission.setText(getRebateValue(entity));
        // The position is written on both the row and the share button each time the view is
        // bound, so a recycled view reports its new row when tapped.
        convertView.setTag(positionTag, position);
        convertView.setOnClickListener(listener);

        holder.shareBtn.setTag(positionTag, position);
        holder.shareBtn.setOnClickListener(shareListener);
        return convertView;
    }

    /**
     * 获取品牌view
     */
    public View getBrandView(View convertView, ViewGroup parent, SuperRebateEntity entity, int position) {
        HotRecommendAdapter.HotRecommendViewHolder holder = null;
        // The same reuse rule as product rows, but matching brandTag and the brand layout's
        // holder.
        if (convertView == null || convertView.getTag(viewTag) == null || !convertView.getTag(viewTag).toString().equals(brandTag)) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_recommend_item, null);
            holder = new HotRecommendAdapter.HotRecommendViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HotRecommendAdapter.HotRecommendViewHolder) convertView.getTag();
        }
        FrescoUtil.loadImage(holder.imageView, entity.imgUrl, "");
        // Brand rows hide the key-point label and show the rebate text in place of the intro.
        holder.keyPointView.setVisibility(View.GONE);
        holder.nameView.setText(entity.name);
        holder.introView.setText(getRebateValue(entity));
        holder.timeRemainView.setText(FormatUtils.getLeaveTimeLeft(entity.endTime));

        convertView.setTag(positionTag, position);
        convertView.setOnClickListener(listener);

        holder.rightBtnLayout.setTag(positionTag, position);
        holder.rightBtnLayout.setOnClickListener(shareListener);
        return convertView;
    }

    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows and share controls both hold the index under positionTag, so this one listener
            // serves product rows and brand rows alike.
            int position = (int) v.getTag(positionTag);
            shareSuperRebateContent = (SuperRebateEntity) getItem(position);
            // When logged out, sharing waits for a successful login. The host context must be a
            // BaseCommonActivity for the cast to work.
            if (Session.isLogin()) {
                startShareFun();
            } else {
                ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context context) {
                        startShareFun();
                    }
                }, true);
            }
        }
    };

    private void startShareFun(){
        // Brand items (type 2) need share info from the server first. Other items go straight to
        // the share middle page with origin id 20 and the first goods entry's id.
        if (shareSuperRebateContent.type == 2) {
            getShareInfoForShare();
        } else {
            ShareMidPagUtil.shareMidPage(mContext, getLandurl(), getProdctid(), shareSuperRebateContent.schemeCode, "20", "");
        }
    }

    private void getShareInfoForShare() {
        if (shareSuperRebateContent != null) {
            ViewUtils.getShareInfoForShare(getLandurl(), getProdctid(), shareSuperRebateContent.schemeCode, requestShareInfoForShareCallBack);
        }
    }
    /**
     * Gives the first goods entry's id for non-brand items. It gives an empty string for a null
     * item, a brand item, a null or empty goods list, or a null first entry. For example, a type 1
     * item whose goods list starts with goodsId 123 gives 123, and a type 2 item gives an empty
     * string.
     */
    public String getProdctid() {
        String productid = "";
        if (shareSuperRebateContent == null || shareSuperRebateContent.type == 2) {
            return productid;
        }
        List<SuperRebateEntity.SuperRebateGoods> _superRebateGoods = shareSuperRebateContent.superRebateGoods;
        if (_superRebateGoods != null && _superRebateGoods.size() > 0) {
            SuperRebateEntity.SuperRebateGoods model = _superRebateGoods.get(0);
            if (model != null) {
                productid = model.goodsId;
            }
        }
        return productid;
    }

    private void getShareInfoForWeb() {
        if (shareSuperRebateContent != null) {
            ViewUtils.getShareInfoForShare(getLandurl(), getProdctid(), shareSuperRebateContent.schemeCode, requestShareInfoForWebActivityCallBack);
        }
    }

    /**
     * Handles the share-info reply for brand shares. It builds a spread entity from the tapped
     * item, attaches rebate data and an optional mini program link, then starts a normal share
     * with the cpsUrl the server returned.
     */
    private BaseApiCallback requestShareInfoForShareCallBack = new BaseApiCallback() {

        @Override
        public void onNetWorkError(VipAPIStatus exception) {
            super.onNetWorkError(exception);
        }

        @Override
        public void onSuccess(final Object data) {
            super.onSuccess(data);
            if (data instanceof ShareInfoEntity) {
                ShareInfoEntity shareInfoEntity = (ShareInfoEntity) data;
                ProductDetail.ShareInfo shareEntity = shareInfoEntity.shareInfo;
                // A reply without share info, or no tapped item, ends the flow without sharing.
                if (shareSuperRebateContent == null || shareEntity == null) {
                    return;
                }
                BaseSpreadEntity entity = new BaseSpreadEntity();
                entity.schemeCode = shareSuperRebateContent.schemeCode;
                entity.shareTitle = shareSuperRebateContent.shareTitle;
                entity.shareImgUrl = shareSuperRebateContent.shareImgUrl;
                entity.description = shareSuperRebateContent.description;
                entity.originid = "20";
                ShareStartEntity.RebateData rebateData;
                // Server rebate values are used only when the rebate block exists and both
                // commission strings are non-empty. Otherwise the tapped item's own sign and new
                // and old customer values are used. Server strings are parsed as floats, so a
                // non-numeric value throws NumberFormatException.
                if (shareEntity.rebate == null || TextUtils.isEmpty(shareEntity.rebate.commissionValueNewcust)
                        || TextUtils.isEmpty(shareEntity.rebate.commissionValue)) {
                    rebateData = new ShareStartEntity.RebateData(shareSuperRebateContent.sign, new Float(shareSuperRebateContent.newCustCommValue).floatValue(), new Float(shareSuperRebateContent.oldCustCommValue).floatValue());
                } else {
                    rebateData = new ShareStartEntity.RebateData(shareEntity.rebate.sign,
                            new Float(shareEntity.rebate.commissionValueNewcust).floatValue(), new Float(shareEntity.rebate.commissionValue).floatValue());
                }
                entity.rebateData = rebateData;

                // Mini program sharing is switched on only when the URL merged from the item and
                // the server reply is non-empty.
                String miniProUrl = ViewUtils.getWxMiniUrl(shareSuperRebateContent.wxXiaochengxuUrl, shareEntity.wxXiaochengxuUrl);
                if (!TextUtils.isEmpty(miniProUrl)) {
                    entity.isEnableWxMiniPro = true;
                    entity.wxXiaochengxuUrl = miniProUrl;
                }
                MainController.getInstance().startNormalShare((BaseCommonActivity) mContext, entity, shareEntity.cpsUrl);
            }
        }

        @Override
        public void onFailed(VipAPIStatus status) {
            super.onFailed(status);
        }
    };


    /**
     * Prefers the item's destUrl and falls back to its cpsUrl when destUrl is null or empty. The
     * tapped item must be set before this is called.
     */
    public String getLandurl() {
        return TextUtils.isEmpty(shareSuperRebateContent.destUrl) ? shareSuperRebateContent.cpsUrl : shareSuperRebateContent.destUrl;
    }

    /**
     * Handles the share-info reply for row taps. It builds a RebateBuyEntity from the tapped item
     * and the server reply and opens the rebate web page in a new task with origin id 21.
     */
    private BaseApiCallback requestShareInfoForWebActivityCallBack = new BaseApiCallback() {

        @Override
        public void onNetWorkError(VipAPIStatus exception) {
            super.onNetWorkError(exception);
        }

        @Override
        public void onSuccess(final Object data) {
            super.onSuccess(data);
            if (data instanceof ShareInfoEntity) {
                ShareInfoEntity shareInfoEntity = (ShareInfoEntity) data;
                ProductDetail.ShareInfo entity = shareInfoEntity.shareInfo;

                if (shareSuperRebateContent == null || entity == null) {
                    return;
                }
                RebateBuyEntity model = new RebateBuyEntity();
                model.schemeCode = shareSuperRebateContent.schemeCode;
                model.shareTitle = shareSuperRebateContent.shareTitle;
                model.shareImgUrl = shareSuperRebateContent.shareImgUrl;
                model.description = shareSuperRebateContent.description;
                model.cpsUrl = entity.cpsUrl;
                // Unlike getLandurl, the fallback here is the cpsUrl from the server reply, not
                // the item's own cpsUrl.
                model.productUrl = TextUtils.isEmpty(shareSuperRebateContent.destUrl) ? entity.cpsUrl : shareSuperRebateContent.destUrl;
                model.name = shareSuperRebateContent.name;
                model.isNewShareType = 1;
                model.sign = shareSuperRebateContent.sign;
                ShareStartEntity.RebateData rebateData;
                // This follows the same choice as the share callback, and the chosen values are
                // also written into the model's new and old customer commission fields.
                if (entity.rebate == null || TextUtils.isEmpty(entity.rebate.commissionValueNewcust)
                        || TextUtils.isEmpty(entity.rebate.commissionValue)) {
                    rebateData = new ShareStartEntity.RebateData(shareSuperRebateContent.sign, new Float(shareSuperRebateContent.newCustCommValue).floatValue(), new Float(shareSuperRebateContent.oldCustCommValue).floatValue());
                    model.setNewCustCommValue(new Float(shareSuperRebateContent.newCustCommValue).floatValue());
                    model.setOldCustCommValue(new Float(shareSuperRebateContent.oldCustCommValue).floatValue());
                } else {
                    rebateData = new ShareStartEntity.RebateData(entity.rebate.sign,
                            new Float(entity.rebate.commissionValueNewcust).floatValue(), new Float(entity.rebate.commissionValue).floatValue());
                    model.setNewCustCommValue(new Float(entity.rebate.commissionValueNewcust).floatValue());
                    model.setOldCustCommValue(new Float(entity.rebate.commissionValue).floatValue());
                }
                model.rebateData = rebateData;
                model.originid = "21";

                String miniProUrl = ViewUtils.getWxMiniUrl(shareSuperRebateContent.wxXiaochengxuUrl, entity.wxXiaochengxuUrl);
                if (!TextUtils.isEmpty(miniProUrl)) {
                    model.isEnableWxMiniPro = true;
                    model.wxXiaochengxuUrl = miniProUrl;
                }

                RebateController.startWebActivityWithNewTask(mContext, model);
            }
        }

        @Override
        public void onFailed(VipAPIStatus status) {
            super.onFailed(status);
        }
    };

    /**
     * Row taps go through the same login gate as the share control but lead to the web page flow
     * instead of sharing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(positionTag);
            shareSuperRebateContent = (SuperRebateEntity) getItem(position);
            if (Session.isLogin()) {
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
     * Builds the highest-rebate label. For a percent sign it shows the larger of the new and old
     * customer values, so old 5.0 and new 8.0 give 最高返佣8.0%. For the yuan sign it shows the rebate
     * field followed by the RMB string. Any other sign gives an empty string.
     */
    private String getRebateValue(SuperRebateEntity entity) {
        if (entity == null) {
            return "";
        }
        String rebateStr = "";
        if (TextUtils.equals(entity.sign, "%")) {
            double showRebatePer = entity.oldCustCommValue;
            if (entity.newCustCommValue > entity.oldCustCommValue) {
                showRebatePer = entity.newCustCommValue;
            }
            StringBuffer rebateTextSb = new StringBuffer().append("最高返佣").append(showRebatePer).append(entity.sign);
            rebateStr = rebateTextSb.toString();
        } else if (entity.sign.equals("¥")) {
            StringBuffer rebateTextSb = new StringBuffer().append("最高返佣").append(entity.rebate).append(mContext.getResources().getString(R.string.RMB));
            rebateStr = rebateTextSb.toString();
        }
        return rebateStr;
    }
}

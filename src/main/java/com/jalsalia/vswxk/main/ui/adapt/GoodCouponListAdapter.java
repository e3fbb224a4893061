/*
 * Backs a list of coupon goods; each row shows the image, title, top commission from the first
 * rule, coupon amount and remaining time. A tap on a row or on its right-side button records the
 * tapped coupon in shareGoodCouponContent, asks the user to log in if needed, then requests share
 * info. The callback chosen by the tap combines that info with the stored coupon. A row tap opens
 * a web activity and a button tap starts a normal share. The hosting context must be a
 * BaseCommonActivity, because both the login and share calls cast it to that type.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.text.TextUtils;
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
import com.jalsalia.vswxk.main.model.entity.GoodCouponEntity;
import com.jalsalia.vswxk.main.model.entity.ProductDetail;
import com.jalsalia.vswxk.main.model.entity.ShareInfoEntity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;

import account.UserSession;

import com.jalsalia.vswxk.rebate.controller.RebateController;

import java.util.List;

import image.ImageLoader;

public class GoodCouponListAdapter  extends BaseAdapter {
    /**
     * Null until setData or the first appendData. Once appendData adopts a list, later appends add
     * into that same list object.
     */
    private List<GoodCouponEntity.GoodCoupon> dataList;
    private Context mContext;
    /**
     * Resource id used as the tag key under which each row and its button store their position, so
     * the shared listeners can find the tapped item.
     */
    private int positionTag = R.id.good_coupon_root_view;
    /**
     * Product link for the web launch. Only the row listener sets it, from the coupon's brandUrl.
     */
    private String mProductUrl = "";
    /**
     * The coupon tapped last. The share-info callbacks read it when the response arrives, not when
     * the request was sent, so a later tap replaces the coupon they use.
     */
    private GoodCouponEntity.GoodCoupon shareGoodCouponContent;

    public GoodCouponListAdapter (Context context){
        this.mContext = context;
    }

    public void appendData(List<GoodCouponEntity.GoodCoupon> dataList) {
        if (this.dataList == null) {
            this.dataList = dataList;
        } else {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no data is set or the position is at or past the end of the list.
        if (dataList != null && position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A new row is inflated and given a ViewHolder tag only when no old
        // view is passed in; otherwise the holder stored on the old view is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.good_coupon_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        GoodCouponEntity.GoodCoupon goodCoupon = dataList.get(position);
        ImageLoader.load(goodCoupon.imgUrl).into(holder.image);
        holder.name.setText(goodCoupon.title);
        // The text is cleared first so a recycled row never keeps the previous item's commission
        // when this item has no rules or formatting throws.
        holder.intro.setText("");

        try {
            // Only the first commission rule is shown. Any exception from ViewUtils.getCommission
            // is swallowed and leaves the text empty.
            if(goodCoupon.ruleList != null && goodCoupon.ruleList.size() > 0) {
                CommissionRule commissionRule = goodCoupon.ruleList.get(0);
                holder.intro.setText("最高返佣"+ViewUtils.getCommission(commissionRule));
            }
        }catch (Exception e){

        }

        holder.money.setText(goodCoupon.couponAmount+"元券");
        // The position is rewritten on every bind because a recycled view may have held another
        // row.
        convertView.setTag(positionTag, position);
        convertView.setOnClickListener(listener);
        holder.rightButtonLayout.setTag(positionTag, position);
        holder.rightButtonLayout.setOnClickListener(shareListener);
        holder.timeRemain.setText("剩"+goodCoupon.leftTime);
        return convertView;
    }

    static class ViewHolder {
        VipImageView image;
        TextView describe;
        TextView name;
        TextView money;
        TextView intro; // 佣金比例
        TextView bottomText; //底部文字
        TextView timeRemain;
        View rightButtonLayout;

        public ViewHolder(View itemView) {
            image = (VipImageView) itemView
                    .findViewById(R.id.good_coupon_p_img);
            image.setAspectRatio(2.08f);
            describe = (TextView) itemView.findViewById(R.id.good_coupon_p_describe);
            name = (TextView) itemView
                    .findViewById(R.id.good_coupon_p_name);
            intro = (TextView) itemView.findViewById(R.id.good_coupon_p_intro);
            money = (TextView) itemView.findViewById(R.id.good_coupon_money);
            bottomText = (TextView) itemView.findViewById(R.id.good_coupon_p_txt);
            timeRemain = (TextView) itemView.findViewById(R.id.good_coupon_p_time_remain);
            rightButtonLayout = itemView.findViewById(R.id.recommend_right_btn_layout);
        }
    }

    public void setData(List<GoodCouponEntity.GoodCoupon> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Row tap: reads the position stored in getView and records the coupon and its
            // brandUrl. It then opens the web page at once if logged in, or after a successful
            // login.
            int position = (Integer) v.getTag(positionTag);
            shareGoodCouponContent = (GoodCouponEntity.GoodCoupon) getItem(position);
            mProductUrl = shareGoodCouponContent.brandUrl;
            if (UserSession.isLoggedIn()) {
                getShareInfoForWeb();
            } else {
                ((BaseCommonActivity)mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context context) {
                        getShareInfoForWeb();
                    }
                }, true);
            }
        }
    };

    private View.OnClickListener shareListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Button tap: works like the row tap but leads to sharing and leaves mProductUrl
            // unchanged.
            int position = (Integer) v.getTag(positionTag);
            shareGoodCouponContent = (GoodCouponEntity.GoodCoupon) getItem(position);
            if (UserSession.isLoggedIn()) {
                getShareInfoForShare();
            } else {
                ((BaseCommonActivity)mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context context) {
                        getShareInfoForShare();
                    }
                }, true);
            }
        }
    };

    private void getShareInfoForShare(){
        // Both fetches send the same arguments: the coupon's brandUrl, an empty second argument
        // and its scheme code. They differ only in which callback receives the result.
        if(shareGoodCouponContent != null){
            ViewUtils.getShareInfoForShare(shareGoodCouponContent.brandUrl, "",shareGoodCouponContent.schemeCode,
                    requestShareInfoForShareCallBack);
        }
    }

    private void getShareInfoForWeb(){
        if(shareGoodCouponContent != null){
            ViewUtils.getShareInfoForShare(shareGoodCouponContent.brandUrl, "",shareGoodCouponContent.schemeCode,
                    requestShareInfoForWebActivityCallBack);
        }
    }

    private BaseApiCallback requestShareInfoForWebActivityCallBack = new BaseApiCallback() {
        @Override
        public void onFailed (VipAPIStatus status) {
            // Failures and network errors only pass through to the base callback, so nothing is
            // opened.
            super.onFailed(status);
        }

        @Override
        public void onNetWorkError (VipAPIStatus VipApiStatus) {
            super.onNetWorkError(VipApiStatus);
        }

        @Override
        public void onSuccess(Object o) {
            super.onSuccess(o);
            // A response that is not a ShareInfoEntity, or that carries no shareInfo, is dropped.
            if (o instanceof ShareInfoEntity) {
                ShareInfoEntity entity = (ShareInfoEntity) o;
                ProductDetail.ShareInfo shareInfo = entity.shareInfo;
                if (shareGoodCouponContent != null && shareInfo != null) {
                    RebateBuyEntity rebateBuyEntity = new RebateBuyEntity();
                    rebateBuyEntity.schemeCode = shareGoodCouponContent.schemeCode;
                    rebateBuyEntity.shareTitle = shareGoodCouponContent.shareTitle;
                    rebateBuyEntity.shareImgUrl = shareGoodCouponContent.shareImgUrl;
                    rebateBuyEntity.description = shareGoodCouponContent.description;

                    // Taken from the field set by the row listener, not from the coupon here.
                    rebateBuyEntity.productUrl = mProductUrl;
                    rebateBuyEntity.cpsUrl = shareInfo.cpsUrl;
                    rebateBuyEntity.name = shareGoodCouponContent.title;
                    // This path sends origin id "15", while the button share path sends "14".
                    rebateBuyEntity.originid = "15";
                    rebateBuyEntity.isNewShareType = 1;
                    //处理佣金信息
                    rebateBuyEntity.rebateData = ViewUtils.getRebateData(shareInfo.rebate, shareGoodCouponContent.ruleList);

                    //小程序分享配置
                    String wxMiniProAppId = ViewUtils.getWxMiniUrl(shareGoodCouponContent.wxXiaochengxuUrl, shareInfo.wxXiaochengxuUrl);
                    // The mini-program option is switched on only when ViewUtils.getWxMiniUrl
                    // returns a non-empty string. It is given both the coupon's value and the
                    // response's value.
                    if(!TextUtils.isEmpty(wxMiniProAppId)){
                        rebateBuyEntity.isEnableWxMiniPro = true;
                        rebateBuyEntity.wxXiaochengxuUrl = wxMiniProAppId;
                    }

                    // Opens the web activity in a new task through RebateController.
                    RebateController.startWebActivityWithNewTask(mContext, rebateBuyEntity);
                }
            }

        }
    };

    private BaseApiCallback requestShareInfoForShareCallBack = new BaseApiCallback() {
        @Override
        public void onFailed(VipAPIStatus status) {
            super.onFailed(status);
        }

        @Override
        public void onNetWorkError(VipAPIStatus VipApiStatus) {
            super.onNetWorkError(VipApiStatus);
        }

        @Override
        public void onSuccess(Object o) {
            super.onSuccess(o);
            if (o instanceof ShareInfoEntity) {
                ShareInfoEntity entity = (ShareInfoEntity) o;
                ProductDetail.ShareInfo shareInfo = entity.shareInfo;
                if (shareGoodCouponContent != null && shareInfo != null) {
                    BaseSpreadEntity baseSpreadEntity = new BaseSpreadEntity();
                    baseSpreadEntity.schemeCode = shareGoodCouponContent.schemeCode;
                    baseSpreadEntity.shareTitle = shareGoodCouponContent.shareTitle;
                    baseSpreadEntity.shareImgUrl = shareGoodCouponContent.shareImgUrl;
                    baseSpreadEntity.description = shareGoodCouponContent.description;
                    baseSpreadEntity.originid = "14";

                    //处理佣金信息
                    baseSpreadEntity.rebateData = ViewUtils.getRebateData(shareInfo.rebate, shareGoodCouponContent.ruleList);

                    //小程序分享配置
                    String wxMiniProAppId = ViewUtils.getWxMiniUrl(shareGoodCouponContent.wxXiaochengxuUrl, shareInfo.wxXiaochengxuUrl);
                    if(!TextUtils.isEmpty(wxMiniProAppId)){
                        baseSpreadEntity.isEnableWxMiniPro = true;
                        baseSpreadEntity.wxXiaochengxuUrl = wxMiniProAppId;
                    }

                    // Unlike the web path, the cps url is passed to startNormalShare as a separate
                    // argument instead of being set on the entity.
                    MainController.getInstance().startNormalShare((BaseCommonActivity)mContext, baseSpreadEntity, shareInfo.cpsUrl);
                }
            }

        }
    };
}

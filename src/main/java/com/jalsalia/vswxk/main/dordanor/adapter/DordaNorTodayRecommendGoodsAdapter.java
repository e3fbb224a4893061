/*
 * Shows today's recommended goods in a RecyclerView, as fixed-size cards sized from the screen
 * width. Each bind loads the image and fills price, old price, name, optional recommendation text
 * and a styled commission label. Clicks on the card or the commission label go to an
 * OnGoodsClickListener together with the ad code last passed to setAdCode.
 */
package com.jalsalia.vswxk.main.dordanor.adapter;

import app.res2.ResourceIds;
import res.ViewIds;
import res.LayoutIds;
import image.ImageLoader;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;

import java.util.List;

public class DordaNorTodayRecommendGoodsAdapter extends RecyclerView.Adapter<DordaNorTodayRecommendGoodsAdapter.GoodsViewHolder> {
    private final Context context;
    /**
     * Held as passed in, not copied, so the caller's changes show after a notify; elements must be
     * GoodsListItemVo.
     */
    private final List goodsList;
    private OnGoodsClickListener clickListener;
    private String adCode;

    public interface OnGoodsClickListener {
        void onItemClick(GoodsListQueryEntity.GoodsListItemVo vo, String adCode);

        void onCommissionClick(GoodsListQueryEntity.GoodsListItemVo vo, String adCode);
    }

    public DordaNorTodayRecommendGoodsAdapter(Context context, List goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding is never reached with a null list.
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        if (position >= goodsList.size()) {
            return;
        }

        GoodsListQueryEntity.GoodsListItemVo vo = (GoodsListQueryEntity.GoodsListItemVo) goodsList.get(position);

        // Loads the small image resized to 82×82.
        ImageLoader.urlRequest(vo.smallImage).options().resize(82, 82).build().into(holder.imageView);

        // Example: vipPrice "59" shows as "¥59".
        String price = "¥" + vo.vipPrice;
        holder.priceView.setText(price);

        ViewUtils.INSTANCE.setOldPrice(vo, holder.oldPriceView);

        String title = vo.name;
        holder.nameView.setText(title);

        if (!TextUtils.isEmpty(vo.recommendText)) {
            holder.recommendView.setVisibility(View.VISIBLE);
            holder.recommendView.setText(vo.recommendText);
        } else {
            holder.recommendView.setVisibility(View.GONE);
        }

        holder.commissionView.setText(buildCommissionText(vo));

        // Listeners are set again on every bind, so a recycled holder always reports its current
        // item.
        holder.commissionView.setOnClickListener(view -> dispatchCommissionClick(vo, view));

        holder.itemView.setOnClickListener(view -> dispatchItemClick(vo, view));
    }

    /**
     * Returns an empty string when there is no commission, otherwise icon, gap, "赚", gap, "¥", gap
     * and the amount. The label text is 9 dp and the integer part of the amount gets a further 11
     * dp span.
     */
    private CharSequence buildCommissionText(GoodsListQueryEntity.GoodsListItemVo vo) {

        if (TextUtils.isEmpty(vo.commission)) {
            return "";
        } else {
            // Uses the application context, so the icon does not depend on the adapter's context.
            Drawable drawable = ContextCompat.getDrawable(BaseApplication.getAppContext(), ResourceIds.commissionIcon);
            SpannableStringBuilder spanStr = new SpannableStringBuilder();
            SpannableStringBuilder mZhuanSpan = ViewUtils.createImageSpan(drawable, 9, 9);
            SpannableStringBuilder distanceSpan = ViewUtils.createSpecifyDistance(2);
            SpannableStringBuilder mZhuanStr = new SpannableStringBuilder("赚");
            mZhuanStr.setSpan(new AbsoluteSizeSpan(9, true), 0, mZhuanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder mMoneyStr = new SpannableStringBuilder("¥");
            mMoneyStr.setSpan(new AbsoluteSizeSpan(9, true), 0, mMoneyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String profit = vo.commission;
            SpannableStringBuilder price = new SpannableStringBuilder(profit);
            // Example: "12.50" puts the 11 dp span on "12" while ".50" keeps only the 9 dp span;
            // "12" without a dot gets the 11 dp span on the whole amount.
            int startIndex = profit.indexOf('.');
            if (startIndex == -1) {
                startIndex = profit.length();
            }
            price.setSpan(new AbsoluteSizeSpan(9, true), 0, profit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setSpan(new AbsoluteSizeSpan(11, true), 0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Appends the gaps, "¥" and the amount onto the "赚" builder, which is then appended
            // after the icon.
            mZhuanStr.append(ViewUtils.createSpecifyDistance(2)).append(mMoneyStr).append(ViewUtils.createSpecifyDistance(1)).append(price);

            spanStr.append(mZhuanSpan);
            spanStr.append(distanceSpan);
            spanStr.append(mZhuanStr);
            return spanStr;
        }
    }


    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the item RecyclerView.LayoutParams,
        // which GoodsViewHolder casts and resizes.
        View view = LayoutInflater.from(context).inflate(LayoutIds.itemDordaNorTodayRecommendGoods, parent, false);
        return new GoodsViewHolder(view);
    }

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.clickListener = listener;
    }

    private void dispatchCommissionClick(GoodsListQueryEntity.GoodsListItemVo vo, View view) {
        // Reads the field once, so a listener replaced mid-call cannot be null after the check.
        OnGoodsClickListener mListener = clickListener;

        if (mListener != null) {
            mListener.onCommissionClick(vo, adCode);
        }
    }

    private void dispatchItemClick(GoodsListQueryEntity.GoodsListItemVo vo, View view) {
        OnGoodsClickListener mListener = clickListener;

        if (mListener != null) {
            mListener.onItemClick(vo, adCode);
        }
    }

    /**
     * Sent with every click; stays null until set.
     */
    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        VipImageView imageView;
        TextView nameView;
        TextView priceView;
        TextView commissionView;
        TextView recommendView;
        TextView oldPriceView;
        /**
         * Example: a 1080 px wide screen at density 3 gives (1080 - 126) / 2 = 477 px.
         */
        int imageSize = (AndroidUtils.getScreenWidth() - AndroidUtils.dipToPxApplication(42f)) / 2;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            imageView = (VipImageView) itemView.findViewById(ViewIds.goodsImage);
            nameView = (TextView) itemView.findViewById(ViewIds.goodsName);
            priceView = (TextView) itemView.findViewById(ViewIds.goodsPrice);
            commissionView = (TextView) itemView.findViewById(ViewIds.goodsCommission);
            recommendView = (TextView) itemView.findViewById(ViewIds.goodsRecommendText);
            oldPriceView = (TextView) itemView.findViewById(ViewIds.goodsOldPrice);

            // setFlags replaces all paint flags, leaving strike-through and anti-aliasing.
            oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // 等比例 大小
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // With imageSize 477, the card is 477 wide and 238 + 60 dp tall, and the image is
            // 238×238 after integer halving.
            layoutParams.width = imageSize;
            layoutParams.height = imageSize / 2 + AndroidUtils.dipToPxApplication(60f);
            itemView.setLayoutParams(layoutParams);

            ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            imageLayoutParams.width = imageSize / 2;
            imageLayoutParams.height = imageSize / 2;
            imageView.setLayoutParams(imageLayoutParams);
        }
    }
}

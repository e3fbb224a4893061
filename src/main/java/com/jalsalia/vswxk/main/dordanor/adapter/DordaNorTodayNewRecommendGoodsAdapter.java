/*
 * Shows recommended goods in a grid whose list and column count are set together by
 * setDataAndColumns. Before each holder is built, onCreateViewHolder measures the parent's width
 * and recomputes the static itemSize. The holder then reads itemSize to make the image square and
 * the cell itemSize wide and itemSize plus 26dp tall. Binding shows the price with an optional
 * priceTag prefix, an optional discount followed by "折", and a commission line. Taps are forwarded
 * to the listener with the current adCode.
 */
package com.jalsalia.vswxk.main.dordanor.adapter;

import app.image.FrescoHelper;
import res.LayoutIds;
import app.res2.ResourceIds;
import res.ViewIds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;

import java.util.List;

public class DordaNorTodayNewRecommendGoodsAdapter extends RecyclerView.Adapter<DordaNorTodayNewRecommendGoodsAdapter.GoodsViewHolder> {

    private final Context context;
    private List goodsList;
    /**
     * Defaults to 4 until setDataAndColumns supplies a column count.
     */
    private int spanCount = 4;
    /**
     * This field is static, so every instance of this adapter shares it. It starts at 80dp and is
     * overwritten on every onCreateViewHolder, and each holder reads it only in its constructor.
     */
    public static int itemSize = ScreenUtils.dpToPx(80.0F);
    private TodayRecommendGoodsListener listener;
    private String adCode;

    public DordaNorTodayNewRecommendGoodsAdapter(Context context) {
        this.context = context;
    }

    public static class GoodsViewHolder extends RecyclerView.ViewHolder {

        VipImageView imageView;
        TextView discountView;
        TextView priceView;
        TextView commissionView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.goodsImage);
            discountView = itemView.findViewById(ViewIds.goodsDiscount);
            priceView = itemView.findViewById(ViewIds.goodsPrice);
            commissionView = itemView.findViewById(ViewIds.goodsCommission);

            // For example, if itemSize is 236 px and 26dp is 78 px, the cell becomes 236 px wide
            // and 314 px tall, and the image 236 px square.
            ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
            itemParams.width = itemParams.height = itemSize;
            itemParams.height += ScreenUtils.dpToPx(26.0F);
            itemView.setLayoutParams(itemParams);

            ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
            imageParams.height = imageParams.width = itemSize;
            imageView.setLayoutParams(imageParams);
        }
    }

    /**
     * Returns an empty string when commission is empty. Otherwise it builds: a 9x9 icon, a 2-unit
     * gap, "赚" at 9dp, a 2-unit gap, "¥" at 9dp, a 1-unit gap, then the value. In the value, the
     * part before the point is 11dp over a 9dp base. For "12.3", point is 2, so "12" is 11dp and
     * ".3" is 9dp. A value with no point is 11dp throughout.
     */
    private CharSequence buildCommissionText(GoodsListQueryEntity.GoodsListItemVo item) {
        if (TextUtils.isEmpty(item.commission)) {
            return "";
        }

        Drawable addIcon = ContextCompat.getDrawable(BaseApplication.getAppContext(), ResourceIds.commissionIcon);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(ViewUtils.createImageSpan(addIcon, 9, 9))
                .append(ViewUtils.createSpecifyDistance(2));

        SpannableStringBuilder ssb2 = new SpannableStringBuilder("赚");
        ssb2.setSpan(new AbsoluteSizeSpan(9, true), 0, ssb2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder ssbPrice = new SpannableStringBuilder("¥");
        ssbPrice.setSpan(new AbsoluteSizeSpan(9, true), 0, ssbPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String commission = item.commission;
        SpannableStringBuilder ssbValue = new SpannableStringBuilder(commission);

        int point = commission.indexOf('.');
        point = point == -1 ? commission.length() : point;

        ssbValue.setSpan(new AbsoluteSizeSpan(9, true), 0, commission.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbValue.setSpan(new AbsoluteSizeSpan(11, true), 0, point, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb2.append(ViewUtils.createSpecifyDistance(2))
                .append(ssbPrice)
                .append(ViewUtils.createSpecifyDistance(1))
                .append(ssbValue);

        ssb.append(ssb2);

        return ssb;
    }

    /**
     * Forwards the adCode held now, which is null until setAdCode is called.
     */
    private void onPriceClick(GoodsListQueryEntity.GoodsListItemVo item, View v) {
        if (listener != null) {
            listener.onPriceClick(item, adCode);
        }
    }

    private void onItemClick(GoodsListQueryEntity.GoodsListItemVo item, View v) {
        if (listener != null) {
            listener.onItemClick(item, adCode);
        }
    }

    @Override
    public int getItemCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        // This is only reached for positions below getItemCount, which is 0 when goodsList is
        // null.
        if (position >= goodsList.size()) {
            return;
        }

        GoodsListQueryEntity.GoodsListItemVo item = (GoodsListQueryEntity.GoodsListItemVo) goodsList.get(position);
        // Writes the adapter position into the item itself on every bind.
        item._index = position;

        // The image request uses a fixed 80x80 resize, not the computed itemSize.
        FrescoHelper.urlRequest(item.smallImage).getResizeConfig().setSize(80, 80).getImageRequestBuilder().loadInto(holder.imageView);

        String price = "¥" + item.vipPrice;
        // Use price tag
        if (!TextUtils.isEmpty(item.priceTag)) {
            // The tag is put before the currency sign. For example, tag T with vipPrice 9.9 gives
            // "T¥9.9".
            price = item.priceTag + price;
        }
        holder.priceView.setText(price);

        CharSequence commission = buildCommissionText(item);
        holder.commissionView.setText(commission);

        holder.commissionView.setOnClickListener(v -> onPriceClick(item, v));
        holder.itemView.setOnClickListener(v -> onItemClick(item, v));

        // Use discount
        if (!TextUtils.isEmpty(item.discount)) {
            // For example, a discount of "8.5" is shown as "8.5折".
            holder.discountView.setText(item.discount + "折");
            holder.discountView.setVisibility(View.VISIBLE);
        } else {
            // Hidden when there is no discount, so a recycled holder does not keep an earlier
            // item's label.
            holder.discountView.setVisibility(View.GONE);
        }

    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.itemDordaNorTodayNewRecommendGoods, parent, false);

        // Dynamic change item size;
        int measuredWidth = parent.getMeasuredWidth();
        int margin = ScreenUtils.dpToPx(6.0F);
        itemSize = (measuredWidth - margin * (spanCount - 1)) / spanCount;

        GoodsViewHolder holder = new GoodsViewHolder(itemView);

        return holder;
    }

    /**
     * The new column count only affects holders created after this call. Holders that are reused
     * keep the size they were built with.
     */
    public void setDataAndColumns(List goodsList, int columns) {
        this.goodsList = goodsList;
        this.spanCount = columns;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(TodayRecommendGoodsListener listener) {
        this.listener = listener;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    /**
     * Both callbacks receive the bound item and the adapter's current adCode.
     */
    public interface TodayRecommendGoodsListener {

        public void onItemClick(GoodsListQueryEntity.GoodsListItemVo item, String adCode);

        public void onPriceClick(GoodsListQueryEntity.GoodsListItemVo item, String adCode);
    }

}

/*
 * Shows flash-sale goods in cells that are one third of the screen width less 66dp, each with a
 * square image. Each cell shows the price with a smaller currency sign, an optional "抢完恢复¥"
 * restore price, and a commission line built as styled text. A tap on the commission or on the
 * cell goes to the FlashSaleGoodsListener together with the adCode last passed to setAdCode. The
 * list is fixed at construction, so changes to its contents are the caller's to report.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.DordaNorFlashSale;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;

import java.util.List;

public class DordaNorFlashSaleGoodsAdapter extends RecyclerView.Adapter<DordaNorFlashSaleGoodsAdapter.GoodsViewHolder> {

    private final List sales;
    private final Context context;
    private FlashSaleGoodsListener listener;

    private String adCode;

    public DordaNorFlashSaleGoodsAdapter(Context context, List sales) {
        this.context = context;
        this.sales = sales;
    }

    public static class GoodsViewHolder extends RecyclerView.ViewHolder {

        /**
         * For example, if the screen is 1080 px and 66dp is 198 px, itemSize is (1080 - 198) / 3 =
         * 294 px, used for both the cell width and the image side.
         */
        int itemSize = (AndroidUtils.getScreenWidth() - AndroidUtils.dipToPxApplication(66.0F)) / 3;

        VipImageView imageView;
        TextView priceView;
        TextView regretPriceView;
        TextView commissionView;
        TextView tagView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.goodsImage);
            priceView = itemView.findViewById(ViewIds.goodsPrice);
            commissionView = itemView.findViewById(ViewIds.goodsCommission);
            tagView = itemView.findViewById(ViewIds.goodsTag);
            regretPriceView = itemView.findViewById(ViewIds.goodsRegretPrice);

            RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            itemParams.width = itemSize;
            itemView.setLayoutParams(itemParams);

            // This cast requires the image view's parent in the item layout to be a
            // ConstraintLayout. The image is made square at the cell width.
            ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            imageParams.height = imageParams.width = itemSize;
            imageView.setLayoutParams(imageParams);
        }
    }

    /**
     * Returns an empty string when commission is empty. Otherwise it builds: a 12x12 icon, a
     * 2-unit gap, "赚" at 12dp, a 2-unit gap, "¥" at 12dp, a 1-unit gap, then the value. In the
     * value, the digits before the point are 12dp and the rest is 10dp. For "3.50", point is 1, so
     * "3" is large and ".50" is small. For "8", point becomes 1, the full length.
     */
    private CharSequence buildCommissionText(GoodsListQueryEntity.GoodsListItemVo item) {
        if (TextUtils.isEmpty(item.commission)) {
            return "";
        }

        Drawable addIcon = ContextCompat.getDrawable(BaseApplication.getAppContext(), ResourceIds.commissionIcon);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(ViewUtils.createImageSpan(addIcon, 12, 12))
                .append(ViewUtils.createSpecifyDistance(2));

        SpannableStringBuilder ssb2 = new SpannableStringBuilder("赚");
        ssb2.setSpan(new AbsoluteSizeSpan(12, true), 0, ssb2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder ssbPrice = new SpannableStringBuilder("¥");
        ssbPrice.setSpan(new AbsoluteSizeSpan(12, true), 0, ssbPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String commission = item.commission;
        SpannableStringBuilder ssbValue = new SpannableStringBuilder(commission);

        int point = commission.indexOf('.');
        point = point == -1 ? commission.length() : point;

        // The whole value first gets the 10dp span, and then the part up to the point also gets a
        // 12dp span.
        ssbValue.setSpan(new AbsoluteSizeSpan(10, true), 0, commission.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbValue.setSpan(new AbsoluteSizeSpan(12, true), 0, point, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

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
    private void onPriceClick(DordaNorFlashSale sale, View v) {
        if (listener != null) {
            listener.onBuyClick(sale, adCode);
        }
    }

    private void onItemClick(DordaNorFlashSale sale, View v) {
        if (listener != null) {
            listener.onItemClick(sale, adCode);
        }
    }

    @Override
    public int getItemCount() {
        return sales == null ? 0 : sales.size();
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        // This is only reached for positions below getItemCount, which is 0 when sales is null, so
        // sales is non-null here.
        if (position >= sales.size()) {
            return;
        }

        DordaNorFlashSale sale = (DordaNorFlashSale) sales.get(position);

        // The image is requested resized to the cell's square size.
        FrescoHelper.urlRequest(sale.smallImage).getResizeConfig().setSizeWithScale(holder.itemSize, holder.itemSize, false).getImageRequestBuilder().loadInto(holder.imageView);

        String price = "¥" + sale.vipPrice;
        SpannableStringBuilder ssbPrice = new SpannableStringBuilder(price);
        // The span covers index 0 to 1, so only the leading "¥" is drawn at 10dp.
        ssbPrice.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.priceView.setText(ssbPrice);
        // The restore price line appears only when regretPrice is non-empty. It is hidden
        // otherwise so a recycled holder does not show the text of an earlier item.
        if (!TextUtils.isEmpty(sale.regretPrice)) {
            holder.regretPriceView.setVisibility(View.VISIBLE);
            String regretPriceStr = "抢完恢复¥" + sale.regretPrice;
            holder.regretPriceView.setText(regretPriceStr);
        } else {
            holder.regretPriceView.setVisibility(View.GONE);
        }

        // The sale is passed as a GoodsListItemVo, so DordaNorFlashSale must be assignable to it for
        // this to compile.
        CharSequence commission = buildCommissionText(sale);
        holder.commissionView.setText(commission);

        holder.commissionView.setOnClickListener(v -> onPriceClick(sale, v));
        holder.itemView.setOnClickListener(v -> onItemClick(sale, v));
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.itemDordaNorFlashSaleGoods, parent, false);

        GoodsViewHolder holder = new GoodsViewHolder(itemView);

        return holder;
    }

    public void setOnItemClickListener(FlashSaleGoodsListener listener) {
        this.listener = listener;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    /**
     * Both callbacks receive the sale as a GoodsListItemVo along with the adapter's current
     * adCode.
     */
    public interface FlashSaleGoodsListener {

        public void onItemClick(GoodsListQueryEntity.GoodsListItemVo item, String adCode);

        public void onBuyClick(GoodsListQueryEntity.GoodsListItemVo item, String adCode);
    }

}

/*
 * Backs a list of products that the user can tick for batch sharing. getView binds each
 * ProductDetail into a recycled row holding image, name, styled price, struck-through market
 * price, coupon badge, labels, commission and share-button text. A tap on the checkbox or anywhere
 * on the row goes through setCheckBoxStatus, which flips the view's selected state. It then calls
 * refreshSelectListSelect to update the product's isSelect flag and tempShareList. Finally it
 * passes tempShareList to the registered RefreshCountListener. Rows come from setData or
 * appendData, each of which triggers notifyDataSetChanged.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.utils.DensityUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.CommissionRule;
import com.jalsalia.vswxk.main.model.entity.ProductDetail;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;

public class BatchShareProductListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Null until setData or appendData is called; getCount and getItem treat null as an empty
     * list.
     */
    private List<ProductDetail> dataList;
    /**
     * Key under which each row's checkbox stores its ProductDetail, so click handlers can read the
     * product back from the view alone.
     */
    private  int positionTag = 747804969;
    /**
     * Running set of ticked products, matched by productId; it is not cleared by setData, so
     * selections survive a data reload.
     */
    private List<ProductDetail> tempShareList = new ArrayList<>();
    public RefreshCountListener mUpdateListener;
    private int addedChildCount = 0;

    public BatchShareProductListAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public int getCount() {
        return (dataList != null) ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (dataList != null && position < dataList.size()) ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard view recycling: inflate and attach a ViewHolder only for new rows, otherwise
        // reuse the holder stored in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.batch_share_product_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        addedChildCount = 0;
        ProductDetail productDetail = dataList.get(position);
        String productImg;
        // Prefers productImageOne and falls back to productImage when the first is empty.
        if(!TextUtils.isEmpty(productDetail.productImageOne)){
            productImg = ViewUtils.getHttpUrl(productDetail.productImageOne);
        }else{
            productImg = ViewUtils.getHttpUrl(productDetail.productImage);
        }
        ImageLoader.load(productImg).into(ViewHolder.getProImg(holder));

        ViewHolder.getProductName(holder).setText(productDetail.productName);
        ViewHolder.getBestSellingPrice(holder).setText(getVipPriceText(productDetail));

        // Clears the old price on recycled rows so a previous product's market price is not left
        // showing.
        if (!TextUtils.isEmpty(productDetail.marketPrice)) {
            ViewHolder.getBestSellingPriceOld(holder).setText("¥" + productDetail.marketPrice);
        } else {
            ViewHolder.getBestSellingPriceOld(holder).setText("");
        }

        String coupon = productDetail.pmsCouponDesc;
        if (!TextUtils.isEmpty(coupon)) {
            try {
                int iconId = 0;
                // Known prefixes pick an icon and are cut off the text, e.g. "券满100减10" shows the
                // normal icon with "满100减10"; "福利券" and "专属券" are three characters, hence
                // substring(3). Any other text keeps its wording and hides the icon.
                if (coupon.startsWith("券")) {
                    iconId = R.drawable.coupon_icon_normal;
                    coupon = coupon.substring(1).trim();
                } else if (coupon.startsWith("福利券")) {
                    iconId = R.drawable.coupon_icon_hide;
                    coupon = coupon.substring(3).trim();
                } else if (coupon.startsWith("专属券")) {
                    iconId = R.drawable.coupon_icon_special;
                    coupon = coupon.substring(3).trim();
                }
                if (iconId != 0) {
                    ViewHolder.getCouponIcon(holder).setImageResource(iconId);
                    ViewHolder.getCouponIcon(holder).setVisibility(View.VISIBLE);
                } else {
                    ViewHolder.getCouponIcon(holder).setVisibility(View.GONE);
                }
                ViewHolder.getPmsCouponDesc(holder).setText(coupon);
                ViewHolder.getPmsCouponDesc(holder).setVisibility(View.VISIBLE);

            } catch (Exception e) {
                ViewHolder.getCouponIcon(holder).setVisibility(View.GONE);
                ViewHolder.getPmsCouponDesc(holder).setVisibility(View.GONE);
            }

        } else {
            ViewHolder.getCouponIcon(holder).setVisibility(View.GONE);
            ViewHolder.getPmsCouponDesc(holder).setVisibility(View.GONE);
        }
        if (ViewHolder.getPmsCouponDesc(holder).getVisibility() == View.VISIBLE) {
            addedChildCount++;
        }

        ViewUtils.setLabel(productDetail.tagList, ViewHolder.getLabelContainer(holder), new int[]{0}, 3);

        if (productDetail.rebate != null && !TextUtils.isEmpty(productDetail.rebate.commissionRatio)) {
            ViewHolder.getCommission(holder).setVisibility(View.VISIBLE);
            ViewHolder.getCommission(holder).setText("佣金" + productDetail.rebate.commissionRatio + "%");
        } else {
            ViewHolder.getCommission(holder).setVisibility(View.GONE);
        }

        if(productDetail.rebate != null){
            ViewHolder.getShareBtn(holder).setText(getShareBtnText(productDetail));
            ViewHolder.getShareBtn(holder).setVisibility(View.VISIBLE);
        }else{
            ViewHolder.getShareBtn(holder).setVisibility(View.GONE);
        }

        // Re-tags the checkbox on every bind, because a recycled row would otherwise still point
        // at the product it showed before.
        ViewHolder.getCheckbox(holder).setTag(positionTag, productDetail);

        //勾选商品
        ViewHolder.getCheckbox(holder).setOnClickListener(v -> {
            Object obj = v.getTag(positionTag);
            if(obj instanceof ProductDetail){
                setCheckBoxStatus(v);
            }
        });

        //点击整项也勾选商品
        ViewHolder.getContainer(holder).setOnClickListener(v -> {
            ImageView icon = v.findViewById(R.id.checkbox_share);
            setCheckBoxStatus(icon);
        });
        // Set after the listeners from the model's isSelect flag, so a recycled row shows this
        // product's state rather than the last one's.
        ViewHolder.getCheckbox(holder).setSelected(productDetail.isSelect);
        return convertView;
    }

    /**
     * Builds text of the form "赚¥<amount>" from the rebate's new- and old-customer values. For
     * example, "3.50元" becomes "赚¥3.50", set bold at 12dip, with the integer part "3" (from just
     * after ¥ up to the '.') enlarged to 14dip. If the commission string is empty, an empty
     * builder is returned.
     */
    private CharSequence getShareBtnText(ProductDetail product){
        CommissionRule rule = new CommissionRule();
        rule.newcustValue = product.rebate.commissionValueNewcust;
        rule.oldcustValue = product.rebate.commissionValue;
        rule.sign = product.rebate.sign;
        String commissionNew = ViewUtils.getCommissionNew(rule);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if(!TextUtils.isEmpty(commissionNew)){
            String text = "赚¥" + commissionNew.replace("元","");
            builder.append(text);
            builder.setSpan(new AbsoluteSizeSpan(12, true),0,text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = text.indexOf("¥") + 1;
            int end = text.indexOf('.');
            // With no decimal point, the whole amount after ¥ is enlarged.
            if(end == -1){
                end = text.length();
            }
            if(start != 0){
                builder.setSpan(new AbsoluteSizeSpan(14, true),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Concatenates an optional price tag and the VIP price, both red and bold. For "199.90", the
     * text "¥199.90" gets ¥ at 12, "199.90" at 18, and then ".90" at 12. The last span is applied
     * after the 18 one over the same characters, so the decimals end up small. Sizes are converted
     * by DensityUtils.toPx.
     */
    private CharSequence getVipPriceText(ProductDetail detail) {
        int colorRedDown = BaseApplication.getAppContext().getResources().getColor(R.color.c_ff3b58);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String priceTag = detail.priceTag;
        if (!TextUtils.isEmpty(priceTag)) {
            // The trailing space separates the tag from the price that follows it in the same
            // TextView.
            priceTag = priceTag + " ";
            SpannableString spannableStringTag = new SpannableString(priceTag);
            spannableStringTag.setSpan(new AbsoluteSizeSpan(DensityUtils.toPx(12.0F)), 0, spannableStringTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringTag.setSpan(new ForegroundColorSpan(colorRedDown), 0, spannableStringTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringTag.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spannableStringTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableStringTag);
        }
        String vipPrice = detail.vipPrice;
        if (!TextUtils.isEmpty(vipPrice)) {
            vipPrice = "¥" + vipPrice;
            SpannableString spannableString = new SpannableString(vipPrice);
            spannableString.setSpan(new ForegroundColorSpan(colorRedDown), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.toPx(12.0F)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.toPx(18.0F)), 1, vipPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int decimal = vipPrice.indexOf('.');
            if (decimal != -1) {
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.toPx(12.0F)), decimal, vipPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(spannableString);
        }
        return builder;
    }

    /**
     * Toggles one checkbox. Once 20 products are held (size > 19), new ticks are refused with a
     * toast, but unticking an already selected item is still allowed.
     */
    private void setCheckBoxStatus(View view){
        if(tempShareList != null && tempShareList.size() > 19 && !view.isSelected()){
            ToastUtils.showToast("选满20个了，快去分享吧~");
            return;
        }
        Object obj = view.getTag(positionTag);
        // Views without a ProductDetail tag are ignored, so nothing changes and the listener is
        // not called.
        if(obj instanceof ProductDetail){
            view.setSelected(!view.isSelected());
            ProductDetail detail = (ProductDetail)view.getTag(positionTag);
            refreshSelectListSelect(view.isSelected(), detail);
            if(mUpdateListener != null){
                // The listener receives the adapter's own tempShareList, not a copy.
                mUpdateListener.refreshCount(tempShareList);
            }
        }
    }

    /**
     * Writes isSelect onto the first dataList entry with the same productId. It then toggles
     * tempShareList by productId: an existing match is removed by its index, otherwise p is added.
     * Which branch runs depends on membership, not on the isSelect argument.
     */
    private void refreshSelectListSelect(boolean isSelect,ProductDetail p){
        if(tempShareList == null){
            tempShareList = new ArrayList<>();
        }
        //更新产品数据源的选中项
        for(ProductDetail element : dataList){
            if(TextUtils.equals(p.productId,element.productId)){
                element.isSelect = isSelect;
                break;
            }
        }

        //更新汇总列表
        int index = 0;
        boolean isRemoveItem = false;
        for(ProductDetail element:tempShareList){
            if(TextUtils.equals(p.productId,element.productId)){
                isRemoveItem = true;
                break;
            }
            index ++;
        }

        if(isRemoveItem){
            tempShareList.remove(index);
        }else{
            tempShareList.add(p);
        }

    }

    /**
     * Keeps the caller's list itself, so later appendData calls add into that same list object.
     */
    public void setData(List<ProductDetail> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    /**
     * When no list exists yet, the given list is adopted as is; otherwise its items are appended
     * to the current list.
     */
    public void appendData(List<ProductDetail> data) {
        if (dataList == null) {
            dataList = data;
        } else {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Told the current selection after every accepted toggle, e.g. to update a selected-count
     * display.
     */
    public interface RefreshCountListener {
        void refreshCount(List<ProductDetail> list);
    }

    public void setUpdateCountListener(RefreshCountListener listener){
        this.mUpdateListener = listener;
    }

    /**
     * Caches the row's child views once per inflated row, so getView does not repeat findViewById
     * on every bind.
     */
    private static class ViewHolder {
        private final ImageView checkbox;
        private final VipImageView proImg;
        private final ViewGroup container;
        private final ViewGroup labelContainer;
        private final TextView productName;
        private final TextView bestSellingPrice;
        private final TextView bestSellingPriceOld;

        private final TextView bestSellingCommission;

        private final TextView shareBtn;
        private final TextView pmsCouponDesc;
        private final ImageView couponIcon;

        public ViewHolder(View convertView) {
            container = (ViewGroup) convertView.findViewById(R.id.container);
            checkbox = (ImageView) convertView.findViewById(R.id.checkbox_share);
            proImg = (VipImageView) convertView.findViewById(R.id.pro_img);
            productName = (TextView) convertView.findViewById(R.id.product_name);
            bestSellingPrice = (TextView) convertView.findViewById(R.id.best_selling_price);
            bestSellingPriceOld = (TextView) convertView.findViewById(R.id.best_selling_price_old);
            // setFlags replaces the paint's flags, leaving only strike-through and anti-aliasing
            // on the old price.
            bestSellingPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            bestSellingCommission = (TextView) convertView.findViewById(R.id.best_selling_commission);


            pmsCouponDesc = (TextView) convertView.findViewById(R.id.pms_coupon_desc);

            couponIcon = (ImageView) convertView.findViewById(R.id.coupon_icon);

            shareBtn = (TextView) convertView.findViewById(R.id.share_btn);

            labelContainer = (ViewGroup) convertView.findViewById(R.id.label_container);
        }

        public static ImageView getCheckbox(ViewHolder holder) {
            return holder.checkbox;
        }

        public static TextView getCommission(ViewHolder holder) {
            return holder.bestSellingCommission;
        }

        public static TextView getPmsCouponDesc(ViewHolder holder) {
            return holder.pmsCouponDesc;
        }

        public static ImageView getCouponIcon(ViewHolder holder) {
            return holder.couponIcon;
        }

        public static TextView getBestSellingPrice(ViewHolder holder) {
            return holder.bestSellingPrice;
        }


        public static ViewGroup getLabelContainer(ViewHolder holder) {
            return holder.labelContainer;
        }

        public static VipImageView getProImg(ViewHolder holder) {
            return holder.proImg;
        }

        public static TextView getProductName(ViewHolder holder) {
            return holder.productName;
        }

        public static TextView getShareBtn(ViewHolder holder) {
            return holder.shareBtn;
        }

        public static TextView getBestSellingPriceOld(ViewHolder holder) {
            return holder.bestSellingPriceOld;
        }

        public static ViewGroup getContainer(ViewHolder holder) {
            return holder.container;
        }
    }
}

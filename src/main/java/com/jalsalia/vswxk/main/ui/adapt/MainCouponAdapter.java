/*
 * Renders pages of coupon items, where each page is a vertical LinearLayout filled with up to
 * three inflated rows. onBindViewHolder picks a page by position modulo the page count, resets
 * cursor and calls buildRow repeatedly. buildRow reads the item at cursor, inflates a row layout
 * chosen by that item's coupon type and layout type, and advances cursor once per item it
 * consumes. bindItem fills each slot through bindLayoutOne, bindLayoutTwo or bindLayoutThree and
 * sets the slot's minimum width. With more than one page, getItemCount reports Integer.MAX_VALUE
 * so that paging wraps around.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.image.FrescoHelper;
import res.LayoutIds;
import app.res2.ResourceIds;
import res.ViewIds;
import app.res3.SessionUtils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.requestandresponse.MainCouponModel;

import java.util.List;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

public class MainCouponAdapter extends RecyclerView.Adapter<MainCouponAdapter.ViewHolder> {

    private final Context context;
    /**
     * Index of the next unconsumed item in the page being bound. onBindViewHolder resets it to 0
     * and buildRow advances it, so one page must be fully built before another starts.
     */
    private int cursor = 0;
    /**
     * Each inner list holds one page's items in display order; setData stores the caller's list as
     * is.
     */
    private List<List<MainCouponModel.CouponCenterItem>> pages;

    public MainCouponAdapter(Context context) {
        this.context = context;
    }

    /**
     * Layout type 1, 2 or 3 selects the binder. Any other value binds no content but still reaches
     * the width step.
     */
    private void bindItem(MainCouponModel.CouponCenterItem pagerItem, View view, int maxWidth) {
        switch (pagerItem.get_layoutType()) {
            case 1:
                // 全宽幅
                bindLayoutOne(view, pagerItem);
                break;
            case 2:
                bindLayoutTwo(view, pagerItem);
                break;
            case 3:
                bindLayoutThree(view, pagerItem);
                break;
        }


        // The minimum width is the slot's share of maxWidth after 10dp gaps between slots. With
        // maxWidth 1020 px, dpToPx(10) returning 30 and layout type 3, rightMargin is 60 and the
        // minimum width is (1020 - 60) / 3 = 320 px. Layout type 1 has no gap and gets the full
        // maxWidth.
        int rightMargin = (pagerItem.get_layoutType() - 1) * ScreenUtils.dpToPx(10);

        view.setMinimumWidth((maxWidth - rightMargin) / pagerItem.get_layoutType());
    }

    /**
     * The coupon type picks the background, label and text sizes inside the switch. The buy tips
     * text and its visibility are set after the switch for every type, so the sizes chosen inside
     * the switch apply to that text. Coupon types outside 1 to 3 get only the buy tips step.
     */
    private void bindLayoutOne(View view, MainCouponModel.CouponCenterItem pagerItem) {
        if (view == null || pagerItem == null) {
            return;
        }
        TextView priceView = (TextView) view.findViewById(ViewIds.priceView);
        TextView buyTipsView = (TextView) view.findViewById(ViewIds.buyTipsView);
        TextView auxiliaryView = (TextView) view.findViewById(ViewIds.auxiliaryView);
        TextView secondaryView = (TextView) view.findViewById(ViewIds.secondaryView);
        TextView labelView = (TextView) view.findViewById(ViewIds.labelView);
        //2=品类券3=品牌券
        switch (pagerItem.get_couponType()) {
            // Type 1 sets no label and shows the price as plain text at a single size, hiding the
            // price view when fav is empty.
            case 1:
                view.setBackgroundResource(ResourceIds.couponBgLayoutOneSuper);
                if (priceView != null) {
                    if (!TextUtils.isEmpty(pagerItem.getFav())) {
                        priceView.setText("¥" + pagerItem.getFav());
                        priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33f);
                        priceView.setVisibility(View.VISIBLE);
                    } else {
                        priceView.setVisibility(View.GONE);
                    }


                }


                if (buyTipsView != null) {
                    buyTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.5f);
                }


                if (auxiliaryView != null) {
                    auxiliaryView.setText("专享全品类券");
                    auxiliaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                }

                if (secondaryView != null) {
                    if (!TextUtils.isEmpty(pagerItem.getTimeTips())) {
                        secondaryView.setText(pagerItem.getTimeTips());
                        secondaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
                        secondaryView.setVisibility(View.VISIBLE);
                    } else {
                        secondaryView.setVisibility(View.GONE);
                    }

                }
                break;
            case 2:
                view.setBackgroundResource(ResourceIds.couponBgLayoutOneCategory);
                if (priceView != null) {
                    if (!TextUtils.isEmpty(pagerItem.getFav())) {
                        // The yen sign and the amount get separate dip sizes. For fav "50" the
                        // text is "¥50", with span 0..1 at 24dp and span 1..3 at 37dp. With an
                        // empty fav the price view keeps its inflated state, because rows are
                        // inflated afresh on every bind.
                        SpannableStringBuilder priceSpannable = new SpannableStringBuilder("¥");
                        priceSpannable.setSpan(new AbsoluteSizeSpan(24, true), 0, priceSpannable.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

                        priceSpannable.append(pagerItem.getFav());
                        priceSpannable.setSpan(new AbsoluteSizeSpan(37, true), 1, priceSpannable.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                        priceView.setText(priceSpannable);
                    }
                }


                if (labelView != null) {
                    labelView.setText("品类券");
                    labelView.setBackgroundResource(ResourceIds.labelBgCategory);
                }


                if (buyTipsView != null) {
                    buyTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                }


                if (auxiliaryView != null) {
                    // The auxiliary view gets the text even when it is empty, while the secondary
                    // view shows the same text only when it is non-empty.
                    auxiliaryView.setText(pagerItem.getAuxiliaryText());
                    auxiliaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                }

                if (secondaryView != null) {
                    if (!TextUtils.isEmpty(pagerItem.getAuxiliaryText())) {
                        secondaryView.setText(pagerItem.getAuxiliaryText());
                        secondaryView.setVisibility(View.VISIBLE);
                        secondaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                    } else {
                        secondaryView.setVisibility(View.GONE);
                    }

                }
                break;
            case 3:
                // Same steps as type 2, but with the brand background and label and price spans of
                // 20dp and 33dp.
                view.setBackgroundResource(ResourceIds.couponBgLayoutOneBrand);
                if (priceView != null) {
                    if (!TextUtils.isEmpty(pagerItem.getFav())) {
                        SpannableStringBuilder priceSpannable = new SpannableStringBuilder("¥");
                        priceSpannable.setSpan(new AbsoluteSizeSpan(20, true), 0, priceSpannable.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

                        priceSpannable.append(pagerItem.getFav());
                        priceSpannable.setSpan(new AbsoluteSizeSpan(33, true), 1, priceSpannable.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                        priceView.setText(priceSpannable);
                    }
                }


                if (labelView != null) {
                    labelView.setText("品牌券");
                    labelView.setBackgroundResource(ResourceIds.labelBgBrand);
                }


                if (buyTipsView != null) {
                    buyTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                }


                if (auxiliaryView != null) {
                    auxiliaryView.setText(pagerItem.getAuxiliaryText());
                    auxiliaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                }

                if (secondaryView != null) {
                    if (!TextUtils.isEmpty(pagerItem.getAuxiliaryText())) {
                        secondaryView.setText(pagerItem.getAuxiliaryText());
                        secondaryView.setVisibility(View.VISIBLE);
                        secondaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                    } else {
                        secondaryView.setVisibility(View.GONE);
                    }

                }
                break;
        }

        // An empty buy tips value hides this view for every coupon type, including types the
        // switch did not handle.
        if (buyTipsView != null) {
            if (!TextUtils.isEmpty(pagerItem.getBuyTips())) {
                buyTipsView.setText(pagerItem.getBuyTips());
                buyTipsView.setVisibility(View.VISIBLE);
            } else {
                buyTipsView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Binds a half-width slot. Types 2 and 3 fill the label, price, buy tips and auxiliary text,
     * and type 4 uses gift styling. The brand logo is loaded for any type that has a non-empty
     * logo URL, and any view missing from the slot's layout is skipped.
     */
    private void bindLayoutTwo(View view, MainCouponModel.CouponCenterItem pagerItem) {
        if (view == null || pagerItem == null) {
            return;
        }
        VipImageView brandLogo = (VipImageView) view.findViewById(ViewIds.brandLogoView);
        TextView priceView = (TextView) view.findViewById(ViewIds.priceView);
        // The auxiliary text goes into the view with the secondaryView id.
        TextView auxiliaryView = (TextView) view.findViewById(ViewIds.secondaryView);
        TextView labelView = (TextView) view.findViewById(ViewIds.labelView);
        TextView buyTipsView = (TextView) view.findViewById(ViewIds.buyTipsView);
        //2=品类券3=品牌券
        switch (pagerItem.get_couponType()) {
            // Gift coupons put the buy tips text into that secondary view at 10dp and leave
            // buyTipsView untouched.
            case 4:
                view.setBackgroundResource(ResourceIds.couponBgLayoutTwoGift);

                if (labelView != null) {
                    labelView.setText("惊喜礼券");
                    labelView.setBackgroundResource(ResourceIds.labelBgGift);
                }

                if (priceView != null) {
                    if (!TextUtils.isEmpty(pagerItem.getFav())) {
                        SpannableStringBuilder priceSpannable = new SpannableStringBuilder("¥");
                        // Gift price spans are 14dp and 21dp; types 2 and 3 below use 18dp and
                        // 28dp.
                        priceSpannable.setSpan(new AbsoluteSizeSpan(14, true), 0, priceSpannable.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

                        priceSpannable.append(pagerItem.getFav());
                        priceSpannable.setSpan(new AbsoluteSizeSpan(21, true), 1, priceSpannable.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                        priceView.setText(priceSpannable);
                        priceView.setVisibility(View.VISIBLE);
                    } else {
                        priceView.setVisibility(View.GONE);
                    }

                }
                if (auxiliaryView != null) {
                    if (!TextUtils.isEmpty(pagerItem.getBuyTips())) {
                        auxiliaryView.setText(pagerItem.getBuyTips());
                        auxiliaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
                        auxiliaryView.setVisibility(View.VISIBLE);
                    } else {
                        auxiliaryView.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                view.setBackgroundResource(ResourceIds.couponBgLayoutTwoCategory);
                if (labelView != null) {
                    labelView.setText("品类券");
                    labelView.setBackgroundResource(ResourceIds.labelBgCategory);
                }

                if (priceView != null) {
                    if (!TextUtils.isEmpty(pagerItem.getFav())) {
                        SpannableStringBuilder priceSpannable = new SpannableStringBuilder("¥");
                        priceSpannable.setSpan(new AbsoluteSizeSpan(18, true), 0, priceSpannable.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

                        priceSpannable.append(pagerItem.getFav());
                        priceSpannable.setSpan(new AbsoluteSizeSpan(28, true), 1, priceSpannable.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                        priceView.setText(priceSpannable);
                        priceView.setVisibility(View.VISIBLE);
                    } else {
                        priceView.setVisibility(View.GONE);
                    }

                }
                if (buyTipsView != null) {
                    if (!TextUtils.isEmpty(pagerItem.getBuyTips())) {
                        buyTipsView.setText(pagerItem.getBuyTips());
                        buyTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                        buyTipsView.setVisibility(View.VISIBLE);
                    } else {
                        buyTipsView.setVisibility(View.GONE);
                    }
                }
                if (auxiliaryView != null) {
                    if (!TextUtils.isEmpty(pagerItem.getAuxiliaryText())) {
                        auxiliaryView.setText(pagerItem.getAuxiliaryText());
                        auxiliaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                        auxiliaryView.setVisibility(View.VISIBLE);
                    } else {
                        auxiliaryView.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                view.setBackgroundResource(ResourceIds.couponBgLayoutTwoBrand);
                if (labelView != null) {
                    labelView.setText("品牌券");
                    labelView.setBackgroundResource(ResourceIds.labelBgBrand);
                }

                if (priceView != null) {
                    if (!TextUtils.isEmpty(pagerItem.getFav())) {
                        SpannableStringBuilder priceSpannable = new SpannableStringBuilder("¥");
                        priceSpannable.setSpan(new AbsoluteSizeSpan(18, true), 0, priceSpannable.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

                        priceSpannable.append(pagerItem.getFav());
                        priceSpannable.setSpan(new AbsoluteSizeSpan(28, true), 1, priceSpannable.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                        priceView.setText(priceSpannable);
                        priceView.setVisibility(View.VISIBLE);
                    } else {
                        priceView.setVisibility(View.GONE);
                    }

                }

                if (buyTipsView != null) {
                    if (!TextUtils.isEmpty(pagerItem.getBuyTips())) {
                        buyTipsView.setText(pagerItem.getBuyTips());
                        buyTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                        buyTipsView.setVisibility(View.VISIBLE);
                    } else {
                        buyTipsView.setVisibility(View.GONE);
                    }
                }
                if (auxiliaryView != null) {
                    if (!TextUtils.isEmpty(pagerItem.getAuxiliaryText())) {
                        auxiliaryView.setText(pagerItem.getAuxiliaryText());
                        auxiliaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                        auxiliaryView.setVisibility(View.VISIBLE);
                    } else {
                        auxiliaryView.setVisibility(View.GONE);
                    }
                }
                break;
        }

        // Runs after the type switch whatever the coupon type; an empty URL leaves the image view
        // unchanged.
        if (brandLogo != null) {
            if (!TextUtils.isEmpty(pagerItem.getBrandLogo())) {
                FrescoHelper.urlRequest(pagerItem.getBrandLogo()).into(brandLogo);
            }
        }
    }

    /**
     * Binds a third-width slot. The label text and slot background are set only for coupon types 2
     * and 3, and only when the slot has a label view. Price, auxiliary text and buy tips are each
     * set only when non-empty; otherwise the inflated defaults stay.
     */
    private void bindLayoutThree(View view, MainCouponModel.CouponCenterItem pagerItem) {
        if (view == null || pagerItem == null) {
            return;
        }
        TextView labelView = (TextView) view.findViewById(ViewIds.labelView);
        if (labelView != null) {
            if (pagerItem.get_couponType() != 0) {
                if (pagerItem.get_couponType() == 2) {
                    labelView.setText("品类券");
                    view.setBackgroundResource(ResourceIds.couponBgLayoutThreeCategory);
                    labelView.setBackgroundResource(ResourceIds.labelBgCategory);
                } else if (pagerItem.get_couponType() == 3) {
                    labelView.setText("品牌券");
                    labelView.setBackgroundResource(ResourceIds.labelBgBrand);
                    view.setBackgroundResource(ResourceIds.couponBgLayoutThreeBrand);
                }
            }
        }

        TextView priceView = (TextView) view.findViewById(ViewIds.priceView);
        if (priceView != null && !TextUtils.isEmpty(pagerItem.getFav())) {
            SpannableStringBuilder priceSpannable = new SpannableStringBuilder("¥");
            // Price spans are 16dp for the yen sign and 22dp for the amount.
            priceSpannable.setSpan(new AbsoluteSizeSpan(16, true), 0, priceSpannable.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

            priceSpannable.append(pagerItem.getFav());
            priceSpannable.setSpan(new AbsoluteSizeSpan(22, true), 1, priceSpannable.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(priceSpannable);
        }

        TextView auxiliaryView = (TextView) view.findViewById(ViewIds.secondaryView);
        if (auxiliaryView != null && !TextUtils.isEmpty(pagerItem.getAuxiliaryText())) {
            auxiliaryView.setText(pagerItem.getAuxiliaryText());
        }

        TextView buyTipsView = (TextView) view.findViewById(ViewIds.buyTipsView);
        if (buyTipsView != null && !TextUtils.isEmpty(pagerItem.getBuyTips())) {
            buyTipsView.setText(pagerItem.getBuyTips());
        }

    }

    /**
     * Inflates one row starting at cursor and returns it, consuming one to three items. The first
     * item's coupon type picks the row: type 1 takes one item in a full-width row, types 2 and 3
     * take as many items as that item's layout type, and type 4 takes two. Later items in the row
     * are consumed whatever their own type. Other coupon types, or a layout type outside 1 to 3,
     * return null without moving cursor. Callers must ensure cursor < dataList.size().
     */
    private View buildRow(ViewGroup parent, List<MainCouponModel.CouponCenterItem> dataList) {
        View rowView = null;

        // Width available to a row: screen width minus 20dp, passed to every slot to size its
        // minimum width.
        int maxWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(20);

        MainCouponModel.CouponCenterItem pagerItem = dataList.get(cursor);

        switch (pagerItem.get_couponType()) {
            case 1:
                //全宽
                rowView = LayoutInflater.from(context).inflate(LayoutIds.couponRowSuper, parent, false);
                // Reads the item at cursor, then moves cursor past it.
                MainCouponModel.CouponCenterItem pagerItem1 = dataList.get(cursor++);
                bindItem(pagerItem1, rowView, maxWidth);

                break;
            case 2:
            case 3: {
                // Only the first item's layout type decides how many slots the row has. For
                // example, with layout types [2, 3, 1], a double row takes items 0 and 1, item 1
                // is bound by bindLayoutThree, and the next row starts at item 2.
                int lineCount = dataList.get(cursor).get_layoutType();
                if (lineCount == 1) {
                    rowView = LayoutInflater.from(context).inflate(LayoutIds.couponRowSingle, parent, false);
                    MainCouponModel.CouponCenterItem item1 = dataList.get(cursor++);
                    bindItem(item1, rowView, maxWidth);
                } else if (lineCount == 2) {
                    rowView = LayoutInflater.from(context).inflate(LayoutIds.couponRowDouble, parent, false);
                    MainCouponModel.CouponCenterItem item1 = dataList.get(cursor++);
                    bindItem(item1, rowView.findViewById(ViewIds.firstItemView), maxWidth);

                    // When the page runs out, the empty slot is made INVISIBLE rather than GONE,
                    // so it still takes up its space in the row.
                    if (cursor < dataList.size()) {
                        MainCouponModel.CouponCenterItem item2 = dataList.get(cursor++);
                        bindItem(item2, rowView.findViewById(ViewIds.secondItemView), maxWidth);
                    } else {
                        View view = rowView.findViewById(ViewIds.secondItemView);
                        view.setVisibility(View.INVISIBLE);
                    }


                } else if (lineCount == 3) {
                    rowView = LayoutInflater.from(context).inflate(LayoutIds.couponRowTriple, parent, false);
                    MainCouponModel.CouponCenterItem item1 = dataList.get(cursor++);
                    bindItem(item1, rowView.findViewById(ViewIds.firstItemView), maxWidth);
                    if (cursor < dataList.size()) {
                        MainCouponModel.CouponCenterItem item2 = dataList.get(cursor++);
                        bindItem(item2, rowView.findViewById(ViewIds.secondItemView), maxWidth);

                        if (cursor < dataList.size()) {
                            MainCouponModel.CouponCenterItem item3 = dataList.get(cursor++);
                            bindItem(item3, rowView.findViewById(ViewIds.thirdItemView), maxWidth);
                        } else {
                            View view = rowView.findViewById(ViewIds.thirdItemView);
                            view.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        View view = rowView.findViewById(ViewIds.secondItemView);
                        view.setVisibility(View.INVISIBLE);
                        view = rowView.findViewById(ViewIds.thirdItemView);

                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }
            break;
            case 4: {
                // Gift rows pair two items, and the second slot is INVISIBLE when only one item
                // remains.
                rowView = LayoutInflater.from(context).inflate(LayoutIds.couponRowGift, parent, false);

                MainCouponModel.CouponCenterItem item1 = dataList.get(cursor++);
                View view1 = rowView.findViewById(ViewIds.firstItemView);
                bindItem(item1, view1, maxWidth);
                if (cursor < dataList.size()) {
                    MainCouponModel.CouponCenterItem item2 = dataList.get(cursor++);
                    View view2 = rowView.findViewById(ViewIds.secondItemView);
                    bindItem(item2, view2, maxWidth);
                } else {
                    View view2 = rowView.findViewById(ViewIds.secondItemView);
                    view2.setVisibility(View.INVISIBLE);
                }

            }
            break;
        }


        return rowView;
    }

    @Override
    public int getItemCount() {
        // Null or empty pages means an empty pager.
        if (pages == null || pages.isEmpty()) {
            return 0;
        }

        // A single page is not repeated. With two or more pages, the huge count lets the list
        // wrap, and onBindViewHolder maps positions back with a modulo.
        if (pages.size() == 1) {
            return 1;
        }

        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // For example, with 3 pages, position 7 binds page 1 and reports ads_id 2.
        int finalPosition = position % pages.size();
        List<MainCouponModel.CouponCenterItem> dataList = pages.get(finalPosition);
        // Holders are reused across pages, so the old rows are dropped before new ones are
        // inflated.
        if (holder.container.getChildCount() > 0) {
            holder.container.removeAllViews();
        }

        // Makes buildRow start from the page's first item.
        cursor = 0;

        // A page shows at most three rows, and items left after the third row are not shown. When
        // buildRow returns null the cursor has not moved, so the next pass reads the same item
        // again.
        for (int y = 0; y < 3; y++) {
            if (cursor >= dataList.size()) {
                break;
            }
            View rowView = buildRow(holder.container, dataList);
            if (rowView != null) {
                holder.container.addView(rowView);
            }
        }

        // Equals the page index plus one, not the adapter position.
        final int adsId = finalPosition + 1;

        // Replaces the previous listener on each bind, so a click logs the page currently shown.
        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("adcode", "eu1l9x4n");
                jsonObject.addProperty("ucode", SessionUtils.getUcode());
                jsonObject.addProperty("ads_id", adsId);
                EventTracker.logActivityWithParam("active_weixiangke_coupon_center_pic_click", jsonObject.toString());
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The page layout's root must be a LinearLayout, because ViewHolder casts itemView to one.
        View rootView = LayoutInflater.from(context).inflate(LayoutIds.couponPage, parent, false);

        return new ViewHolder(rootView);
    }


    /**
     * Replaces all pages and rebinds; a null or empty list leaves the pager empty.
     */
    public void setData(List<List<MainCouponModel.CouponCenterItem>> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView;
            // Vertical orientation stacks the rows that buildRow returns.
            container.setOrientation(LinearLayout.VERTICAL);
        }
    }


}

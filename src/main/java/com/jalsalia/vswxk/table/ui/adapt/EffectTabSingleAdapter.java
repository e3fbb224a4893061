/*
 * Feeds a tabbed pager of effect reports. Each page shows one EffectReportEntity as three rows:
 * commission, order count and order amount. Each tab header is an inflated title view. The
 * superclass holds the entity list (mData) and the cached page views (mViews), while the tab
 * titles are kept separately and looked up by position. newView inflates a page and bindItem fills
 * it, and notifyDataSetChanged rebinds the cached pages in place so they show new data without
 * being inflated again.
 */
package com.jalsalia.vswxk.table.ui.adapt;

import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewpagerindicator.b_2;
import com.jalsalia.vswxk.base.ui.adapter.AbstractViewPagerAdapter;
import com.jalsalia.vswxk.table.model.entity.EffectReportEntity;

import java.util.List;

public class EffectTabSingleAdapter extends AbstractViewPagerAdapter<EffectReportEntity> implements b_2 {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the titleList passed to the constructor, not the entities; getPageTitle reads it by
     * position.
     */
    private List mDataList;

    /**
     * dataList goes to the superclass as page data, and titleList is matched to it by index.
     */
    public EffectTabSingleAdapter(Context context, List<EffectReportEntity> dataList, List titleList) {
        super(dataList);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mDataList = titleList;
    }

    /**
     * Fills one label/value row by finding the row container by id and then its itemValue and
     * itemHint children, so every row layout must contain both ids. The value goes through
     * setAmountText and the hint is a string resource id.
     */
    private void bindAmountItem(View root, int id, double value, int hint) {
        ViewGroup layout = (ViewGroup) root.findViewById(id);
        String hintStr = mContext.getString(hint);

        TextView amount = (TextView) layout.findViewById(ResourceIds2.itemValue);
        setAmountText(value,amount);
        TextView hintText = (TextView) layout.findViewById(ResourceIds2.itemHint);
        hintText.setText(hintStr);
    }

    /**
     * Same row pattern as bindAmountItem, but the value is an int rendered through a format string
     * resource, which must accept a single int argument because String.format is given only value.
     */
    private void bindOrderCountItem(View root, int id, int format, int value, int hint){
        ViewGroup layout = (ViewGroup) root.findViewById(id);
        String countStr = String.format(mContext.getString(format), value);
        String hintStr = mContext.getString(hint);

        TextView amount = (TextView) layout.findViewById(ResourceIds2.itemValue);
        amount.setText(countStr);
        TextView hintText = (TextView) layout.findViewById(ResourceIds2.itemHint);
        hintText.setText(hintStr);
    }
    /**
     * Builds the tab header for position, titled by getPageTitle. The divider is shown on every
     * tab but the last, and setting VISIBLE explicitly keeps the result independent of the
     * layout's default.
     */
    @Override
    public View a(int position) {
        // instantiate title item
        View layout = mLayoutInflater.inflate(ResourceIds3.effectTabTitleItem, null);
        // The layout is inflated with a null parent, so the item's root layout params are not
        // applied, and the background is set in code.
        layout.setBackgroundResource(ResourceIds.effectTabBackground);
        TextView title = (TextView) layout.findViewById(ResourceIds2.tabTitle);
        title.setText(getPageTitle(position));

        if((position == getCount() - 1)){
            // hide divider for last item
            layout.findViewById(ResourceIds2.tabDivider).setVisibility(View.INVISIBLE);
        }else{
            layout.findViewById(ResourceIds2.tabDivider).setVisibility(View.VISIBLE);
        }
        return layout;
    }

    /**
     * Each call inflates a fresh content page and binds the entity at position into it; no view is
     * reused here.
     */
    @Override
    public View newView(int position) {
        // instantiate content item
        View layout = mLayoutInflater.inflate(ResourceIds3.effectTabContentItem, null);
        bindItem(layout, position);
        return layout;
    }

    /**
     * Called both when a page is created and from notifyDataSetChanged, so it must overwrite every
     * field it sets.
     */
    protected void bindItem(View root, int position) {
        EffectReportEntity entity = (EffectReportEntity) getItemData(position);
        bindAmountItem(root, ResourceIds2.commissionItem, entity.commission, StringRes.commissionHint);
        bindOrderCountItem(root, ResourceIds2.orderCountItem, StringRes.orderCountFormat, entity.orderNum, StringRes.orderCountHint);
        bindAmountItem(root, ResourceIds2.orderMoneyItem, entity.orderMoney, StringRes.orderMoneyHint);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
    //看操作需求，这里传入的是EditText或者TextView都可以通用
    public void setAmountText(double amount, TextView textView) {
        // The amount format resource decides the number of decimals, and only the last '.' in its
        // output marks where the smaller span begins.
        String amountStr = mContext.getString(StringRes.amountFormat);
        String formatAmount = String.format(amountStr, amount);
        // For formatted text "12.50", dotIndex is 2. "12" keeps full size and ".50" is drawn at
        // 70%. If the text has no '.', the text is shown unstyled.
        int dotIndex = formatAmount.lastIndexOf(".");
        if (dotIndex == -1) {
            textView.setText(formatAmount);
            return;
        }

        SpannableString spannableString = new SpannableString(formatAmount);
        // A 1.0 relative size leaves the integer part at normal size, so only sizeSpan2 changes
        // how the text is drawn.
        RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan((float) 1.0);
        RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan((float) 0.7);
        spannableString.setSpan(sizeSpan1, 0, dotIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan2, dotIndex, formatAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null instead of throwing when the title list is missing or shorter than the
        // requested position.
        return (mDataList != null && mDataList.size() > position) ? (String) mDataList.get(position) : null;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The superclass refresh runs first; with no entity list there is nothing to rebind.
        if (mData == null) {
            return;
        }
        for(int i = 0; i < mData.size(); i++){
            // A page with no cached view at index i is skipped and gets bound later, when newView
            // creates it.
            View content = (View) mViews.get(i);
            if(content != null){
                bindItem(content, i);
            }
        }
    }
}

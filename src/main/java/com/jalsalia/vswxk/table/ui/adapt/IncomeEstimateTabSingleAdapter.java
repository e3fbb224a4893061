/*
 * Backs a tabbed pager in which each page shows the order count, order amount and estimated income
 * for one time span, and supplies each tab's view to the indicator through CustomTabAdapter.
 * newView inflates a page and hands it to bindView. bindView finds the page's entity by time span
 * in refreshViewData and writes it out in refreshBindView. The entity list mData and the page
 * views mViews live in AbstractViewPagerAdapter. setDataSource swaps the list, and the
 * notifyDataSetChanged override rebinds pages that already exist, so new data reaches them without
 * inflating them again.
 */
package com.jalsalia.vswxk.table.ui.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewpagerindicator.CustomTabAdapter;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.adapter.AbstractViewPagerAdapter;
import com.jalsalia.vswxk.main.model.entity.IncomeEstimateEntity;

import java.util.List;

public class IncomeEstimateTabSingleAdapter extends AbstractViewPagerAdapter<IncomeEstimateEntity> implements CustomTabAdapter {
    private Context mContext;
    /**
     * Tab titles by position; may be null or shorter than the page count, which getPageTitle
     * allows for.
     */
    private List<String> mTitlelist;
    private LayoutInflater mLayoutInflater;

    public IncomeEstimateTabSingleAdapter(Context context, List<IncomeEstimateEntity> data, List<String> titlelist) {
        super(data);
        this.mContext = context;
        this.mTitlelist = titlelist;
        // Built once from the context and reused by newView and getTabView for every inflation.
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the given list itself in the base class's mData field, then rebinds existing pages
     * through the override below.
     */
    public void setDataSource(List<IncomeEstimateEntity> data){
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public View newView(int index) {
        // Inflated with no parent and bound at once, so the page already holds its values when it
        // is returned.
        View view = mLayoutInflater.inflate(R.layout.estimateorder_item_layout, null);
        bindView(view, index);
        return view;
    }

    protected void bindView(final View view, int position) {
        IncomeEstimateEntity entity = refreshViewData(position);
        refreshBindView(entity, view);
    }

    /**
     * Puts the three values into the value views and fixed labels into the title views; the order
     * count goes through String.valueOf, the other two are set as returned.
     */
    private void refreshBindView(IncomeEstimateEntity entity, View rootView) {
        (((TextView) rootView.findViewById(R.id.value_view))).setText(String.valueOf(entity.getOrderCount()));
        (((TextView) rootView.findViewById(R.id.title_view))).setText("订单笔数");
        (((TextView) rootView.findViewById(R.id.second_value_view))).setText(entity.getOrderCost());
        (((TextView) rootView.findViewById(R.id.second_title_view))).setText("订单金额");
        (((TextView) rootView.findViewById(R.id.third_value_view))).setText(entity.getSpreadIncome());
        (((TextView) rootView.findViewById(R.id.third_title_view))).setText("预估收益");
    }

    // Tab 0/1/2 show the entries with a time span of 0, 7 and 30 days.
    private IncomeEstimateEntity refreshViewData(int position) {
        // Starts from a new entity, so a position other than 0, 1 or 2, or a span with no entry,
        // binds this empty entity instead.
        IncomeEstimateEntity entity = new IncomeEstimateEntity();
        boolean isNeed = false;
        for(IncomeEstimateEntity enity: mData){
            // Reset for each entry and checked after the switch, so the loop stops at the first
            // entry whose span matches; spans [30, 0, 7] give tab 0 the second entry and tab 1 the
            // third.
            isNeed = false;
            switch (position){
                case 0:
                    if(enity.getTimeSpan() == 0){
                        isNeed = true;
                        entity = enity;
                    }
                    break;
                case 1:
                    if(enity.getTimeSpan() == 7){
                        isNeed = true;
                        entity = enity;
                    }
                    break;
                case 2:
                    if(enity.getTimeSpan() == 30){
                        isNeed = true;
                        entity = enity;
                    }
                    break;
            }
            if(isNeed) {
                break;
            }
        }
        return entity;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The list index i is used as the page position, so positions 0 to mData.size()-1 are
        // rebound, each still choosing its entity by span rather than by list order; a position
        // with no view in mViews is skipped.
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                View view = mViews.get(i);
                if (view != null) {
                    bindView(view, i);
                }
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null when no title list was given or the position is past its end.
        String title = null;
        if (mTitlelist != null && mTitlelist.size() > position) {
            title = mTitlelist.get(position);
        }

        return title;
    }

    @Override
    public View getTabView(int index) {
        // Each call inflates a new tab view, titled from getPageTitle; its divider view is set
        // invisible.
        View tabView = mLayoutInflater.inflate(R.layout.select_tab_detail, null);
        TextView tabTv = (TextView) tabView.findViewById(R.id.tab_tv);
        tabTv.setText(getPageTitle(index));
        if(index == getCount() - 1) {
            tabView.findViewById(R.id.view_divide).setVisibility(View.INVISIBLE);
        } else {
            tabView.findViewById(R.id.view_divide).setVisibility(View.INVISIBLE);
        }
        return tabView;
    }

}

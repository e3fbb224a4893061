package com.jalsalia.vswxk.main.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrolling row of tab titles that follows a ViewPager: the titles come from the adapter's page
 * titles, a tap on a title reports it and moves the pager there, and the selected title is bold
 * and kept in view.
 */
public class WxkHomePagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTitleClickListener {
        void onTitleClick(int position);
    }

    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnTitleClickListener onTitleClickListener;
    private int currentPosition;

    public WxkHomePagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public WxkHomePagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            currentPosition = pager.getCurrentItem();
        }
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setOnTitleClick(OnTitleClickListener listener) {
        this.onTitleClickListener = listener;
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(v -> {
                if (onTitleClickListener != null) {
                    onTitleClickListener.onTitleClick(position);
                }
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateSelection(currentPosition);
    }

    private void updateSelection(int position) {
        currentPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            child.setSelected(i == position);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
        if (position >= 0 && position < tabsContainer.getChildCount()) {
            final View tab = tabsContainer.getChildAt(position);
            post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}

package com.jalsalia.vswxk.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean indicatorSet;
    private boolean dividerSet;
    private boolean shouldExpand;
    private boolean leftViewVisible;
    private View.OnClickListener leftViewListener;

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
        setWillNotDraw(false);
    }

    /**
     * Colour of the line drawn under the selected title.
     */
    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        indicatorSet = true;
        invalidate();
    }

    /**
     * Colour of the thin lines drawn between titles.
     */
    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        dividerSet = true;
        invalidate();
    }

    /**
     * true: the titles share the strip's width equally instead of taking their own width.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    /**
     * Told when the host shows or hides the view beside the strip. While it is shown, a tap on the
     * selected title calls the same listener; the selected title is scrolled back into view.
     */
    public void setLeftViewVisible(boolean visible, View.OnClickListener listener) {
        this.leftViewVisible = visible;
        this.leftViewListener = listener;
        updateSelection(currentPosition);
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
                if (leftViewVisible && leftViewListener != null && position == currentPosition) {
                    leftViewListener.onClick(v);
                }
                if (onTitleClickListener != null) {
                    onTitleClickListener.onTitleClick(position);
                }
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateSelection(currentPosition);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        int height = getHeight();
        if (dividerSet) {
            float dividerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            float dividerPadding = height / 4f;
            for (int i = 0; i < count - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + dividerWidth, height - dividerPadding, dividerPaint);
            }
        }
        if (indicatorSet && currentPosition >= 0 && currentPosition < count) {
            View tab = tabsContainer.getChildAt(currentPosition);
            float indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, indicatorPaint);
        }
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
        invalidate();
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

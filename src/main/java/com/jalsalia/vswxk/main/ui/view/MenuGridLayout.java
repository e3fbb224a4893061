/*
 * Lays out menu items in a horizontally paged scroll view: the first row of items goes on page
 * one, and later items fill up to three rows on page two. Page two starts one row tall and grows
 * toward its full row count as the user scrolls, while an indicator bar slides with the scroll
 * position. Callers run resetAll, add items in index order with addMenuView, then set the tracking
 * parameters; the scroll callback logs the second page's exposure once and each page change.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.logger.LogParams;
import com.jalsalia.vswxk.main.ui.util.HomeOperateUtils;
import com.jalsalia.vswxk.widget.ObservableHorizontalScrollView;

public class MenuGridLayout extends LinearLayout implements ObservableHorizontalScrollView.ScrollViewListener, HomeOperateUtils.ExposeListener {
    private LinearLayout user_center_menu_page_one;
    private LinearLayout user_center_menu_page_two;
    private LinearLayout user_center_menu_page_two_top;
    private LinearLayout user_center_menu_page_two_center;
    private LinearLayout user_center_menu_page_two_bottom;

    private View user_center_menu_indicator_layout;
    private View user_center_menu_indicator_view;

    private ObservableHorizontalScrollView user_center_menu_scroll_layout;

    /**
     * Height of one page-two row, from the laid-out top row or a measurement; not positive until
     * known, and the scroll callback retries while it is not.
     */
    private int rowHeight = -1;
    /**
     * Cached measurement of the top row, cleared by resetAll so a new item set is measured again.
     */
    private int measureRowHeight = -1;
    /**
     * Page index seen on the last scroll event, starting at 0, so a slide is logged only when the
     * page changes.
     */
    private int mCurrentItem;

    private LogParams firstCpProperty;
    private LogParams secondCpProperty;

    public MenuGridLayout(Context context) {
        this(context, null);
    }

    public MenuGridLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuGridLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), ResourceIds3.view_module_grid_menu, this);
        user_center_menu_scroll_layout = (ObservableHorizontalScrollView) findViewById(ResourceIds2.user_center_menu_scroll_layout);
        user_center_menu_page_one = (LinearLayout) findViewById(ResourceIds2.user_center_menu_page_one);
        user_center_menu_page_two = (LinearLayout) findViewById(ResourceIds2.user_center_menu_page_two);
        user_center_menu_page_two_top = (LinearLayout) findViewById(ResourceIds2.user_center_menu_page_two_top);
        user_center_menu_page_two_center = (LinearLayout) findViewById(ResourceIds2.user_center_menu_page_two_center);
        user_center_menu_page_two_bottom = (LinearLayout) findViewById(ResourceIds2.user_center_menu_page_two_bottom);
        user_center_menu_indicator_layout = findViewById(ResourceIds2.user_center_menu_indicator_layout);
        user_center_menu_indicator_view = findViewById(ResourceIds2.user_center_menu_indicator_view);
        user_center_menu_scroll_layout.setScrollViewListener(this);
        resetAll();
    }

    private void setViewHeight(View view, int height) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    private void setViewWidth(View view, int width) {
        if(view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if(layoutParams != null) {
                layoutParams.width = width;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * count is the item's zero-based index: with lineItem 5, indexes 0 to 4 go to page one, 5 to 9
     * to the top row, 10 to 14 to the center row and 15 or more to the bottom row. A zero
     * lineItem, null view or null params adds nothing.
     */
    public void addMenuView(View view, int count, int lineItem, int pageWidth, LinearLayout.LayoutParams layoutParams) {
        if (view == null || lineItem == 0 || layoutParams == null) {
            return;
        }
        if (count < lineItem) {
            if (user_center_menu_page_one.getVisibility() != View.VISIBLE) {
                user_center_menu_page_one.setVisibility(View.VISIBLE);
            }
            // Page-one items are narrowed by width / (lineItem * 2.5): width 200 with 5 per row
            // gives 200 / 12.5 = 16, so each item is 184 wide.
            int marginRight = (int) (layoutParams.width / (lineItem * 2.5f));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParams.width - marginRight, layoutParams.height);
            user_center_menu_page_one.addView(view, params);
        } else {
            if (user_center_menu_page_two.getVisibility() != View.VISIBLE) {
                user_center_menu_page_two.setVisibility(View.VISIBLE);
            }
            if (count < lineItem * 2) {
                user_center_menu_page_two_top.addView(view, layoutParams);
            } else if (count < lineItem * 3) {
                user_center_menu_page_two_center.addView(view, layoutParams);
                user_center_menu_page_two_center.setVisibility(View.VISIBLE);
            } else {
                user_center_menu_page_two_bottom.addView(view, layoutParams);
                user_center_menu_page_two_bottom.setVisibility(View.VISIBLE);
            }
            user_center_menu_indicator_layout.setVisibility(View.VISIBLE);
            if(pageWidth <= 0) {
                // Without a given page width, five item widths are used, so 200-wide items give
                // 1000.
                pageWidth = layoutParams.width * 5;
            }
            user_center_menu_scroll_layout.setPageWidth(pageWidth);

            // Before layout the top row has no height, so it is measured once with unspecified
            // size specs and the result reused until resetAll.
            int maxHeight = user_center_menu_page_two_top.getHeight();
            if(maxHeight <= 0) {
                if(measureRowHeight <= 0) {
                    user_center_menu_page_two_top.measure(0, 0);
                    measureRowHeight = user_center_menu_page_two_top.getMeasuredHeight();
                }
                maxHeight = measureRowHeight;
            }
            rowHeight = maxHeight;

            // Center, bottom and page two are each set to one row, so page two starts collapsed
            // and the scroll callback expands it.
            if (rowHeight > 0) {
                setViewHeight(user_center_menu_page_two_center, rowHeight);
                setViewHeight(user_center_menu_page_two_bottom, rowHeight);
                setViewHeight(user_center_menu_page_two, rowHeight);
            }

            // Page two is only widened, never narrowed, to at least one page width.
            if(pageWidth > 0) {
                int viewWidth = user_center_menu_page_two.getWidth();
                if(viewWidth < pageWidth) {
                    setViewWidth(user_center_menu_page_two, pageWidth);
                }
            }
        }
    }

    @Override
    public void expose() {
        // Logs the first page's exposure only if parameters were set after the last resetAll.
        if(firstCpProperty != null) {
            EventTracker.logActivityWithParam("active_weixiangke_module_nav_expose", firstCpProperty);
        }

    }

    @Override
    public void onScrollChanged(ObservableHorizontalScrollView v, int l, int t) {
        // Items added before layout may have left rowHeight unknown; the first scroll after layout
        // takes it from the top row.
        if(rowHeight <= 0) {
            rowHeight = user_center_menu_page_two_top.getHeight();
            if(rowHeight > 0) {
                setViewHeight(user_center_menu_page_two_center, rowHeight);
                setViewHeight(user_center_menu_page_two_bottom, rowHeight);
            }
        }

        // When the content fits, the indicator is hidden and the method returns before any
        // resizing or page tracking.
        int scrollWidth = computeHorizontalScrollExtent();
        int viewWidth = v.getChildAt(0).getMeasuredWidth();
        if (scrollWidth >= viewWidth) {
            user_center_menu_indicator_layout.setVisibility(View.GONE);
            return;
        } else {
            // Scroll fraction: content 2000 wide in an extent of 1000, scrolled to 500, gives 0.5,
            // placing the indicator halfway along its track.
            float percent = l / (viewWidth - scrollWidth * 1.0f);
            int maxTranslationX = user_center_menu_indicator_layout.getWidth() - user_center_menu_indicator_view.getWidth();
            user_center_menu_indicator_view.setTranslationX(percent * maxTranslationX);

            // Scaled by 1.2 and capped at 1, so the rows reach full height at about 83% of the
            // scroll range.
            float heightScalePercent = 1.2f * percent;
            heightScalePercent = heightScalePercent >= 1.0f ? 1.0f : heightScalePercent;

            if(rowHeight > 0) {
                int height = rowHeight;
                if (user_center_menu_page_two_bottom.getChildCount() > 0) {
                    user_center_menu_page_two_center.setVisibility(View.VISIBLE);
                    user_center_menu_page_two_bottom.setVisibility(View.VISIBLE);
                    // With a bottom row, height runs from one row to three: rowHeight 100 at
                    // percent 0.5 gives scale 0.6, so 100 * 0.6 * 2 + 100 = 220.
                    height = (int) (rowHeight * heightScalePercent * 2) + rowHeight;
                    setViewHeight(user_center_menu_page_two, height);
                } else if (user_center_menu_page_two_center.getChildCount() > 0) {
                    user_center_menu_page_two_center.setVisibility(View.VISIBLE);
                    user_center_menu_page_two_bottom.setVisibility(View.GONE);
                    height = (int) (rowHeight * heightScalePercent) + rowHeight;
                    setViewHeight(user_center_menu_page_two, height);
                } else {
                    user_center_menu_page_two_center.setVisibility(View.GONE);
                    user_center_menu_page_two_bottom.setVisibility(View.GONE);
                    if(user_center_menu_page_two.getHeight() != rowHeight) {
                        setViewHeight(user_center_menu_page_two, rowHeight);
                    }
                }
            }
        }

        int position = user_center_menu_scroll_layout.getCurrentItem();
        // Clearing the field after logging stops repeats until setCpProperty runs again.
        if (position == 1 && secondCpProperty != null) {
            EventTracker.logActivityWithParam("active_weixiangke_module_nav_expose", secondCpProperty);
            secondCpProperty = null;
        }
        if (mCurrentItem != position) {
            mCurrentItem = position;
            LogParams params = new LogParams();
            // Logged position is one-based.
            params.putNumber("position", mCurrentItem + 1);
            EventTracker.logActivityWithParam("active_weixiangke_module_nav_slide", params);
        }
    }

    public void resetAll() {
        measureRowHeight = -1;
        user_center_menu_scroll_layout.scrollTo(0, 0);
        user_center_menu_page_one.removeAllViews();
        user_center_menu_page_one.setVisibility(View.GONE);
        user_center_menu_page_two_top.removeAllViews();
        user_center_menu_page_two_center.removeAllViews();
        user_center_menu_page_two_bottom.removeAllViews();
        user_center_menu_page_two_bottom.setVisibility(View.GONE);
        user_center_menu_page_two_center.setVisibility(View.GONE);
        user_center_menu_page_two.setVisibility(View.GONE);
        user_center_menu_indicator_layout.setVisibility(View.GONE);
        user_center_menu_indicator_view.setTranslationX(0);
        firstCpProperty = null;
        secondCpProperty = null;
    }

    /**
     * resetAll clears both fields, so this must run after it to take effect.
     */
    public void setCpProperty(LogParams firstCpProperty, LogParams secondCpProperty) {
        this.firstCpProperty = firstCpProperty;
        this.secondCpProperty = secondCpProperty;
    }

}

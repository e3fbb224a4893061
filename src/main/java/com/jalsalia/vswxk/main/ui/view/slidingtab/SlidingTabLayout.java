package com.jalsalia.vswxk.main.ui.view.slidingtab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * A scrollable strip of tab titles bound to a ViewPager: tapping a tab shows its page, paging
 * selects its tab. A tab may carry a second, smaller line under its title.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_UNSELECTED = Color.parseColor("#999999");

    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private int currentTab;
    private boolean snapOnTabClick;
    private float textSizeSp = 14f;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Binds the pager; the tab titles are its adapter's page titles.
     */
    public void setViewPager(ViewPager viewPager) {
        bind(viewPager, null, null);
    }

    /**
     * Binds the pager with the given titles, and a second line under each title when subTitles
     * holds a non-empty one for it.
     */
    public void setViewPager(ViewPager viewPager, List<String> titles, List<String> subTitles) {
        bind(viewPager, titles, subTitles);
    }

    /** With true a tab tap jumps to its page without the scroll animation. */
    public void setSnapOnTabClick(boolean snapOnTabClick) {
        this.snapOnTabClick = snapOnTabClick;
    }

    /** Title size in sp. */
    public void setTextsize(float textSizeSp) {
        this.textSizeSp = textSizeSp;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView title = tabsContainer.getChildAt(i).findViewWithTag("title");
            if (title != null) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            }
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void bind(ViewPager pager, List<String> titles, List<String> subTitles) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        tabsContainer.removeAllViews();
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(pageChangeListener);
        PagerAdapter adapter = pager.getAdapter();
        int count = titles != null ? titles.size() : (adapter != null ? adapter.getCount() : 0);
        for (int i = 0; i < count; i++) {
            CharSequence title = titles != null ? titles.get(i) : adapter.getPageTitle(i);
            String subTitle = subTitles != null && i < subTitles.size() ? subTitles.get(i) : null;
            tabsContainer.addView(newTab(i, title, subTitle),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateSelection(pager.getCurrentItem());
    }

    private View newTab(final int position, CharSequence title, String subTitle) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tab.setPadding(padding, 0, padding, 0);

        TextView titleView = new TextView(getContext());
        titleView.setTag("title");
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        titleView.setGravity(Gravity.CENTER);
        tab.addView(titleView);

        if (!TextUtils.isEmpty(subTitle)) {
            TextView subView = new TextView(getContext());
            subView.setTag("subtitle");
            subView.setText(subTitle);
            subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            subView.setGravity(Gravity.CENTER);
            tab.addView(subView);
        }

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null && viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position, !snapOnTabClick);
                }
            }
        });
        return tab;
    }

    private void updateSelection(int position) {
        currentTab = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            TextView title = tab.findViewWithTag("title");
            if (title != null) {
                title.setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
                title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        }
        View selectedTab = tabsContainer.getChildAt(position);
        if (selectedTab != null) {
            smoothScrollTo(Math.max(0, selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2), 0);
        }
    }
}

/*
 * A horizontal row with an extra view and a tab strip. Here the extra view starts visible and is
 * shown or hidden without animation. The extra view is added before the tab strip, so in this
 * horizontal layout it sits at the start of the row. All constructors build both children through
 * initHorView.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ColorRes;
import app.res2.ResourceIds3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jalsalia.vswxk.base.utils.ScreenUtils;

public class HorizontalScrollTabWithRightView extends LinearLayout {
    private View mRightView;
    public WxkHomePagerSlidingTabStrip pagerSlidingTabStrip;
    public HorizontalScrollTabWithRightView(Context context) {
        super(context);
        initHorView(context);
    }


    private void initHorView(Context context) {

        setOrientation(HORIZONTAL);

        // Inflated without a parent, so its size and margins come only from the params set below.
        mRightView = LayoutInflater.from(context).inflate(ResourceIds3.tabRightView, null);
        mRightView.setVisibility(VISIBLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(70f), ScreenUtils.dpToPx(32f));
        lp.leftMargin = ScreenUtils.dpToPx(10f);
        lp.rightMargin = ScreenUtils.dpToPx(10f);
        lp.topMargin = ScreenUtils.dpToPx(4f);
        lp.gravity = Gravity.CENTER_VERTICAL;
        mRightView.setLayoutParams(lp);
        addView(mRightView);

        // The tab strip is 45dp tall, and its indicator color comes from ColorRes.tabIndicator.
        LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(45f));
        tabLp.gravity = Gravity.CENTER_VERTICAL;

        pagerSlidingTabStrip = new WxkHomePagerSlidingTabStrip(context, null);
        pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(ColorRes.tabIndicator));
        pagerSlidingTabStrip.setDividerColor(getResources().getColor(ColorRes.tabDivider));
        pagerSlidingTabStrip.setShouldExpand(true);
        tabLp.topMargin = ScreenUtils.dpToPx(4f);
        addView(pagerSlidingTabStrip, tabLp);
    }

    /**
     * true shows the view only if it is GONE, and false hides it only if it is VISIBLE. The
     * listener is replaced on every call. The same state and listener go to the tab strip's
     * setLeftViewVisible.
     */
    public void setRightViewVisible(boolean isScrollToTop, View.OnClickListener listener){
        if (mRightView!=null) {
            if (isScrollToTop) {
                if (mRightView.getVisibility() == View.GONE) {
                    mRightView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mRightView.getVisibility() == View.VISIBLE) {
                    mRightView.setVisibility(View.GONE);
                }
            }
            mRightView.setOnClickListener(null);
            mRightView.setOnClickListener(listener);
        }
        pagerSlidingTabStrip.setLeftViewVisible(isScrollToTop,listener);
    }

    public HorizontalScrollTabWithRightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initHorView(context);
    }

    public HorizontalScrollTabWithRightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHorView(context);
    }
}

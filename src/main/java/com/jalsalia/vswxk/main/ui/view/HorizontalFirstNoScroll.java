/*
 * A horizontal row with a search header on the left, hidden at first, and a tab strip beside it.
 * setLeftViewVisible fades the search header in or out and forwards the same state and click
 * listener to the tab strip. resetTabMarginTop moves both children up or back down. Every
 * constructor ends in initHorView, which builds both children.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.AnimRes;
import app.res2.ColorRes;
import app.res2.ResourceIds3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.base.utils.ScreenUtils;

import app.res3.DimenRes;

public class HorizontalFirstNoScroll extends LinearLayout {
    private View mLeftView;
    public WxkHomePagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * Both animations are loaded from the application context while fields are initialised, before
     * any constructor body runs. Each instance gets its own pair.
     */
    private Animation searchbarfadein = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.searchBarFadeIn);
    private Animation searchbarfadeexit = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.searchBarFadeExit);


    public HorizontalFirstNoScroll(Context context) {
        super(context);
        initHorView(context);
    }


    private void initHorView(Context context) {

        setOrientation(HORIZONTAL);

        // Inflated without a parent, so its layout params come only from the params set below.
        mLeftView = LayoutInflater.from(context).inflate(ResourceIds3.searchHeadView, null);
        mLeftView.setVisibility(GONE);
        // The search header is a 70x32dp box, with 10dp side margins and a 4dp top margin, centred
        // vertically.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(70f), ScreenUtils.dpToPx(32f));
        lp.leftMargin = ScreenUtils.dpToPx(10f);
        lp.rightMargin = ScreenUtils.dpToPx(10f);
        lp.topMargin = ScreenUtils.dpToPx(4f);
        lp.gravity = Gravity.CENTER_VERTICAL;
        mLeftView.setLayoutParams(lp);
        addView(mLeftView);

        LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(44f));
        tabLp.gravity = Gravity.CENTER_VERTICAL;

        pagerSlidingTabStrip = new WxkHomePagerSlidingTabStrip(context, null);
        pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(DimenRes.indicatorColor));
        pagerSlidingTabStrip.setDividerColor(getResources().getColor(ColorRes.tabDivider));
        pagerSlidingTabStrip.setShouldExpand(true);
        // The 4dp top margin matches the left view, so resetTabMarginTop can switch both between 0
        // and 4dp together.
        tabLp.topMargin = ScreenUtils.dpToPx(4f);
        addView(pagerSlidingTabStrip, tabLp);
    }


    /**
     * @param destPage boolean true:字体和整体布局上移
     *                 false:正常显示状态
     */
    public void resetTabMarginTop(boolean destPage) {
        // Each child is changed only if it and its layout params exist. Passing true sets both top
        // margins to 0dp; false restores 4dp.
        if (mLeftView != null) {
            LinearLayout.LayoutParams leftViewLp = (LinearLayout.LayoutParams) mLeftView.getLayoutParams();
            if (leftViewLp != null) {
                leftViewLp.topMargin = ScreenUtils.dpToPx(destPage ? 0f : 4f);
                leftViewLp.gravity = Gravity.CENTER_VERTICAL;
                mLeftView.setLayoutParams(leftViewLp);
            }
        }
        if (pagerSlidingTabStrip != null) {
            LinearLayout.LayoutParams tabLp = (LinearLayout.LayoutParams) pagerSlidingTabStrip.getLayoutParams();
            if (tabLp != null) {
                tabLp.topMargin = ScreenUtils.dpToPx(destPage ? 0f : 4f);
                tabLp.gravity = Gravity.CENTER_VERTICAL;
                pagerSlidingTabStrip.setLayoutParams(tabLp);
            }
        }
    }

    /**
     * true shows the header and fades it in only if it is currently GONE. false hides it only if
     * it is VISIBLE and then starts the exit animation. Repeated calls with the same value
     * therefore do not replay an animation.
     */
    public void setLeftViewVisible(boolean isScrollToTop, View.OnClickListener listener){
        if (mLeftView!=null) {
            if (isScrollToTop) {
                if (mLeftView.getVisibility() == View.GONE) {
                    mLeftView.setVisibility(View.VISIBLE);
                    mLeftView.startAnimation(searchbarfadein);
                }
            } else {
                if (mLeftView.getVisibility() == View.VISIBLE) {
                    mLeftView.setVisibility(View.GONE);

                    mLeftView.startAnimation(searchbarfadeexit);
                }
            }
            // The click listener is replaced on every call, whatever the visibility branch did.
            mLeftView.setOnClickListener(null);
            mLeftView.setOnClickListener(listener);
        }
        // The tab strip receives the same state and listener whether or not mLeftView exists.
        pagerSlidingTabStrip.setLeftViewVisible(isScrollToTop,listener);

    }

    public HorizontalFirstNoScroll(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initHorView(context);
    }

    public HorizontalFirstNoScroll(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHorView(context);
    }
}
